// Stand-in for the host platform's IPageCache (kd.bos): texts kept per open page.
package kd.bos.form;

public interface IPageCache {
    /** The text under key, or null. */
    String get(String key);

    /** Stores a text (null allowed). */
    void put(String key, String value);

    void remove(String key);
}
