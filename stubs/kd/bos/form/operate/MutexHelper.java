// Stand-in for the host platform's MutexHelper (kd.bos): the data mutex that keeps one editor per bill,
// in process. Key "<entity>#<pk>"; keys in stub.host.Session.HELD_LOCKS are held by someone else.
package kd.bos.form.operate;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.IFormView;
import stub.host.Session;
import stub.host.Values;

public class MutexHelper {
    private static final Map<String, String> LOCKS = new HashMap<>();

    private static String key(String entity, Object dataId) {
        return entity + "#" + Values.toLong(dataId);
    }

    /** Takes the edit lock of a bill for the view; false when someone else holds it. */
    public static synchronized boolean require(IFormView view, String entity, Object dataId) {
        String key = key(entity, dataId);
        String owner = LOCKS.get(key);
        if (Session.HELD_LOCKS.contains(key) || owner != null && !owner.equals(view.getPageId())) {
            return false;
        }
        LOCKS.put(key, view.getPageId());
        return true;
    }

    /** Releases every lock the view holds. */
    public static synchronized void release(IFormView view) {
        LOCKS.values().removeIf(owner -> owner.equals(view.getPageId()));
    }

    public static synchronized void release(String entity, String operationKey, Object dataId) {
        LOCKS.remove(key(entity, dataId));
    }

    /** Host: forgets every lock. */
    public static synchronized void reset() {
        LOCKS.clear();
    }
}
