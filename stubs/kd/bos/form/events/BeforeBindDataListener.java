// Stand-in for the host platform's BeforeBindDataListener (kd.bos).
package kd.bos.form.events;

public interface BeforeBindDataListener {
    default void beforeBindData(BeforeBindDataEvent event) {
    }
}
