/*
 * Before binding, finds the current user's employee and the work calendar of that employee's
 * primary assignment. It passes the calendar id, the app code "htm" and, when a grandparent view
 * exists, its admin org and org values to this form as custom params.
 */
package kd.hr.htm.formplugin.worktable;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.hr.hpfs.business.infrastructure.client.hrpi.EmpposorgrelRepository;
import kd.hr.hpfs.business.infrastructure.client.hrpi.PersonUserRelRepository;

public final class QuitCalendarPlugin extends HRDynamicFormBasePlugin {
    private static final Log LOGGER = LogFactory.getLog(QuitCalendarPlugin.class);

    public QuitCalendarPlugin() {
    }

    @Override
    public void beforeBindData(EventObject object) {
        super.beforeBindData(object);
        // Null when the user maps to no employee; the lookup below then runs with a singleton null
        // list.
        Long employeeId = this.getEmployeeId();
        Map<Long, DynamicObject> empPosOrgRelMap =
                EmpposorgrelRepository.getAssignmentIsPrimary("employee,workcalendar", Collections.singletonList(employeeId));
        DynamicObject empPosOrgRel = empPosOrgRelMap.get(employeeId);
        // Falls back to 0 when no primary assignment was found.
        Long wpId = Optional.ofNullable(empPosOrgRel).map((dyn) -> {
            return dyn.getLong("workcalendar.id");
        }).orElse(0L);
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        showParameter.setCustomParam("wpId", wpId);
        showParameter.setCustomParam("app", "htm");
        Map<String, Object> params = new HashMap(4);
        // Both levels are checked because the org values live in the grandparent's page cache.
        if (this.getView().getParentView() != null && this.getView().getParentView().getParentView() != null) {
            IPageCache pageCache = this.getView().getParentView().getParentView().getPageCache();
            // Read with keys "bb_a_tid.adminorg" and "org", and stored under the same names in
            // "params".
            String adminorgStr = pageCache.get("bb_a_tid.adminorg");
            String orgStr = pageCache.get("org");
            params.put("bb_a_tid.adminorg", adminorgStr);
            params.put("org", orgStr);
            showParameter.setCustomParam("params", params);
        }

    }

    private Long getEmployeeId() {
        long currUserId = RequestContext.get().getCurrUserId();
        // Maps the user id to a list of employee ids.
        Map<Long, List<Long>> employeeMap = PersonUserRelRepository.bosUser2Employee(Collections.singletonList(currUserId));
        List<Long> employeeIds = employeeMap.get(currUserId);
        Long employeeId = null;
        // When several employees are linked, the first one in the list is used; none gives null.
        if (employeeIds != null && employeeIds.size() > 0) {
            employeeId = employeeIds.get(0);
        }

        // Logs the resolved id, which is null when none was found.
        LOGGER.info(MessageFormat.format("QuitCalendarPlugin.getPersonId,employeeId = {0}", employeeId));
        return employeeId;
    }
}
