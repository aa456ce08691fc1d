/*
 * Fills one activity-log card from custom parameters sent by the opener: handler name and number,
 * operation, avatar, time, receiver, description and task name. Receiver entries swap in a handler
 * panel that shows the receiver's name, together with a fixed multi-person icon instead of the
 * passed avatar. The operation label takes its background colour from the operation enum's style.
 * The bottom description area can appear only for reject, transfer and assign operations.
 */
package kd.hr.htm.formplugin.activity;

import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.metadata.form.control.LabelAp;
import kd.hr.hbp.common.control.HRLabelAp;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.htm.common.utils.ObjectUtils;
import kd.sdk.hr.htm.common.enums.ActivityOperateEnum;

public final class CommonLogPlugin extends HRDataBaseEdit {

    private static final String LABELAP = "labelap";
    private static final String RECEIVORNAME = "receivorname";
    private static final String OPERATOR = "operator";
    private static final String RECEIVER_PANEL = "receiverpanel";
    private static final String DESCRIPTION_PANEL = "descriptionpanel";
    private static final String BOTTOM_PANEL = "bottompanel";
    private static final String LBL_DESC = "lbldesc";
    private static final String PANEL = "panel";
    private static final String LBL_HANDLER = "handler";
    private static final String PANEL_OPERATOR = "operator_ap";
    private static final String PANEL_HANDLER = "handler_ap";
    private static final String BLANK_PANEL = "blankpanel";

    private static final String IMAGEAP = "imageap";
    private static final String MULT_PERSON_ICON = "/icons/pc/other/hr_qingkuang.png";


    /**
     * Operations for which setBottomPanel may keep the bottom panel; any other operate value hides
     * it.
     */
    private static final Set<String> DESCRIPTION_SHOW_LIST;

    static {
        DESCRIPTION_SHOW_LIST = Collections.unmodifiableSet(
                new HashSet<>(
                        Arrays.asList(
                                ActivityOperateEnum.REJECT.getOperate(),
                                ActivityOperateEnum.TRANSFER.getOperate(),
                                ActivityOperateEnum.ASSIGN.getOperate()
                        )
                )
        );
    }

    @Override
    public void beforeBindData(EventObject evt) {
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        // 处理人
        String handler = formShowParameter.getCustomParam("handlerName");
        // 处理人对应的工号
        String handlerNumber = formShowParameter.getCustomParam("handlerNum");
        // 操作
        String operate = formShowParameter.getCustomParam("operate");
        // Decides the avatar, which of the handler or operator panels is visible, and whether the
        // "handler" label shows the receiver's name.
        Boolean isReceiver = ActivityOperateEnum.RECEIVER.getOperate().equals(operate);
        // 头像
        String headSculpture = isReceiver ? MULT_PERSON_ICON : formShowParameter.getCustomParam("headsculpture");
        // 处理时间
        String handTime = formShowParameter.getCustomParam("handletime");
        // 接收人
        String receiver = formShowParameter.getCustomParam("receivorName");
        // 备注
        String description = formShowParameter.getCustomParam("description");
        // 环节
        String taskName = formShowParameter.getCustomParam("taskname");

        IFormView view = getView();
        view.setVisible(isReceiver, PANEL_HANDLER);
        view.setVisible(!isReceiver, PANEL_OPERATOR);
        if (isReceiver) {
            buildLabel(LBL_HANDLER, receiver);
        }
        //操作
        ActivityOperateEnum operateEnum = ActivityOperateEnum.OPERATE_CACHE.get(operate);
        if (operateEnum != null) {
            // The background colour can only be changed by rebuilding the label metadata and
            // pushing it to the view; its text is set separately afterwards.
            LabelAp label = new HRLabelAp.Builder(LABELAP).build();
            label.setBackColor(operateEnum.getStyle().getColor());
            view.updateControlMetadata(label.getKey(), label.createControl());
            buildLabel("operate", operateEnum.getValue());
        }
        //备注
        setBottomPanel(operate, description);
        //接收人名称
        buildLabel(RECEIVORNAME, receiver);
        //图片
        if (!ObjectUtils.isBlank(headSculpture)) {
            Image image = getControl(IMAGEAP);
            image.setUrl(headSculpture);
        }
        // Shown as name-number, for example "A-1001"; a missing parameter appears as "null"
        // because of string concatenation.
        String handlerOperationNumber = handler + "-" + handlerNumber;
        buildLabel(OPERATOR, handlerOperationNumber);
        //操作时间
        buildLabel("handletime", handTime);
        //是否显示操作前后步骤控件
        String isShowBlank = formShowParameter.getCustomParam("isShowBlank");
        // The value "1" hides the main step panel and keeps the blank panel; any other value,
        // including an absent one, hides the blank panel instead.
        if ("1".equals(isShowBlank)) {
            view.setVisible(false, PANEL);
        } else {
            view.setVisible(false, BLANK_PANEL);
        }
        //环节
        buildLabel("taskname", taskName);
    }

    /**
     * Transfer-type operations (as judged by isTransfer) with a blank description hide only the
     * description panel and keep the receiver panel. A reject with a blank description hides the
     * whole bottom panel. Otherwise the description is written, and a reject also hides the
     * receiver panel and relabels the caption as a rejection note.
     */
    private void setBottomPanel(String operate, String description) {
        if (!DESCRIPTION_SHOW_LIST.contains(operate)) {
            getView().setVisible(Boolean.FALSE, BOTTOM_PANEL);
            return;
        }
        if (ActivityOperateEnum.isTransfer(operate) && ObjectUtils.isBlank(description)) {
            getView().setVisible(Boolean.FALSE, DESCRIPTION_PANEL);
        } else if (ActivityOperateEnum.REJECT.getOperate().equals(operate) && ObjectUtils.isBlank(description)) {
            getView().setVisible(Boolean.FALSE, BOTTOM_PANEL);
        } else {
            buildLabel("description", description);
            if (ActivityOperateEnum.REJECT.getOperate().equals(operate)) {
                getView().setVisible(Boolean.FALSE, RECEIVER_PANEL);
                buildLabel(LBL_DESC, ResManager.loadKDString("驳回备注:", "CommonLogPlugin_0", "hr-htm-formplugin", new Object[0]));
            }
        }
    }

    /**
     * Assumes that labelKey names an existing Label control on this form.
     */
    private void buildLabel(String labelKey, String labelName) {
        Label label = getView().getControl(labelKey);
        label.setText(labelName);
    }
}
