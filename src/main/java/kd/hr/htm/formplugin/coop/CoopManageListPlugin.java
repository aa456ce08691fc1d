/*
 * Reuses the coop task list for management. Rows are limited to the user's permitted organisations
 * rather than to task assignment, and opened pages receive source "manager".
 */
package kd.hr.htm.formplugin.coop;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * 协作管理列表
 */
public final class CoopManageListPlugin extends CoopHandleListPlugin{

    @Override
    protected void addFilter(List<QFilter> qFilters) {
        //获取有权限的业务组织
        String appId = getView().getFormShowParameter().getCheckRightAppId();
        HasPermOrgResult result = PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(),
                "25", appId, "htm_coopmanage", "47150e89000000ac");
        // A null result adds no filter, and neither does full organisation permission. Otherwise
        // rows are limited to quit applications in the permitted organisations.
        if (result == null){
            return;
        }
        if (!result.hasAllOrgPerm()){
            qFilters.add(new QFilter("quitapply.org", "in", result.getHasPermOrgs()));
        }
    }

    @Override
    protected String getSource() {
        return "manager";
    }
}
