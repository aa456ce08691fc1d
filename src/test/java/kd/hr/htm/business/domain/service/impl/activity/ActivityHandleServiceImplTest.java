/*
 * Checks getActivitiesByStatus against the activity fixture, which is seeded again before each
 * test. The first item of the result is the list of activity beans of a bill and the second maps a
 * key string to an image address. A null status gives all three activities of the fixture bill,
 * while a status code or a blank string narrows the list, and an unknown bill gives none.
 */
package kd.hr.htm.business.domain.service.impl.activity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.Tuple;
import kd.hr.htm.business.domain.service.activity.IActivityHandleService;
import kd.hr.htm.common.bean.dto.ActivityBean;
import stub.host.Runner;

/**
 * Rules of the activity services over the activity fixture: which activities a bill shows by status.
 */
class ActivityHandleServiceImplTest {

    @BeforeEach
    void seed() throws Exception {
        Runner.run(Paths.get("src/test/resources/scenarios/activity/seed.json"));
    }

    /**
     * Joins the name, status and time of each returned bean as name/status/time, comma separated,
     * so an empty result gives the empty string and a missing status or time prints as null.
     */
    private static String names(long billId, String status) {
        return IActivityHandleService.getInstance().getActivitiesByStatus(billId, status).item1.stream()
                .map(bean -> bean.getName() + "/" + bean.getStatus() + "/" + bean.getTime()).collect(Collectors.joining(","));
    }

    @Test
    void activitiesOfABillByStatus() {
        Tuple<List<ActivityBean>, Map<String, String>> all = IActivityHandleService.getInstance().getActivitiesByStatus(7200000001L, null);
        assertEquals(3, all.item1.size());
        assertEquals("http://localhost/images/lisi.png", all.item2.get("5000000003"));
        assertEquals("竞业限制/40/2026-05-10", names(7200000001L, "40"));
        assertEquals("离职结算/null/null", names(7200000001L, " "));
        assertEquals("", names(1L, null));
    }
}
