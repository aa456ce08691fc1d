/*
 * Workflow participant plugin that resolves the handlers of an activity instance. The process
 * business key is a quit application id. The plugin loads that application's employee and maps the
 * employee to platform user ids. Any missing link yields an empty list instead of an exception.
 */
package kd.hr.htm.formplugin.handle.sihc;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.StringUtils;
import kd.bos.workflow.api.AgentExecution;
import kd.bos.workflow.engine.extitf.IWorkflowPlugin;
import kd.hr.hpfs.business.infrastructure.client.hrpi.PersonUserRelRepository;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;

import org.apache.commons.lang3.ObjectUtils;

/**
 * 工作流插件：根据离职申请的员工计算活动实例处理人（系统用户）
 * @ClassName: ActivityAllocationPartPlugin
 */

public class ActivityAllocationPartPlugin implements IWorkflowPlugin {

    private static final Log LOGGER = LogFactory.getLog(ActivityAllocationPartPlugin.class);

    /**
     * Only the employee reference is loaded; its id is read below through the "bb_em_tid.id" path.
     */
    private static final String  SELECT_PROPERTIES="bb_em_tid";

    @Override
    public List<Long> calcUserIds(AgentExecution execution) {
        String businessKey = execution.getBusinessKey();
        LOGGER.info("get businessKey:{}",businessKey);
        if (StringUtils.isEmpty(businessKey)) {
            return new ArrayList<Long>();
        }
        //根据离职办理 获取员工员工ID
        DynamicObject quitApplyDy = QuitApplyHelper.getInstance().queryOne(SELECT_PROPERTIES, Long.parseLong(businessKey));
        if (Objects.isNull(quitApplyDy)){
            LOGGER.error("get businessKey is error,query nothing:{}",businessKey);
            return new ArrayList<Long>();
        }

        long  employeeId=quitApplyDy.getLong("bb_em_tid.id");

        // The lookup takes a batch of employees and returns a map keyed by employee id, so a
        // one-element list is passed and the same id is read back.
        Map<Long,List<Long>> empIdBosUserIdMap= PersonUserRelRepository.employee2BosUser(Lists.newArrayList(employeeId));
        List<Long> bosUserIdList = empIdBosUserIdMap.get(employeeId);
        // ObjectUtils.isEmpty treats both a missing map entry (null) and an empty list as no
        // handlers.
        if(ObjectUtils.isEmpty(bosUserIdList)){
            LOGGER.error("get sysUser is exception,param is {}",employeeId);
            return new ArrayList<Long>();
        }
        return bosUserIdList;
    }
}
