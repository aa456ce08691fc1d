// Stand-in for the HR base platform's licence check HRCertCommonHelper (kd.hr.hbp): the licence
// server is not rebuilt, and its stand-in always refuses (FORBIDDEN); the prompt form it gives is a
// plain modal page that carries the refusal.
package kd.hr.hbp.bussiness.cert;

import java.util.Collections;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;

public class HRCertCommonHelper {
    public static Map<String, String> verifyCertCount(String appCertId, String entity, int count) {
        return Collections.singletonMap("infoType", HRCertPromptInfoTypeEnum.FORBIDDEN.getName());
    }

    public static FormShowParameter getFormShowParameter(String infoType, Object appCertId, Object entity) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hbp_certprompt");
        parameter.setCustomParam("infoType", infoType);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        return parameter;
    }
}
