// Stand-in for the HR personnel file service's ChgReasonRepository (kd.hr.hpfs): change reasons
// (hpfs_chgreason, multi-select chgcategory of hpfs_chgcategory whose chgevent is the event) from
// the store.
package kd.hr.hpfs.business.infrastructure.client.hrpi;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ChgReasonRepository {

    private ChgReasonRepository() {
    }

    /** Ids of the reasons having a category of the change event. */
    public static List<Long> getIdByChgEventId(long chgEventId) {
        DynamicObject[] rows = new HRBaseServiceHelper("hpfs_chgreason").query("id",
                new QFilter[] {new QFilter("chgcategory.fbasedataid.chgevent.id", "=", chgEventId)});
        return Arrays.stream(rows).map(row -> row.getLong("id")).collect(Collectors.toList());
    }
}
