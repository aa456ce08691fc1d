// Stand-in for the HR personnel file service's implementation of IFunctionVersionApplicationService
// (kd.hr.hpfs): reads the configuration rows of hpfs_functionversion from the store.
package kd.hr.hpfs.business.application.service.config;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class FunctionVersionApplicationServiceImpl implements IFunctionVersionApplicationService {
    static final FunctionVersionApplicationServiceImpl INSTANCE = new FunctionVersionApplicationServiceImpl();
    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("hpfs_functionversion");

    @Override
    public String getTargetPage(String bizObj, String scene) {
        return text(helper.loadOne("targetpage", new QFilter[] {new QFilter("bizobj", "=", bizObj),
                new QFilter("scene", "=", scene), QFilter.isNotNull("targetpage")}), "targetpage");
    }

    @Override
    public String getCurrentEffectVersion(String formId) {
        return text(helper.loadOne("version", new QFilter[] {new QFilter("bizobj", "=", formId), QFilter.isNotNull("version")}),
                "version");
    }

    private static String text(DynamicObject row, String field) {
        return row == null || row.getString(field) == null ? "" : row.getString(field);
    }
}
