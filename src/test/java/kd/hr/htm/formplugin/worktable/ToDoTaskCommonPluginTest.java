package kd.hr.htm.formplugin.worktable;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The managed coop and interview task card. */
class ToDoTaskCommonPluginTest {
    private static Scenario scenario;

    @BeforeAll
    static void play() {
        scenario = new Scenario("todotask");
    }

    /** Both lists under the worktable's admin org, with days remaining and overdue. */
    @Test
    void listsCarryRemainingDaysAndOverdue() {
        scenario.from(0).then("list cooplist rows: 5", "row 0 #9000000001: quitapply.bb_em_tid.name=张三, activity.name=离职补偿金", "overdue=逾期",
                "row 2 #9000000003", "list interviewlist rows: 2");
        assertTrue(scenario.line("row 2 #9000000003").matches(".*deadline=2099-12-31, daysremaining=\\d+天\\d+小时, overdue="));
    }

    /** Detail opens the active type's list; the name link opens the task page. */
    @Test
    void opensTaskOrList() {
        scenario.from(0).then("open htm_interviewmanage MainNewTabPage status=null", "open htm_coopmanage MainNewTabPage status=null",
                "open htm_compensation MainNewTabPage status=EDIT pk=9000000001 caption=离职协作 - 张三 params={\"source\":\"manager\"}",
                "open htm_interviewmanage MainNewTabPage status=EDIT pk=9100000001 caption=离职访谈 - 张三 params={\"source\":\"manager\"}");
    }

    /** An overdue processing task is reminded at once and saved. */
    @Test
    void remindsOneOverdueTask() {
        scenario.from(0).then("message to [5000000001]: 离职活动催办 | 您有一项离职活动“离职补偿金”", "[htm_todotaskcommon] success: 提醒成功",
                "htm_coophandle#9000000001 isremind: false -> true", "htm_coophandle#9000000001 remindtime: null -> ");
    }

    /** Guards: no row, a finished task; a task not yet due and one reminded before ask first. */
    @Test
    void checksBeforeReminding() {
        scenario.from(0).then("error: 请选择要执行的数据。", "error: 只允许对“处理中”的协作发起提醒。", "提醒成功",
                "confirm callback_remind: 当前任务处理未超时，是否提醒？", "answer callback_remind: Yes", "message to [5000000003]", "提醒成功",
                "confirm callback_remind: 上一次提醒时间为“2024-03-06 09:30”，是否再次提醒？", "answer callback_remind: No",
                "htm_coophandle#9000000003 isremind: false -> true");
    }

    /** Several rows go to the confirmation dialog, each marked whether it may be reminded. */
    @Test
    void severalRowsOpenTheConfirmation() {
        String open = scenario.from(0).then("answer callback_remind: No", "open htm_mulremind").line("open htm_mulremind");
        for (String text : new String[] {"Modal status=ADDNEW pk=null caption=null params={\"activity_type\":\"1\",\"coincidentlabel\":2,",
                "\"activityins.handlers\":\"管理员\",\"activityins.taskstatus\":\"处理中\"", "\"id\":9000000001,\"islegal\":\"是\"",
                "\"id\":9000000002,\"islegal\":\"否\"", "\"reason\":\"只允许对“处理中”的协作发起提醒。\"",
                "\"filename\":\"一键提醒确认数据\",\"headDataList\":[{\"caption\":\"姓名\",\"key\":\"name\"}",
                "{\"caption\":\"协作名称\",\"key\":\"activity.name\"}", "\"incongruentlabel\":1,\"sumlabel\":3}"}) {
            assertTrue(open.contains(text), text);
        }
    }
}
