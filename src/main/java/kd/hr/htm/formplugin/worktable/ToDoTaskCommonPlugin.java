/*
 * Drives an HR worktable page that shows separation-collaboration and exit-interview tasks in two
 * bill lists under a tab control, and sends reminders for them. Each list gets its own data
 * provider, which adds remaining-days and overdue columns, and both lists share one org filter.
 * The page cache key "pageId" holds the active activity type: it is set to the interview type
 * before binding and replaced on every tab switch. The detail and remind operations read it to
 * choose the target list and repository. With one selected row, the code checks the status and may
 * ask for confirmation, and the cached "id" carries the row into the callback. With several rows,
 * it opens a modal confirmation form built from the validated rows.
 */
package kd.hr.htm.formplugin.worktable;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.filter.FilterParameter;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeBindDataEvent;
import kd.bos.form.events.BeforeBindDataListener;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.list.BillList;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRExportHeadObject;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.hr.htm.business.domain.repository.CoopHandleRepository;
import kd.hr.htm.business.domain.repository.InterviewRepository;
import kd.hr.htm.business.domain.service.activity.IActivityHandleService;
import kd.hr.htm.business.domain.service.worktable.IWorkTableServiceHelper;
import kd.hr.htm.common.enums.ActivityStatusStyleEnum;
import kd.hr.htm.common.utils.QuitDateUtils;
import kd.hr.htm.formplugin.common.QuitPageUtils;
import kd.sdk.hr.htm.common.enums.ActivityTypeEnum;
import kd.sdk.hr.htm.common.enums.QuitStatusEnum;

/**
 * 离职协作-离职访谈（待办任务）Common
 */
public final class ToDoTaskCommonPlugin extends HRDynamicFormBasePlugin implements BeforeBindDataListener, HyperLinkClickListener, TabSelectListener {

    /**
     * Name of the dynamic string property that setListInfo adds to each row type. It is filled
     * with a localized label when the remaining-days text contains a minus sign.
     */
    private static final String OVERDUE = "overdue";
    private static final String COOP_LIST = "cooplist";
    private static final String INTERVIEW_LIST = "interviewlist";
    /**
     * Operation key matched in afterDoOperation to open the list page for the active activity
     * type.
     */
    private static final String OPERATE_DETAIL = "donothing_detail";
    /**
     * Operation key matched in afterDoOperation to start the remind flow on the rows selected in
     * the active list.
     */
    private static final String OPERATE_REMIND = "donothing_remind";
    private static final String TABAP = "tabap";
    /**
     * Callback id shared by both single-row confirm dialogs in handleSingleOperate, so one handler
     * serves the not-overdue prompt and the remind-again prompt alike.
     */
    private static final String KEY_REMIND_CALLBACK = "callback_remind";
    /**
     * Fields common to both task entities. getSelectedInfos appends interviewstatus or coopstatus
     * depending on the type, and the remind and export code reads isremind, remindtime, deadline
     * and activityins.taskstatus from these rows.
     */
    private static final String SELECT_FIELDS = "id,quitapply.contractenddate,quitapply.bb_em_tid.empnumber,quitapply.bb_em_tid.name,quitapply.quitstatus,activity,"
            + "activityins.handlers,triggertime,deadline,remindtime,isremind,activityins.bindbizkey,activityins.taskstatus";

    /**
     * Hooks the bind event of both lists to this plugin, so that
     * beforeBindData(BeforeBindDataEvent) can install the matching data provider when each list
     * binds.
     */
    @Override
    public void initialize() {
        super.initialize();
        BillList cooplist = getControl(COOP_LIST);
        BillList interviewlist = getControl(INTERVIEW_LIST);
        cooplist.addBeforeBindDataListener(this);
        interviewlist.addBeforeBindDataListener(this);
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BillList cooplist = getView().getControl(COOP_LIST);
        cooplist.addHyperClickListener(this);
        BillList interviewlist = getControl(INTERVIEW_LIST);
        interviewlist.addHyperClickListener(this);

        Tab tab = getView().getControl(TABAP);
        tab.addTabSelectListener(this);
    }

