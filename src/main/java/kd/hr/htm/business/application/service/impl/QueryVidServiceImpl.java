/*
 * Versions of administrative organisations.
 */
package kd.hr.htm.business.application.service.impl;

import java.util.Date;

import kd.hr.htm.business.application.service.IQueryVidService;

/**
 * 版本查询服务实现
 */
public class QueryVidServiceImpl implements IQueryVidService {

    public static final QueryVidServiceImpl INSTANCE = new QueryVidServiceImpl();

    @Override
    public Long queryOrgVid(long adminOrgId, Date date) {
        throw new UnsupportedOperationException("TODO");
    }
}
