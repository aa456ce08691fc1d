/*
 * Static helpers that a quit-apply form plugin calls from its own event handlers. Before the form
 * opens, handleEmpApplyLoad runs the self-service check and picks the page status, caption and
 * custom params. setAddNewDefault then fills org and employee defaults, and its org and bb_em_tid
 * keys can come from the params that handleEmpApplyLoad copied in. The handle*Change methods
 * refill person data and cross-check the entry, expected quit, effective and last work dates. The
 * before-operation methods guard save, edit, withdraw and terminate, while quitApplyCertify and
 * quitEmployeeCertify either reopen an existing proof apply or open a new one prefilled through a
 * returnData custom param.
 */
package kd.hr.htm.formplugin.apply.helper;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.api.HrApiResponse;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hpfs.business.infrastructure.client.hrpi.EmployeeAttachRepository;
import kd.hr.hpfs.business.infrastructure.client.hrpi.HRPIEmployeeRepository;
import kd.hr.htm.business.domain.repository.CommonRepository;
import kd.hr.htm.business.domain.repository.QuitApplyHelper;
import kd.hr.htm.business.domain.service.apply.IQuitApplyService;
import kd.hr.htm.business.domain.service.apply.IQuitApplyValidateService;
import kd.hr.htm.business.domain.service.certify.IQuitCertifyService;
import kd.hr.htm.business.domain.util.QuitApplyChangeValueUtil;
import kd.hr.htm.business.domain.util.ValidateResultUtil;
import kd.hr.htm.common.enums.PageStatusEnum;
import kd.hr.htm.common.utils.ObjectUtils;
import kd.hr.htm.common.utils.QuitDateUtils;
import kd.hr.htm.formplugin.common.QuitPageUtils;
import kd.hrmp.hrpi.business.application.service.IEmployeeAttApplicationService;
import kd.sdk.hr.htm.common.enums.QuitStatusEnum;

/**
 * 自助端的助手类
 */
public class QuitApplyServicehelper {

    private static final Log LOGGER = LogFactory.getLog(QuitApplyServicehelper.class);
    /**
     * 个人卡片
     * */
    private static final String PANEL_PERSON_CARD = "personcardap";
    /**
     * Panel key used by initPersonalCard when the form is in ADDNEW status; PANEL_PERSON_CARD is
     * used for every other status.
     */
    private static final String PANEL_PERSON_CARD_ADD = "personcardapadd";
    /**
     * 自助端撤回
     * */
    private static final String OP_UNSUBMIT = "donothing_unsubmit";
    /**
     * 自助离职证明开具单
     * */
    private static final String HROM_RESIGNPROOFAPPLY_HTM = "hrom_resignproofapply_htm";

    /**
     * 自助离职证明
     */
    private static final HRBaseServiceHelper CERTIFY_SERVICE_HELPER = new HRBaseServiceHelper(
            "htm_certify");
    /**
     * Shared with CERTIFY_SERVICE_HELPER as the only static state; quitApplyCertify uses it to
     * point a matching workflow task's businesskey at the proof apply id.
     */
    private static final HRBaseServiceHelper WF_TASK_SERVICE_HELPER = new HRBaseServiceHelper(
            "wf_task");

    /**
     * @description 员工个人发起-单据加载时检查
     * @param evt 表单打开事件
     */
    public static void handleEmpApplyLoad(PreOpenFormEventArgs evt) {
        // The event source is cast straight to BillShowParameter, so this helper must only be
        // wired to bill forms.
        BillShowParameter showParameter = (BillShowParameter) evt.getSource();
        // A SOURCE param of "WF" skips the whole check: no validation, no status change and no
        // cancellation happen for forms opened from a workflow.
        if (null != showParameter.getCustomParam("SOURCE")
                && showParameter.getCustomParam("SOURCE").equals("WF")) {
            // 通过流程打开表单时，不进行校验
            return;
        }
        // The "type" param is read before validation but only consulted after it, so a PROHIBIT
        // result still cancels forms opened by bill id.
        String type = showParameter.getCustomParam("type");
        // item1 is a PageStatusEnum value and item2 carries the page data; the keys read below are
        // content (cancel message), title (caption) and id (bill to view).
        Tuple<String, Map<String, Object>> checkInfo = IQuitApplyValidateService.getInstance()
                .empApplyValidate();
        LOGGER.info("checkInfoItem=={}=={}", checkInfo.item1, checkInfo.item2);
        // PROHIBIT cancels the open and returns at once, so none of the status branches below run.
        if (PageStatusEnum.PROHIBIT.getValue().equals(checkInfo.item1)) {
            cancelForm(evt, showParameter, String.valueOf(checkInfo.item2.get("content")));
            return;
        }
        LOGGER.info("checkInfoType=={}", type);
        // 带单据ID打开时不再处理页面状态
        if ("id".equals(type)) {
            // When opened with a bill id, the caller's own status and pkId are kept and the
            // NEW/VIEW result from the check is ignored.
            return;
        }
        // NEW opens a blank bill and copies every entry of item2 into the custom params, where
        // setAddNewDefault later looks for org and bb_em_tid.
        if (PageStatusEnum.NEW.getValue().equals(checkInfo.item1)) {
            showParameter.setStatus(OperationStatus.ADDNEW);
            showParameter.setCaption(String.valueOf(checkInfo.item2.get("title")));
            showParameter.getCustomParams().putAll(checkInfo.item2);
        } else if (PageStatusEnum.VIEW.getValue().equals(checkInfo.item1)) {
            // VIEW opens the existing bill whose id the check returned, in read-only status; any
            // other item1 value leaves the parameter unchanged.
            showParameter.setStatus(OperationStatus.VIEW);
            showParameter.setCaption(String.valueOf(checkInfo.item2.get("title")));
            showParameter.setPkId(checkInfo.item2.get("id"));
        }
    }

    /**
     * Cancels the pending open, sets a failure caption through the formName param, and shows
     * content as the cancel message.
     */
    private static void cancelForm(PreOpenFormEventArgs evt, BillShowParameter showParameter,
                                   String content) {
        // 取消打开离职申请单
        evt.setCancel(true);
        showParameter.setCustomParam("formName",
                ResManager.loadKDString("操作失败", "QuitApplyServicehelper_1", "hr-htm-formplugin"));
        evt.setCancelMessage(String.valueOf(content));
    }

