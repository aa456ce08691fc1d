// Stand-in for the host platform's StringUtils (kd.bos.util): null-safe string check.
package kd.bos.util;

public class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
