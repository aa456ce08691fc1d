// Stand-in for the host platform's TipsListener (kd.bos).
package kd.bos.form.control.events;

public interface TipsListener {
    default void beforeShowTips(BeforeShowTipsEvent event) {
    }

    default void afterShowTips(AfterShowTipsEvent event) {
    }
}
