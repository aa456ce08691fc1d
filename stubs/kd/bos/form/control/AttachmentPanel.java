// Stand-in for the host platform's AttachmentPanel (kd.bos): the attachments of a form (none are
// uploaded in the host stand-in).
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AttachmentPanel extends Control {
    private final List<Map<String, Object>> attachments = new ArrayList<>();

    public List<Map<String, Object>> getAttachmentData() {
        return attachments;
    }

    public void setCollapse(boolean collapse) {
        print("collapse " + key + " " + collapse);
    }
}
