/*
 * Checks of the quit application: whether the current user may apply for himself, and whether a
 * bill status counts as in approval.
 */
package kd.hr.htm.business.domain.service.apply;

import java.util.Map;
import kd.bos.dataentity.Tuple;

import kd.hr.htm.business.domain.service.impl.apply.QuitApplyValidateServiceImpl;

/**
 * 离职申请校验服务
 */
public interface IQuitApplyValidateService {

    static IQuitApplyValidateService getInstance() {
        return QuitApplyValidateServiceImpl.INSTANCE;
    }

    Tuple<String, Map<String, Object>> empApplyValidate();

    boolean isProcessing(String billStatus);
}
