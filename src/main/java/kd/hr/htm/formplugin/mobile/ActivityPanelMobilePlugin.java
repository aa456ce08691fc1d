/*
 * Fills a mobile activity panel from the form's custom parameters before data binding. The
 * "activityInfo" parameter is turned into an ActivityBean. Its name and time go into labels, and
 * its status is looked up in the status style cache. That status rebuilds the styled status label
 * and decides whether the finished or the pending vector is shown. The bean's handler list and the
 * "handler" parameter, which maps handler ids to picture URLs, then rebuild the handler panel; an
 * empty list hides that panel instead.
 */
package kd.hr.htm.formplugin.mobile;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.ImageAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.hr.hbp.common.control.HRFlexPanelAp;
import kd.hr.hbp.common.control.HRImageAp;
import kd.hr.hbp.common.control.HRLabelAp;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.htm.common.bean.dto.ActivityBean;
import kd.hr.htm.common.enums.ActivityStatusStyleEnum;
import kd.hr.htm.common.utils.ObjectUtils;

import net.sf.json.JSONObject;

/**
 * 待办面板信息
 */
public final class ActivityPanelMobilePlugin extends AbstractMobFormPlugin {

    private static final String LBL_TITLE = "lbl_title";

    private static final String IMG_HANDLER = "img_handler";

    private static final String LBL_TIME = "lbl_time";

    private static final String TITLE_TIME = "title_time";

    private static final String LBL_HANDLER = "lbl_handler";

    private static final String LBL_STATUS = "lbl_status";

    /**
     * Key of the outer handler panel, also used as the prefix of each handler's sub-panel key.
     */
    private static final String PANEL_HANDLER = "panel_handler";

    private static final String VECTOR_PENDING = "vector_pending";

    private static final String VECTOR_FINISH = "vector_finish";

    /**
     * Relative image path, turned into a full URL whenever a handler has no picture of its own.
     */
    private static final String DEFAULT_IMG = "/images/pc/emotion/default_person_82_82.png";

    @Override
    public void beforeBindData(EventObject evt) {
        super.beforeBindData(evt);
        setActivityInfo();
    }

    /**
     * 设置页面信息
     */
    private void setActivityInfo() {
        IFormView view = this.getView();
        Map<String, Object> params = view.getFormShowParameter().getCustomParams();
        // The raw parameter is parsed as a JSON object, and toBean copies its properties onto a
        // new ActivityBean.
        JSONObject activityJson = JSONObject.fromObject(params.get("activityInfo"));
        ActivityBean activityBean = (ActivityBean) JSONObject.toBean(activityJson, ActivityBean.class);
        // Without a bean the page keeps its designed controls and the handler panel is not
        // touched.
        if (activityBean == null) {
            return;
        }
        buildLabel(LBL_TITLE, activityBean.getName());
        buildLabel(LBL_TIME, activityBean.getTime());
        // The status key from the bean selects an enum entry that supplies both the display text
        // (getValue) and the style colour.
        ActivityStatusStyleEnum status = ActivityStatusStyleEnum.STATUS_CACHE.get(activityBean.getStatus());
        // The status label is rebuilt as metadata rather than given new text, because colour, size
        // and bold weight belong to the control definition; updateControlMetadata replaces the
        // control under the same key.
        LabelAp statusAp = new HRLabelAp.Builder(LBL_STATUS)
                .setName(status.getValue())
                .setForeColor(status.getStyle().getColor())
                .setFontSize(14)
                .build();
        statusAp.setFontWeight("Bold");
        view.updateControlMetadata(LBL_STATUS, statusAp.createControl());
        // Only completed activities change the time caption to the processing date; every other
        // status keeps the caption from the form design.
        if (ActivityStatusStyleEnum.COMPLETED == status) {
            buildLabel(TITLE_TIME, ResManager.loadKDString("处理日期：", "ActivityPanelMobilePlugin_0", "hr-htm-formplugin"));
        }
        // Exactly one of the two vectors ends up visible: the finish vector for completed
        // activities, the pending vector otherwise.
        if (ActivityStatusStyleEnum.COMPLETED == status) {
            view.setVisible(Boolean.TRUE, VECTOR_FINISH);
            view.setVisible(Boolean.FALSE, VECTOR_PENDING);
        } else {
            view.setVisible(Boolean.TRUE, VECTOR_PENDING);
            view.setVisible(Boolean.FALSE, VECTOR_FINISH);
        }
        // Handler id to picture URL map; it may be null or empty, and buildHandlerPanel checks for
        // both.
        Map<String, String> handlerMap = HRJSONUtils.convertJSONObjectToMap(params.get("handler"));
        buildHandlerPanel(activityBean.getHandler(), handlerMap);
    }

