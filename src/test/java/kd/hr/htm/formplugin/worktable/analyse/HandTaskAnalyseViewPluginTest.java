package kd.hr.htm.formplugin.worktable.analyse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.hr.htm.formplugin.worktable.Scenario;

/** The hand-over analysis ring and labels. */
class HandTaskAnalyseViewPluginTest {
    private static Scenario scenario;

    @BeforeAll
    static void play() {
        scenario = new Scenario("handtaskanalyse");
    }

    /** This month has no task; March 2024 holds coop, interview, settlement, compensation and non-compete tasks. */
    @Test
    void fillsRingAndLabelsForTheRange() {
        scenario.from(0).then("series 报表总额: 处理中=0, 已完成=0, 已终止=0", "chart handlechart name 总计0", "enable false: datarangedate",
                "enable true: datarangedate", "chart handlechart series 报表总额: 处理中=5, 已完成=1, 已终止=1", "chart handlechart name 总计7",
                "label temination_percent_lab = 14%", "label temination_count_lab = 共1条", "label finish_percent_lab = 14%",
                "label pending_status_lab = 处理中", "label pending_percent_lab = 71%", "label pending_count_lab = 共5条");
    }

    /**
     * Late: processing past its deadline and completed after it, never on a terminated quit; one angle
     * runs its own chain only; no angle shows no data.
     */
    @Test
    void countsLateTasksPerAngle() {
        scenario.from(0).then("总计7", "label finish_lastcount_lab = 1", "label pending_lastcount_lab = 2",
                "处理中=1, 已完成=0, 已终止=0", "总计1", "label pending_percent_lab = 100%", "label pending_lastcount_lab = 1",
                "chart handlechart series 报表总额: 待处理=0", "chart handlechart name 暂无数据");
    }
}
