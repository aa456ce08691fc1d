/*
 * Quit interviews: submission check and the activity instances the current user handles.
 * A submitted interview needs its first answer; its answers are kept in htm_interviewanswer
 * (reference interviewhandle), from where the interview page reads them back.
 */
package kd.hr.htm.business.domain.service.impl.interview;

import java.util.Set;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.htm.business.domain.repository.InterviewAnswerRepository;
import kd.hr.htm.business.domain.repository.InterviewRepository;
import kd.hr.htm.business.domain.service.impl.activity.ActivityHandleServiceImpl;

import kd.hr.htm.business.domain.service.interview.IInterviewHandleService;

/**
 * 离职访谈服务实现
 */
public class InterviewHandleServiceImpl implements IInterviewHandleService {

    /**
     * Single shared instance handed out by IInterviewHandleService.getInstance.
     */
    public static final InterviewHandleServiceImpl INSTANCE = new InterviewHandleServiceImpl();

    /**
     * Fields copied from the interview into its answer row on each successful submission; an
     * interview field missing from this list is not written to htm_interviewanswer.
     */
    private static final String[] ANSWER_FIELDS = {"answerone", "answeronedetail", "answertwo", "answertwodetail",
        "answerthree", "answerfour", "answerfive", "answerfivedetail"};

    @Override
    public Tuple<Boolean, String> dealSubmit(DynamicObject interview) {
        // The check given to the shared submit returns a localized "please answer" message naming
        // answerone's display label when answerone is blank, and null otherwise.
        Tuple<Boolean, String> result = ActivityHandleServiceImpl.submit(interview, ins -> HRStringUtils.isBlank(interview.getString("answerone"))
                ? ResManager.loadKDString("请回答“{0}”。", "InterviewHandleServiceImpl_0", "hr-htm-business",
                        interview.getDataEntityType().getProperty("answerone").getDisplayName().getLocaleValue()) : null);
        // Answers are stored only when the submission reports success in item1, so a rejected
        // submission leaves any existing answer row untouched.
        if (result.item1) {
            saveAnswers(interview);
        }
        return result;
    }

    private static void saveAnswers(DynamicObject interview) {
        long id = interview.getLong("id");
        // Looks up the answer row already linked to this interview id, so a repeated submission
        // updates that row instead of creating a second one.
        DynamicObject answer = InterviewAnswerRepository.getInstance().queryByHandleId("id", id);
        if (answer == null) {
            // A new row is linked back to the interview through interviewhandle before the answers
            // are copied into it.
            answer = new HRBaseServiceHelper("htm_interviewanswer").generateEmptyDynamicObject();
            answer.set("interviewhandle", id);
        }
        // Every listed field is overwritten, blanks included, so an answer cleared on the
        // interview is cleared in the stored row too.
        for (String field : ANSWER_FIELDS) {
            answer.set(field, interview.get(field));
        }
        // The same update call stores both a freshly generated row and one that was found.
        InterviewAnswerRepository.getInstance().update(answer);
    }

    @Override
    public Set<Long> getActivityInsOfUser(Long userId) {
        // Delegates to the shared activity lookup, passing the interview repository as the source
        // of activity instances.
        return ActivityHandleServiceImpl.getActivityInsOfUser(InterviewRepository.getInstance(), userId);
    }
}
