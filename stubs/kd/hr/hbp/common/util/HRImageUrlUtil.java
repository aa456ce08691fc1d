// Stand-in for the HR base platform's HRImageUrlUtil (kd.hr.hbp): turns a stored image path into a
// full URL under a base URL taken from system property "host.image.base".
package kd.hr.hbp.common.util;

public class HRImageUrlUtil {

    private static final String DEFAULT_BASE = "http://localhost/images/";

    private HRImageUrlUtil() {
    }

    /**
     * Null or blank is returned as it is, an http(s) URL unchanged, any other path is put under
     * the base URL.
     */
    public static String getImageFullUrl(String path) {
        if (path == null || path.trim().isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String base = System.getProperty("host.image.base", DEFAULT_BASE);
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        if (!base.endsWith("/") && !path.startsWith("/")) {
            return base + "/" + path;
        }
        return base + path;
    }
}
