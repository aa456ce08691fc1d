// Stand-in for the host platform's BeforeShowTipsEvent (kd.bos): a control's hover tip is about to
// open; plugins fill the tip form's show parameter. The source is the control.
package kd.bos.form.control.events;

import java.util.EventObject;

import kd.bos.form.FormShowParameter;

public class BeforeShowTipsEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    private transient FormShowParameter formshowParameter;

    public BeforeShowTipsEvent(Object source, FormShowParameter formshowParameter) {
        super(source);
        this.formshowParameter = formshowParameter;
    }

    public FormShowParameter getFormshowParameter() {
        return formshowParameter;
    }

    public void setFormshowParameter(FormShowParameter formshowParameter) {
        this.formshowParameter = formshowParameter;
    }
}
