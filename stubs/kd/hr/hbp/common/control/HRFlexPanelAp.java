// Stand-in for the HR base platform's HRFlexPanelAp (kd.hr.hbp): a flex container's metadata made
// through a chainable Builder.
package kd.hr.hbp.common.control;

import kd.bos.metadata.form.container.FlexPanelAp;

public class HRFlexPanelAp extends FlexPanelAp {

    public static class Builder {
        private final HRFlexPanelAp panel = new HRFlexPanelAp();

        public Builder(String key) {
            panel.setKey(key);
        }

        private Builder with(String name, Object value) {
            panel.put(name, value);
            return this;
        }

        public Builder setDirection(String direction) {
            return with("direction", direction);
        }

        public Builder setJustifyContent(String justifyContent) {
            return with("justifyContent", justifyContent);
        }

        public Builder setAlignItems(String alignItems) {
            return with("alignItems", alignItems);
        }

        public Builder setAlignContent(String alignContent) {
            return with("alignContent", alignContent);
        }

        public Builder setWrap(boolean wrap) {
            return with("wrap", wrap);
        }

        public Builder setGrow(int grow) {
            return with("grow", grow);
        }

        public Builder setShrink(int shrink) {
            return with("shrink", shrink);
        }

        public Builder setHeight(String height) {
            return with("height", height);
        }

        public Builder setClickable(boolean clickable) {
            return with("clickable", clickable);
        }

        public Builder setOverflow(String overflow) {
            return with("overflow", overflow);
        }

        public Builder setPaddingBottom(String paddingBottom) {
            return with("paddingBottom", paddingBottom);
        }

        public Builder setPaddingRight(String paddingRight) {
            return with("paddingRight", paddingRight);
        }

        public Builder setPaddingLeft(String paddingLeft) {
            return with("paddingLeft", paddingLeft);
        }

        public Builder setMarginTop(String marginTop) {
            return with("marginTop", marginTop);
        }

        public FlexPanelAp build() {
            return panel;
        }
    }
}
