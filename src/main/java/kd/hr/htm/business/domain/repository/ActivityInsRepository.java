/*
 * Reads and writes the activity instances of the HR activity platform (hrcs_activityins) behind the
 * quit activity tasks, and adds their operation records (hrcs_activityoprecord).
 */
package kd.hr.htm.business.domain.repository;

import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 活动实例仓储
 */
public class ActivityInsRepository extends HtmBaseRepository {

    private static final ActivityInsRepository INSTANCE = new ActivityInsRepository();

    private final HRBaseServiceHelper recordHelper = new HRBaseServiceHelper("hrcs_activityoprecord");

    private ActivityInsRepository() {
        super("hrcs_activityins");
    }

    public static ActivityInsRepository getInstance() {
        return INSTANCE;
    }

    /**
     * The whole instance, or null.
     */
    public DynamicObject load(long id) {
        return id == 0L ? null : queryOne(null, id);
    }

    /**
     * Records an operation of the current user on the instance: its type (ActivityOperateEnum code),
     * remark and the users it went to.
     */
    public void addRecord(long insId, String assignType, String remark, List<Long> receivers) {
        DynamicObject record = recordHelper.generateEmptyDynamicObject();
        record.set("activityins", insId);
        record.set("creator", RequestContext.get().getCurrUserId());
        record.set("createtime", new Date());
        record.set("assigntype", assignType);
        record.set("auditmessage", remark);
        record.set("mulhandler", receivers);
        recordHelper.save(new DynamicObject[] {record});
    }
}
