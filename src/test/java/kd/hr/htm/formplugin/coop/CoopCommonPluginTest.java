package kd.hr.htm.formplugin.coop;

import static kd.hr.htm.formplugin.ActivityScenarios.assertShows;

import org.junit.jupiter.api.Test;

class CoopCommonPluginTest {

    /** Caption and name of the activity, buttons by role, detail required, read-only once handled. */
    @Test
    void setUp() {
        assertShows("coop_task", "[htm_compensation] metadata cooptaskap: 协作任务 - 补偿金", "[htm_compensation] label lbl_activityname = 补偿金",
                "[htm_compensation] visible false: reject", "[htm_compensation] required true: compensationdetail",
                "[htm_compensation] status VIEW");
        assertShows("coop_manager", "[htm_compensation] visible false: transfer");
    }

    /** The plan needs a detail only for OTHER; non-compete dates are checked and cleared. */
    @Test
    void fieldRules() {
        assertShows("coop_task", "[htm_compensation] visible true: compensationdetail",
                "[htm_compensation] error: 竞业限制协议的开始日期应早于或等于结束日期。",
                "[htm_compensation] value enddate = null", "[htm_compensation] value startdate = null");
    }

    /** Accepting hides accept and transfer. */
    @Test
    void accept() {
        assertShows("coop_task", "[htm_compensation] operation consent: success", "[htm_compensation] visible false: consent",
                "[htm_compensation] visible false: transfer");
    }

    /** Submit is refused without a plan, then finishes, saves and messages the leaving employee. */
    @Test
    void submit() {
        assertShows("coop_task", "[htm_compensation] error: 请填写“补偿方案”。", "[htm_compensation] operation save: success",
                "[-] message to [5000000002]: 离职活动已完成 | 张三，您的离职活动“补偿金”已处理完成。",
                "~ htm_coophandle#7400000001 coopstatus: 0 -> 1", "~ htm_coophandle#7400000001 finishdate: null -> ",
                "~ hrcs_activityins#7300000001 taskstatus: 20 -> 40");
    }
}
