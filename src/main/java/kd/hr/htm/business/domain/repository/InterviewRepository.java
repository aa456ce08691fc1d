/*
 * Reads and updates interview tasks (htm_interviewhandle): the exit interviews of quit
 * applications.
 */
package kd.hr.htm.business.domain.repository;

/**
 * 离职面谈仓储
 */
public class InterviewRepository extends HtmBaseRepository {

    private static final InterviewRepository INSTANCE = new InterviewRepository();

    private InterviewRepository() {
        super("htm_interviewhandle");
    }

    public static InterviewRepository getInstance() {
        return INSTANCE;
    }
}
