// Stand-in for the host platform's BeforeBindDataEvent (kd.bos): a list control is about to bind its
// data; the source is the control.
package kd.bos.form.events;

import java.util.EventObject;

public class BeforeBindDataEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public BeforeBindDataEvent(Object source) {
        super(source);
    }
}
