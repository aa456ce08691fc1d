/*
 * Backs the dialog that confirms terminating quit applications: a click on the OK button is first
 * validated in beforeClick, and only a click that is not cancelled reaches click, which sends the
 * chosen termination reason and detail back to the parent view and closes the dialog. The
 * applications to check come from the pkIds custom parameter set by the opener. Validation needs
 * the operate permission, checked against the parent view's form id. It then reloads each
 * application and cancels the click unless its quit status is pending and its bill status is
 * processing or "G".
 */
package kd.hr.htm.formplugin.apply;

import com.google.common.collect.Lists;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.hr.htm.business.domain.repository.PermissionRepository;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.business.domain.service.apply.IQuitApplyValidateService;
import kd.sdk.hr.htm.common.enums.QuitStatusEnum;

/**
 * 终止离职插件
 */
public final class QuitTerminatinPlugin extends HRDynamicFormBasePlugin {
    private static final String BTN_OK = "btnok";
    static final Log LOGGER = LogFactory.getLog(QuitTerminatinPlugin.class);

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Registering the OK button is what routes its clicks to beforeClick and then to click.
        this.addClickListeners(new String[]{BTN_OK});
    }

    @Override
    public void beforeClick(final BeforeClickEvent evt) {
        super.beforeClick(evt);
        String key = ((Control) evt.getSource()).getKey();
        if (HRStringUtils.equals(BTN_OK, key)) {
            // 校验终止权限及离职申请单状态
            this.checkTermination(evt);
        }
    }

    @Override
    public void click(final EventObject evt) {
        String key = ((Control) evt.getSource()).getKey();
        LOGGER.info("kd.hr.htm.formplugin.apply.QuitTerminatinPlugin.click action={}", key);
        if (HRStringUtils.equals(BTN_OK, key)) {
            HashMap<String, Object> returnReason = new HashMap<>();
            // The reason goes back as its primary key (null when none is chosen) under
            // terminationreason.id, together with the detail text and an operation marker, so the
            // parent can tell a confirmed termination from a plain close.
            DynamicObject reason = (DynamicObject) this.getModel().getValue("terminationreason");
            returnReason.put("terminationreason.id", reason == null ? null : reason.getPkValue());
            returnReason.put("terminationdetail", this.getModel().getValue("terminationdetail"));
            returnReason.put("operation", BTN_OK);
            IFormView view = this.getView();
            view.returnDataToParent(returnReason);
            LOGGER.info("kd.hr.htm.formplugin.apply.QuitTerminatinPlugin.click action=close");
            view.close();
        }
    }

    /**
     * Yields the ids from the pkIds custom parameter, or an empty list when the opener passed
     * none.
     */
    private List<Long> getPkIds() {
        List<Long> results = Lists.newArrayList();
        Object pkIds = this.getView().getFormShowParameter().getCustomParam("pkIds");
        if (pkIds != null) {
            results = (List<Long>) pkIds;
        }
        return results;
    }

    private void checkTermination(final BeforeClickEvent evt) {
        List<Long> pkIds = this.getPkIds();
        // With no ids there is nothing to validate, so the click goes ahead.
        if (CollectionUtils.isEmpty(pkIds)) {
            return;
        }
        if(!checkTermPermission()){
            String msg = ResManager.loadKDString("您没有“终止离职“操作的功能权限。","QuitTerminatinPlugin_2","hr-htm-formplugin", new Object[0]);
            this.getView().showErrorNotification(msg);
            evt.setCancel(true);
            return;
        }
        // Reloads only the id and the two status fields, so the checks below see the stored state
        // rather than what the caller saw when the dialog opened.
        DynamicObject[] dys = QuitApplyHelper.getInstance().query("id,billstatus,quitstatus", pkIds);

        for (DynamicObject dy : dys) {
            String billStatus = dy.getString("billstatus");
            IFormView view = this.getView();
            String msg = null;
            boolean isPass = true;

            // Quit status is tested first, so a record failing both tests shows the quit-status
            // message; the first failing record cancels the click and ends the loop.
            if (!QuitStatusEnum.PENDING.getStatus().equals(dy.getString("quitstatus"))) {
                msg = ResManager.loadKDString("离职状态已变更，请退出后重新操作。", "QuitTerminatinPlugin_0", "hr-htm-formplugin", new Object[0]);
                isPass = false;
            } else if (!IQuitApplyValidateService.getInstance().isProcessing(billStatus)
                    && !"G".equals(billStatus)) {
                msg = ResManager.loadKDString("单据状态已变更，请退出后重新操作。", "QuitTerminatinPlugin_1", "hr-htm-formplugin", new Object[0]);
                isPass = false;
            }
            if (!isPass) {
                view.showErrorNotification(msg);
                evt.setCancel(true);
                return;
            }
        }
    }

    /**
     * 校验终止离职权限
     */
    private boolean checkTermPermission() {
        // 父视图为列表时取列表绑定的单据标识，否则取父视图的实体标识
        IFormView parentView = this.getView().getParentView();
        String formId;
        // This is an exact class comparison: a subclass of ListView takes the else branch and uses
        // the view's entity id.
        if (ListView.class.equals(parentView.getClass())) {
            formId = ((ListView)parentView).getBillFormId();
        } else {
            formId = parentView.getEntityId();
        }
        return PermissionRepository.getInstance()
                .checkOperatePermission(formId, "HRQXX0038",
                        this.getView().getFormShowParameter().getAppId());
    }

}
