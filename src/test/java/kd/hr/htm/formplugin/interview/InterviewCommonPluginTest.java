package kd.hr.htm.formplugin.interview;

import static kd.hr.htm.formplugin.ActivityScenarios.assertShows;

import org.junit.jupiter.api.Test;

class InterviewCommonPluginTest {

    /** Saved answers tick their boxes; ticking rewrites the answer. */
    @Test
    void answersRefilledAndSynced() {
        assertShows("interview", "[htm_interviewhandle] value answerone = 1,3", "[htm_interviewhandle] value answerone1 = true",
                "[htm_interviewhandle] value answerone3 = true", "[htm_interviewhandle] value answerone = 1,2,3",
                "[htm_interviewhandle] value answertwo = 4");
    }

    /** Submit needs the first answer, then finishes, keeps the answers and messages the employee. */
    @Test
    void submit() {
        assertShows("interview", "[htm_interviewhandle] error: 请回答“离职原因”。", "~ htm_interviewhandle#7500000001 interviewstatus: 0 -> 1",
                "~ htm_interviewanswer#7600000001 answerone: 1,3 -> 1,2,3", "您的离职活动“离职访谈”已处理完成。");
    }

    /** The management detail is read-only; hstc hides the log and title panels. */
    @Test
    void manageDetail() {
        assertShows("interview", "[htm_interviewmanage] status VIEW", "[htm_interviewmanage] visible false: rightpanel, titleapanel");
    }

    /** The list opens the interview with its source and caption. */
    @Test
    void openFromList() {
        assertShows("interview", "[htm_interviewhandle] open htm_interviewhandle MainNewTabPage status=VIEW pk=7500000001 "
                + "caption=离职访谈 - 张三 params={\"source\":\"handle\"}");
    }
}
