// Stand-in for the host platform's Padding (kd.bos): the padding of a control's four sides (CSS texts).
package kd.bos.metadata.form;

import java.util.LinkedHashMap;
import java.util.Map;

public class Padding {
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