    /**
     * @description 自助端-表单初始化-单据默认值
     * @param dataModel 数据模型
     * @param parameter 表单展示参数
     */
    public static void setAddNewDefault(IDataModel dataModel, FormShowParameter parameter) {
        // Without custom params there is nothing to default from, so org and employee stay unset
        // even in ADDNEW status.
        Map<String, Object> map = parameter.getCustomParams();
        if (map == null || map.isEmpty()) {
            return;
        }
        OperationStatus operationStatus = parameter.getStatus();
        // Defaults are written only for new bills; opening an existing bill never overwrites its
        // saved values.
        if (OperationStatus.ADDNEW.equals(operationStatus)) {
            // 创建形态
            Object org = map.containsKey("org") ? map.get("org") : RequestContext.get().getOrgId();
            long orgId = HRJSONUtils.getLongValOfCustomParam(org);
            dataModel.setValue("org", orgId);
            long emfileId = 0;
            // Without a bb_em_tid param, the employee is found from the logged-in user through the
            // hrpi queryEmployeeByUserIds service. The id found is written back into the custom
            // params so later readers of the map see it.
            if (!map.containsKey("bb_em_tid")) {
                HrApiResponse response = (HrApiResponse) HRMServiceHelper.invokeHRMPService("hrpi",
                        "IHRPIEmployeeService", "queryEmployeeByUserIds",
                        new Object[]{Collections.singletonList(RequestContext.get().getCurrUserId()),
                                "id,employee", "1"});
                // If the service returns no data, emfileId stays 0 and bb_em_tid is set to 0 on
                // the model.
                Map<String, Object> reMap = (Map<String, Object>) response.getData();
                if (null != reMap) {
                    emfileId = (long) reMap.get("employee");
                    map.put("bb_em_tid", emfileId);
                }
            } else {
                emfileId = HRJSONUtils.getLongValOfCustomParam(map.get("bb_em_tid"));
            }
            dataModel.setValue("bb_em_tid", emfileId);
            dataModel.setValue("isviewflow", Boolean.TRUE);
            // The bar code is set after org and employee, so that it is generated on an entity
            // that already carries them.
            QuitApplyChangeValueUtil.setBarCode(dataModel.getDataEntity());
        }
    }

