// Stand-in for the host platform's BeforeFilterF7SelectListener (kd.bos).
package kd.bos.form.field.events;

public interface BeforeFilterF7SelectListener {
    default void beforeF7Select(BeforeFilterF7SelectEvent event) {
    }
}
