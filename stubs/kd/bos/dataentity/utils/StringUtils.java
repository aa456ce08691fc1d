// Stand-in for the host platform's StringUtils (kd.bos.dataentity.utils).
package kd.bos.dataentity.utils;

public class StringUtils {
    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }
}
