// Stand-in for the host platform's TabSelectListener (kd.bos).
package kd.bos.form.control.events;

public interface TabSelectListener {
    default void tabSelected(TabSelectEvent event) {
    }
}
