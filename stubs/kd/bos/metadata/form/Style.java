// Stand-in for the host platform's Style (kd.bos): padding and border of a control.
package kd.bos.metadata.form;

import java.util.LinkedHashMap;
import java.util.Map;

public class Style {
    private Padding padding;
    private Border border;

    public void setPadding(Padding padding) {
        this.padding = padding;
    }

    public void setBorder(Border border) {
        this.border = border;
    }

    Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (padding != null) {
            map.put("padding", padding.toMap());
        }
        if (border != null) {
            map.put("border", border.toMap());
        }
        return map;
    }
}
