// Stand-in for the host platform's PermissionServiceHelper (kd.bos): permission checks of the
// current user, all allowed unless the session narrows them (stub.host.Session: permOrgs,
// DENIED_PERM_ITEMS).
package kd.bos.servicehelper.permission;

import kd.bos.permission.api.HasPermOrgResult;
import stub.host.Session;

public class PermissionServiceHelper {

    private PermissionServiceHelper() {
    }

    /**
     * Orgs in which the user holds the permission item: none when the item is denied, else all
     * (Session.permOrgs null) or Session.permOrgs.
     */
    public static HasPermOrgResult getAllPermOrgs(long userId, String orgViewType, String appId, String entity, String permItem) {
        if (permItem != null && Session.DENIED_PERM_ITEMS.contains(permItem)) {
            return new HasPermOrgResult(false, null);
        }
        return new HasPermOrgResult(Session.permOrgs == null, Session.permOrgs);
    }

    /** Whether the user holds the permission item on the entity of the app. */
    public static boolean hasPermItem(long userId, String appId, String entity, String permItem) {
        return !Session.DENIED_PERM_ITEMS.contains(permItem);
    }
}
