// Stand-in for the host platform's Control (kd.bos): a control of a form, by key. Controls print what
// they show to the host stand-in's transcript.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.control.events.ClickListener;
import kd.bos.mvc.form.FormView;
import stub.host.Transcript;

public class Control {
    protected String key;
    protected IFormView view;
    private final List<ClickListener> clickListeners = new ArrayList<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    public void addClickListener(ClickListener listener) {
        clickListeners.add(listener);
    }

    public List<ClickListener> getClickListeners() {
        return clickListeners;
    }

    /** Adds a transcript line under the form of this control's view. */
    protected void print(String text) {
        Transcript.add(view instanceof FormView ? ((FormView) view).getFormId() : null, text);
    }
}
