/*
 * Shows a batch confirmation dialog whose labels, field captions, button visibility and export
 * data all come from custom parameters passed by the opener. The label and field keys that apply
 * are looked up by form id in two static maps; only htm_batchconfirm is mapped, with six labels
 * and no fields. beforeBindData rewrites the labels and captions and hides the confirm or export
 * button. Clicking export builds an Excel file from the passed rows and headers and sends a
 * download action. A successful donothing operation returns isconfirm plus the field values to the
 * parent and closes the dialog.
 */
package kd.hr.htm.formplugin.common;

import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.FieldEdit;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.control.LabelAp;
import kd.hr.hbp.business.servicehelper.HRExportDataHelper;
import kd.hr.hbp.business.servicehelper.HRExportHeadObject;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

/**
 * 批量确认提示页面
 */
public class BatchConfirmPlugin extends HRDynamicFormBasePlugin {

    private static final Log LOGGER = LogFactory.getLog(BatchConfirmPlugin.class);
    private static final String CONFIRM = "confirm";
    private static final String EXPORTEXCEL = "exportexcel";

    // 页面变量标签
    private static final Map<String, String[]> pageLblMap = ImmutableMap.<String, String[]>builder()
            .put("htm_batchconfirm",
                    new String[] {"lbl_allnum", "lbl_fitnum", "lbl_fit", "lbl_nofitnum", "lbl_nofit", "lbl_final"})
            .build();
    // 页面变量字段
    private static final Map<String, String[]> pageFieldMap = ImmutableMap.<String, String[]>builder()
            .put("htm_batchconfirm", new String[] {})
            .build();

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        // 更新标签变量字段
        updatePage();
        String fitNum = getView().getFormShowParameter().getCustomParam("lbl_fitnum");
        // Only the exact string "0" hides confirm; a missing parameter leaves it visible.
        if ("0".equals(fitNum)) {
            getView().setVisible(Boolean.FALSE, CONFIRM);
        }
        Object exportdatalist = getView().getFormShowParameter().getCustomParam("exportdatalist");
        // Export is shown only when the opener passed exportdatalist; the content is not checked,
        // so an empty list still shows the button.
        if (exportdatalist == null) {
            getView().setVisible(Boolean.FALSE, EXPORTEXCEL);
        }
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Both keys get click listeners, but click acts only on exportexcel; confirm works through
        // its operation, handled in afterDoOperation.
        addClickListeners(CONFIRM, EXPORTEXCEL);
    }

    @Override
    public void click(EventObject evt) {
        Control control = (Control) evt.getSource();
        if (HRStringUtils.equals(control.getKey(), EXPORTEXCEL)) {
            exportExcel();
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String opKey = afterDoOperationEventArgs.getOperateKey();
        // The operation key checked is donothing, not the control key, and a failed operation
        // leaves the dialog open.
        if (HRStringUtils.equals(opKey, "donothing") && afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            // 将确认结果及页面字段值返回给父页面
            Map<String, Object> result = new HashMap<>(8);
            result.put("isconfirm", Boolean.TRUE);
            // For htm_batchconfirm the field list is empty, so the result carries only
            // isconfirm=true.
            String[] fieldList = getPageFields();
            for (String fieldKey : fieldList) {
                Object object = getModel().getValue(fieldKey);
                // A base data value is returned twice, its primary key under key.id and the whole
                // object under key; for example, field x holding an object with pk 5 gives x.id=5
                // and x=object.
                if (object instanceof DynamicObject) {
                    result.put(fieldKey + ".id", ((DynamicObject) object).getPkValue());
                }
                result.put(fieldKey, object);
            }
            getView().returnDataToParent(result);
            getView().close();
        }
    }

    /**
     * Returns null for a form id that is not in the map; updatePage checks for that.
     */
    public String[] getPageFields() {
        String formId = getView().getFormShowParameter().getFormId();
        return pageFieldMap.get(formId);
    }

    public String[] getPageLabels() {
        String formId = getView().getFormShowParameter().getFormId();
        return pageLblMap.get(formId);
    }

    /**
     * 导出Excel
     */
    private void exportExcel() {
        String excelName = getView().getFormShowParameter().getCustomParam("excelname");
        List<Map<String, Object>> exportDataList =
                getView().getFormShowParameter().getCustomParam("exportdatalist");
        List<HRExportHeadObject> headDataList = new ArrayList<>();
        String exportUrl;
        try {
            // The header parameter's toString is parsed as JSON into HRExportHeadObject items; a
            // parse IOException is logged and rethrown as a system-error KDException.
            headDataList =
                    (List<HRExportHeadObject>) HRJSONUtils.cast(getView().getFormShowParameter().getCustomParam("headdatalist").toString(),
                            List.class, HRExportHeadObject.class);
        } catch (IOException e) {
            LOGGER.error(e);
            throw new KDException(e, BosErrorCode.systemError, new Object[0]);
        }
        try {
            // The helper builds the file from the rows and headers and returns its URL; an empty
            // URL means no download action is sent.
            exportUrl = HRExportDataHelper.getExportExcelUrl(excelName, exportDataList, headDataList);
        } catch (IOException e) {
            LOGGER.error(e);
            throw new KDException(e, BosErrorCode.systemError, new Object[0]);
        }
        if (!HRStringUtils.isEmpty(exportUrl)) {
            // The download action carrying the URL is queued on the client view proxy.
            IClientViewProxy clientViewProxy = getView().getService(IClientViewProxy.class);
            clientViewProxy.addAction("download", exportUrl);
        }
    }

    private void updatePage() {

        String[] lblList = getPageLabels();
        if (lblList != null) {
            for (String lblKey : lblList) {
                // A label with no parameter keeps its designed text; otherwise a new LabelAp with
                // the parameter text replaces that control's metadata, so lbl_allnum=12 makes the
                // label read 12.
                Object lblContent = getView().getFormShowParameter().getCustomParam(lblKey);
                if (lblContent != null) {
                    LabelAp labelAp = createLabel(lblKey, lblContent.toString());
                    getView().updateControlMetadata(lblKey, labelAp.createControl());
                }
            }
        }

        String[] fieldList = getPageFields();
        if (fieldList != null) {
            for (String field : fieldList) {
                String fieldName = getView().getFormShowParameter().getCustomParam(field);
                // A missing or empty caption text skips the field.
                if (HRStringUtils.isEmpty(fieldName)) {
                    continue;
                }
                FieldEdit fieldEdit = this.getControl(field);
                // Both the control caption and the entity property's display name are set, so the
                // UI and the model use the same name.
                fieldEdit.setCaption(new LocaleString(fieldName));
                // 字段显示名称
                DynamicProperty dynamicProperty = getModel().getDataEntityType().getProperty(field);
                dynamicProperty.getDisplayName().setLocaleValue(fieldName);
            }
        }
    }

    /**
     * Sets only key and name; all other label attributes stay at LabelAp defaults.
     */
    private LabelAp createLabel(String key, String name) {
        LabelAp labelAp = new LabelAp();
        labelAp.setKey(key);
        labelAp.setName(new LocaleString(name));
        return labelAp;
    }
}
