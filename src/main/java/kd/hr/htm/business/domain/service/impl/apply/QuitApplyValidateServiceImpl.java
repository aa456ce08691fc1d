/*
 * Checks of the quit application: whether the current user may apply for himself, and whether a bill status counts as in approval.
 */
package kd.hr.htm.business.domain.service.impl.apply;

import java.util.Map;
import kd.bos.dataentity.Tuple;

import kd.hr.htm.business.domain.service.apply.IQuitApplyValidateService;

/**
 * 离职申请校验服务实现
 */
public class QuitApplyValidateServiceImpl implements IQuitApplyValidateService {

    public static final QuitApplyValidateServiceImpl INSTANCE = new QuitApplyValidateServiceImpl();

    @Override
    public Tuple<String, Map<String, Object>> empApplyValidate() {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public boolean isProcessing(String billStatus) {
        return "B".equals(billStatus) || "D".equals(billStatus);
    }
}