    /**
     * Installs a provider by the list's entity id: htm_coopmanage gets the COOP type and
     * htm_interviewmanage gets the INTERVIEW type. Sources that are not a BillList, and any other
     * entity id, are left with the default provider.
     */
    @Override
    public void beforeBindData(BeforeBindDataEvent dataEvent) {
        // 绑定数据源
        Object source = dataEvent.getSource();
        if (!(source instanceof BillList)) {
            return;
        }
        String page = ((BillList) source).getEntityId();
        if ("htm_coopmanage".equals(page)) {
            BillList cooplist = getView().getControl(COOP_LIST);
            cooplist.addCreateListDataProviderListener(args -> args.setListDataProvider(
                    new BillListDataProvider(ActivityTypeEnum.COOP.getType())));
        } else if ("htm_interviewmanage".equals(page)) {
            BillList interviewlist = getControl(INTERVIEW_LIST);
            interviewlist.addCreateListDataProviderListener(args -> args.setListDataProvider(
                    new BillListDataProvider(ActivityTypeEnum.INTERVIEW.getType())));
        }
    }

    /**
     * Sets the default "pageId" to the interview type before any tab event has arrived. Both lists
     * then receive the same org filter, built over quitapply.bb_a_tid.adminorg and quitapply.org.
     */
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // "pageId" must hold a key of ActivityTypeEnum.TYPE_CACHE. handleShowDetail, handleRemind
        // and handleRemindCallback look it up there without a fallback.
        IPageCache cache = this.getPageCache();
        cache.put("pageId", ActivityTypeEnum.INTERVIEW.getType());
        FilterParameter filterParameter = new FilterParameter();
        filterParameter.setFilter(
                IWorkTableServiceHelper.getInstance().getOrgFilter(this.getView(), "quitapply.bb_a_tid.adminorg",
                        "quitapply.org"));
        BillList cooplist = getView().getControl(COOP_LIST);
        cooplist.setQueryFilterParameter(filterParameter);
        BillList interviewlist = getControl(INTERVIEW_LIST);
        interviewlist.setQueryFilterParameter(filterParameter);
    }

    /**
     * Reacts only to the "employee_name" field and opens the task of the current row with the
     * custom param source=manager. A coop row opens the form whose id is stored in
     * activityins.bindbizkey. Any other list opens htm_interviewmanage. In both cases the page
     * title is built from the employee name.
     */
    @Override
    public void hyperLinkClick(HyperLinkClickEvent hyperLinkClickEvent) {
        String key = hyperLinkClickEvent.getFieldName();
        if (!"employee_name".equals(key)) {
            return;
        }
        BillList billList = (BillList) hyperLinkClickEvent.getSource();
        Object id = billList.getCurrentSelectedRowInfo().getPrimaryKeyValue();
        Map<String, Object> customs = Maps.newHashMap();
        customs.put("source", "manager");
        // The list's entity id is compared with the COOP page, so the interview branch also
        // handles any list that is not the coop one.
        if (ActivityTypeEnum.COOP.getPage().equals(billList.getEntityId())) {
            DynamicObject dy = CoopHandleRepository.getInstance()
                    .queryOne(
                            "id,quitapply.bb_em_tid.name,activity,activityins,activityins.bindbizkey",
                            id);
            QuitPageUtils.showPageWithoutStatus(this.getView(), dy.getString("activityins.bindbizkey"),
                   id, MessageFormat.format(ResManager.loadKDString("离职协作 - {0}", "CoopHandleListPlugin_1",
                            "hr-htm-formplugin", new Object[0]), dy.getString("quitapply.bb_em_tid.name")), customs);
        } else {
            DynamicObject dy = InterviewRepository.getInstance().queryOne(
                    "id,quitapply.bb_em_tid.name", id);
            QuitPageUtils.showPageWithoutStatus(this.getView(), "htm_interviewmanage",
                    id, MessageFormat.format(ResManager.loadKDString("离职访谈 - {0}", "InterviewHandleListPlugin_0",
                            "hr-htm-formplugin", new Object[0]), dy.getString("quitapply.bb_em_tid.name")), customs);
        }
    }

    /**
     * Both handlers run for every operation. Each one returns unless the key is its own, so at
     * most one of them acts.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String key = afterDoOperationEventArgs.getOperateKey();
        this.handleShowDetail(key);
        this.handleRemind(key);
    }

    /**
     * Takes the last character of the tab key as the activity type code. For example, a tab key
     * "tab2" stores "2". An empty key makes substring receive -1 and throw.
     */
    @Override
    public void tabSelected(TabSelectEvent tabSelectEvent) {
        String key = tabSelectEvent.getTabKey();
        IPageCache cache = this.getPageCache();
        String activityType = key.substring(key.length() - 1);
        cache.put("pageId", activityType);
    }

    /**
     * Treats both Yes and OK as consent. The remind dialogs use OKCancel, so OK is the answer that
     * matters there.
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String key = messageBoxClosedEvent.getCallBackId();
        MessageBoxResult result = messageBoxClosedEvent.getResult();
        boolean confirmed = MessageBoxResult.Yes.equals(result) || MessageBoxResult.OK.equals(result);
        this.handleRemindCallback(key, confirmed);
    }

    /**
     * Ignores callbacks with other ids. The cached "id" is removed before the answer is checked,
     * so a cancelled dialog leaves no stale id behind for the next confirm.
     */
    private void handleRemindCallback(String key, boolean confirmed) {
        if (!KEY_REMIND_CALLBACK.equals(key)) {
            return;
        }
        IPageCache cache = this.getPageCache();
        Long id = HRJSONUtils.getLongValOfCustomParam(cache.get("id"));
        cache.remove("id");
        // On consent, the row is queried again and its status checked again, because the task may
        // have changed while the dialog was open. The remind is sent only if the task is still in
        // the processing status.
        if (confirmed) {
            String activityType = cache.get("pageId");
            ActivityTypeEnum activityTypeEnum = ActivityTypeEnum.TYPE_CACHE.get(activityType);
            DynamicObject[] dys = getSelectedInfos(activityTypeEnum, new Long[] {id});
            boolean isNeedRemind = checkSingle(dys[0]);
            if (isNeedRemind) {
                singleRemind(activityTypeEnum, dys[0]);
            }
        }
    }

    /**
     * Opens the list form page of the activity type stored in "pageId". It passes no extra
     * parameters.
     */
    private void handleShowDetail(String key) {
        if (!HRStringUtils.equals(key, OPERATE_DETAIL)) {
            return;
        }
        IPageCache cache = this.getPageCache();
        String activityType = cache.get("pageId");
        QuitPageUtils.showListFormPage(this.getView(),
                ActivityTypeEnum.TYPE_CACHE.get(activityType).getPage(), null);
    }

    /**
     * Maps the active type to the list control that holds its selection. COOP uses cooplist and
     * INTERVIEW uses interviewlist, and any other type falls back to cooplist because of the
     * initial value.
     */
    private void handleRemind(String key) {
        if (!HRStringUtils.equals(key, OPERATE_REMIND)) {
            return;
        }
        IPageCache cache = this.getPageCache();
        String activityType = cache.get("pageId");
        ActivityTypeEnum activityTypeEnum = ActivityTypeEnum.TYPE_CACHE.get(activityType);
        String entryName = COOP_LIST;
        switch (activityTypeEnum) {
            case COOP:
                entryName = COOP_LIST;
                break;
            case INTERVIEW:
                entryName = INTERVIEW_LIST;
                break;
            default:
                break;
        }
        this.handleOperate(activityTypeEnum, entryName);
    }

    /**
     * Dispatches by selection size. No rows shows an error notification and stops. Exactly one row
     * takes the confirm-and-remind path. Two or more rows go to the batch confirmation form.
     */
    private void handleOperate(ActivityTypeEnum activityTypeEnum, String entryName) {
        BillList billList = getControl(entryName);
        ListSelectedRowCollection listSelectedData = billList.getSelectedRows();
        IFormView view = getView();
        int size = listSelectedData.size();
        Object[] ids = listSelectedData.getPrimaryKeyValues();
        if (size < 1) {
            view.showErrorNotification(
                    ResManager.loadKDString("请选择要执行的数据。", "ToDoTaskCommonPlugin_1", "hr-htm-formplugin", new Object[0]));
            return;
        }
        if (size == 1) {
            handleSingleOperate(activityTypeEnum, ids);
        } else {
            handleMultOperate(activityTypeEnum, ids);
        }
    }

    /**
     * Queries the rows for the given ids in one "in" filter. INTERVIEW reads the interview
     * repository with interviewstatus added. Every other type reads the coop repository with
     * coopstatus added.
     */
    protected DynamicObject[] getSelectedInfos(ActivityTypeEnum activityTypeEnum, Object[] ids) {
        DynamicObject[] result;
        switch (activityTypeEnum) {
            case INTERVIEW:
                result = InterviewRepository.getInstance().query(SELECT_FIELDS + ",interviewstatus",
                        new QFilter[] {new QFilter("id", "in", ids)});
                break;
            default:
                result = CoopHandleRepository.getInstance().query(SELECT_FIELDS + ",coopstatus", new QFilter[] {new QFilter("id", "in", ids)});
                break;
        }
        return result;
    }

    /**
     * Persists an edited row through the repository of its type. Interview rows use update and all
     * others use updateOne, which mirrors the split in getSelectedInfos.
     */
    private void updateInfos(ActivityTypeEnum activityTypeEnum, DynamicObject dy) {
        switch (activityTypeEnum) {
            case INTERVIEW:
                InterviewRepository.getInstance().update(dy);
                break;
            default:
                CoopHandleRepository.getInstance().updateOne(dy);
                break;
        }
    }

    /**
     * A row passes only when activityins.taskstatus equals the PROCESSING status code. Otherwise
     * an error notification is shown and false is returned.
     */
    private boolean checkSingle(DynamicObject dy) {
        IFormView view = getView();
        if (!(ActivityStatusStyleEnum.PROCESSING.getStatus()).equals(dy.getString("activityins.taskstatus"))) {
            view.showErrorNotification(
                    ResManager.loadKDString("只允许对“处理中”的协作发起提醒。", "ToDoTaskCommonPlugin_4", "hr-htm-formplugin", new Object[0]));
            return false;
        }
        return true;
    }

    /**
     * Only the first queried row is used, since the caller guarantees exactly one id. After the
     * status check there are three outcomes. A row never reminded, where dayBefore(now, deadline)
     * holds, asks for confirmation. A row never reminded, where it does not hold, is reminded at
     * once. An already reminded row asks again and shows its last remindtime.
     */
    private void handleSingleOperate(ActivityTypeEnum activityTypeEnum, Object[] ids) {
        DynamicObject dy = getSelectedInfos(activityTypeEnum, ids)[0];
        IFormView view = getView();
        boolean isNeedRemind = checkSingle(dy);
        if (!isNeedRemind) {
            return;
        }
        // This branch always returns, so the remind-again confirm below only runs when isremind is
        // true.
        if (!dy.getBoolean("isremind")) {
            Date deadline = dy.getDate("deadline");
            if (HRDateTimeUtils.dayBefore(new Date(), deadline)) {
                view.showConfirm(
                        ResManager.loadKDString("当前任务处理未超时，是否提醒？", "ToDoTaskCommonPlugin_5", "hr-htm-formplugin",
                                new Object[0]),
                        MessageBoxOptions.OKCancel, ConfirmTypes.Default,
                        new ConfirmCallBackListener(KEY_REMIND_CALLBACK, this));
                // The id is cached after the dialog is shown. This still works because the answer
                // arrives later, in confirmCallBack, which reads it back through
                // handleRemindCallback.
                IPageCache cache = this.getPageCache();
                cache.put("id", String.valueOf(ids[0]));
            } else {
                singleRemind(activityTypeEnum, dy);
            }
            return;
        }
        // The previous remind time is shown in the pattern "yyyy-MM-dd HH:mm" inside the localized
        // question.
        view.showConfirm(
                MessageFormat.format(
                        ResManager.loadKDString("上一次提醒时间为“{0}”，是否再次提醒？",
                                "ToDoTaskCommonPlugin_3", "hr-htm-formplugin", new Object[0]),
                        HRDateTimeUtils.format(dy.getDate("remindtime"), "yyyy-MM-dd HH:mm")),
                MessageBoxOptions.OKCancel, ConfirmTypes.Default,
                new ConfirmCallBackListener(KEY_REMIND_CALLBACK, this));
        IPageCache cache = this.getPageCache();
        cache.put("id", String.valueOf(ids[0]));
    }

    /**
     * Calls the activity service to send the remind first. Then isremind is set to true and
     * remindtime to now, and the row is saved, so a later single remind on the same row takes the
     * remind-again confirm branch.
     */
    private void singleRemind(ActivityTypeEnum activityTypeEnum, DynamicObject dy) {
        IActivityHandleService.getInstance().remind(activityTypeEnum, dy);
        dy.set("isremind", Boolean.TRUE);
        dy.set("remindtime", new Date());
        updateInfos(activityTypeEnum, dy);
        this.getView().showSuccessNotification(
                ResManager.loadKDString("提醒成功", "ToDoTaskCommonPlugin_2", "hr-htm-formplugin", new Object[0]));
    }

    /**
     * The batch path sends nothing by itself. It validates the rows and hands them, together with
     * the status column name, to the htm_mulremind form.
     */
    private void handleMultOperate(ActivityTypeEnum activityTypeEnum, Object[] ids) {
        DynamicObject[] dys = getSelectedInfos(activityTypeEnum, ids);
        String statusName = "activityins.taskstatus";
        Map<Integer, String> errorlog = multValidate(dys);
        showMulCommitConfirmPage(activityTypeEnum, statusName, dys, errorlog);
    }

    /**
     * Keys of the result are array indexes into dys, not row ids. For example, with three rows
     * where only index 1 is not processing, the result is {1: message}. An empty map means every
     * row may be reminded.
     */
    private Map<Integer, String> multValidate(DynamicObject[] dys) {
        Map<Integer, String> errorlog = Maps.newHashMapWithExpectedSize(dys.length);
        for (int i = 0; i < dys.length; ++i) {
            if (!(ActivityStatusStyleEnum.PROCESSING.getStatus()).equals(dys[i].getString("activityins.taskstatus"))) {
                errorlog.put(i, ResManager.loadKDString("只允许对“处理中”的协作发起提醒。",
                        "ToDoTaskCommonPlugin_4", "hr-htm-formplugin", new Object[0]));
            }
        }
        return errorlog;
    }

    /**
     * Opens htm_mulremind as a modal form, passing counts, export rows and column heads as custom
     * params. For example, 5 rows with 2 errors give sumlabel 5, incongruentlabel 2 and
     * coincidentlabel 3.
     */
    private void showMulCommitConfirmPage(ActivityTypeEnum activityTypeEnum, String statusName,
                                          DynamicObject[] dys, Map<Integer, String> errorlog) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("htm_mulremind");
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        int size = dys.length;
        int errorSize = errorlog.size();
        parameter.setCustomParam("filename",
                ResManager.loadKDString("一键提醒确认数据", "ToDoTaskCommonPlugin_22", "hr-htm-formplugin", new Object[0]));
        String type = activityTypeEnum.getType();
        parameter.setCustomParam("activity_type", activityTypeEnum.getType());
        parameter.setCustomParam("sumlabel", size);
        parameter.setCustomParam("incongruentlabel", errorSize);
        parameter.setCustomParam("coincidentlabel", size - errorSize);
        parameter.setCustomParam("exportDataList", initExportData(type, dys, errorlog, statusName));
        parameter.setCustomParam("headDataList", initCommitConfirmExcelHead(type, statusName));
        this.getView().showForm(parameter);
    }

    /**
     * Builds one map per row, in the same order as dys, so that the errorlog indexes line up. The
     * map keys match the head keys from initCommitConfirmExcelHead. Rows with an errorlog entry
     * get islegal "否" and a reason. All other rows get "是" and no reason key.
     */
    private List<Map<String, Object>> initExportData(String type, DynamicObject[] dys,
                                                     Map<Integer, String> errorlog,
                                                     String statusName) {
        List<Map<String, Object>> exportDataList = Lists.newArrayListWithExpectedSize(dys.length);
        for (int i = 0; i < dys.length; ++i) {
            DynamicObject dy = dys[i];
            Map<String, Object> exportData = Maps.newHashMapWithExpectedSize(16);
            exportData.put("id", dy.getLong("id"));
            exportData.put("name", dy.getString("quitapply.bb_em_tid.name"));
            exportData.put("quitapply.bb_em_tid.empnumber", dy.getString("quitapply.bb_em_tid.empnumber"));
            exportData.put("quitapply.contractenddate", dy.getDate("quitapply.contractenddate"));
            // Only COOP rows carry an activity name column, which matches the extra head added for
            // the same type.
            if (ActivityTypeEnum.COOP.getType().equals(type)) {
                exportData.put("activity.name", dy.getString("activity.name"));
            }
            exportData.put("activityins.handlers", IActivityHandleService.getInstance().getHandlerNames(dy));
            exportData.put("triggertime", dy.getDate("triggertime"));
            Date deadLine = dy.getDate("deadline");
            exportData.put("deadline", deadLine);
            // Remaining time is computed from now to the deadline with the same helper the list
            // provider uses, so both views show the same figure.
            exportData.put("daysremaining", QuitDateUtils.getDateDiff(new Date(), deadLine));
            // The quit status and task status codes are turned into display values through the
            // enum status caches.
            exportData.put("quitapply.quitstatus", QuitStatusEnum.STATUS_CACHE.get(dy.getString("quitapply.quitstatus")).getValue());
            exportData.put(statusName, ActivityStatusStyleEnum.STATUS_CACHE.get(dy.getString("activityins.taskstatus")).getValue());
            if (errorlog.get(i) != null) {
                exportData.put("islegal", ResManager.loadKDString("否", "ToDoTaskCommonPlugin_8", "hr-htm-formplugin", new Object[0]));
                exportData.put("reason", errorlog.get(i));
            } else {
                exportData.put("islegal", ResManager.loadKDString("是", "ToDoTaskCommonPlugin_9", "hr-htm-formplugin", new Object[0]));
            }

            exportDataList.add(exportData);
        }
        return exportDataList;
    }

    /**
     * Returns the column heads in display order: name, number, date, the optional coop activity
     * name, handlers, created date, deadline, remaining days, quit status, task status, and then
     * the legality flag and reason.
     */
    private List<HRExportHeadObject> initCommitConfirmExcelHead(String type, String statusName) {
        List<HRExportHeadObject> headObjectList = new ArrayList<>();
        headObjectList.add(
                new HRExportHeadObject("name", ResManager.loadKDString("姓名", "ToDoTaskCommonPlugin_10", "hr-htm-formplugin", new Object[0])));
        headObjectList.add(new HRExportHeadObject("quitapply.bb_em_tid.empnumber",
                ResManager.loadKDString("员工编号", "ToDoTaskCommonPlugin_11", "hr-htm-formplugin", new Object[0])));
        headObjectList.add(new HRExportHeadObject("quitapply.contractenddate",
                ResManager.loadKDString("离职日期", "ToDoTaskCommonPlugin_12", "hr-htm-formplugin", new Object[0])));
        if (ActivityTypeEnum.COOP.getType().equals(type)) {
            headObjectList.add(new HRExportHeadObject("activity.name",
                    ResManager.loadKDString("协作名称", "ToDoTaskCommonPlugin_13", "hr-htm-formplugin", new Object[0])));
        }
        headObjectList.add(new HRExportHeadObject("activityins.handlers",
                ResManager.loadKDString("处理人", "ToDoTaskCommonPlugin_14", "hr-htm-formplugin", new Object[0])));
        headObjectList.add(new HRExportHeadObject("triggertime",
                ResManager.loadKDString("创建日期", "ToDoTaskCommonPlugin_15", "hr-htm-formplugin", new Object[0])));
        headObjectList.add(new HRExportHeadObject("deadline",
                ResManager.loadKDString("最晚完成日期", "ToDoTaskCommonPlugin_16", "hr-htm-formplugin", new Object[0])));
        headObjectList.add(new HRExportHeadObject("daysremaining",
                ResManager.loadKDString("剩余时长", "ToDoTaskCommonPlugin_17", "hr-htm-formplugin", new Object[0])));
        headObjectList.add(new HRExportHeadObject("quitapply.quitstatus",
                ResManager.loadKDString("离职状态", "ToDoTaskCommonPlugin_18", "hr-htm-formplugin", new Object[0])));
        headObjectList.add(new HRExportHeadObject(statusName,
                ResManager.loadKDString("处理状态", "ToDoTaskCommonPlugin_19", "hr-htm-formplugin", new Object[0])));
        String isLegalName = ResManager.loadKDString("是否可一键提醒？", "ToDoTaskCommonPlugin_20", "hr-htm-formplugin", new Object[0]);
        String reasonName = ResManager.loadKDString("无法一键提醒原因。", "ToDoTaskCommonPlugin_21", "hr-htm-formplugin", new Object[0]);
        headObjectList.add(new HRExportHeadObject("islegal", isLegalName));
        headObjectList.add(new HRExportHeadObject("reason", reasonName));
        return headObjectList;
    }

    /**
     * List provider that adds computed remaining-days and overdue text to each page of rows
     * fetched by the standard provider. The key it stores is the activity type code given by
     * beforeBindData.
     */
    public static class BillListDataProvider extends ListDataProvider {

        private String key;

        BillListDataProvider(String key) {
            this.key = key;
        }

        /**
         * An empty page is returned unchanged, so the extra properties are added only when there
         * are rows to fill.
         */
        @Override
        public DynamicObjectCollection getData(int start, int limit) {
            DynamicObjectCollection rows = super.getData(start, limit);
            if (rows.isEmpty()) {
                return rows;
            }
            setListInfo(rows, key);
            return rows;
        }

        /**
         * Adds two string properties to the shared row type, then fills each row from its
         * deadline. A row without a deadline keeps days as an empty string, so it gets neither a
         * remaining-days value nor the overdue label.
         */
        private void setListInfo(DynamicObjectCollection rows, String key) {
            String daysRemainingKey = "daysremaining";
            DynamicSimpleProperty daysRemaining = new DynamicSimpleProperty(daysRemainingKey, String.class, null);
            DynamicSimpleProperty overdue = new DynamicSimpleProperty(OVERDUE, String.class, null);
            rows.getDynamicObjectType().addProperty(daysRemaining);
            rows.getDynamicObjectType().addProperty(overdue);
            rows.stream().forEach(item -> {
                Date deadLine = item.getDate("deadline");
                String days = "";
                if (deadLine != null) {
                    days = QuitDateUtils.getDateDiff(new Date(), deadLine);
                    item.set(daysRemainingKey, days);
                }
                // A minus sign in the date-difference text marks a deadline already passed. Only
                // such rows receive the localized "逾期" label in the overdue column.
                if (days.contains("-")) {
                    item.set(OVERDUE, ResManager.loadKDString("逾期", "ToDoTaskCommonPlugin_0", "hr-htm-formplugin", new Object[0]));
                }
            });
        }
    }

}