    /**
     * @description 离职申请单-【离职证明开具】
     * @param view  表单
     * @param quitApplyDy 申请数据
     */
    public static void quitApplyCertify(IFormView view, DynamicObject quitApplyDy) {
        // The caption starts as the employee name and later gets a proof-type prefix, in either
        // branch.
        String caption = quitApplyDy.getString("bb_em_tid.name");
        // The labor relation type is read from ba_e_laborreltype when present, otherwise from
        // bb_e_laborreltype; its laborreltypecls number decides the proof type and the contract
        // protocol type below.
        DynamicObject laborreltypecls = null != quitApplyDy.getDynamicObject("ba_e_laborreltype")
                ? quitApplyDy.getDynamicObject("ba_e_laborreltype").getDynamicObject("laborreltypecls")
                : quitApplyDy.getDynamicObject("bb_e_laborreltype").getDynamicObject("laborreltypecls");

        String billno = quitApplyDy.getString("BILLNO");

        // The same map is passed to whichever page is opened; only the new-bill branch puts
        // returnData into it.
        Map<String, Object> customParam = Maps.newHashMapWithExpectedSize(16);

        LOGGER.info("QuitApplyCertifyOp start:{}", billno);
        long employeeId = quitApplyDy.getLong("bb_em_tid.id");
        // An existing proof apply for this employee decides the path: link it and reopen it, or
        // prefill a new one.
        DynamicObject proofApplyDy = IQuitCertifyService.getInstance().getProofApplyDy(employeeId);
        if (null != proofApplyDy) {
            // The htm_certify row keyed by bizbillid links this quit bill to its proof apply; only
            // proofapplyid is loaded, which is enough for the 0 check below.
            DynamicObject certifyDy = CERTIFY_SERVICE_HELPER.loadOne("proofapplyid",
                    new QFilter("bizbillid", "=", quitApplyDy.getLong("id")));

            // The first link for this quit bill is created with billstatus "A", the quit bill's
            // number, and bizbillnumber htm_quitapply as the source entity.
            if (certifyDy == null) {
                certifyDy = CERTIFY_SERVICE_HELPER.generateEmptyDynamicObject();
                certifyDy.set("createtime", new Date());
                certifyDy.set("modifytime", new Date());
                certifyDy.set("billno", billno);
                certifyDy.set("billstatus", "A");
                // bizbillid是离职申请单的ID
                certifyDy.set("bizbillid", quitApplyDy.getLong("id"));
                certifyDy.set("bizbillnumber", "htm_quitapply");
                // 离职证明开具单
                certifyDy.set("proofapplyid", proofApplyDy.getLong("id"));

                CERTIFY_SERVICE_HELPER.save(new DynamicObject[]{certifyDy});
            } else {
                // An existing link is only updated when proofapplyid is 0, so a link already
                // pointing at a proof apply is never moved to another one.
                if (0 == certifyDy.getLong("proofapplyid")) {
                    certifyDy.set("proofapplyid", proofApplyDy.getLong("id"));
                    CERTIFY_SERVICE_HELPER.update(new DynamicObject[]{certifyDy});
                }
            }

            // 更新wf_task的businesskey为离职证明开具单的id
            DynamicObject wfTask = WF_TASK_SERVICE_HELPER.loadOne("id,businesskey",
                    new QFilter("billno", "=", quitApplyDy.getString("billno")).and(
                            new QFilter("entitynumber", "=", "hrom_proofapply")));
            // The task is matched by the quit bill's billno and entitynumber hrom_proofapply; if
            // one exists, its businesskey is set to the proof apply id so the task resolves to
            // that record.
            if (null != wfTask) {
                wfTask.set("businesskey", proofApplyDy.getLong("id"));
                WF_TASK_SERVICE_HELPER.updateDataOne(wfTask);
            }

            // Class number 1010_S gets one caption prefix, and every other class gets the other.
            caption = "1010_S".equals(laborreltypecls.getString("number"))
                    ? "离职证明-" + caption
                    : "实习证明" + caption;

            // 进入已存在的流程
            if (!"0".equals(proofApplyDy.getString("processingstatus"))
                    && !"1".equals(proofApplyDy.getString("processingstatus"))) {
                // Any processingstatus other than "0" or "1" (for example "2") opens through
                // showPage; "0" and "1" open through showPageWithoutStatus. Both use the existing
                // proof apply id.
                QuitPageUtils.showPage(view, HROM_RESIGNPROOFAPPLY_HTM,
                        proofApplyDy.getLong("id"), caption, customParam);
            } else {
                QuitPageUtils.showPageWithoutStatus(view, HROM_RESIGNPROOFAPPLY_HTM,
                        proofApplyDy.getLong("id"), caption, customParam);
            }
        } else {
            // returnData is the prefill payload for the new proof apply; the target form reads it
            // from the returnData custom param.
            JSONObject returnData = new JSONObject();
            returnData.put("bizbillnumber", "htm_quitapply");
            returnData.put("name", quitApplyDy.getString("bb_em_tid.name"));
            returnData.put("employeeno", quitApplyDy.getString("bb_em_tid.empnumber"));
            returnData.put("employee", quitApplyDy.getLong("bb_em_tid.id"));
            returnData.put("avatar", HRImageUrlUtil
                    .getImageFullUrl(quitApplyDy.getString("bb_em_tid.headsculpture")));
            returnData.put("bizbillid", quitApplyDy.getLong("id"));
            returnData.put("datasource", "2");
            returnData.put("entitynumber", "htm_quitapply");
            returnData.put("avatar", HRImageUrlUtil.getImageFullUrl(
                    quitApplyDy.getString("bb_em_tid.headsculpture")));
            returnData.put("workplace", quitApplyDy.getString("bb_po_workplace.name"));
            returnData.put("billno", billno);
            // expectedreceivedate, and lastdate or internshipenddate below, all take the quit
            // bill's contractenddate.
            returnData.put("expectedreceivedate", quitApplyDy.getDate("contractenddate"));
            returnData.put("contactemail", quitApplyDy.getString("bemail"));
            returnData.put("laborreltypecls", laborreltypecls.getString("number"));

            // Class number 1010_S maps to proof type 1020_S and contract protocoltype "1"; class
            // 1020_S maps to proof type 1030_S and protocoltype "2". Any other class gets no
            // prooftype and no issue company.
            if ("1010_S".equals(laborreltypecls.getString("number"))) {
                // The query is limited to one row ordered by id and read at [0], so a proof type
                // with number 1020_S must exist.
                DynamicObject prooftype = CommonRepository
                        .queryDynamicObjectByFilters("hrom_prooftype", "id,name",
                                new QFilter("number", "=", "1020_S").toArray(), "id", 1)[0];
                returnData.put("prooftype", prooftype.getLong("id"));
                caption = prooftype.getString("name") + "-" + caption;
                returnData.put("hiredate", quitApplyDy.getDate("bb_e_entrydate"));
                returnData.put("lastdate", quitApplyDy.getDate("contractenddate"));
                // 取合同的实际签约公司作为证明单的开具公司
                QFilter contractQFilter = new QFilter("iscurrentversion", "=", "1").and(
                        new QFilter("datastatus", "=", "1")).and(
                        new QFilter("protocoltype", "=", "1")).and(
                        new QFilter("contractstatus", "=", "1")).and("employee", "=", employeeId);
                // Takes the first (by id) current-version contract source of this employee with
                // datastatus, protocoltype and contractstatus all "1". Its actualsigncompany
                // becomes the issue company only if such a contract exists.
                DynamicObject[] contract = CommonRepository.queryDynamicObjectByFilters(
                        "hlcm_contractsource", "actualsigncompany", contractQFilter.toArray(),
                        "id", 1);
                if (contract.length > 0) {
                    returnData.put("certificateissuecompany",
                            contract[0].getDynamicObject("actualsigncompany").getLong("id"));
                }
            } else if ("1020_S".equals(laborreltypecls.getString("number"))) {
                // Same lookup as the 1010_S branch, but with proof type 1030_S and contracts of
                // protocoltype "2".
                DynamicObject prooftype = CommonRepository
                        .queryDynamicObjectByFilters("hrom_prooftype", "id,name",
                                new QFilter("number", "=", "1030_S").toArray(), "id", 1)[0];
                returnData.put("prooftype", prooftype.getLong("id"));
                caption = prooftype.getString("name") + "-" + caption;
                QFilter contractQFilter = new QFilter("iscurrentversion", "=", "1").and(
                        new QFilter("datastatus", "=", "1")).and(
                        new QFilter("protocoltype", "=", "2")).and(
                        new QFilter("contractstatus", "=", "1")).and("employee", "=", employeeId);
                DynamicObject[] contract = CommonRepository.queryDynamicObjectByFilters(
                        "hlcm_contractsource", "actualsigncompany", contractQFilter.toArray(),
                        "id", 1);
                if (contract.length > 0) {
                    returnData.put("certificateissuecompany",
                            contract[0].getDynamicObject("actualsigncompany").getLong("id"));
                }
                // The internship start date comes from the bill's entry date. Only when that is
                // missing is it read from the employment relation of the bill's bb_po_tid
                // empstage, whose query must return a row because [0] is read directly.
                Date internshipstartdate = null;
                if (null == quitApplyDy.get("bb_e_entrydate")) {
                    //当单据没有入职日期时，取当前工作经历中的入职日期
                    DynamicObject[] empentrels = CommonRepository.queryDynamicObjectByFilters(
                            "hrpi_empentrel", "entrydate",
                            new QFilter("empstage", "=",
                                    quitApplyDy.getDynamicObject("bb_po_tid")
                                            .getLong("empstage.id")).toArray(),
                            "id", 1);
                    internshipstartdate = empentrels[0].getDate("entrydate");
                } else {
                    internshipstartdate = quitApplyDy.getDate("bb_e_entrydate");
                }
                returnData.put("internshipstartdate", internshipstartdate);
                returnData.put("internshipenddate", quitApplyDy.getDate("contractenddate"));
                returnData.put("lastdate", quitApplyDy.getDate("contractenddate"));
            }
            // Only this branch puts returnData into the params, so the reopen branch above passes
            // an empty map.
            customParam.put("returnData", returnData);
            // The id is null, so showAddnewPage opens a blank bill in ADDNEW status and leaves
            // prefilling to returnData.
            showAddnewPage(view, HROM_RESIGNPROOFAPPLY_HTM, null, caption, customParam);
        }
    }

