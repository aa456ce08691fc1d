/*
 * Checks the quit bill lookups of QuitApplyHelper against rows seeded into the host store, where
 * the second argument is a bill id to leave out and 0 leaves none out.
 */
package kd.hr.htm.business.domain.repository;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import stub.host.Store;

class RepositoryTest {

    @BeforeEach
    void reset() {
        // Empties the store so each test sees only the rows it seeds.
        Store.reset();
    }

    private static void seed(String entity, String json) {
        Store.seed(entity, (List) JSON.parseArray(json, Map.class));
    }

    @Test
    void existBillIgnoresTerminatedAndExcludedBills() {
        seed("htm_quitapply", "[{id:1,billno:'Q1',quitstatus:'2',bb_em_tid:{id:101,name:'张三'}},"
                + "{id:2,billno:'Q2',quitstatus:'1',bb_em_tid:{id:101,name:'张三'}},"
                + "{id:3,billno:'Q3',quitstatus:'1',bb_em_tid:{id:102,name:'李四'}}]");
        // Q1 belongs to employee 101 too but is terminated (quit status 2), so Q2 is the only
        // match.
        DynamicObject live = QuitApplyHelper.getInstance().getExistBillNew(101L, 0L);
        assertEquals("Q2", live.getString("billno"));
        assertEquals("张三", live.getString("bb_em_tid.name"));
        // Leaving out Q2 leaves only the terminated Q1, which does not count, so nothing is found.
        assertNull(QuitApplyHelper.getInstance().getExistBillNew(101L, 2L));
        // Q3 is the only bill of employee 102, so leaving it out finds nothing.
        assertNull(QuitApplyHelper.getInstance().getEmpBillNew(102L, 3L));
    }
}
