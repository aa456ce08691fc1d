/*
 * Shows the current user's pending counts for cooperation-handling and interview tasks, and opens
 * the matching list when a count is clicked. The date range starts 30 days before and ends 30 days
 * after today, and changing either date or taskfilterfield recounts. Counts and lists share
 * getDateFilter and getOrgFilter; only the counts also apply getCoopFilter, which limits tasks to
 * the user's processing activities on pending or resigned quit applications.
 */
package kd.hr.htm.formplugin.worktable;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.Label;
import kd.bos.form.field.DateRangeEdit;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.hr.htm.business.domain.repository.CoopHandleRepository;
import kd.hr.htm.business.domain.repository.InterviewRepository;
import kd.hr.htm.business.domain.service.coop.ICoopHandleService;
import kd.hr.htm.business.domain.service.worktable.IWorkTableServiceHelper;
import kd.hr.htm.common.enums.ActivityStatusStyleEnum;
import kd.hr.htm.formplugin.common.QuitPageUtils;
import kd.sdk.hr.htm.common.enums.QuitStatusEnum;

/**
 * 我的待办任务插件（协同办理、面试办理）
 */
public final class MyToDoTaskPlugin extends HRDynamicFormBasePlugin {

    /**
     * Keys of the two count labels, used as click targets and as the switch cases in click.
     */
    private static final String COOPTASK_LABEL = "cooptasklabel";
    private static final String INTERVIEWTASK_LABEL = "interviewtasklabel";

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // 单击事件监听
        this.addClickListeners(new String[] {COOPTASK_LABEL});
        this.addClickListeners(new String[] {INTERVIEWTASK_LABEL});
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        DateRangeEdit rangeEdit = this.getView().getControl("daterange");
        String startDateFieldKey = rangeEdit.getStartDateFieldKey();
        String endDateFieldKey = rangeEdit.getEndDateFieldKey();
        // E.g. on 15 June the range runs from 16 May to 15 July.
        this.getModel().setValue(startDateFieldKey, HRDateTimeUtils.addDay(new Date(), -30L));
        this.getModel().setValue(endDateFieldKey, HRDateTimeUtils.addDay(new Date(), 30L));
        // Counts are computed right away so the labels are filled on first display.
        this.initTaskCount();
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Label source = (Label) evt.getSource();
        String key = source.getKey();
        switch (key) {
            /* 跳转协同办理 */
            case COOPTASK_LABEL:
                this.showCoopTaskList();
                break;

            /* 跳转面试办理 */
            case INTERVIEWTASK_LABEL:
                this.showInterviewTaskList();
                break;
            default:
                break;
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        String chgProperty = args.getProperty().getName();
        // Only the two dates and taskfilterfield trigger a recount; other fields are ignored.
        if ("daterange_startdate".equals(chgProperty) || "daterange_enddate".equals(chgProperty)
                || "taskfilterfield".equals(chgProperty)) {
            // 过滤日期改变，重新获取任务数量
            this.initTaskCount();
            if ("taskfilterfield".equals(chgProperty)) {
                String filterField = (String) this.getModel().getValue("taskfilterfield");
                // The range is hidden when the filter field is "2", which getDateFilter treats as
                // no date filter.
                this.getView().setVisible(!HRStringUtils.equals(filterField, "2"), new String[] {"daterange"});
            }
        }
    }

    /**
     * 初始化待办任务待办数量
     */
    private void initTaskCount() {
        // 协同办理待办数量查询
        int pendingCoopTaskCount = CoopHandleRepository.getInstance()
                .count(new QFilter[] {this.getCoopFilter(), this.getDateFilter(), this.getOrgFilter()});
        // 面试办理待办数量查询
        int pendingInterTaskCount = InterviewRepository.getInstance().count(new QFilter[] {this.getCoopFilter(),
                this.getDateFilter(), this.getOrgFilter()});
        // 设置协同待办
        Label cooptask = this.getView().getControl(COOPTASK_LABEL);
        cooptask.setText(String.valueOf(pendingCoopTaskCount));
        // 设置面试代办
        Label interviewTask = this.getView().getControl(INTERVIEWTASK_LABEL);
        interviewTask.setText(String.valueOf(pendingInterTaskCount));
    }

