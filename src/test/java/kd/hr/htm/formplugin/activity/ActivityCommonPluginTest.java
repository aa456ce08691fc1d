package kd.hr.htm.formplugin.activity;

import static kd.hr.htm.formplugin.ActivityScenarios.assertShows;
import static kd.hr.htm.formplugin.ActivityScenarios.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;
import java.util.Map;

import org.junit.jupiter.api.Test;

import stub.host.Host;
import stub.host.Runner;

class ActivityCommonPluginTest {

    /** A task opened from the workflow or the hstc entry skips the permission checks. */
    @Test
    void openedFromWorkflowSkipsChecks() throws Exception {
        for (String[] run : new String[][] {{"coop_manager", "htm_compensation"}, {"interview", "htm_interviewmanage"}}) {
            Runner.run(Paths.get("src/test/resources/scenarios/activity/" + run[0] + ".json"));
            Map<String, Object> params = Host.view(run[1]).getFormShowParameter().getCustomParams();
            assertEquals("WF", params.get("SOURCE"));
            assertEquals(Boolean.TRUE, params.get("FormOperate_SkipAllOpCheckRight"));
            assertEquals("true", params.get("ue_param"));
        }
    }

    /** Header of handlers, status and remaining time (own or SLA); the manager's view is locked. */
    @Test
    void header() {
        assertShows("coop_manager", "[htm_compensation] enable false: quitinfoap, cooptaskap, attachmentpanelap",
                "[htm_compensation] visible false: consent", "[htm_compensation] label lbl_handler = 管理员",
                "[htm_compensation] metadata lbl_status: 处理中", "[htm_compensation] label lbl_daysremaining = 2",
                "[htm_compensation] metadata lbl_status: 已驳回");
        assertTrue(play("coop_manager").contains("[htm_compensation] label lbl_daysremaining = "));
        assertShows("interview", "[htm_interviewhandle] label lbl_handler = 管理员、李四", "[htm_interviewhandle] label lbl_consume = ",
                "~ htm_interviewhandle#7500000001 createtime: null -> 2026-05-01");
    }

    /** The personal card of the leaving employee. */
    @Test
    void personalCard() {
        assertShows("coop_task", "[htm_compensation] open htm_personalcard InContainer", "target=personcardap");
    }

    /** One log card per operation record, newest first. */
    @Test
    void operationLog() {
        assertShows("coop_manager", "[htm_compensation] metadata logpanel: 协作日志", "\"taskname\":\"协作任务\"} target=logpanel2",
                "[htm_commonlogshow] label operator = 李四-E002", "[htm_commonlogshow] label operate = 转交",
                "[htm_commonlogshow] label description = 请协助处理", "[htm_commonlogshow] label handler = 李四",
                "[htm_commonlogshow] image imageap = /icons/pc/other/hr_qingkuang.png",
                "[htm_commonlogshow] label lbldesc = 驳回备注:", "[htm_commonlogshow] label description = 金额有误");
    }

    /** An operation on a task no longer pending is refused. */
    @Test
    void operationChecked() {
        assertShows("coop_manager", "[htm_compensation] error: 任务已处理完成，请刷新页面。",
                "[htm_compensation] operation donothing_submit: cancelled");
    }

    /** Reject opens the reject dialog for the task. */
    @Test
    void rejectFromTask() {
        assertShows("coop_manager", "[htm_compensation] open htm_activityreject Modal status=ADDNEW pk=null caption=驳回 - 补偿金 "
                + "params={\"activity_type\":\"1\",\"id\":7400000001,\"source\":\"manager\"}");
    }

    /** The task refreshes after submit and its list on close; a workflow page is not refreshed. */
    @Test
    void refreshAfterSubmitAndClose() {
        assertShows("coop_task", "[htm_compensation] refresh", "[htm_coophandle] refresh", "[htm_compensation] closed");
        assertFalse(play("coop_manager").stream().anyMatch(line -> line.startsWith("[wf_task_blankhandlepage] refresh")));
    }
}
