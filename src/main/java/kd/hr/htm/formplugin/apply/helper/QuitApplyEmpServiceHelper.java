/*
 * Static helpers shared by mobile quit-apply form plugins: they fill the header labels, toggle
 * three collapsible sections (employment, quit info, transfer info), default quit-info and
 * after-transfer fields from employment values, mark fields mandatory, and attach and caption F7
 * pickers for the after-transfer organisation fields. Each toggle keeps its flag in the view's
 * page cache under its own key, so the sections on one page do not overwrite each other and the
 * state lasts across requests of that page. The click methods ignore keys that belong to other
 * sections, so a caller can pass every click key to all of them.
 */
package kd.hr.htm.formplugin.apply.helper;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.htm.business.application.service.IQueryVidService;
import kd.hr.htm.common.enums.YesNo;
import kd.hr.htm.common.utils.EnumValueUtils;
import kd.hr.htm.formplugin.common.QuitPageUtils;
import kd.sdk.hr.htm.common.enums.LabelStyleEnum;

/**
 * 任职人员动态反填类
 */
public class QuitApplyEmpServiceHelper {
    // title
    private static final String LBL_TITLE = "lbltitle";
    /**
     * Header labels filled by setBillHeader.
     */
    private static final String LBL_EXPECT_QUIT_DATE = "lblexpectquitdate";
    private static final String LBL_BILL_STATUS = "lblbillstatus";

    // 任职附件
    private static final String PANEL_ATTACH = "attachap";

    // 点击附件展开、关闭，为防止两个表单之间的覆盖，需要用关键字进行区分：doNothing_applydown、doNothing_applyup属于第一个，doNothing_quitinfodown、doNothing_quitinfoup属于第二个
    private static final String CACHE_APPLY_OPEN = "cache_apply_open";
    /**
     * Arrow panels of the employment section; the down one is the only one shown while the section
     * is collapsed.
     */
    private static final String PANEL_UP = "panelup";
    private static final String PANEL_DOWN = "paneldown";
    private static final String OP_APPLY_DOWN = "donothing_applydown";
    private static final String OP_APPLY_UP = "donothing_applyup";
    private static final String OP_QUITINFO_DOWN = "donothing_quitinfodown";
    private static final String OP_QUITINFO_UP = "donothing_quitinfoup";

    // 离职信息
    private static final String QUITINFO_PANEL_DOWN = "quitinfopaneldown";
    private static final String QUITINFO_PANEL_UP = "quitinfopanelup";
    private static final String CACHE_QUITINFO_OPEN = "quitinfoopen";

    // 异动信息
    private static final String OP_ERMAN_DOWN = "donothing_ermandown";
    /**
     * Click keys of the transfer section's two arrows; either one toggles the section.
     */
    private static final String OP_ERMAN_UP = "donothing_ermanup";
    private static final String ERMAN_PANEL_DOWN = "ermanpaneldown";
    private static final String ERMAN_PANEL_UP = "ermanpanelup";
    private static final String CACHE_ERMAN_OPEN = "ermanopen";
    /**
     * Panes holding the after-transfer fields, hidden together when the transfer section
     * collapses.
     */
    private static final String A_ERMAN_HEAD_PANE = "aermanheadpane";
    private static final String A_ERMAN_PANE = "aermanpane";

