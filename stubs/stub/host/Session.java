// Part of the host stand-in (not the platform's code): the session a scenario or test sets up: the
// current user and org, narrowed permissions, and locks held by others.
package stub.host;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Session {
    /** Current user id (a bos_user row) and org id. */
    public static long userId;
    public static long orgId;
    /** Permission items the user lacks (e.g. "HRQXX0038"); empty: all allowed. */
    public static final Set<String> DENIED_PERM_ITEMS = new HashSet<>();
    /** Orgs the user may see; null: all orgs. */
    public static List<Long> permOrgs;
    /** Lock keys held by someone else (DLock, data mutex). */
    public static final Set<String> HELD_LOCKS = new HashSet<>();

    private Session() {
    }

    public static void reset() {
        userId = 0L;
        orgId = 0L;
        DENIED_PERM_ITEMS.clear();
        permOrgs = null;
        HELD_LOCKS.clear();
    }
}
