/*
 * Drives an activity handling list: on a hyperlink click it re-reads the focused row's activity
 * instance and blocks the click when the current user is no longer one of its handlers. It adds a
 * non-null deadline filter plus subclass filters, and wraps the list data provider so each fetched
 * page gets a computed daysremaining column and, for shared-service tasks, SLA trigger time and
 * deadline. The batch transfer and reject buttons are intercepted in beforeDoOperation. There the
 * selected rows are loaded through getSelectedData and validated by
 * IActivityHandleListService.multValidate. The code then opens the reject page, shows one error,
 * or opens a confirmation dialog listing valid and invalid rows.
 */
package kd.hr.htm.formplugin.activity;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.hr.htm.business.domain.repository.CoopHandleRepository;
import kd.hr.htm.business.domain.repository.FileTransLetterRepository;
import kd.hr.htm.business.domain.repository.InterviewRepository;
import kd.hr.htm.business.domain.service.activity.IActivityHandleListService;
import kd.hr.htm.common.utils.ObjectUtils;
import kd.hr.htm.common.utils.QuitDateUtils;
import kd.hr.htm.formplugin.common.QuitPageUtils;
import kd.sdk.hr.htm.common.enums.ActivityOperateEnum;
import kd.sdk.hr.htm.common.enums.ActivityStatusBaseEnum;
import kd.sdk.hr.htm.common.enums.ActivityTypeEnum;
import kd.sdk.hr.htm.common.enums.MultSelectValidateResultEnum;
import kd.sdk.hr.ssc.business.mservice.helper.SSCSLAServiceHelper;
import kd.sdk.hr.ssc.common.dto.SLATimeInfoDTO;

/**
 * Subclasses supply the activity type, source, status name and selected-row lookup through the
 * protected hooks at the end; getActivityType must return one of the three handled types, or a
 * hyperlink click throws.
 */
public class ActivityListPlugin extends HRDataBaseList {
    private static final Log LOGGER = LogFactory.getLog(ActivityListPlugin.class);

