/*
 * Shows three counts of quit applications (pending, resigned, terminated) for a period picked in a
 * list box, and opens the matching application list when a count label is clicked. beforeBindData
 * builds the list box items and makes "2" (this month) the starting choice. listboxClick stores
 * the chosen item id in the page cache and recounts. getDateFilter reads that cached id, so a
 * selection must be cached before any count or list is built; getDateFilter also fills the date
 * range control and shows or hides it. Each count combines a status filter with org, data
 * permission, date and draft-exclusion filters.
 */
package kd.hr.htm.formplugin.worktable;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ListboxItem;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.ext.form.control.Listbox;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.ListboxClickListener;
import kd.bos.form.control.events.ListboxEvent;
import kd.bos.form.field.DateRangeEdit;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.PermissionService;
import kd.bos.service.ServiceFactory;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.business.domain.service.worktable.IWorkTableServiceHelper;
import kd.hr.htm.common.utils.QuitDateControl;
import kd.hr.htm.common.utils.QuitDateUtils;
import kd.hr.htm.formplugin.common.QuitPageUtils;
import kd.sdk.hr.htm.common.enums.QuitApplyTypeEnum;
import kd.sdk.hr.htm.common.enums.QuitStatusEnum;

/**
 * 离职申请统筹查看界面
 * */
