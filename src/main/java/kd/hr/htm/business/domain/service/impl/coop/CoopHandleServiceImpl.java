/*
 * Cooperation tasks: submission check and the activity instances the current user handles.
 * A coop task is submitted on its task page (the instance's bindbizkey); the compensation and
 * non-compete pages need their values before the instance is completed.
 */
package kd.hr.htm.business.domain.service.impl.coop;

import java.util.Date;
import java.util.Set;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.htm.business.domain.repository.CoopHandleRepository;
import kd.hr.htm.business.domain.service.impl.activity.ActivityHandleServiceImpl;
import kd.hr.htm.common.enums.CompensationPlanEnum;

import kd.hr.htm.business.domain.service.coop.ICoopHandleService;

/**
 * 离职协作服务实现
 */
public class CoopHandleServiceImpl implements ICoopHandleService {

    /**
     * Single shared instance; the class holds only constants.
     */
    public static final CoopHandleServiceImpl INSTANCE = new CoopHandleServiceImpl();

    /**
     * Resource project for the validation messages below.
     */
    private static final String PROJECT = "hr-htm-business";

    @Override
    public Tuple<Boolean, String> dealSubmit(DynamicObject coopTask) {
        // The check receives the task's activity instance, whose bindbizkey names the task page
        // and so picks which fields are validated. It returns null when nothing is missing, else
        // the message text.
        return ActivityHandleServiceImpl.submit(coopTask, ins -> check(coopTask, ins.getString("bindbizkey")));
    }

    /**
     * The first missing or wrong value of the task page, or null.
     */
    private static String check(DynamicObject task, String page) {
        // Compensation page: a plan is required; the OTHER plan also requires a detail text. A
        // detail without the OTHER plan is not checked.
        if ("htm_compensation".equals(page)) {
            String plan = task.getString("compensationplan");
            if (HRStringUtils.isBlank(plan)) {
                return required(task, "compensationplan");
            }
            if (CompensationPlanEnum.OTHER.getPlan().equals(plan) && HRStringUtils.isBlank(task.getString("compensationdetail"))) {
                return required(task, "compensationdetail");
            }
        } else if ("htm_noncompete".equals(page) && task.getBoolean("isnoncompete")) {
            Date start = task.getDate("startdate");
            Date end = task.getDate("enddate");
            if (start == null || end == null) {
                // When both dates are missing, the start date is reported first.
                return required(task, start == null ? "startdate" : "enddate");
            }
            // The message requires the start date to be on or before the end date.
            if (HRDateTimeUtils.dayBefore(end, start)) {
                return ResManager.loadKDString("竞业限制协议的开始日期应早于或等于结束日期。", "CoopHandleServiceImpl_1", PROJECT);
            }
        }
        return null;
    }

    /**
     * The message fills {0} with the field's display name in the current locale, e.g. the caption
     * of compensationplan. The field must exist on the task's entity type for its property to be
     * found.
     */
    private static String required(DynamicObject task, String field) {
        IDataEntityProperty property = task.getDataEntityType().getProperty(field);
        return ResManager.loadKDString("请填写“{0}”。", "CoopHandleServiceImpl_0", PROJECT,
                property.getDisplayName().getLocaleValue());
    }

    @Override
    public Set<Long> getActivityInsOfUser(Long userId) {
        // Uses the shared activity lookup with the coop repository, so only the coop tasks'
        // instances are considered.
        return ActivityHandleServiceImpl.getActivityInsOfUser(CoopHandleRepository.getInstance(), userId);
    }
}
