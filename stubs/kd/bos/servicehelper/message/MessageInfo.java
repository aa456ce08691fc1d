// Stand-in for the host platform's message (kd.bos): what is sent through MessageServiceHelper, a
// title and a text for the users named.
package kd.bos.servicehelper.message;

import java.util.ArrayList;
import java.util.List;

public class MessageInfo {
    private String title;
    private String content;
    private List<Long> userIds = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }
}