    /**
     * 获取离职申请单、协同办理、面试办理时间过滤Filter
     */
    private QFilter getDateFilter() {
        String filterField = (String) this.getModel().getValue("taskfilterfield");
        Date filterDateStart = (Date) this.getModel().getValue("daterange_startdate");
        Date filterDateEnd = (Date) this.getModel().getValue("daterange_enddate");
        QFilter dateFilter;
        // Field, start and end must all be set; if any is missing no date filter is applied.
        if (!HRStringUtils.isEmpty(filterField) && filterDateStart != null && filterDateEnd != null) {
            filterDateStart = HRDateTimeUtils.truncateDate(filterDateStart);
            // The end bound is the start of the day after filterDateEnd, so records on the chosen
            // last day fall within the "<" comparison and those of the next day do not.
            filterDateEnd = HRDateTimeUtils.truncateDate(HRDateTimeUtils.addDays(1, filterDateEnd));
            switch (filterField) {
                // "0" filters on the quit application's contract end date, "1" on the task's
                // createtime, anything else gives no filter.
                case "0":
                    dateFilter = new QFilter("quitapply.contractenddate", ">=", filterDateStart)
                            .and(new QFilter("quitapply.contractenddate", "<", filterDateEnd));
                    break;
                case "1":
                    dateFilter = new QFilter("createtime", ">=", filterDateStart)
                            .and(new QFilter("createtime", "<", filterDateEnd));
                    break;
                default:
                    dateFilter = null;
            }
        } else {
            dateFilter = null;
        }
        return dateFilter;
    }

    /**
     * 组装协同办理过滤器
     */
    private QFilter getCoopFilter() {
        // getActivityInsOfUser is called with null, and its result is used as the "in" set for
        // activityins.
        return new QFilter("activityins", "in",
                ICoopHandleService.getInstance().getActivityInsOfUser(null)).and(getActivityStatusFilter())
                .and(getQuitStatusFilter());
    }

    private static QFilter getActivityStatusFilter() {
        return new QFilter("activityins.taskstatus", "=", ActivityStatusStyleEnum.PROCESSING.getStatus());
    }

    /**
     * 跳转协同办理任务列表
     */
    private void showCoopTaskList() {
        // The list gets the org and date filters but not getCoopFilter, so it is not restricted
        // the way the count is.
        QuitPageUtils.showListFormPage(this.getView(), "htm_coophandle", new HashMap<>(),
                new QFilter[] {this.getOrgFilter(), this.getDateFilter()});
    }

    /**
     * 跳转面试办理任务列表
     */
    private void showInterviewTaskList() {
        QuitPageUtils.showListFormPage(this.getView(), "htm_interviewhandle", new HashMap<>(),
                new QFilter[] {this.getOrgFilter(), this.getDateFilter()});
    }

    /**
     * 组装组织Filter
     *
     * @return 查询组织Filter
     */
    private QFilter getOrgFilter() {
        // Org fields are reached through the quitapply reference, since these task records link to
        // a quit application.
        return IWorkTableServiceHelper.getInstance().getOrgFilter(this.getView(), "quitapply.bb_a_tid.adminorg",
                "quitapply.org");
    }

    /**
     * 获取离职申请单离职过程中、含已处理的过滤器
     */
    private QFilter getQuitStatusFilter() {
        // Pending and resigned states both count as still in the quit process.
        List quitStatusList = new ArrayList<>();
        quitStatusList.add(QuitStatusEnum.PENDING.getStatus());
        quitStatusList.add(QuitStatusEnum.RESIGNED.getStatus());
        return new QFilter("quitapply.quitstatus", "in", quitStatusList);
    }
}
