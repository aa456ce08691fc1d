package kd.hr.htm.formplugin.activity;

import static kd.hr.htm.formplugin.ActivityScenarios.assertShows;
import static kd.hr.htm.formplugin.ActivityScenarios.play;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class ActivityListPluginTest {

    /** A row whose task the user no longer handles is not opened. */
    @Test
    void staleRowIsNotOpened() {
        assertShows("dialogs", "[htm_coophandle] error: 任务已经处理完成。", "[htm_coophandle] list rows: 0");
        assertFalse(play("dialogs").stream().anyMatch(line -> line.startsWith("[htm_coophandle] open htm_compensation")));
    }

    /** Handle lists show the user's tasks, manage lists the permitted orgs; no deadline, no row. */
    @Test
    void listsAreFiltered() {
        assertShows("lists", "[htm_coophandle] list rows: 1", "[htm_interviewhandle] row 0 #7500000001",
                "[htm_interviewmanage] list rows: 1", "[htm_coopmanage] list rows: 2");
        assertFalse(play("lists").stream().anyMatch(line -> line.contains("#7400000003") || line.contains("#7400000004")));
    }

    /** Days remaining only for open tasks. */
    @Test
    void daysRemainingForOpenTasks() {
        assertShows("lists", "row 0 #7400000001: quitapply.bb_em_tid.name=张三, activity.name=补偿金, activityins.taskstatus=20, deadline=2099-12-31, daysremaining=2",
                "row 1 #7400000002: quitapply.bb_em_tid.name=张三, activity.name=竞业限制, activityins.taskstatus=40, deadline=2026-05-20, daysremaining=, ");
    }

    /** Mixed rows open the confirm page with counts; rows failing alike give one error. */
    @Test
    void selectedTasksAreChecked() {
        assertShows("lists", "[htm_coopmanage] open htm_activitymultreject Modal",
                "\"coincidentlabel\":1", "\"incongruentlabel\":1", "\"sumlabel\":2", "\"filename\":\"驳回确认数据\"",
                "[htm_coopmanage] error: “已完成”状态的任务不允许驳回。", "[htm_coopmanage] operation donothing_listreject: cancelled",
                "[htm_coopmanage] error: “已驳回”状态的任务不允许转交。");
    }

    /** Confirming opens the reject dialog for the legal rows on the list and closes. */
    @Test
    void confirmOpensRejectForLegalRows() {
        assertShows("lists", "[htm_coopmanage] open htm_activityreject Modal status=ADDNEW pk=null caption=null params={\"activity_type\":\"1\",\"ids\":[7400000001],\"page_type\":\"list\",\"source\":\"manager\"}",
                "[htm_activitymultreject] closed");
    }

    /** The coop list opens the task page of its activity. */
    @Test
    void openCoopTask() {
        assertShows("coop_task", "[htm_coophandle] open htm_compensation MainNewTabPage status=EDIT pk=7400000001 caption=补偿金-张三 "
                + "params={\"source\":\"handle\"}");
    }
}