    /**
     * 设置页头的字段
     *
     * @param model
     * @param view
     */
    public static void setBillHeader(IDataModel model, IFormView view) {
        // The title uses the employee name read through the bb_em_tid reference on the bound bill.
        DynamicObject billDy = model.getDataEntity();
        //label
        QuitPageUtils.setLblText(view, LBL_TITLE,
                MessageFormat.format(ResManager.loadKDString("{0}的离职申请单", "QuitApplyAuditMobPlugin_0", "hr-htm-formplugin",
                        new Object[0]), billDy.getString("bb_em_tid.name")));
        // 单据编号
        QuitPageUtils.setLblText(view, "lblbillno", billDy.getString("billno"));
        // The expected-quit-date label is filled from contractenddate, formatted yyyy-MM-dd, and
        // is left unchanged when that date is empty.
        if (billDy.getDate("contractenddate") != null) {
            QuitPageUtils.setLblText(view, LBL_EXPECT_QUIT_DATE, HRDateTimeUtils.format(billDy.getDate("contractenddate"), "yyyy-MM-dd"));
        }

        String billStatus = billDy.getString("billstatus");
        // The status label is rebuilt with a style and a display text, both derived from the
        // status code, in the mobile variant.
        QuitPageUtils.createLabelAp(view, LBL_BILL_STATUS, LabelStyleEnum.getBillStatusStyle(billStatus), EnumValueUtils.getBillStatusValue(billStatus), "mobile");

    }

    /**
     * 点击任职信息的伸缩面板
     *
     * @param view
     */
    public static void clickApplyFlex(IFormView view, String key) {
        // Either arrow toggles the section; which arrow was clicked does not matter, because the
        // cached flag decides the direction.
        if (OP_APPLY_DOWN.equals(key) || OP_APPLY_UP.equals(key)) {
            handleApplyFlexOpen(view);
        }
    }

    /**
     * 处理任职信息面板打开和缩起
     *
     * @param view
     */
    public static void handleApplyFlexOpen(IFormView view) {
        IPageCache cache = view.getPageCache();
        String isOpen = cache.get(CACHE_APPLY_OPEN);
        // The cached flag holds what the next toggle should do, not the current state. Empty
        // counts as NO, so the first call hides the employment fields, the attachments and the up
        // arrow, shows the down arrow and stores YES; the next call shows them again and stores
        // NO.
        if (HRStringUtils.isEmpty(isOpen)) {
            isOpen = YesNo.NO.getValue();
        }
        if (YesNo.NO.getValue().equals(isOpen)) {
            view.setVisible(false, "personreason", "personreasondetail", "personwhereabouts", PANEL_ATTACH, PANEL_UP);
            view.setVisible(true, PANEL_DOWN);
            cache.put(CACHE_APPLY_OPEN, YesNo.YES.getValue());
        } else {
            view.setVisible(true, "personreason", "personreasondetail", "personwhereabouts", PANEL_ATTACH, PANEL_UP);
            view.setVisible(false, PANEL_DOWN);
            cache.put(CACHE_APPLY_OPEN, YesNo.NO.getValue());
        }
    }

    /**
     * 点击离职信息伸缩面板
     *
     * @param view
     */
    public static void clickQuitInfoFlex(IFormView view, String key) {
        if (OP_QUITINFO_DOWN.equals(key) || OP_QUITINFO_UP.equals(key)) {
            // Passes true, so with nothing cached the first click acts as if YES were stored and
            // expands the section.
            handleQuitInfoFlexOpen(view, true);
        }
    }

    /**
     * 处理离职信息面板打开缩起
     *
     * @param view
     */
    public static void handleQuitInfoFlexOpen(IFormView view, Boolean isAuthApply) {
        IPageCache cache = view.getPageCache();
        String isOpen = cache.get(CACHE_QUITINFO_OPEN);
        if (HRStringUtils.isEmpty(isOpen)) {
            // isAuthApply only picks the default when the cache is empty: true makes the first
            // call show the quit fields and store NO, false makes it hide them and store YES.
            if (isAuthApply) {
                isOpen = YesNo.YES.getValue();
            } else {
                isOpen = YesNo.NO.getValue();
            }
        }
        if (YesNo.NO.getValue().equals(isOpen)) {
            view.setVisible(false, "chgreason", "quitreasondetail", "whereabouts", QUITINFO_PANEL_UP);
            view.setVisible(true, QUITINFO_PANEL_DOWN);
            cache.put(CACHE_QUITINFO_OPEN, YesNo.YES.getValue());
        } else {
            view.setVisible(true, "chgreason", "quitreasondetail", "whereabouts", QUITINFO_PANEL_UP);
            view.setVisible(false, QUITINFO_PANEL_DOWN);
            cache.put(CACHE_QUITINFO_OPEN, YesNo.NO.getValue());
        }
    }