    /**
     * 构建处理人面板
     *
     * @param handler    处理者列表
     * @param handlerMap 处理者对应头像列表
     */
    private void buildHandlerPanel(List<Map<String, String>> handler, Map<String, String> handlerMap) {
        IFormView view = this.getView();
        if (ObjectUtils.isEmpty(handler)) {
            view.setVisible(Boolean.FALSE, PANEL_HANDLER);
            return;
        }

        // Row layout with wrapping, so the handler entries flow onto new lines when they do not
        // fit the width.
        FlexPanelAp panelAp = new HRFlexPanelAp.Builder(PANEL_HANDLER)
                .setDirection("row")
                .setJustifyContent("flex-start")
                .setAlignItems("flex-start")
                .setAlignContent("flex-start")
                .setWrap(true)
                .setGrow(0)
                .setShrink(1)
                .build();

        // Each handler gets keys suffixed with its list index, such as panel_handler0,
        // img_handler0 and lbl_handler0 for the first one, so every key is unique.
        for (int index = 0; index < handler.size(); index++) {
            FlexPanelAp handlerPanel = new HRFlexPanelAp.Builder(PANEL_HANDLER + index)
                    .setDirection("row")
                    .setJustifyContent("flex-start")
                    .setAlignItems("center")
                    .setGrow(0)
                    .setShrink(1)
                    .setPaddingBottom("4px")
                    .setPaddingRight("12px")
                    .setOverflow("visiable")
                    .build();
            // Each list entry is normalised to a string map and read by its "id" and "name" keys.
            Map<String, String> handlerInfo = HRJSONUtils.convertJSONObjectToMap(handler.get(index));

            // A null or empty map gives no picture, as does an id that is absent from the map;
            // either case falls back to the default image URL on the next line.
            String picture = handlerMap == null || handlerMap.isEmpty() ? null : handlerMap.get(handlerInfo.get("id"));
            picture = HRStringUtils.isEmpty(picture) ? HRImageUrlUtil.getImageFullUrl(DEFAULT_IMG) : picture;
            ImageAp imageAp = new HRImageAp.Builder(IMG_HANDLER + index)
                    .setWidth("20px")
                    .setHeight("20px")
                    .setRadius("50%")
                    .setImageKey(picture)
                    .setShrink(1)
                    .setGrow(0)
                    .build();
            handlerPanel.getItems().add(imageAp);

            LabelAp labelAp = new HRLabelAp.Builder(LBL_HANDLER + index)
                    .setName(handlerInfo.get("name"))
                    .setForeColor("#666666")
                    .setFontSize(14)
                    .setMarginLeft("4px")
                    .setShrink(1)
                    .setGrow(0)
                    .build();
            handlerPanel.getItems().add(labelAp);

            panelAp.getItems().add(handlerPanel);
        }

        // The whole outer panel is swapped in a single update after all children are added, so
        // handlers appear in list order.
        this.getView().updateControlMetadata(PANEL_HANDLER, panelAp.createControl());
    }

    /**
     * 构建label
     *
     * @param labelKey  label key
     * @param labelName label value
     */
    private void buildLabel(String labelKey, String labelName) {
        // Only the text changes; the control's styling stays as designed.
        Label label = this.getView().getControl(labelKey);
        label.setText(labelName);
    }
}
