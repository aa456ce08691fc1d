// Stand-in for the HR personnel file service's IFunctionVersionApplicationService (kd.hr.hpfs): the
// function-version configuration (entity hpfs_functionversion: bizobj, scene, targetpage, version):
// which page serves a business object's scene and which version of it is in force.
package kd.hr.hpfs.business.application.service.config;

public interface IFunctionVersionApplicationService {

    static IFunctionVersionApplicationService getInstance() {
        return FunctionVersionApplicationServiceImpl.INSTANCE;
    }

    /** The form id configured for the business object and scene; "" when none. */
    String getTargetPage(String bizObj, String scene);

    /** The version in force for the business object (form id); "" when none. */
    String getCurrentEffectVersion(String formId);
}