    /**
     * 点击异动信息伸缩面板
     *
     * @param view
     * @param key
     */
    public static void clickErmanFlex(IFormView view, String key) {
        if (OP_ERMAN_DOWN.equals(key) || OP_ERMAN_UP.equals(key)) {
            // Passes true, so with nothing cached the first click shows the transfer panes.
            handleErmanFlexOpen(view,true);
        }
    }

    /**
     * 处理异动信息面板
     *
     * @param view
     */
    public static void handleErmanFlexOpen(IFormView view, Boolean isAuthApply) {
        IPageCache cache = view.getPageCache();
        String isOpen = cache.get(CACHE_ERMAN_OPEN);
        if (HRStringUtils.isEmpty(isOpen)) {
            if (isAuthApply) {
                isOpen = YesNo.YES.getValue();
            } else {
                isOpen = YesNo.NO.getValue();
            }
        }
        if (YesNo.NO.getValue().equals(isOpen)) {
            // Collapsing hides both transfer panes, the person-group field and the up arrow,
            // leaving only the down arrow.
            view.setVisible(false, A_ERMAN_HEAD_PANE, A_ERMAN_PANE, "bb_a_tid.persongroup", ERMAN_PANEL_UP);
            view.setVisible(true, ERMAN_PANEL_DOWN);
            cache.put(CACHE_ERMAN_OPEN, YesNo.YES.getValue());
        } else {
            view.setVisible(true, A_ERMAN_HEAD_PANE, A_ERMAN_PANE, "bb_a_tid.persongroup", ERMAN_PANEL_UP);
            view.setVisible(false, ERMAN_PANEL_DOWN);
            cache.put(CACHE_ERMAN_OPEN, YesNo.NO.getValue());
        }
    }

    /**
     * 设置离职信息的默认值
     *
     * @param model
     */
    public static void setQuitInfoDefaultValue(IDataModel model) {
        // Each quit field is filled only when it is empty, so values the user already entered are
        // kept; both dates default to expectquitdate.
        Object contractEndDate = model.getValue("contractenddate");
        if (Objects.isNull(contractEndDate)) {
            model.setValue("contractenddate", model.getValue("expectquitdate"));
        }
        Object lastWorkDate = model.getValue("lastworkdate");
        if (Objects.isNull(lastWorkDate)) {
            model.setValue("lastworkdate", model.getValue("expectquitdate"));
        }
        // 离职信息 如果离职原因为空，则默认取任职原因
        DynamicObject quitReason = (DynamicObject) model.getValue("chgreason");
        // A reason object whose id is 0 counts as empty, the same as null.
        if (Objects.isNull(quitReason) || quitReason.getLong("id") == 0L) {
            model.setValue("chgreason", model.getValue("personreason"));
        }
        OrmLocaleValue quitReasonDetail = (OrmLocaleValue) model.getValue("quitreasondetail");
        // A multilingual text counts as empty when it has no entries or when every language value
        // is empty; in that case the whole employment text is copied over.
        if (CollectionUtils.isEmpty(quitReasonDetail) || quitReasonDetail.values().stream().allMatch(HRStringUtils::isEmpty)) {
            model.setValue("quitreasondetail", model.getValue("personreasondetail"));
        }
        OrmLocaleValue whereabouts = (OrmLocaleValue) model.getValue("whereabouts");
        if (CollectionUtils.isEmpty(whereabouts) || whereabouts.values().stream().allMatch(HRStringUtils::isEmpty)) {
            model.setValue("whereabouts", model.getValue("personwhereabouts"));
        }
    }

    /**
     * 设置离职面板字段是否必录
     *
     * @param view
     */
    public static void setQuitInfoFieldMustInput(IFormView view) {
        FieldEdit contractdateEdit = view.getControl("contractenddate");
        // The form must contain a contractenddate control, since the result is used directly.
        contractdateEdit.setMustInput(true);
    }

