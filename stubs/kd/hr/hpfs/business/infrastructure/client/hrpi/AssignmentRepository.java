// Stand-in for the HR personnel file service's AssignmentRepository (kd.hr.hpfs): the primary
// position relations (hrpi_empposorgrel with isprimary) of assignments, from the store.
package kd.hr.hpfs.business.infrastructure.client.hrpi;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AssignmentRepository {
    private static final AssignmentRepository INSTANCE = new AssignmentRepository();

    public static AssignmentRepository getInstance() {
        return INSTANCE;
    }

    /** Full hrpi_empposorgrel rows that are primary in the given assignments. */
    public DynamicObject[] getPrimaryEmpposorgrel(List<Long> assignmentIds) {
        return new HRBaseServiceHelper("hrpi_empposorgrel").query(null,
                new QFilter[] {new QFilter("assignment", "in", assignmentIds), new QFilter("isprimary", "=", Boolean.TRUE)});
    }
}
