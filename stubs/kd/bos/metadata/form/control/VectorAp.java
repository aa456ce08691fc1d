// Stand-in for the host platform's VectorAp (kd.bos): metadata of a vector icon.
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

public class VectorAp extends ControlAp {

    public VectorAp() {
        super("vector");
    }

    public void setGrow(int grow) {
        put("grow", grow);
    }

    public void setShrink(int shrink) {
        put("shrink", shrink);
    }

    public void setFontSize(int fontSize) {
        put("fontSize", fontSize);
    }

    public void setForeColor(String foreColor) {
        put("foreColor", foreColor);
    }

    public void setfontClass(String fontClass) {
        put("fontClass", fontClass);
    }

    public void setAlignSelf(String alignSelf) {
        put("alignSelf", alignSelf);
    }

    public void setNeedHoverClass(boolean needHoverClass) {
        put("needHoverClass", needHoverClass);
    }

    public void setClickable(boolean clickable) {
        put("clickable", clickable);
    }
}
