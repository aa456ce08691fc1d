// Stand-in for the HR personnel file service's DevParamConfigRepository (kd.hr.hpfs): developer
// parameters (entity hpfs_devparamconfig: businesskey, businessvalue) read from the store.
package kd.hr.hpfs.business.domain.config;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class DevParamConfigRepository {

    private DevParamConfigRepository() {
    }

    /** The parameter row of the key (with businesskey, businessvalue), or null. */
    public static DynamicObject queryConfigByBusinessKey(String businessKey) {
        return new HRBaseServiceHelper("hpfs_devparamconfig").loadOne("businesskey,businessvalue",
                new QFilter("businesskey", "=", businessKey));
    }
}