    /**
     * @description 离职员工查询-【离职证明开具】
     * @param view  表单
     * @param empposorgrel 雇佣关系
     */
    public static void quitEmployeeCertify(IFormView view, DynamicObject empposorgrel) {
        // Works like quitApplyCertify but from an employment relation row rather than a quit bill.
        // It writes no htm_certify link and changes no workflow task.
        String caption = empposorgrel.getString("employee.name");
        String empnumber = empposorgrel.getString("employee.empnumber");

        Map<String, Object> customParam = Maps.newHashMapWithExpectedSize(16);

        LOGGER.info("QuitEmployeeCertify start:{}", empnumber);

        // The first employment relation (by id) of this empstage supplies the entry date and the
        // labor relation class; the query must return a row because [0] is read directly.
        DynamicObject empentrel = CommonRepository
                .queryDynamicObjectByFilters("hrpi_empentrel",
                        "entrydate,laborrelstatus,laborreltype",
                        new QFilter("empstage", "=", empposorgrel.getLong("empstage.id")).toArray(),
                        "id", 1)[0];
        DynamicObject laborreltypecls = empentrel.getDynamicObject("laborreltype")
                .getDynamicObject("laborreltypecls");

        long employeeId = empposorgrel.getLong("employee.id");
        // As in quitApplyCertify, an existing proof apply is reopened and only a missing one leads
        // to a prefilled new bill.
        DynamicObject proofApplyDy = IQuitCertifyService.getInstance().getProofApplyDy(employeeId);
        if (null != proofApplyDy) {
            caption = "1010_S".equals(laborreltypecls.getString("number"))
                    ? "离职证明-" + caption
                    : "实习证明" + caption;
            // 进入已存在的流程
            if (!"0".equals(proofApplyDy.getString("processingstatus"))
                    && !"1".equals(proofApplyDy.getString("processingstatus"))) {
                // Processing status other than "0" or "1" goes through showPage; "0" and "1" go
                // through showPageWithoutStatus.
                QuitPageUtils.showPage(view, HROM_RESIGNPROOFAPPLY_HTM,
                        proofApplyDy.getLong("id"), caption, customParam);
            } else {
                QuitPageUtils.showPageWithoutStatus(view, HROM_RESIGNPROOFAPPLY_HTM,
                        proofApplyDy.getLong("id"), caption, customParam);
            }
        } else {
            // Reads the workplace from the primary, non-deleted relation of this assignment; the
            // query must return a row because [0] is read directly.
            DynamicObject empposorInfo = CommonRepository
                    .queryDynamicObjectByFilters("hrpi_empposorgrel", "workplace",
                            new QFilter("assignment", "=", empposorgrel.getLong("id")).and(
                                    new QFilter("isdeleted", "=", "0").and(
                                            new QFilter("isprimary", "=", "1"))).toArray(), "id",
                            1)[0];
            // The departure date of this assignment's termination info becomes lastdate or
            // internshipenddate, and the query must return a row because [0] is read directly.
            DynamicObject terminationinfo = CommonRepository
                    .queryDynamicObjectByFilters("hrpi_terminationinfo", "departdate",
                            new QFilter("assignment", "=", empposorgrel.getLong("id")).toArray(),
                            "id", 1)[0];
            //查询联系方式
            Map<Long, DynamicObject> perContactsMap = IEmployeeAttApplicationService.getInstance()
                    .queryPerContactsMap(Collections.singleton(employeeId),
                            "employee,phone,peremail");
            // The map is keyed by employee id, so only this employee's contact is read; without
            // a contact record contactemail stays empty.
            DynamicObject perContact = perContactsMap.get(employeeId);
            JSONObject returnData = new JSONObject();
            // bizbillnumber and entitynumber name the personnel query and assignment entities, not
            // htm_quitapply, and bizbillid is the relation id rather than a bill id.
            returnData.put("bizbillnumber", "htm_quitpersonquery");
            returnData.put("name", empposorgrel.getString("employee.name"));
            returnData.put("employee", empposorgrel.getLong("employee.id"));
            returnData.put("employeeno", empnumber);
            returnData.put("avatar", HRImageUrlUtil.getImageFullUrl(
                    empposorgrel.getString("employee.headsculpture")));
            returnData.put("bizbillid", empposorgrel.getLong("id"));
            returnData.put("datasource", "2");
            returnData.put("entitynumber", "htm_quitassignment");
            returnData.put("avatar", HRImageUrlUtil.getImageFullUrl(
                    empposorgrel.getString("employee.headsculpture")));
            returnData.put("workplace", empposorInfo.getString("workplace.name"));
            // With no quit bill available, the employee number fills billno.
            returnData.put("billno", empnumber);
            returnData.put("contactemail", perContact == null ? null : perContact.getString("peremail"));
            returnData.put("laborreltypecls", laborreltypecls.getString("number"));

            // Same class-to-proof-type mapping as quitApplyCertify: 1010_S gives proof type 1020_S
            // and protocoltype "1", and 1020_S gives 1030_S and protocoltype "2".
            if ("1010_S".equals(laborreltypecls.getString("number"))) {
                DynamicObject prooftype = CommonRepository
                        .queryDynamicObjectByFilters("hrom_prooftype", "id,name",
                                new QFilter("number", "=", "1020_S").toArray(), "id", 1)[0];
                returnData.put("prooftype", prooftype.getLong("id"));
                caption = prooftype.getString("name") + "-" + caption;
                returnData.put("hiredate", empentrel.getDate("entrydate"));
                returnData.put("lastdate", terminationinfo.getDate("departdate"));
                // 取合同的实际签约公司作为证明单的开具公司
                QFilter contractQFilter = new QFilter("iscurrentversion", "=", "1").and(
                        new QFilter("datastatus", "=", "1")).and(
                        new QFilter("protocoltype", "=", "1")).and(
                        new QFilter("contractstatus", "=", "1")).and("employee", "=", employeeId);
                DynamicObject[] contract = CommonRepository.queryDynamicObjectByFilters(
                        "hlcm_contractsource", "actualsigncompany", contractQFilter.toArray(),
                        "id", 1);
                if (contract.length > 0) {
                    returnData.put("certificateissuecompany",
                            contract[0].getDynamicObject("actualsigncompany").getLong("id"));
                }
            } else if ("1020_S".equals(laborreltypecls.getString("number"))) {
                DynamicObject prooftype = CommonRepository
                        .queryDynamicObjectByFilters("hrom_prooftype", "id,name",
                                new QFilter("number", "=", "1030_S").toArray(), "id", 1)[0];
                returnData.put("prooftype", prooftype.getLong("id"));
                caption = prooftype.getString("name") + "-" + caption;
                QFilter contractQFilter = new QFilter("iscurrentversion", "=", "1").and(
                        new QFilter("datastatus", "=", "1")).and(
                        new QFilter("protocoltype", "=", "2")).and(
                        new QFilter("contractstatus", "=", "1")).and("employee", "=", employeeId);
                DynamicObject[] contract = CommonRepository.queryDynamicObjectByFilters(
                        "hlcm_contractsource", "actualsigncompany", contractQFilter.toArray(),
                        "id", 1);
                if (contract.length > 0) {
                    returnData.put("certificateissuecompany",
                            contract[0].getDynamicObject("actualsigncompany").getLong("id"));
                }
                // Internship dates come from the entry date and the departure date, with no
                // fallback lookup.
                returnData.put("internshipstartdate", empentrel.getDate("entrydate"));
                returnData.put("internshipenddate", terminationinfo.getDate("departdate"));
            }
            customParam.put("returnData", returnData);
            // 去生成新的离职证明开具单
            showAddnewPage(view, HROM_RESIGNPROOFAPPLY_HTM, null, caption, customParam);
        }
    }

