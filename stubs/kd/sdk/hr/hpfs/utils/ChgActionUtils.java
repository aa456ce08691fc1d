// Stand-in for the HR SDK's ChgActionUtils (kd.sdk.hr): the change actions (hpfs_chgaction) enabled
// for a bill entity: enable "1" and entitynumber equal to the bill's entity, from the store.
package kd.sdk.hr.hpfs.utils;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ChgActionUtils {

    private ChgActionUtils() {
    }

    public static List<Long> getActionEnableByEntityId(String entity) {
        return Arrays.stream(new HRBaseServiceHelper("hpfs_chgaction").query("id",
                new QFilter[] {new QFilter("enable", "=", "1"), new QFilter("entitynumber", "=", entity)}))
                .map(row -> row.getLong("id")).collect(Collectors.toList());
    }
}