    /**
     * Operate keys of the two batch list buttons routed in beforeDoOperation; any other key passes
     * through untouched.
     */
    private static final String OP_LISTTRANSFER = "donothing_listtransfer";
    private static final String OP_LISTREJECT = "donothing_listreject";


    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // 来源于我办理的才需要判断
        String source = this.getSource();
        // Only lists whose source is handle check handler membership; other sources open the row
        // without this check.
        if (!HRStringUtils.equals(source, "handle")) {
            return;
        }
        String activityType = this.getActivityType();
        // 查询活动实例的处理人
        String selectProperties = String.join(",", new String[]{"activity.name", "quitapply.bb_em_tid.name", "activityins.handlers"});
        DynamicObject activity;
        if (HRStringUtils.equals(activityType, ActivityTypeEnum.INTERVIEW.getType())) {
            // Interview and coop lookups clear the business-data cache for hrcs_activityins before
            // querying, so the handler list is read fresh; the file-transfer-letter branch queries
            // without clearing it.
            BusinessDataServiceHelper.removeCache(EntityMetadataCache.getDataEntityType("hrcs_activityins"));
            activity = InterviewRepository.getInstance().queryOne(selectProperties, this.getFocusRowPkId());
        } else if (HRStringUtils.equals(activityType, ActivityTypeEnum.COOP.getType())) {
            BusinessDataServiceHelper.removeCache(EntityMetadataCache.getDataEntityType("hrcs_activityins"));
            activity = CoopHandleRepository.getInstance().queryOne(selectProperties, this.getFocusRowPkId());
        } else if (HRStringUtils.equals(activityType, ActivityTypeEnum.FILETRANSLETTER.getType())) {
            activity = FileTransLetterRepository.getInstance().queryOne(selectProperties, this.getFocusRowPkId());
        } else {
            // Any other activity type, including a null one from getActivityType, aborts the click
            // with an exception.
            throw new KDBizException("activity type not support");
        }
        boolean isHandler = false;
        if (activity != null) {
            DynamicObjectCollection handlers = activity.getDynamicObjectCollection("activityins.handlers");
            // Compares the current user id as a string with each handler's fbasedataid.id; for
            // example user 1001 matches a handler entry whose id reads "1001".
            isHandler = handlers.stream().filter((item) -> HRStringUtils.equals(String.valueOf(RequestContext.get().getCurrUserId()), item.getString("fbasedataid.id"))).findAny().isPresent();
        }
        // A missing activity row also counts as not a handler. The user then sees the
        // task-already-handled message, the list refreshes and the hyperlink navigation is
        // cancelled.
        if (!isHandler) {
            IFormView formView = this.getView();
            formView.showErrorNotification(ResManager.loadKDString("任务已经处理完成。", "ActivityListPlugin_2", "hr-htm-formplugin", new Object[0]));
            formView.invokeOperation("refresh");
            args.setCancel(true);
        }
    }

    @Override
    public Object getFocusRowPkId() {
        return super.getFocusRowPkId();
    }

    /**
     * 过滤截止日期为空的数据，并追加子类的过滤条件
     */
    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        super.setFilter(setFilterEvent);
        List<QFilter> qFilters = setFilterEvent.getQFilters();
        if (qFilters == null) {
            qFilters = new ArrayList<>();
        }
        // Adds the non-null deadline condition, then lets subclasses append their own conditions
        // to the same list through addFilter.
        qFilters.add(QFilter.isNotNull("deadline"));
        this.addFilter(qFilters);
    }

    /**
     * 截留剩余天数
     */
    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        // The anonymous provider post-processes every page the list fetches, so daysremaining and
        // the SLA fields are filled per page and not read from stored data.
        args.setListDataProvider(new ListDataProvider() {
            @Override
            public DynamicObjectCollection getData(int start, int limit) {
                DynamicObjectCollection rows = super.getData(start, limit);
                // Empty pages skip the SLA work; any failure while filling rows is logged and
                // rethrown as a system-error KDException, so the page fails rather than returning
                // partly filled rows.
                if (!rows.isEmpty()) {
                    try {
                        setSSCSla(rows);
                    } catch (Exception e) {
                        LOGGER.error("ActivityListPlugin.setSSCSla.error", e);
                        throw new KDException(e, BosErrorCode.systemError);
                    }
                }
                return rows;
            }
        });
    }

    /**
     * Adds a string property daysremaining to the page's row type, then fills it in one of two
     * ways depending on whether that type has an activityins property.
     */
    private void setSSCSla(DynamicObjectCollection rows) {
        DynamicSimpleProperty daysRemaining = new DynamicSimpleProperty("daysremaining", String.class, null);
        rows.getDynamicObjectType().addProperty(daysRemaining);
        DataEntityPropertyCollection properties = rows.getDynamicObjectType().getProperties();
        // With activityins present, days remaining is computed locally from deadline for
        // PROCESSING or TOASSIGN rows; rows in other states or without a deadline keep null.
        if (properties.containsKey("activityins")) {
            rows.forEach(rowDy -> {
                Date deadLine = rowDy.getDate("deadline");
                String status = rowDy.getString("activityins.taskstatus");
                if (deadLine != null && (HRStringUtils.equals(status, ActivityStatusBaseEnum.PROCESSING.getValue()) || HRStringUtils.equals(status, ActivityStatusBaseEnum.TOASSIGN.getValue()))) {
                    rowDy.set("daysremaining", QuitDateUtils.getDateDiff(new Date(), deadLine));
                }
            });
        } else {
            // Otherwise rows with taskswitch "3" and a positive ssctaskid are mapped from row id
            // to SSC task id, e.g. row 10 with task 501 gives {10=501}; Collectors.toMap throws on
            // a repeated row id.
            Map<Long, Long> map = rows.stream().filter((dy) -> {
                return "3".equals(dy.getString("activityins.taskswitch")) && dy.getLong("activityins.ssctaskid") > 0L;
            }).collect(Collectors.toMap((dy) -> {
                return dy.getLong("id");
            }, (dy) -> {
                return dy.getLong("activityins.ssctaskid");
            }));
            // One batched SLA lookup for all collected task ids, keyed by task id.
            Map<Long, SLATimeInfoDTO> slaInfosMap = SSCSLAServiceHelper.getSLAInfoByIds(new ArrayList<>(map.values()));
            rows.forEach((row) -> {
                long id = row.getLong("id");
                String status = row.getString("activityins.taskstatus");
                // SLA-mapped rows take trigger time and deadline from the SLA record and, when
                // TOASSIGN or PROCESSING, its remaining days; a row whose task has no SLA record
                // is left unchanged.
                if (map.containsKey(id)) {
                    SLATimeInfoDTO slaTimeInfoDTO = slaInfosMap.get(map.get(id));
                    if (slaTimeInfoDTO != null) {
                        row.set("triggertime", slaTimeInfoDTO.getCreateTime());
                        row.set("deadline", slaTimeInfoDTO.getLatestdFinishTime());
                        if (HRStringUtils.equals(status, ActivityStatusBaseEnum.TOASSIGN.getValue()) || HRStringUtils.equals(status, ActivityStatusBaseEnum.PROCESSING.getValue())) {
                            row.set("daysremaining", slaTimeInfoDTO.getRemainingDays());
                        }
                    }
                } else {
                    // Rows outside the SLA map fall back to the local deadline calculation, for
                    // PROCESSING or TOASSIGN status as in the other paths.
                    Date deadLine = row.getDate("deadline");
                    if (deadLine != null && (HRStringUtils.equals(status, ActivityStatusBaseEnum.PROCESSING.getValue()) || HRStringUtils.equals(status, ActivityStatusBaseEnum.TOASSIGN.getValue()))) {
                        row.set("daysremaining", QuitDateUtils.getDateDiff(new Date(), deadLine));
                    }
                }

            });
        }

    }

    /**
     * 批量三递单据操作
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        // Both batch keys go through the same validation path, differing only in the operate code
        // passed on.
        switch (operate.getOperateKey()) {
            case OP_LISTTRANSFER:
                handleOperate(args, ActivityOperateEnum.TRANSFER.getOperate());
                break;
            case OP_LISTREJECT:
                handleOperate(args, ActivityOperateEnum.REJECT.getOperate());
                break;
            default:
                break;
        }
    }

    /**
     * 添加单据状态查询下拉框的过滤条件
     */
    protected void addFilter(List<QFilter> qFilters) {
    }

    /**
     * 操作条目类型
     */
    protected String getSource() {
        // The default source handle turns on the handler check in billListHyperLinkClick; openPage
        // and the confirm dialog also pass this value on.
        return "handle";
    }

    /**
     * 活动类型
     */
    protected String getActivityType() {
        // The null default matches no branch in billListHyperLinkClick, so concrete lists override
        // it with an ActivityTypeEnum type.
        return null;
    }

    protected String getStatusName() {
        return null;
    }

    protected String getStatusField() {
        return null;
    }


    /**
     * Subclasses load the selected rows by primary key here; the result feeds validation and the
     * confirm dialog's export data.
     */
    protected DynamicObject[] getSelectedData(Object[] ids) {
        return null;
    }

    /**
     * 判断三递中多选了未处理或本人处理的数据
     */
    private Tuple<String, Map<Integer, String>> checkSelectedData(DynamicObject[] dys, String operate) {
        // Validation reads each row's status from activityins.taskstatus. The returned tuple holds
        // a result code and a map of Integer keys to error messages, which handleOperate and
        // showMulCommitConfirmPage consume.
        return IActivityHandleListService.getInstance().multValidate(dys, operate, "activityins.taskstatus");
    }

    /**
     * 打开键入页面
     */
    private void openPage(String operate, Object[] ids) {
        // Parameters for the reject page: the selected ids, list page type and activity type, plus
        // source only when it is manager.
        Map<String, Object> customParam = Maps.newHashMapWithExpectedSize(16);
        customParam.put("ids", ids);
        customParam.put("page_type", "list");
        customParam.put("activity_type", this.getActivityType());
        //来源为manager时，传入来源参数
        if("manager".equals(this.getSource())) {
            customParam.put("source", "manager");
        }
        // The page is opened only for an operate that isReject accepts; for other operates nothing
        // is shown.
        if (IActivityHandleListService.getInstance().isReject(operate)) {
            QuitPageUtils.showFormPage(this.getView(), "htm_activityreject", null, customParam);
        }
    }

    /**
     * 处理批量提交的逻辑
     */
    private void handleOperate(BeforeDoOperationEventArgs args, String operate) {
        ListSelectedRowCollection listSelectedData = args.getListSelectedData();
        Object[] ids = listSelectedData.getPrimaryKeyValues();
        DynamicObject[] dys = this.getSelectedData(ids);
        //数据为空时，不进入单据校验、分支逻辑
        if (ObjectUtils.isEmpty(dys)) {
            return;
        }
        Tuple<String, Map<Integer, String>> checkResult = this.checkSelectedData(dys, operate);
        //单据校验本身的异常情况，不进入分支逻辑
        if (ObjectUtils.isEmpty(checkResult)) {
            return;
        }
        // On SUCCESS the page opens for all selected ids; on ALLSAMEFAIL the first error is shown
        // and the operation cancelled; any other result opens the confirmation dialog.
        if (MultSelectValidateResultEnum.SUCCESS.getResult().equals(checkResult.item1)) {
            this.openPage(operate, ids);
        } else if (MultSelectValidateResultEnum.ALLSAMEFAIL.getResult().equals(checkResult.item1)) {
            // Falls back to "info exception" when the error map is empty.
            String message = checkResult.item2.values().stream().findFirst().orElseGet(() -> "info exception");
            this.getView().showErrorNotification(message);
            args.setCancel(true);
        } else {
            this.showMulCommitConfirmPage(dys, checkResult.item2, operate);
        }
    }

    /**
     * 弹出多递确认页面
     */
    private void showMulCommitConfirmPage(DynamicObject[] dys, Map<Integer, String> errorlog, String operate) {
        FormShowParameter parameter = new FormShowParameter();
        String fileName = "";
        // Only reject has a confirm form; for other operates the method returns without showing
        // anything.
        if (IActivityHandleListService.getInstance().isReject(operate)) {
            fileName = ResManager.loadKDString("驳回确认数据", "ActivityListPlugin_0", "hr-htm-formplugin", new Object[0]);
            parameter.setFormId("htm_activitymultreject");
            parameter.getOpenStyle().setShowType(ShowType.Modal);
            parameter.setCustomParam("filename", fileName);
        } else {
            return;
        }
        int size = dys.length;
        int errorSize = errorlog.size();
        parameter.setCustomParam("source", this.getSource());
        parameter.setCustomParam("activity_type", this.getActivityType());
        // With 5 selected rows and 2 entries in errorlog, sumlabel is 5, incongruentlabel 2 and
        // coincidentlabel 3.
        parameter.setCustomParam("sumlabel", size);
        parameter.setCustomParam("incongruentlabel", errorSize);
        parameter.setCustomParam("coincidentlabel", size - errorSize);
        // ActivityMultTransferConfirmPlugin later reads exportDataList back and keeps the ids of
        // rows whose islegal value is the localized yes text.
        parameter.setCustomParam("exportDataList", IActivityHandleListService.getInstance().initExportData(dys, errorlog, ActivityTypeEnum.getStatusNumber(this.getActivityType())));
        parameter.setCustomParam("headDataList", IActivityHandleListService.getInstance().initCommitConfirmExcelHead(operate, ActivityTypeEnum.getStatusNumber(this.getActivityType()), this.getStatusName()));
        this.getView().showForm(parameter);

    }
}