    /**
     * @description 以新增形态加载表单
     * @param view 来源表单
     */
    public static void showAddnewPage(IFormView view, String formId, Object id, String caption,
                                      Map<String, Object> customs) {
        // 创建表单展示参数
        BaseShowParameter showParameter = new BaseShowParameter();
        // 表单标识
        showParameter.setFormId(formId);
        // 单据id
        showParameter.setPkId(id);
        // 打开方式
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // The status is always ADDNEW, even when a non-null id is passed in.
        showParameter.setStatus(OperationStatus.ADDNEW);
        // An empty or null customs map is not set, so the parameter keeps its own default custom
        // params.
        if (!ObjectUtils.isEmpty(customs)) {
            showParameter.setCustomParams(customs);
        }
        // A blank caption leaves the form's default caption in place.
        if (!HRStringUtils.isEmpty(caption)) {// 设置标签名称
            showParameter.setCaption(caption);
        }
        view.showForm(showParameter);
    }


    /**
     * @description 员工个人发起-离职人员字段值改变事件
     * @param dataModel 数据模型
     * @param view 表单视图
     * @param propertyName 属性名
     * @param newValue 新的属性值
     * @param type 端类型
     */
    public static void handlePersonChange(IDataModel dataModel, IFormView view, String propertyName, Object newValue, String type) {
        // 离职人员
        if (!HRStringUtils.equals("bb_em_tid", propertyName)) {
            // Only changes of bb_em_tid are handled; any other property returns at once.
            return;
        }
        // 清空离职人员
        if (newValue == null) {
            // Clearing the employee refreshes the whole view. affaction is read before the refresh
            // and written back after it, so the chosen action survives.
            long affactionId = dataModel.getDataEntity().getLong("affaction.id");
            view.invokeOperation("refresh");
            dataModel.setValue("affaction", affactionId);
            return;
        }
        // 设置离职人员-使用离职人员的数据给到表单
        DynamicObject newValueDy = (DynamicObject) newValue;
        // 清空最后工作日期
        dataModel.setValue("lastworkdate", null);
        // 清空离职生效日期
        dataModel.setValue("contractenddate", null);
        // The two dates are cleared first, so dates that belonged to the previous person never
        // stay on the bill.
        Long ermanfileId = newValueDy.getLong("id");
        // A clash with another quit bill only shows a notification; the method still goes on to
        // fill the form with this person.
        DynamicObject existDy = QuitApplyHelper.getInstance().getExistBillNew(ermanfileId, 0L);
        if (existDy != null) {
            // 存在离职单，提示不可用
            view.showErrorNotification(
                    MessageFormat.format(ResManager.loadKDString(
                                    "所选人员“{0}”已经存在于离职单据“{1}”中。", "QuitApplyServicehelper_0",
                                    "hr-htm-formplugin"), existDy.getString("bb_em_tid.name"),
                            existDy.getString("billno")));
        }

        // dy is the live data entity, so the bar code, person info and defaults set below all
        // write to the same object that initPersonalCard reads.
        DynamicObject dy = dataModel.getDataEntity();
        LOGGER.info("QuitApplyServicehelper.handlePersonChange view : {}",
                view.getFormShowParameter().getFormId());
        LOGGER.info(
                "QuitApplyServicehelper.handlePersonChange id:{},name:{},ba_e_laborreltype.name:{}",
                dy.getLong("id"), dy.getString("bb_em_tid.name"),
                dy.getString("ba_e_laborreltype.name"));
        // 离职编号
        QuitApplyChangeValueUtil.setBarCode(dy);

        // 设置人员信息
        setPersonInfo(dataModel, newValueDy);

        // 设置默认信息
        QuitApplyChangeValueUtil.setDefaultInfo(dataModel.getDataEntity());
        // The two panels are redrawn after all values are set so the client shows the refilled
        // data.
        view.updateView("panel_person");
        view.updateView("panel_apply");

        // The card is built from the same entity after setPersonInfo and setDefaultInfo, so it
        // reflects the new person.
        initPersonalCard(view, dy, type);
    }

    /**
     * @description 员工个人发起-异动变更事件
     * @param dataModel 数据模型
     * @param propertyName 属性名
     */
    public static void handleAffActionChange(IDataModel dataModel, String propertyName) {
        // Reacts only to affaction changes, reloading the labor relation type from the current
        // employment relation.
        if (!HRStringUtils.equals("affaction", propertyName)) {
            return;
        }
        // 根据人员获取用工关系类型
        Long employeeId = (Long) dataModel.getValue("bb_em_tid_id");
        // The employee id comes from the bb_em_tid_id model value; when no relation is found,
        // ba_e_laborreltype is left unchanged.
        DynamicObject empEntrelDy = HRPIEmployeeRepository.getEmpEntrelByEmpId(
                "entrydate,laborrelstatus.id,laborreltype.id", employeeId);
        if (empEntrelDy != null) {
            // 用工关系类型--当前
            Long laborreltypeId = empEntrelDy.get("laborreltype_id") == null ? 0L
                    : empEntrelDy.getLong("laborreltype_id");
            // A relation with no labor relation type sets the field to 0.
            dataModel.setValue("ba_e_laborreltype", laborreltypeId);
        }
    }

    /**
     * @description 员工个人发起-管理行政组织变更事件
     * @param model 数据模型
     * @param propertyName 属性名
     * @param newValue 新的属性值
     */
    public static void handleAdminOrgChange(IDataModel model, String propertyName, Object newValue) {
        // Only bb_po_adminorg changes are handled, and clearing the field leaves cmphis as it was.
        if (!HRStringUtils.equals("bb_po_adminorg", propertyName)) {
            return;
        }
        if (newValue == null) {
            return;
        }
        // 归属公司：管理行政组织的所属公司
        DynamicObject newAdminOrgDy = (DynamicObject) newValue;
        // cmphis takes the belongcompany id of the chosen admin org.
        model.setValue("cmphis", newAdminOrgDy.getLong("belongcompany.id"));
    }

    /**
     * @description 员工个人发起-职务变动
     * @param model 数据模型
     * @param propertyName 属性名
     * @param newValue 新的属性值
     */
    public static void handleJobChange(IDataModel model, String propertyName, Object newValue) {
        // Only bb_po_job changes with a non-null value are copied to jobhis; clearing the job
        // leaves jobhis untouched.
        if (!HRStringUtils.equals("bb_po_job", propertyName)) {
            return;
        }
        if (newValue == null) {
            return;
        }
        // 关联性改变
        model.setValue("jobhis", newValue);
    }

