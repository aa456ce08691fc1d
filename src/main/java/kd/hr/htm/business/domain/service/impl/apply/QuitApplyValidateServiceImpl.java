/*
 * Checks of the quit application: whether the current user may apply for himself, and whether a
 * bill status counts as in approval.
 */
package kd.hr.htm.business.domain.service.impl.apply;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hpfs.business.infrastructure.client.hrpi.HRPIAssignmentRepository;
import kd.hr.hpfs.business.infrastructure.client.hrpi.PersonUserRelRepository;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.business.domain.service.apply.IQuitApplyValidateService;
import kd.hr.htm.common.enums.PageStatusEnum;
import kd.sdk.hr.htm.common.enums.QuitApplyTypeEnum;

/**
 * 离职申请校验服务实现
 */
public class QuitApplyValidateServiceImpl implements IQuitApplyValidateService {

    public static final QuitApplyValidateServiceImpl INSTANCE = new QuitApplyValidateServiceImpl();

    /**
     * The current user's own quit application: PROHIBIT (content) when he is linked to no
     * employee; VIEW (title, id) of his live application when he has one; else NEW (title, his
     * employee bb_em_tid and the org of his primary assignment when he has one).
     */
    @Override
    public Tuple<String, Map<String, Object>> empApplyValidate() {
        Map<String, Object> info = new HashMap<>(4);
        long userId = RequestContext.get().getCurrUserId();
        List<Long> employees = PersonUserRelRepository.bosUser2Employee(Collections.singletonList(userId)).get(userId);
        if (employees == null) {
            info.put("content", ResManager.loadKDString("当前用户未关联员工，不能发起离职申请。",
                    "QuitApplyValidateServiceImpl_0", "hr-htm-business"));
            return Tuple.create(PageStatusEnum.PROHIBIT.getValue(), info);
        }
        Long employeeId = employees.get(0);
        DynamicObject liveBill = QuitApplyHelper.getInstance().getExistBillNew(employeeId, 0L);
        if (liveBill != null) {
            info.put("title", QuitApplyTypeEnum.getDescription(liveBill.getString("applytype")));
            info.put("id", liveBill.getPkValue());
            return Tuple.create(PageStatusEnum.VIEW.getValue(), info);
        }
        info.put("title", QuitApplyTypeEnum.getDescription(QuitApplyTypeEnum.EMP.getName()));
        info.put("bb_em_tid", employeeId);
        for (DynamicObject assignment : HRPIAssignmentRepository.queryPriAssignmentIncludeDepartByEmpId("org",
                Collections.singletonList(employeeId))) {
            info.putIfAbsent("org", assignment.getLong("org.id"));
        }
        return Tuple.create(PageStatusEnum.NEW.getValue(), info);
    }

    /**
     * Submitted (B) or in approval (D).
     */
    @Override
    public boolean isProcessing(String billStatus) {
        return "B".equals(billStatus) || "D".equals(billStatus);
    }
}