public final class ApplyTotalViewPlugin extends HRDynamicFormBasePlugin implements ListboxClickListener {
    /**
     * Keys of the three count labels; each is both the control whose text shows a count and a
     * click target handled in click.
     */
    private static final String PENDING_LABEL = "pendinglabel";
    private static final String RESIGNED_LABEL = "resignedlabel";
    private static final String TERMINATED_LABEL = "terminatedlabel";
    private static final String LISTBOXAP = "listboxap";
    /**
     * Page cache key for the selected list box item id: "1" week, "2" month, "3" all.
     */
    private static final String LISTBOXAP_ITEM_CACHE = "listboxapitemcache";
    private static final String DATARANGEDATE = "datarangedate";

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        // The items are built before binding so the default selection and date range exist when
        // the form is first shown.
        initBoxItem();
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        Listbox box = getView().getControl(LISTBOXAP);
        // Routes list box selections to listboxClick.
        box.addListboxClickListener(this);
        // 单击事件监听
        this.addClickListeners(new String[] {PENDING_LABEL});
        this.addClickListeners(new String[] {RESIGNED_LABEL});
        this.addClickListeners(new String[] {TERMINATED_LABEL});
    }

    @Override
    public void listboxClick(ListboxEvent listboxEvent) {
        // 获取选中项的id
        String itemId = listboxEvent.getItemId();
        IPageCache pageCache = this.getPageCache();
        // Caching the id lets a later label click rebuild the same period through getDateFilter.
        pageCache.put(LISTBOXAP_ITEM_CACHE, itemId);
        this.initTotalViewCount();
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        // The cast holds because only the three labels are registered as click sources.
        Label source = (Label) evt.getSource();
        String key = source.getKey();
        switch (key) {
            /* 跳转待处理离职单 */
            case PENDING_LABEL:
                this.showQuitApplyListByQuitStatus(QuitStatusEnum.PENDING.getStatus());
                break;
            /* 跳转含已处理离职单 */
            case RESIGNED_LABEL:
                this.showQuitApplyListByQuitStatus(QuitStatusEnum.RESIGNED.getStatus());
                break;
            /* 跳转已生效离职单 */
                case TERMINATED_LABEL:
                this.showQuitApplyListByQuitStatus(QuitStatusEnum.TERMINATED.getStatus());
                break;
            default:
                break;
        }
    }

    /**
     * 初始化下拉框项设置
     * */
    private void initBoxItem() {
        // 构建下拉项
        ListboxItem listboxItem1 = new ListboxItem("1", ResManager.loadKDString("本周", "ApplyTotalViewPlugin_0", "hr-htm-formplugin", new Object[0]));
        ListboxItem listboxItem2 = new ListboxItem("2", ResManager.loadKDString("本月", "ApplyTotalViewPlugin_1", "hr-htm-formplugin", new Object[0]));
        ListboxItem listboxItem3 = new ListboxItem("3", ResManager.loadKDString("全部", "ApplyTotalViewPlugin_2", "hr-htm-formplugin", new Object[0]));
        List<ListboxItem> itemlist = new ArrayList<ListboxItem>();
        itemlist.add(listboxItem1);
        itemlist.add(listboxItem2);
        itemlist.add(listboxItem3);
        Listbox box = getView().getControl(LISTBOXAP);
        box.addItems(itemlist);
        box.addListboxClickListener(this);
        // 设置默认为本月
        box.activeItem("2");
        box.listboxClick("2");
        DateRangeEdit rangeEdit = getView().getControl(DATARANGEDATE);
        IDataModel dataModel = this.getModel();
        QuitDateControl.setDateRange(rangeEdit, dataModel,
                QuitDateUtils.getCurrentMonthOfOne(),
                QuitDateUtils.getCurrentMonthOfLast());
    }

    /**
     * 初始化离职申请单统计数量
     */
    private void initTotalViewCount() {
        QFilter dateFilter = this.getDateFilter();
        // Drops only rows that are both employee-submitted (applytype EMP) and in billstatus "A";
        // an EMP row in another status, or a non-EMP row in "A", is kept.
        QFilter excludeEmpDraftBillFilter = new QFilter("applytype", "!=", QuitApplyTypeEnum.EMP.getName())
                .or(new QFilter("billstatus", "!=", "A"));

        // 待处理离职申请单查询
        int pendingCount = QuitApplyHelper.getInstance().count(new QFilter[] {getQuitStatusFilter(QuitStatusEnum.PENDING.getStatus()),
                this.getOrgFilter(), this.getDataPermissionFilter(), dateFilter, excludeEmpDraftBillFilter});
        // 含已处理离职单
        int resignedCount = QuitApplyHelper.getInstance().count(new QFilter[] {getQuitStatusFilter(QuitStatusEnum.RESIGNED.getStatus()), this.getDataPermissionFilter(),
                this.getOrgFilter(), dateFilter, excludeEmpDraftBillFilter});
        // 已生效离职单
        int terminatedCount = QuitApplyHelper.getInstance().count(new QFilter[] {getQuitStatusFilter(QuitStatusEnum.TERMINATED.getStatus()), this.getDataPermissionFilter(),
                this.getOrgFilter(), dateFilter, excludeEmpDraftBillFilter});
        // 设置待办
        Label pendingLabel = getView().getControl(PENDING_LABEL);
        // The label text is the plain count, e.g. "5", and clicking it opens the list for that
        // status.
        pendingLabel.setText(String.valueOf(pendingCount));
        // 设置已处理
        Label resignedLabel = getView().getControl(RESIGNED_LABEL);
        resignedLabel.setText(String.valueOf(resignedCount));
        // 设置已生效
        Label terminatedLabel = getView().getControl(TERMINATED_LABEL);
        terminatedLabel.setText(String.valueOf(terminatedCount));
    }

    /**
     * 跳转离职申请日期单据列表，按照当前选中离职状态过滤
     * @param quitStatus 离职状态
     */
    private void showQuitApplyListByQuitStatus(String quitStatus) {
        // Uses the same cached period as the counts, so the opened list matches the shown number's
        // date range.
        QFilter dateFilter = this.getDateFilter();
        Map<String, Object> params = new HashMap<>(4);
        params.put("quitstatus", quitStatus);
        // Org values come from the page cache two views up, so this form must sit inside a parent
        // that itself has a parent; the keys "baffiliateadminorg" and "org.id" are passed on as
        // "bb_a_tid.adminorg" and "org".
        IPageCache pageCache = this.getView().getParentView().getParentView().getPageCache();
        String adminorgStr = pageCache.get("baffiliateadminorg");
        String orgStr = pageCache.get("org.id");
        params.put("bb_a_tid.adminorg", adminorgStr);
        params.put("org", orgStr);
        // The list receives the status and org as parameters and only the date filter as a
        // QFilter.
        QuitPageUtils.showListFormPage(this.getView(), "htm_quitapply", params, new QFilter[] {dateFilter});
    }

    /**
     * 获取离职申请单应用黄页当前用户数据列表权限过滤器
     */
    public QFilter getDataPermissionFilter() {
        // 当前用户id
        long userId = RequestContext.get().getCurrUserId();
        PermissionService permissionService = ServiceFactory.getService(PermissionService.class);
        Map<String, Object> customParams = new HashMap();
        customParams.put("isLookUp", Boolean.FALSE);
        // Builds the current user's data permission filter for htm_quitapply in the given app,
        // with isLookUp set to false.
        return permissionService.getDataPermWithOrg(userId, "1WTT6K3V3TD/", "htm_quitapply", customParams);
    }

    /**
     * 根据离职状态返回离职申请单过滤器
     * @param quitStatus 离职状态
     */
    public QFilter getQuitStatusFilter(String quitStatus) {
        return new QFilter("quitstatus", "=", quitStatus);
    }

    /**
     * 组装组织Filter
     *
     * @return 查询组织Filter
     */
    private QFilter getOrgFilter() {
        // The admin org is matched on "empmanageadminorgbo.id" and the org on "org"; the values
        // are resolved from the view by IWorkTableServiceHelper.
        return IWorkTableServiceHelper.getInstance().getOrgFilter(getView(),
                "empmanageadminorgbo.id", "org");
    }

    /**
     * 组装日期过滤器
     */
    private QFilter getDateFilter() {
        IPageCache pageCache = this.getPageCache();
        // Reads the id cached by listboxClick.
        String itemId = pageCache.get(LISTBOXAP_ITEM_CACHE);
        QFilter qFilter = null;
        DateRangeEdit rangeEdit = getView().getControl(DATARANGEDATE);
        IDataModel dataModel = this.getModel();
        // Hidden first and shown again only for week or month, so with "3" the date range stays
        // hidden.
        getView().setVisible(false, new String[] {DATARANGEDATE});
        switch (itemId) {
            case "1":
                // Week: contractenddate between this week's Monday and Sunday, inclusive at both
                // ends; the range control gets the same bounds.
                qFilter = new QFilter("contractenddate", ">=",
                        QuitDateUtils.getCurrentWeekOfMonday())
                        .and(new QFilter("contractenddate", "<=",
                                QuitDateUtils.getCurrentWeekOfSunday()));
                QuitDateControl.setDateRange(rangeEdit, dataModel,
                        QuitDateUtils.getCurrentWeekOfMonday(),
                        QuitDateUtils.getCurrentWeekOfSunday());
                getView().setVisible(true, new String[] {DATARANGEDATE});
                break;
            case "2":
                // 因为是月数据，所以将“结束时间 = 参数开始时间的月份最后一天”
                qFilter = new QFilter("contractenddate", ">=",
                        QuitDateUtils.getCurrentMonthOfOne())
                        .and(new QFilter("contractenddate",
                                "<=", QuitDateUtils.getCurrentMonthOfLast()));
                QuitDateControl.setDateRange(rangeEdit, dataModel,
                        QuitDateUtils.getCurrentMonthOfOne(),
                        QuitDateUtils.getCurrentMonthOfLast());
                getView().setVisible(true, new String[]{DATARANGEDATE});
                break;
            case "3":
                //do nothing，查看全部，无过滤器
                break;
            default:
                break;
        }
        // Null for "3" or any unlisted id, meaning no date restriction.
        return qFilter;
    }
}
