/*
 * Handles the batch confirmation dialog opened from the activity list. When the confirm operation
 * succeeds, it reads the exportDataList passed in the form's custom parameters and keeps the ids
 * of rows whose islegal equals the localized yes text. It opens the reject page on the parent list
 * for those ids. Afterwards it refreshes the parent list, sends that action to the client and
 * closes itself, whether or not any id qualified. Subclasses choose the operate code through
 * getOperate.
 */
package kd.hr.htm.formplugin.activity;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.htm.business.domain.service.activity.IActivityHandleListService;
import kd.hr.htm.formplugin.common.QuitPageUtils;
import kd.sdk.hr.htm.common.enums.ActivityOperateEnum;

public class ActivityMultTransferConfirmPlugin extends HRDataBaseEdit {

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String key = afterDoOperationEventArgs.getOperateKey();
        if("donothing_confirm".equals(key) && afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            FormShowParameter formShowParameter = this.getView().getFormShowParameter();
            // exportDataList must be present as a list of JSON objects with id and islegal
            // entries, as built by the list's initExportData.
            List<JSONObject> exportDataObjectList = formShowParameter.getCustomParam("exportDataList");
            List<Long> ids = new ArrayList<>();
            for (JSONObject exportData : exportDataObjectList) {
                // islegal is compared with localized text, so it matches only when produced from
                // the same resource in the same language.
                if (ResManager.loadKDString("是", "ActivityMultTransferConfirmPlugin_0", "hr-htm-formplugin", new Object[0]).equals(exportData.get("islegal"))) {
                    ids.add(exportData.getLong("id"));
                }
            }
            if(ids.size() != 0) {
                // With no legal rows the page is skipped, but the parent still refreshes and the
                // dialog still closes.
                this.openPage(getOperate(), ids);
            }
            this.getView().getParentView().invokeOperation("refresh");
            this.getView().sendFormAction(this.getView().getParentView());
            this.getView().close();
        }
    }

    protected String getOperate() {
        return ActivityOperateEnum.TRANSFER.getOperate();
    }

    /**
     * 打开键入页面
     */
    private void openPage(String operate, List<Long> ids) {
        Map<String, Object> customParam = Maps.newHashMapWithExpectedSize(16);
        customParam.put("ids", ids);
        customParam.put("page_type", "list");
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        customParam.put("activity_type", formShowParameter.getCustomParam("activity_type"));
        //来源为manager时，传入来源参数
        if("manager".equals(formShowParameter.getCustomParam("source"))) {
            customParam.put("source", "manager");
        }
        if (IActivityHandleListService.getInstance().isReject(operate)) {
            // Shown on the parent view because this dialog closes right after.
            QuitPageUtils.showFormPage(this.getView().getParentView(), "htm_activityreject", null, customParam);
        }
    }
}