    /**
     * @description 行政组织改变-设置所在组织
     * @param dataModel 数据模型
     * @param propertyName 属性名
     * @param newValue 新的属性值
     */
    public static void handleAaffiliateadminorgChange(IDataModel dataModel, String propertyName,
                                                      Object newValue) {
        // Ignores other properties and cleared values, so bb_a_org keeps its old value when the
        // manage admin org is cleared.
        if (!HRStringUtils.equals("bb_a_manageadminorg", propertyName) || newValue == null) {
            return;
        }
        // 所在组织：管理行政组织对应的组织
        Long orgId = IQuitApplyService.getInstance()
                .getOrgByAdminOrg(((DynamicObject) newValue).getLong("id"));
        // When IQuitApplyService finds no org for the admin org, bb_a_org stays unchanged.
        if (null != orgId) {
            dataModel.setValue("bb_a_org", orgId);
        }
    }

    /**
     * @description 预计离职日期变更
     * @param view 表单视图
     * @param dataModel 数据模型
     * @param propertyName 属性名
     * @param newValue 新的属性值
     * @param isValidateLastDate 是否需要验证预计离职日期大于等于最后工作日期
     */
    public static void handleExpectQuitDateChange(IFormView view, IDataModel dataModel,
                                                  String propertyName, Object newValue,
                                                  boolean isValidateLastDate) {
        // Only a non-null expectquitdate change is checked; clearing the field runs no checks and
        // no date linkage.
        if (!HRStringUtils.equals("expectquitdate", propertyName) || newValue == null) {
            return;
        }
        IDataEntityProperty expectQuitDateProperty = dataModel.getProperty("expectquitdate");
        IDataEntityProperty lastWorkDateProperty = dataModel.getProperty("lastworkdate");

        // 入职日期
        Date entryDate = (Date) dataModel.getValue("bb_e_entrydate");
        // 预计离职日期早于入职日期提示
        if (entryDate != null && HRDateTimeUtils.dayBefore((Date) newValue, entryDate)) {
            // A date before entry, for example entry on the 10th and expected quit on the 5th,
            // clears both expectquitdate and contractenddate.
            view.showErrorNotification(
                    String.format(ResManager.loadKDString("“%1$s”应晚于或等于“入职日期”。",
                                    "QuitApplyServicehelper_7", "hr-htm-formplugin"),
                            expectQuitDateProperty.getDisplayName().getLocaleValue()));
            dataModel.setValue(propertyName, null);
            dataModel.setValue("contractenddate", null);
        } else {

            // Otherwise contractenddate follows the new expected quit date, so the two stay equal
            // unless contractenddate is edited on its own.
            dataModel.setValue("contractenddate", newValue);
        }
        // 校验最后工作日期不晚于预计离职日期
        if (isValidateLastDate) {
            Date lastWorkDate = dataModel.getDataEntity().getDate("lastworkdate");
            // Example: a last work date on the 20th and an expected quit date on the 18th shows
            // the error. Equal days pass, because dayAfter is checked on the zeroed last work
            // date.
            if (lastWorkDate != null && HRDateTimeUtils.dayAfter(
                    QuitDateUtils.setDateZero(lastWorkDate), (Date) newValue)) {
                view.showErrorNotification(String.format(
                        ResManager.loadKDString("%1$s应早于或等于%2$s。", "QuitApplyServicehelper_5",
                                "hr-htm-formplugin"),
                        lastWorkDateProperty.getDisplayName().getLocaleValue(),
                        expectQuitDateProperty.getDisplayName().getLocaleValue()));
                // Only expectquitdate is cleared here; contractenddate keeps the value copied from
                // newValue above.
                dataModel.setValue(propertyName, null);
            }
        }
        // 日期属性联动
        QuitApplyChangeValueUtil.setDate(dataModel.getDataEntity(), (Date) newValue);
    }

    /**
     * @description 离职生效日期变更
     * @param view 表单视图
     * @param dataModel 数据模型
     * @param propertyName 属性名
     * @param newValue 新的属性值
     * @param isValidateLastDate 是否需要验证合同结束日期大于等于最后工作日期
     */
    public static void handleContractenddateChange(IFormView view, IDataModel dataModel,
                                                   String propertyName, Object newValue,
                                                   boolean isValidateLastDate) {

        // Same rules as handleExpectQuitDateChange, except that no other field is mirrored: only
        // contractenddate itself is cleared on an error.
        if (!HRStringUtils.equals("contractenddate", propertyName) || newValue == null) {
            return;
        }

        IDataEntityProperty contractEndDateProperty = dataModel.getProperty("contractenddate");
        IDataEntityProperty lastWorkDateProperty = dataModel.getProperty("lastworkdate");
        // 入职日期
        Date entryDate = (Date) dataModel.getValue("bb_e_entrydate");
        // 生效日期早于入职日期提示
        if (entryDate != null && HRDateTimeUtils.dayBefore((Date) newValue, entryDate)) {
            // A contract end date before the entry date clears only contractenddate.
            view.showErrorNotification(
                    String.format(ResManager.loadKDString("“%1$s”应晚于或等于“入职日期”。",
                                    "QuitApplyServicehelper_7", "hr-htm-formplugin"),
                            contractEndDateProperty.getDisplayName().getLocaleValue()));
            dataModel.setValue(propertyName, null);
        }
        // 校验最后工作日期不晚于离职生效日期
        if (isValidateLastDate) {
            Date lastWorkDate = dataModel.getDataEntity().getDate("lastworkdate");
            // With isValidateLastDate set, a last work date on a later day than the new contract
            // end date clears contractenddate as well.
            if (lastWorkDate != null && HRDateTimeUtils.dayAfter(
                    QuitDateUtils.setDateZero(lastWorkDate), (Date) newValue)) {
                view.showErrorNotification(String.format(
                        ResManager.loadKDString("%1$s应早于或等于%2$s。", "QuitApplyServicehelper_5",
                                "hr-htm-formplugin"),
                        lastWorkDateProperty.getDisplayName().getLocaleValue(),
                        contractEndDateProperty.getDisplayName().getLocaleValue()));
                dataModel.setValue(propertyName, null);
            }
        }
        // 日期属性联动
        QuitApplyChangeValueUtil.setDate(dataModel.getDataEntity(), (Date) newValue);
    }

