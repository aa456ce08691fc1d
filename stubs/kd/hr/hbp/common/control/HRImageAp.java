// Stand-in for the HR base platform's HRImageAp (kd.hr.hbp): an image's metadata made through a
// chainable Builder.
package kd.hr.hbp.common.control;

import kd.bos.metadata.form.control.ImageAp;

public class HRImageAp extends ImageAp {

    public static class Builder {
        private final HRImageAp image = new HRImageAp();

        public Builder(String key) {
            image.setKey(key);
        }

        private Builder with(String name, Object value) {
            image.put(name, value);
            return this;
        }

        public Builder setWidth(String width) {
            return with("width", width);
        }

        public Builder setHeight(String height) {
            return with("height", height);
        }

        public Builder setRadius(String radius) {
            return with("radius", radius);
        }

        public Builder setImageKey(String imageKey) {
            return with("imageKey", imageKey);
        }

        public Builder setShrink(int shrink) {
            return with("shrink", shrink);
        }

        public Builder setGrow(int grow) {
            return with("grow", grow);
        }

        public ImageAp build() {
            return image;
        }
    }
}
