// Stand-in for the host platform's LabelAp (kd.bos): metadata of a label: its text, font, colours
// and style.
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.Style;

public class LabelAp extends ControlAp {

    public LabelAp() {
        super("label");
    }

    public void setFontSize(int fontSize) {
        put("fontSize", fontSize);
    }

    public void setFontWeight(String fontWeight) {
        put("fontWeight", fontWeight);
    }

    public void setForeColor(String foreColor) {
        put("foreColor", foreColor);
    }

    public void setBackColor(String backColor) {
        put("backColor", backColor);
    }

    public void setLineHeight(String lineHeight) {
        put("lineHeight", lineHeight);
    }

    public void setStyle(Style style) {
        put("style", style);
    }
}
