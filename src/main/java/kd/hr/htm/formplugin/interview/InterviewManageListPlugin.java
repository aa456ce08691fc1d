/*
 * Management variant of the interview list that swaps the per-user activity filter for an
 * organization permission filter.
 */
package kd.hr.htm.formplugin.interview;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * 离职访谈管理列表插件，按有权限的组织过滤
 * @ClassName: kd.hr.htm.formplugin.interview.InterviewManageListPlugin
 */

public final class InterviewManageListPlugin extends InterviewHandleListPlugin {

    @Override
    protected void addFilter(List<QFilter> qFilters) {
        // Permissions are checked against the app given in the show parameter's check-right
        // setting.
        String appId = getView().getFormShowParameter().getCheckRightAppId();

        HasPermOrgResult result = PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(),
                "25", appId, "htm_interviewmanage", "47150e89000000ac");
        // Without calling super, this list never gets the per-user activity filter. With a null
        // result it adds no filter at all.
        if(result == null){
            return;
        }
        // Users with all-org permission see every interview; others see only interviews whose quit
        // application belongs to a permitted org.
        if(!result.hasAllOrgPerm()){
            qFilters.add(new QFilter("quitapply.org", "in", result.getHasPermOrgs()));
        }
    }

    @Override
    protected String getSource() {
        return "manager";

    }
}