    /**
     * @description 最后工作日期变更
     * @param view 表单视图
     * @param dataModel 数据模型
     * @param propertyName 属性名
     * @param newValue 新的属性值
     */
    public static void handleLastworkdayChange(IFormView view, IDataModel dataModel,
                                               String propertyName, Object newValue) {
        // Only non-null lastworkdate changes are checked.
        if (!HRStringUtils.equals("lastworkdate", propertyName) || newValue == null) {
            return;
        }
        // 入职日期
        Date entryDate = (Date) dataModel.getValue("bb_e_entrydate");
        // 最后工作日期早于入职日期提示
        if (entryDate != null && HRDateTimeUtils.dayBefore((Date) newValue, entryDate)) {

            // A last work day before the entry date is cleared, but the check against
            // contractenddate below still runs with newValue.
            view.showErrorNotification(ResManager.loadKDString("最后工作日应晚于或等于入职日期。",
                    "QuitApplyServicehelper_8", "hr-htm-formplugin"));
            dataModel.setValue(propertyName, null);
        }
        // 合同结束日期
        Date contractDate = (Date) dataModel.getValue("contractenddate");
        // The new value is formatted with the yyyy-MM-dd pattern before it is compared against
        // contractenddate.
        Date lastWorkDay = QuitDateUtils.formatDate((Date) newValue, "yyyy-MM-dd");
        if (contractDate != null && HRDateTimeUtils.dayAfter(lastWorkDay, contractDate)) {

            // Example: contractenddate on the 15th and last work day on the 16th shows the error
            // and clears lastworkdate; on the 15th itself it passes.
            view.showErrorNotification(ResManager.loadKDString("最后工作日应早于或等于离职日期。",
                    "QuitApplyServicehelper_9", "hr-htm-formplugin"));
            dataModel.setValue(propertyName, null);
        }
    }

    /**
     * @description 申请日期改变事件-延迟离职原因处理
     * @param view 来源表单
     * @param dataModel 数据模型
     * @param propertyName 属性名
     * @param newValue 新的属性值
     */
    public static void handleApplyDateChange(IFormView view, IDataModel dataModel, String propertyName, Object newValue) {
        // 延迟离职原因--修改申请日期
        if (!HRStringUtils.equals("quitapplydate", propertyName) || newValue == null) {
            // Only non-null quitapplydate changes trigger the visibility check; clearing the field
            // leaves delayreason as it is.
            return;
        }
        // Also callable on its own, for example at form load, since it reads the apply date from
        // the model rather than from newValue.
        handleDelayReasonVisible(view, dataModel);
    }

    /**
     * @description 延迟离职原因-显示处理
     * @param view 表单视图
     * @param dataModel 数据模型
     */
    public static void handleDelayReasonVisible(IFormView view, IDataModel dataModel) {
        // Both the apply date and today are formatted with the yyyy-MM-dd pattern before
        // comparing. Example: an apply date of yesterday shows delayreason, while today or a
        // future date hides it and clears its value.
        boolean isShowDelay = false;
        // 申请日期
        Date applyDate = (Date) dataModel.getValue("quitapplydate");
        if (applyDate != null) {
            applyDate = QuitDateUtils.formatDate(applyDate, "yyyy-MM-dd");
            // 当前时间
            Date now = QuitDateUtils.formatDate(new Date(), "yyyy-MM-dd");
            // 延迟离职原因-申请日期小于当前日期
            if (applyDate.before(now)) {
                isShowDelay = true;
            }
        }
        // 清空延迟原因
        if (!isShowDelay) {
            // Hiding delayreason always clears it too, so a stale reason is never saved with an
            // on-time application.
            dataModel.setValue("delayreason", null);
        }
        view.setVisible(isShowDelay, "delayreason");
    }

    /**
     * @description 初始化个人卡片
     * @param view 来源表单
     * @param billDy billDy
     * @param type type
     */
    public static void initPersonalCard(IFormView view, DynamicObject billDy, String type) {
        // A missing or 0 employee id skips the card, so a bill without bb_em_tid never loads it.
        Long employeeId = billDy.getLong("bb_em_tid.id");
        if (employeeId == null || 0 == employeeId) {
            return;
        }
        // 加载个人卡片控件
        Map<String, Object> personInfo = IQuitApplyService.getInstance().buildPersonCardParams(billDy);
        // The card params are built for every type, but the card is only shown when type is "pc".
        if ("pc".equals(type)) {
            String panel = OperationStatus.ADDNEW.equals(view.getFormShowParameter().getStatus())
                    ? PANEL_PERSON_CARD_ADD
                    : PANEL_PERSON_CARD;
            // Loads htm_personalcard into the new-bill panel in ADDNEW status and into the regular
            // panel otherwise.
            QuitPageUtils.showPageInContainer(view, "htm_personalcard", panel, personInfo);
        }
    }

    /**
     * @description 设置Lable内容
     * @param formView 表单视图
     * @param labelName 控件名称
     * @param labelText 控件显示内容
     */
    public static void setLabelValue(IFormView formView, String labelName, Object labelText) {
        // A missing control is ignored. Empty text hides the label instead of blanking it, and a
        // label hidden once is not made visible again by a later non-empty value.
        Label label = formView.getControl(labelName);
        if (label == null) {
            return;
        }
        if (HRObjectUtils.isEmpty(labelText)) {
            formView.setVisible(Boolean.FALSE, labelName);
        } else {
            label.setText(labelText.toString());
        }
    }

    /**
     * @param args FormOperate执行的参数
     * @param view 表单
     * @description 员工撤回操作，执行撤销提交
     */
    public static void empUnsubmitValidate(BeforeDoOperationEventArgs args, IFormView view) {
        // Only donothing_unsubmit is handled: it triggers the real unsubmit operation and passes
        // the form's app id as currbizappid.
        AbstractOperate source = (AbstractOperate) args.getSource();
        String key = source.getOperateKey();
        if (OP_UNSUBMIT.equals(key)) {
            OperateOption operateOption = OperateOption.create();
            operateOption.setVariableValue("currbizappid", view.getFormShowParameter().getAppId());
            view.invokeOperation("unsubmit", operateOption);
        }
    }

