// Stand-in for the host platform's FieldEdit (kd.bos): the editor of a field.
package kd.bos.form.field;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.control.Control;

public class FieldEdit extends Control {
    public void setMustInput(boolean mustInput) {
        print("required " + mustInput + ": " + key);
    }

    public void setCaption(LocaleString caption) {
        print("caption " + key + " = " + caption);
    }
}
