// Stand-in for the host platform's click listener of a control (kd.bos): form plugins are click
// listeners of the controls they register with addClickListeners.
package kd.bos.form.control.events;

import java.util.EventObject;

public interface ClickListener {
    default void beforeClick(BeforeClickEvent event) {
    }

    default void click(EventObject event) {
    }
}
