/*
 * Reads and updates cooperation tasks (htm_coophandle): the tasks of a quit application's
 * activities that other departments handle (compensation, non-compete, settlement, work hand-over).
 */
package kd.hr.htm.business.domain.repository;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 协作办理仓储
 */
public class CoopHandleRepository extends HtmBaseRepository {

    private static final CoopHandleRepository INSTANCE = new CoopHandleRepository();

    private CoopHandleRepository() {
        super("htm_coophandle");
    }

    public static CoopHandleRepository getInstance() {
        return INSTANCE;
    }

    public void updateOne(DynamicObject row) {
        update(row);
    }
}
