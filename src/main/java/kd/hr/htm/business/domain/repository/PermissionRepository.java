/*
 * Permission checks of the current user: whether the user holds a permission item on a form of an
 * app (e.g. HRQXX0038, terminate).
 */
package kd.hr.htm.business.domain.repository;

import kd.bos.context.RequestContext;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * 权限仓储
 */
public class PermissionRepository {

    private static final PermissionRepository INSTANCE = new PermissionRepository();

    private PermissionRepository() {
    }

    public static PermissionRepository getInstance() {
        return INSTANCE;
    }

    public boolean checkOperatePermission(String formId, String permItemId, String appId) {
        return PermissionServiceHelper.hasPermItem(RequestContext.get().getCurrUserId(), appId, formId, permItemId);
    }
}
