/*
 * Versions of administrative organisations.
 */
package kd.hr.htm.business.application.service.impl;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.htm.business.application.service.IQueryVidService;

/**
 * 版本查询服务实现
 */
public class QueryVidServiceImpl implements IQueryVidService {

    public static final QueryVidServiceImpl INSTANCE = new QueryVidServiceImpl();

    private final HRBaseServiceHelper adminOrgHelper = new HRBaseServiceHelper("haos_adminorghr");

    /**
     * The version of the organisation valid on the date (today when none): the haos_adminorghr row
     * of that business object (boid) whose validity bsed..bsled (open end when empty) covers the
     * day, the latest start first; null when there is none.
     */
    @Override
    public Long queryOrgVid(long adminOrgId, Date date) {
        Date day = date == null ? new Date() : date;
        DynamicObject[] versions = adminOrgHelper.query("id", new QFilter[] {new QFilter("boid", "=", adminOrgId),
                new QFilter("bsed", "<=", day), new QFilter("bsled", ">=", day).or(QFilter.isNull("bsled"))}, "bsed desc", 1);
        return versions.length == 0 ? null : versions[0].getLong("id");
    }
}