    /**
     * @description 终结流程-点击终结弹出终结流程表单
     * @param args FormOperate执行的参数
     * @param plugin 回调插件
     * @param view 表单视图
     * @param key 操作编码
     */
    public static void invokeTerminateValidate(BeforeDoOperationEventArgs args, IFormPlugin plugin,
                                               IFormView view, String key) {
        // The original operation is always cancelled; it is rerun below only as a validation, and
        // the real termination goes through the modal form.
        args.setCancel(true);
        // 先校验是否允许终结
        OperateOption operateOption = OperateOption.create();
        // confirm, ignorewarn and onlyvalidate make this run check the operation's validators for
        // the current bill id without carrying it out.
        operateOption.setVariableValue("confirm", "1");
        operateOption.setVariableValue("ignorewarn", String.valueOf(true));
        operateOption.setVariableValue("onlyvalidate", String.valueOf(true));
        Object id = view.getModel().getValue("id");

        OperationResult operationResult = OperationServiceHelper.executeOperate(key,
                view.getEntityId(), new Object[]{id}, operateOption);
        // A passing check opens the termination form. A failing result shows its errors against
        // the cancelled operation and refreshes the view, and a null result does nothing.
        if (operationResult != null && operationResult.isSuccess()) {
            // 校验通过
            handleTerminatin(plugin, view, key, id);
        } else {
            // 校验失败
            if (operationResult != null) {
                ValidateResultUtil.showValidateErrorMessage(operationResult, (FormOperate) args.getSource());
                view.invokeOperation("refresh");
            }
        }
    }

    /**
     * 终结流程
     *
     * @param plugin 离职申请单插件
     * @param view   来源表单视图
     * @param key    操作编码
     * @param id     单据id
     */
    private static void handleTerminatin(IFormPlugin plugin, IFormView view, String key,
                                         Object id) {
        // Opens htm_termquitapply as a modal with the bill id in a one-element pkIds list.
        FormShowParameter showParameter = new FormShowParameter();
        // 打开表单标识
        showParameter.setFormId("htm_termquitapply");
        // 弹窗模式
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        Map<String, Object> map = new HashMap<>();
        map.put("pkIds", ImmutableList.of(id));
        showParameter.setCustomParams(map);
        // The close callback carries the operation key, so the plugin's close handler receives
        // that key when the modal closes.
        showParameter.setCloseCallBack(new CloseCallBack(plugin, key));
        view.showForm(showParameter);
    }

    /**
     * @param model   数据模型
     * @param newValue 离职人员
     * @description 根据离职人员设置人员相关信息
     */
    private static void setPersonInfo(IDataModel model, DynamicObject newValue) {
        // Fills the model in a fixed order: employee info, main job level, workplace, entry date
        // and labor relation, service length, then contacts. Each part reads the live data entity.
        Long employeeId = newValue.getLong("id");
        // 设置人员信息
        QuitApplyChangeValueUtil.setEmployeeInfo(model.getDataEntity(), newValue);
        // 主任职岗位信息
        DynamicObject empJobRelDy = EmployeeAttachRepository.queryEmpJobRelByEmpId("joblevel",
                employeeId);
        // empJobRelDy is passed on even when null, unlike the workplace below, which is only set
        // when found.
        QuitApplyChangeValueUtil.setEmpJobRel(model.getDataEntity(), empJobRelDy);

        // 主工作经历岗位信息
        DynamicObject empPosPrgRelDy = EmployeeAttachRepository.queryEmpPosPrgRelByEmpId(
                "workplace", employeeId);
        if (empPosPrgRelDy != null) {
            model.setValue("bb_po_workplace", empPosPrgRelDy.get("workplace"));
        }

        //  入职日期、劳动关系状态、劳动关系类型
        DynamicObject empEntrelDy = HRPIEmployeeRepository.getEmpEntrelByEmpId(
                "entrydate,laborrelstatus.id,laborreltype.id", employeeId);
        // Entry date, labor relation status and type come from the same employment relation query
        // that handleAffActionChange uses.
        QuitApplyChangeValueUtil.setEmpEntrelInfo(model.getDataEntity(), empEntrelDy);
        //  司龄及工龄信息
        DynamicObject perserlen = EmployeeAttachRepository.queryPerserlenByEmpId(
                "id,employee,startdate,enddate,joincomdate,joinworktime,iscontinueserviceyear,iscurrentdata,workyear,comsercount,comserviceyear,socialworkage,adjustcomtime,comserviceadjyear,adjustworkage,adjustworktime",
                employeeId);
        QuitApplyChangeValueUtil.setPerSerLen(model.getDataEntity(), perserlen);
        //联系电话
        //联系邮箱
        DynamicObject[] perContacts = HRPIEmployeeRepository.getPerContacts("phone, peremail",
                Collections.singletonList(employeeId));
        // getPerContacts is called for a single employee, and its first element is the contact
        // passed to setPerContact.
        QuitApplyChangeValueUtil.setPerContact(model.getDataEntity(), perContacts[0]);

    }

    /**
     * @description 员工个人发起-保存及提交校验
     * @param args FormOperate执行的参数
     * @param view 来源表单
     */
    @Deprecated
    public static void empSaveValidate(BeforeDoOperationEventArgs args, IFormView view) {
        // Runs only for save and submit on a new bill. If getEmpBillNew finds another bill for
        // this employee besides the current one, the operation is cancelled with a notice to exit
        // and retry.
        AbstractOperate source = (AbstractOperate) args.getSource();
        String key = source.getOperateKey();
        if ("save".equals(key) || "submit".equals(key)) {
            OperationStatus operationStatus = view.getFormShowParameter().getStatus();
            if (!OperationStatus.ADDNEW.equals(operationStatus)) {
                return;
            }
            DynamicObject applyDy = view.getModel().getDataEntity();
            DynamicObject existDy = QuitApplyHelper.getInstance()
                    .getEmpBillNew(applyDy.getLong("bb_em_tid.id"), applyDy.getLong("id"));
            if (existDy != null) {
                view.showErrorNotification(
                        ResManager.loadKDString("申请信息已变更，请退出后重新操作。", "QuitApplyServicehelper_4",
                                "hr-htm-formplugin"));
                args.setCancel(true);
            }
        }
    }

    /**
     * @param args FormOperate执行的参数
     * @param view 来源表单
     * @description 员工个人发起-编辑按钮校验
     */
    public static void empEditValidate(BeforeDoOperationEventArgs args, IFormView view) {
        // Before edit, the bill is reloaded by id. A bill that is gone or whose quitstatus is
        // TERMINATED cancels the edit and refreshes the view so it shows the current state.
        AbstractOperate source = (AbstractOperate) args.getSource();
        String key = source.getOperateKey();
        if ("edit".equals(key)) {
            DynamicObject existDy = QuitApplyHelper.getInstance().queryOne("id,quitstatus",
                    HRJSONUtils.getLongValOfCustomParam(view.getModel().getValue("id")));
            if (existDy == null || QuitStatusEnum.TERMINATED.getStatus().equals(existDy.getString("quitstatus"))) {
                args.setCancel(true);
                view.invokeOperation("refresh");
            }
        }

    }

}
