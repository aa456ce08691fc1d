package kd.hr.htm.formplugin.activity;

import static kd.hr.htm.formplugin.ActivityScenarios.assertShows;

import org.junit.jupiter.api.Test;

class ActivityDialogPluginTest {

    /** List reject shows the result on the list; shared-centre and unknown-type tasks are refused. */
    @Test
    void rejectWithNote() {
        assertShows("lists", "~ hrcs_activityins#7300000001 taskstatus: 20 -> 30", "assigntype=2, auditmessage=材料不全",
                "[htm_coopmanage] open htm_operateresult Modal", "\"successcount\":1", "[htm_activityreject] closed");
        assertShows("dialogs", "[htm_activityreject] error: 任务已进入“HR共享中心”处理环节",
                "[htm_activityreject] operation donothing_reject: failed 操作失败：未知的活动类型");
    }

    /** Transfer from a task (which closes) or a list (not to a current handler); manager assignment. */
    @Test
    void transferOrAssign() {
        assertShows("dialogs", "~ hrcs_activityins#7300000006 handlers: [管理员#5000000001] -> [李四#5000000003]",
                "[htm_settlement] closed", "[htm_coophandle] success: 操作成功", "f7 handler: caption=null filters=[number not in [E001, admin, E001, E002]]",
                "[htm_activitytransfer] error: 操作失败：当前处理人已发生变更，请刷新页面。",
                "\"message\":\"完成的活动被驳回后不允许转交。\"",
                "~ hrcs_activityins#7300000001 handlers: [管理员#5000000001] -> [王五#5000000004]",
                "[htm_activitytransfer] required true: handlers",
                "~ hrcs_activityins#7300000003 taskstatus: 10 -> 20",
                "~ hrcs_activityins#7300000003 handlers: null -> [李四#5000000003, 王五#5000000004]",
                "[htm_coopmanage] success: 操作成功");
    }
}
