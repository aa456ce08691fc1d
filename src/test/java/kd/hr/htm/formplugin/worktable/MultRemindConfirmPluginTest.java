package kd.hr.htm.formplugin.worktable;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The batch reminder dialog. */
class MultRemindConfirmPluginTest {
    private static Scenario scenario;

    @BeforeAll
    static void play() {
        scenario = new Scenario("mulremind");
    }

    /** Legal processing rows are reminded and saved; the dialog closes. */
    @Test
    void remindsLegalProcessingRows() {
        scenario.from(0).then("[-] message to [5000000001]: 离职活动催办 | 您有一项离职活动“离职补偿金”待处理，请尽快处理。",
                "message to [5000000003]: 离职活动催办 | 您有一项离职活动“竞业限制”",
                "[htm_worktablepanel] success: 排除已发送提醒的数据，并成功发送提醒（发送总条数：2）。", "[htm_mulremind] closed",
                "[htm_worktablepanel] success: 已成功发送提醒的条数：2。",
                "htm_coophandle#9000000001 isremind: false -> true", "htm_coophandle#9000000004 remindtime: 2024-03-06 09:30:00 -> ");
    }

    /** Illegal, finished and (with except) already reminded rows get none; nothing left gives a tip. */
    @Test
    void leavesOutRowsNotToRemind() {
        assertFalse(scenario.has("离职结算"));
        scenario.from(0).then("竞业限制", "排除已发送提醒的数据", "message to [5000000001, 5000000004]", "已成功发送提醒的条数",
                "[htm_worktablepanel] tip: 无符合条件的提醒对象。", "[htm_mulremind] closed");
        assertFalse(scenario.has("htm_interviewhandle#"));
    }
}
