/*
 * Exercises dealSubmit on one coop task after the seed binds its activity instance to the
 * non-compete key and sets the task's non-compete flag and start date, leaving the end date unset.
 * Each test then edits the loaded task and reads back the refusal message, or null when the submit
 * goes through.
 */
package kd.hr.htm.business.domain.service.impl.coop;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.htm.business.domain.repository.ActivityInsRepository;
import kd.hr.htm.business.domain.repository.CoopHandleRepository;
import kd.hr.htm.business.domain.service.coop.ICoopHandleService;
import stub.host.Runner;
import stub.host.Session;

/**
 * Submission rules of a coop task beyond the compensation page: the non-compete dates, and a user
 * who does not handle the task.
 */
class CoopHandleServiceImplTest {
    private DynamicObject task;

    @BeforeEach
    void seed() throws Exception {
        Runner.run(Paths.get("src/test/resources/scenarios/activity/seed.json"));
        // The instance is updated and saved before the task is queried, so the task is loaded
        // after the non-compete binding is in the store.
        DynamicObject ins = ActivityInsRepository.getInstance().load(7300000001L);
        ins.set("bindbizkey", "htm_noncompete");
        ActivityInsRepository.getInstance().update(ins);
        task = CoopHandleRepository.getInstance().queryOne(null, 7400000001L);
        task.set("isnoncompete", true);
        task.set("startdate", "2026-07-10");
    }

    /**
     * Folds the Tuple of dealSubmit into one value: null when item1 is true, otherwise the message
     * in item2.
     */
    private String refusal() {
        Tuple<Boolean, String> result = ICoopHandleService.getInstance().dealSubmit(task);
        return result.item1 ? null : result.item2;
    }

    @Test
    void nonCompeteNeedsOrderedDates() {
        assertEquals("请填写“竞业限制结束日期”。", refusal());
        task.set("enddate", "2026-07-01");
        assertEquals("竞业限制协议的开始日期应早于或等于结束日期。", refusal());
        task.set("enddate", "2026-08-01");
        assertEquals(null, refusal());
        // Submitting the same task a second time is refused as already handled, so a successful
        // submit changes the stored task state.
        assertEquals("任务已处理完成，请刷新页面。", refusal());
    }

    @Test
    void onlyAHandlerSubmits() {
        // The acting user becomes one who does not handle the task; the handler refusal comes back
        // even though the end date is still unset, so the handler check answers before the date
        // rules.
        Session.userId = 5000000003L;
        assertEquals("您不是该任务的当前处理人。", refusal());
    }
}
