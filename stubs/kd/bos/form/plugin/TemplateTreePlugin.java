// Stand-in for the host platform's TemplateTreePlugin (kd.bos): base of plugins of a tree list.
package kd.bos.form.plugin;

import kd.bos.list.ITreeListView;
import kd.bos.list.events.BillClosedCallBackEvent;

public class TemplateTreePlugin extends AbstractFormPlugin {
    /** The view as a tree list, or null when it is none. */
    public ITreeListView getTreeListView() {
        return getView() instanceof ITreeListView ? (ITreeListView) getView() : null;
    }

    /** A bill opened from the list has closed. */
    public void billClosedCallBack(BillClosedCallBackEvent e) {
    }
}
