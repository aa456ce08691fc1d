/*
 * Versions of administrative organisations.
 */
package kd.hr.htm.business.application.service;

import java.util.Date;

import kd.hr.htm.business.application.service.impl.QueryVidServiceImpl;

/**
 * 版本查询服务
 */
public interface IQueryVidService {

    /**
     * Hands out the one shared QueryVidServiceImpl instance, which holds no per-call state.
     */
    static IQueryVidService getInstance() {
        return QueryVidServiceImpl.INSTANCE;
    }

    /**
     * Gives null when no version covers the date; a null date means today.
     */
    Long queryOrgVid(long adminOrgId, Date date);
}
