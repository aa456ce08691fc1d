// Stand-in for the host platform's ServiceFactory (kd.bos): platform services by interface; only
// the permission service is offered, answering from the permission stand-in.
package kd.bos.service;

import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.permission.api.PermissionService;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class ServiceFactory {
    private static final PermissionService PERMISSION = (userId, appId, entity, params) -> {
        HasPermOrgResult orgs = PermissionServiceHelper.getAllPermOrgs(userId, null, appId, entity, null);
        return orgs.hasAllOrgPerm() ? null : new QFilter("org", "in", orgs.getHasPermOrgs());
    };

    private ServiceFactory() {
    }

    public static <T> T getService(Class<T> type) {
        if (type == PermissionService.class) {
            return type.cast(PERMISSION);
        }
        throw new IllegalArgumentException("no stand-in for service " + type.getName());
    }
}
