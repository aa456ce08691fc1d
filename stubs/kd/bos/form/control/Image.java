// Stand-in for the host platform's Image (kd.bos): a picture with an optional hover tip.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.TipsListener;

public class Image extends Control {
    private final List<TipsListener> tipsListeners = new ArrayList<>();

    public void setUrl(String url) {
        print("image " + key + " = " + url);
    }

    public void addTipsListener(TipsListener listener) {
        tipsListeners.add(listener);
    }

    public List<TipsListener> getTipsListeners() {
        return tipsListeners;
    }
}
