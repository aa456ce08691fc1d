// Stand-in for the host platform's ImageAp (kd.bos): metadata of an image control (its values are
// set by the HR base platform's builder).
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

public class ImageAp extends ControlAp {

    public ImageAp() {
        super("image");
    }
}
