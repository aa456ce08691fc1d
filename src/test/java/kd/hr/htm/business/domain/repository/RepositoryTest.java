package kd.hr.htm.business.domain.repository;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import stub.host.Store;

class RepositoryTest {

    @BeforeEach
    void reset() {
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
        DynamicObject live = QuitApplyHelper.getInstance().getExistBillNew(101L, 0L);
        assertEquals("Q2", live.getString("billno"));
        assertEquals("张三", live.getString("bb_em_tid.name"));
        assertNull(QuitApplyHelper.getInstance().getExistBillNew(101L, 2L));
        assertNull(QuitApplyHelper.getInstance().getEmpBillNew(102L, 3L));
    }

    @Test
    void coopRowsSkipNullFiltersHoldOnlySelectedFieldsAndKeepUnloadedOnes() {
        seed("htm_coophandle", "[{id:7,bizbillid:5,isremind:false,triggertime:'2026-01-01',activity:{id:9,name:'工作交接'}},"
                + "{id:8,bizbillid:6,activity:{id:9,name:'工作交接'}}]");
        DynamicObject[] rows = CoopHandleRepository.getInstance().query("id, activity.name, isremind",
                new QFilter[] {new QFilter("bizbillid", "=", 5L), null}, "id");
        assertEquals(1, rows.length);
        assertTrue(rows[0].containsProperty("activity"));
        assertFalse(rows[0].containsProperty("triggertime"));
        rows[0].set("isremind", true);
        CoopHandleRepository.getInstance().updateOne(rows[0]);
        DynamicObject saved = CoopHandleRepository.getInstance().queryOne("isremind,triggertime", 7L);
        assertTrue(saved.getBoolean("isremind"));
        assertEquals("2026-01-01", new java.text.SimpleDateFormat("yyyy-MM-dd").format(saved.getDate("triggertime")));
    }
}