    /**
     * 设置异动信息管理组织、所属行政组织、异动原因必录
     *
     * @param view
     */
    public static void setErmanInfoFieldMustInput(IFormView view) {
        FieldEdit ahrbuEdit = view.getControl("bb_a_org");
        FieldEdit aaffiliateadminorgEdit = view.getControl("bb_a_manageadminorg");
        FieldEdit affactionEdit = view.getControl("affaction");
        // All three controls must exist on the form, since each result is used directly.
        ahrbuEdit.setMustInput(true);
        aaffiliateadminorgEdit.setMustInput(true);
        affactionEdit.setMustInput(true);
    }

    /**
     * 根据任职信息中的任职字段默认反填异动信息的变动后组织
     *
     * @param model
     */
    public static void copyBeforeErmanInfoToAfter(IDataModel model) {
        DynamicObject dataEntity = model.getDataEntity();
        long bbATidAdminOrgId = dataEntity.getLong("bb_a_tid.adminorg.id");
        Date effectiveDate = dataEntity.getDate("b_effectivedate");
        // The id returned by queryOrgVid for the employment admin org and b_effectivedate goes
        // into bb_a_manageadminorg, while the admin org object itself goes into
        // bb_a_manageadminorgbo.
        Long orgVid = IQueryVidService.getInstance().queryOrgVid(bbATidAdminOrgId, effectiveDate);
        // 以任职信息反填变动后的挂靠行政组织、人事管理组织和人员组
        model.setValue("bb_a_manageadminorgbo", dataEntity.get("bb_a_tid.adminorg"));
        model.setValue("bb_a_manageadminorg", orgVid);
        model.setValue("bb_a_org", dataEntity.get("bb_a_tid.org"));
        // The person group comes from the same employment reference whose persongroup field the
        // transfer toggle hides.
        model.setValue("bb_a_empgroup", dataEntity.get("bb_a_tid.persongroup"));
    }


    /**
     * 给字段绑定过滤
     *
     * @param view
     * @param listener
     */
    public static void addF7SelectListeners(IFormView view, BeforeF7SelectListener listener) {
        BasedataEdit adminorg = view.getControl("bb_a_manageadminorg");
        BasedataEdit aHrbu = view.getControl("bb_a_org");
        BasedataEdit aEmpGroup = view.getControl("bb_a_empgroup");
        // Controls missing from the form are skipped, so the helper also works on layouts that
        // lack some of these fields.
        if (adminorg != null) {
            adminorg.addBeforeF7SelectListener(listener);
        }
        if (aHrbu != null) {
            aHrbu.addBeforeF7SelectListener(listener);
        }
        if (aEmpGroup != null) {
            aEmpGroup.addBeforeF7SelectListener(listener);
        }
    }

    /**
     * 设置基础数据弹窗的caption
     * @param beforeF7SelectEvent
     */
    public static void setBaseDataListCaption(final BeforeF7SelectEvent beforeF7SelectEvent) {
        // Matches on the property name, so only the three fields that addF7SelectListeners
        // registers get a caption; any other field keeps its default.
        String fieldKey = beforeF7SelectEvent.getProperty().getName();

        if ("bb_a_manageadminorg".equals(fieldKey)) {
            beforeF7SelectEvent.getFormShowParameter()
                    .setCaption(ResManager.loadKDString("挂靠行政组织", "QuitApplyEmpServiceHelper_0", "hr-htm-formplugin", new Object[0]));
        }

        if ("bb_a_org".equals(fieldKey)) {
            beforeF7SelectEvent.getFormShowParameter()
                    .setCaption(ResManager.loadKDString("人事管理组织", "QuitApplyEmpServiceHelper_1", "hr-htm-formplugin", new Object[0]));
        }

        if ("bb_a_empgroup".equals(fieldKey)) {
            beforeF7SelectEvent.getFormShowParameter()
                    .setCaption(ResManager.loadKDString("人事人员组", "QuitApplyEmpServiceHelper_2", "hr-htm-formplugin", new Object[0]));

        }
    }
}
