// Stand-in for the host platform's message service (kd.bos): a sent message is recorded in the
// transcript as "message to [user ids]: <title> | <content>".
package kd.bos.servicehelper.message;

import stub.host.Transcript;

public class MessageServiceHelper {

    private MessageServiceHelper() {
    }

    public static void sendMessage(MessageInfo message) {
        Transcript.add(null, "message to " + message.getUserIds() + ": " + message.getTitle() + " | " + message.getContent());
    }
}
