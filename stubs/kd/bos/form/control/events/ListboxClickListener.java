// Stand-in for the host platform's ListboxClickListener (kd.bos).
package kd.bos.form.control.events;

public interface ListboxClickListener {
    default void listboxClick(ListboxEvent event) {
    }
}
