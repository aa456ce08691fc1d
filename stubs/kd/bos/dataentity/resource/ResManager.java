// Stand-in for the host platform's ResManager (kd.bos): returns the given text (the stand-in holds
// no translations) with {0}, {1} ... and %s placeholders filled from the extra arguments.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        if (text == null || args == null || args.length == 0) {
            return text;
        }
        String result = text;
        for (int i = 0; i < args.length; i++) {
            result = result.replace("{" + i + "}", String.valueOf(args[i]));
        }
        StringBuilder filled = new StringBuilder();
        int next = 0;
        int from = 0;
        for (int at = result.indexOf("%s"); at >= 0 && next < args.length; at = result.indexOf("%s", from)) {
            filled.append(result, from, at).append(args[next++]);
            from = at + 2;
        }
        return filled.append(result.substring(from)).toString();
    }
}
