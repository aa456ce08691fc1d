/*
 * Adds one employee to the blacklist from a dialog after its confirm operation. The employee id
 * comes from the custom parameter id, and the reason and detail come from the dialog's own fields.
 * The save path checks for an existing entry, loads the hrpi_employee record, lets BlacklistUtils
 * build the blacklist fields, adds the reason and source values, saves, and writes one operation
 * log per saved object. Every close started by this plugin first sets the page cache flag
 * isalreadyclose, so beforeClosed can tell it apart from a user closing a changed form; that case
 * gets a cancel prompt answered in confirmCallBack.
 */
package kd.hr.htm.formplugin.blacklist;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hpfs.business.domain.utils.BlacklistUtils;
import kd.hr.hpfs.business.infrastructure.client.hrpi.HRPIBlackListRepository;
import kd.hr.htm.formplugin.common.CancelPageHelper;

/**
 * @Description 加入黑名单
 */
public final class BlackListPlugin extends AbstractFormPlugin {
    private static final String CONFIRM = "confirm";
    private static final String BTNCANCEL = "btncancel";
    private static final String TOBLACKLISTREASONDES = "toblacklistreasondes";
    private static final String TOBLACKLISTID = "toblacklistid";
    private static final Log LOGGER = LogFactory.getLog(BlackListPlugin.class);

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();

        JSONObject jsonObject = (JSONObject) this.getView().getFormShowParameter().getCustomParams();
        // Read for every operation, though only the confirm operation uses it.
        Long employeeId = jsonObject.getLong("id");
        if (CONFIRM.equals(operateKey)) {
            // 加入黑名单
            doSaveBlackList(employeeId);
        }
    }

    private void doSaveBlackList(Long employeeId) {
        // The selected reason object is stored as-is under toreason, and the detail text under
        // reasondetail.
        DynamicObject reason = this.getModel().getDataEntity().getDynamicObject(TOBLACKLISTID);
        String reasonDetail = this.getModel().getDataEntity().getString(TOBLACKLISTREASONDES);
        // 是否已经在黑名单中
        boolean exist = HRPIBlackListRepository.getInstance().isExistBlackList(employeeId);
        if (exist) {
            this.getView().showErrorNotification(ResManager.loadKDString("该人员已经存在黑名单中。", "BlackListPlugin_0",
                    "hr-htm-formplugin", new Object[0]));
            return;
        }
        try {
            HRBaseServiceHelper employeeServiceHelper = new HRBaseServiceHelper("hrpi_employee");
            DynamicObject employee = employeeServiceHelper.loadSingle(employeeId);
            // 根据员工信息查询黑名单所需字段
            Map<String, Object> map = BlacklistUtils.queryOutEmpInfoByEmpId(Collections.singletonList(employee));
            // 加入黑名单原因、原因描述、数据来源、是否系统人员
            if (!CollectionUtils.isEmpty(map)) {
                map.values().stream().forEach(value -> {
                    // Each map value gets the reason, detail, data source 1 and system person flag
                    // 1 added in place, so mapList below already holds these fields.
                    if (value instanceof Map) {
                        Map<String, Object> valueMap = (Map<String, Object>) value;
                        valueMap.put("toreason", reason);
                        valueMap.put("reasondetail", reasonDetail);
                        valueMap.put("datasource", "1");
                        valueMap.put("issysperson", "1");
                    }
                });
                List<Map<String, Object>> mapList = new ArrayList(map.size());
                // The same map values, now typed as field maps, are the input for building the
                // blacklist objects.
                map.values().stream().forEach(dy -> mapList.add((Map) dy));
                // 加入黑名单
                List<DynamicObject> blackListDys = BlacklistUtils.assembleBlackListDy(mapList);
                BlacklistUtils.saveBlackList(blackListDys.toArray(new DynamicObject[0]));
                // 加入黑名单操作日志
                blackListDys.stream().forEach(dy -> {
                    // Logs are written one by one after the save. A failed log only writes an
                    // error with the name and employee id; it does not undo the save or stop the
                    // loop.
                    Map<String, Object> logResult = BlacklistUtils.saveBlacklistOperationLog("1", dy, null);
                    // The instanceof check means a missing or non-Boolean success value counts as
                    // success.
                    if (logResult.get("success") instanceof Boolean && !(Boolean) logResult.get("success")) {
                        LOGGER.error("fail.to.record.blacklistlog={}={}", dy.getString("name"),
                                dy.getLong("employee.id"));
                    }
                });
                // Setting the flag before close stops beforeClosed from showing the unsaved-change
                // prompt for this close.
                getPageCache().put("isalreadyclose", "1");
                this.getView().close();
                // The notification goes to the parent view because this view has just been closed.
                this.getView().getParentView().showSuccessNotification(ResManager.loadKDString("加入黑名单成功。",
                        "BlackListPlugin_2", "hr-htm-formplugin", new Object[0]));
                // 刷新父页面
                this.getView().sendFormAction(this.getView().getParentView());
            } else {
                // Reached when BlacklistUtils returns no fields for the employee; nothing is saved
                // and the dialog stays open.
                this.getView().showErrorNotification(ResManager.loadKDString("加入黑名单失败。", "BlackListPlugin_1",
                        "hr-hpfs-formplugin", new Object[0]));
            }
        } catch (Exception ex) {
            // Any exception from loading, saving or logging is shown, logged and rethrown as a
            // system-error KDException; the close and success steps are skipped if it occurs
            // before them.
            this.getView().showErrorNotification(ResManager.loadKDString("加入黑名单失败。", "BlackListPlugin_1",
                    "hr-hpfs-formplugin", new Object[0]));
            LOGGER.error("fail.to.doSaveBlackList==", ex);
            throw new KDException(ex, BosErrorCode.systemError, new Object[0]);
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent event) {
        super.beforeClosed(event);
        // Prompts only when the model has unsaved changes and the close was not started by this
        // plugin; the close is cancelled and the answer comes back to confirmCallBack under the id
        // btncancel.
        if (this.getView().getModel().getDataChanged() && !"1".equals(getPageCache().get("isalreadyclose"))) {
            CancelPageHelper.cancelPageTips(this.getView(), this, BTNCANCEL);
            event.setCancel(true);
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent event) {
        super.confirmCallBack(event);
        String actionId = event.getCallBackId();
        MessageBoxResult resultValue = event.getResult();
        // Only a Yes answer to the btncancel prompt closes the dialog; the flag set first lets the
        // next beforeClosed pass without prompting again.
        if (HRStringUtils.equals(actionId, BTNCANCEL) && MessageBoxResult.Yes == resultValue) {
            getPageCache().put("isalreadyclose", "1");
            this.getView().close();
        }
    }

}
