// Stand-in for the host platform's DLock (kd.bos): a distributed lock, kept in process; a key in
// stub.host.Session.HELD_LOCKS counts as held by someone else.
package kd.bos.dlock;

import java.util.HashSet;
import java.util.Set;

import stub.host.Session;

public final class DLock {
    private static final Set<String> HELD = new HashSet<>();
    private final String key;

    private DLock(String key) {
        this.key = key;
    }

    public static DLock create(String key) {
        return new DLock(key);
    }

    /** Takes the lock when nobody holds it. */
    public boolean tryLock() {
        synchronized (HELD) {
            return !Session.HELD_LOCKS.contains(key) && HELD.add(key);
        }
    }

    /** Releases the keys whoever holds them. */
    public static void forceUnlock(String... keys) {
        synchronized (HELD) {
            for (String key : keys) {
                HELD.remove(key);
                Session.HELD_LOCKS.remove(key);
            }
        }
    }
}
