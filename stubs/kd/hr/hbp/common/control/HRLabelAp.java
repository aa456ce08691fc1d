// Stand-in for the HR base platform's HRLabelAp (kd.hr.hbp): a label's metadata made through a
// chainable Builder.
package kd.hr.hbp.common.control;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.form.control.LabelAp;

public class HRLabelAp extends LabelAp {

    public static class Builder {
        private final HRLabelAp label = new HRLabelAp();

        public Builder(String key) {
            label.setKey(key);
        }

        private Builder with(String name, Object value) {
            label.put(name, value);
            return this;
        }

        public Builder setName(String name) {
            label.setName(new LocaleString(name));
            return this;
        }

        public Builder setForeColor(String foreColor) {
            return with("foreColor", foreColor);
        }

        public Builder setFontSize(int fontSize) {
            return with("fontSize", fontSize);
        }

        public Builder setMarginLeft(String marginLeft) {
            return with("marginLeft", marginLeft);
        }

        public Builder setMarginTop(String marginTop) {
            return with("marginTop", marginTop);
        }

        public Builder setShrink(int shrink) {
            return with("shrink", shrink);
        }

        public Builder setGrow(int grow) {
            return with("grow", grow);
        }

        public LabelAp build() {
            return label;
        }
    }
}
