/*
 * Reads the saved answers of exit interviews (htm_interviewanswer), found by their reference
 * interviewhandle to the interview task.
 */
package kd.hr.htm.business.domain.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * 面谈答案仓储
 */
public class InterviewAnswerRepository extends HtmBaseRepository {

    private static final InterviewAnswerRepository INSTANCE = new InterviewAnswerRepository();

    private InterviewAnswerRepository() {
        super("htm_interviewanswer");
    }

    public static InterviewAnswerRepository getInstance() {
        return INSTANCE;
    }

    /**
     * The answers saved for the interview, or null.
     */
    public DynamicObject queryByHandleId(String fields, Long interviewId) {
        return first(fields, new QFilter("interviewhandle", "=", interviewId));
    }
}
