// Stand-in for the host platform's Border (kd.bos): the border of a control's four sides (CSS texts).
package kd.bos.metadata.form;

import java.util.LinkedHashMap;
import java.util.Map;

public class Border {
    private final Map<String, String> sides = new LinkedHashMap<>();

    public void setLeft(String left) {
        sides.put("left", left);
    }

    public void setRight(String right) {
        sides.put("right", right);
    }

    public void setTop(String top) {
        sides.put("top", top);
    }

    public void setBottom(String bottom) {
        sides.put("bottom", bottom);
    }

    Map<String, String> toMap() {
        return new LinkedHashMap<>(sides);
    }
}
