// Stand-in for the host platform's HyperLinkClickListener (kd.bos).
package kd.bos.form.events;

public interface HyperLinkClickListener {
    default void hyperLinkClick(HyperLinkClickEvent event) {
    }
}
