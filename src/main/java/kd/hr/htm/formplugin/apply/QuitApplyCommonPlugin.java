/*
 * Runs the quit application form. On load it fills the header labels, date defaults and field
 * visibility, and it leaves a clean bill unmarked as changed. Every field change goes through one
 * chain of handlers that may reject, reset or fill values. Four lookup fields get a check before
 * they open. The page cache holds the state shared across events: a "first" flag for the first
 * new-data pass, and per-field "cache_change" markers so a reset made here is not checked again
 * when its own change event fires. Terminate runs twice: first through validation, then, once a
 * dialog closes with btnok, again with confirm set to 1.
 */
package kd.hr.htm.formplugin.apply;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.container.Container;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRInteDateTimeUtil;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.htm.business.domain.util.QuitApplyChangeValueUtil;
import kd.hr.htm.common.utils.DataMutexUtil;
import kd.hr.htm.common.utils.ObjectUtils;
import kd.hr.htm.formplugin.apply.helper.QuitApplyServicehelper;
import kd.hr.htm.formplugin.common.QuitBaseBillFormPlugin;
import kd.hr.htm.formplugin.common.QuitPageUtils;
import kd.sdk.hr.htm.common.enums.QuitApplyTypeEnum;
import kd.sdk.hr.htm.common.enums.QuitStatusEnum;

/**
 * <p>
 * 离职申请表单公共插件
 * </p>
 */
public final class QuitApplyCommonPlugin extends QuitBaseBillFormPlugin implements BeforeF7SelectListener {

	private static final Log LOGGER = LogFactory.getLog(QuitApplyCommonPlugin.class);

	/**
	 * Serves as the operation key in beforeDoOperation and afterDoOperation and as the action id
	 * in closedCallBack, so all three uses must stay the same string.
	 */
	private static final String OP_TERMINATE = "terminate";
	/**
	 * Compared with contains against the parent entity id: inside an approval page the right panel
	 * is hidden, and the title panel is also hidden unless the bill status is G.
	 */
	private static final String PAGE_WF = "wf_approval";

	private static final String PANEL_RIGHT = "rightpanel";
	private static final String PANEL_TITLE = "titlepanel";
	// 人员信息
	private static final String PANEL_PERSON = "panel_person";
	// 离职信息
	private static final String PANEL_QUIT_INFO = "panel_quitinfo";
	// 变动申请信息
	private static final String PANEL_APPLY = "panel_apply";
	// 申请单管理信息
	private static final String PANEL_APPLY_MANAGE = "panel_applymanage";
	// 人事档案管理信息
	private static final String PANEL_PERSONNEL_MANAGE = "panel_personnelmanage";
	// 附件面板
	private static final String PANEL_ATTACHMENT = "attachmentPanel";

	// 查看流程图
	private static final String VIEW_FLOWCHART = "viewflowchart";

	/**
	 * The flowchart operation switches between this entity and htm_quitapplyemp depending on
	 * applytype.
	 */
	private static final String PAGE_HTM_QUIT_APPLY = "htm_quitapply";

	/**
	 * Save is in this set, so a successful save both switches the page to VIEW status and
	 * refreshes it.
	 */
	private static final Set<String> REFRESH_SET =
			Collections.unmodifiableSet(new HashSet<>(Arrays.asList("submit", "unsubmit", "submiteffect_bill", "save")));
	/**
	 * 无需先选择事务变动的字段
	 */
	private final static Set<String> CHANGE_SET_AFFA = //
			Collections.unmodifiableSet(new HashSet<>(Arrays.asList("org", "billno", "affaction")));
	/**
	 * 无需先选择离职人员的字段
	 */
	private final static Set<String> CHANGE_SET = Collections.unmodifiableSet(new HashSet<String>() {
		{
			// CHANGE_SET_AFFA must stay declared above this set, because static fields are set in
			// order and addAll would get null otherwise; every field exempt from the action check
			// is therefore also exempt from the person check.
			addAll(CHANGE_SET_AFFA);
			add("person");
			add("bb_em_tid");
		}
	});

	/** 是否为第一次新增进入单据 **/
	private static final String FIRST = "first";

	/**
	 * Prefix for per-field page-cache markers, joined with the field name, e.g.
	 * cache_changeaffaction; propertyChanged and handleChangeBeforeSelectPerson share the same key
	 * for a field.
	 */
	private static final String CACHE_CHANGE = "cache_change";

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);

		// Some form layouts may not have these controls, so each listener is added only when
		// getControl returns one; all four go through beforeF7Select.
		BasedataEdit quitApplierEdit = this.getView().getControl("quitapplier");
		BasedataEdit ermanfileEdit = this.getView().getControl("bb_em_tid");
		BasedataEdit affactionEdit = this.getView().getControl("affaction");
		BasedataEdit chgReasonEdit = this.getView().getControl("chgreason");
		// 为员工选择控件添加选择前监听
		if (ermanfileEdit != null) {
			ermanfileEdit.addBeforeF7SelectListener(this);
		}
		if (quitApplierEdit != null) {
			quitApplierEdit.addBeforeF7SelectListener(this);
		}
		if(affactionEdit != null){
			affactionEdit.addBeforeF7SelectListener(this);
		}
		if (chgReasonEdit != null) {
			chgReasonEdit.addBeforeF7SelectListener(this);
		}
	}

	@Override
	public void afterCreateNewData(EventObject evt) {
		super.afterCreateNewData(evt);

		OperationStatus pageStatus = this.getView().getFormShowParameter().getStatus();

		// compareTo is zero only for ADDNEW, so these defaults apply only to a new bill, never
		// when editing or viewing.
		if (OperationStatus.ADDNEW.compareTo(pageStatus) == 0) {
			IDataModel model = this.getModel();
			DynamicObject billDy = model.getDataEntity();
			// 清空人事档案默认的人员组织
			clearDefaultOrg(model, billDy);
			// 将人员属性变为必录
			FieldEdit ermanFile = this.getControl("bb_em_tid");
			if (ermanFile != null) {
				ermanFile.setMustInput(true);
			}
			// 获取离职申请类型
			String applyType = billDy.getString("applytype");
			// Only non-EMP application types take the org default from the parent page.
			if (!QuitApplyTypeEnum.EMP.getName().equals(applyType)) {
				IPageCache pageCache = this.getView().getPageCache();
				String first = pageCache.get(FIRST);
				// The flag is set to true only when absent and set to false at the end, so the
				// parent org is copied at most once per page; the early return below leaves it at
				// true.
				if (first == null) {
					pageCache.put(FIRST, "true");
				}
				String sourceSSCMenu = getView().getFormShowParameter().getCustomParam("sourceSSCMenu");
				LOGGER.info("QuitApplyCommonPlugin.appId={}", sourceSSCMenu);
				// Boolean.parseBoolean accepts only "true" in any case, so null, empty or any
				// other text falls through to the parent-org default.
				if (HRStringUtils.isNotEmpty(sourceSSCMenu) && Boolean.parseBoolean(sourceSSCMenu)) {
					return;
				}

				IFormView parentView = this.getView().getParentView();
				if (parentView != null && "true".equals(pageCache.get(FIRST))) {
					// org_cache is read as a JSON array of ids and only its first element is used,
					// e.g. [101,202] sets org to 101.
					String org = parentView.getPageCache().get("org_cache");
					if (org != null) {
						JSONArray orgIds = JSON.parseArray(org);
						model.setValue("org", orgIds.toJavaList(Long.class).get(0));
					}
				}
				pageCache.put(FIRST, "false");
			}
		}
	}

	/**
	 * 数据绑定后，触发此事件，适合进行页面数据的重置
	 *
	 * @param eventObject
	 *            EventObject
	 */
	@Override
	public void afterBindData(EventObject eventObject) {

		super.afterBindData(eventObject);
		hideAuditRecordByHSTC();//如果是hstc方式打开，则隐藏右侧审批记录面板
		IDataModel model = this.getModel();
		// Read before the defaults below write to the model, so values set only for display can be
		// undone at the end without making an unchanged bill look edited.
		boolean isChanged = model.getDataChanged();

		DynamicObject billDy = model.getDataEntity();
		setBillHead(billDy);
		// 黑名单字段微调
		setBlackListFieldVisible();

		// Rounds half-up to one decimal, e.g. 3.25 becomes 3.3 and 3.24 becomes 3.2.
		model.setValue("companylen", billDy.getBigDecimal("companylen").setScale(1, BigDecimal.ROUND_HALF_UP));

		//默认截止日期与生效日期是合同到期日+1
		Date contractEndDate = billDy.getDate("contractenddate");
		if (null != contractEndDate) {
			// A contract end day D gives D plus one day for each of the three date fields; a field
			// that already has a value is left as it is.
			Date quitDate = HRDateTimeUtils.addDay(contractEndDate, 1L);
			if (null == model.getValue("b_effectivedate")) {
				model.setValue("b_effectivedate", quitDate);
			}
			if (null == model.getValue("ba_e_startdate")) {
				model.setValue("ba_e_startdate", quitDate);
			}
			if (null == model.getValue("bb_a_startdate")) {
				model.setValue("bb_a_startdate", quitDate);
			}
		}

		IFormView view = this.getView();
		// 初始化人员卡片
		QuitApplyServicehelper.initPersonalCard(view, billDy, "pc");
		String applyType = billDy.getString("applytype");
		// 单据类型不为员工申请时，隐藏人员去向，预计离职日期非必录
		if (!QuitApplyTypeEnum.EMP.getName().equals(applyType)) {
			this.getView().setVisible(Boolean.FALSE, new String[]{"personwhereabouts"});
			FieldEdit expectQuitDate = this.getControl("expectquitdate");
			if (expectQuitDate != null) {
				expectQuitDate.setMustInput(false);
			}
		}else{
			// For EMP applications the contract end date is hidden only in status A and shown in
			// every other status.
			if ("A".equals(this.getModel().getValue("billstatus"))){
				this.getView().setVisible(Boolean.FALSE, new String[]{"contractenddate"});
			}else{
				this.getView().setVisible(Boolean.TRUE, new String[]{"contractenddate"});
			}
		}

		Long userId = RequestContext.get().getCurrUserId();
		String parentPageId = view.getFormShowParameter().getParentPageId();
		if (!HRStringUtils.isEmpty(parentPageId)) {
			IFormView parentView = view.getViewNoPlugin(parentPageId);
			if (parentView != null) {
				if (QuitApplyTypeEnum.EMP.getName().equals(applyType)) {
					// Hides the blacklist checkbox when the current user created this EMP bill and
					// the parent is not a page whose entity id starts with wf_; workflow pages
					// still show it.
					if (userId.equals(billDy.getLong("creator.id")) && !parentView.getEntityId().startsWith("wf_")) {
						getView().setVisible(Boolean.FALSE, new String[]{"istoblacklist"});
					}
				}
				String entityId = parentView.getEntityId();
				String billStatus = getModel().getDataEntity().getString("billstatus");
				if (!HRStringUtils.isEmpty(entityId) && entityId.contains(PAGE_WF)) {
					view.setVisible(Boolean.FALSE, new String[]{PANEL_RIGHT});
					if (!HRStringUtils.equals(billStatus, "G"))
					{
						view.setVisible(Boolean.FALSE, new String[]{PANEL_TITLE});
					}
				}
			}
		}
		// 处理延期原因的可见性
		QuitApplyServicehelper.handleDelayReasonVisible(view, model);

		// Resets the flag only if the bill was clean before; a bill that already had edits keeps
		// its changed state.
		if (!isChanged) {
			model.setDataChanged(false);
		}
	}

	private void hideAuditRecordByHSTC() {
		// The right panel is hidden only when the custom parameter showway equals hstc.
		String showWay = getView().getFormShowParameter().getCustomParam("showway");
		if(HRStringUtils.equals(showWay,"hstc")){
			getView().setVisible(Boolean.FALSE, new String[]{PANEL_RIGHT});
		}
	}

	/**
	 * 不同的分录、不同列值变化监听
	 *
	 * @param evt
	 *            PropertyChangedArgs
	 */
	@Override
	public void propertyChanged(PropertyChangedArgs evt) {
		super.propertyChanged(evt);

		String propertyName = evt.getProperty().getName();
		// Only the first change-set entry is read, so when several rows change at once only that
		// row's new value reaches the handlers below.
		Object newValue = evt.getChangeSet()[0].getNewValue();

		// 切换事务变动时，不允许清空，并处理相关字段
		if ("affaction".equals(propertyName)) {
			// Clearing the action is undone by writing the old value back inside beginInit and
			// endInit, which stops the restore from raising a new change event; so the action can
			// never be left empty.
			if (null==newValue) {
				getModel().beginInit();
				getModel().setValue(propertyName,evt.getChangeSet()[0].getOldValue());
				getModel().endInit();
				return;
			}
			QuitApplyServicehelper.handleAffActionChange(this.getModel(), propertyName);
			// 取消再次弹出
			IPageCache cache = this.getPageCache();
			// 判断缓存中有没有当前的值
			if (HRStringUtils.equals("1", cache.get(CACHE_CHANGE + propertyName))) {
				cache.remove(CACHE_CHANGE + propertyName);
			} else {
				cache.put(CACHE_CHANGE + propertyName, "1");
				this.getModel().setValue(propertyName, null);
			}
		}

		// Runs for every property; fields outside CHANGE_SET are reset when no employee is chosen.
		handleChangeBeforeSelectPerson(propertyName, newValue);

		handleBlackList(propertyName, newValue);

		IDataModel model = this.getModel();
		IFormView view = this.getView();
		// 人员变化
		QuitApplyServicehelper.handlePersonChange(model, view, propertyName, newValue, "pc");
		DynamicObject data = model.getDataEntity();

		QuitApplyServicehelper.handleLastworkdayChange(view, model, propertyName, newValue);
		// Non-EMP bills react to contract end date changes, EMP bills to expected quit date
		// changes; the last argument passes whether the type is not EMP.
		if (!HRStringUtils.equals(data.getString("applytype"),QuitApplyTypeEnum.EMP.getName())) {
			QuitApplyServicehelper.handleContractenddateChange(view, model, propertyName, newValue,!HRStringUtils.equals(data.getString("applytype"),QuitApplyTypeEnum.EMP.getName()));
		} else {
			QuitApplyServicehelper.handleExpectQuitDateChange(view, model, propertyName, newValue,!HRStringUtils.equals(data.getString("applytype"),QuitApplyTypeEnum.EMP.getName()));
		}
		QuitApplyServicehelper.handleAaffiliateadminorgChange(model, propertyName, newValue);
		QuitApplyServicehelper.handleApplyDateChange(view, model, propertyName, newValue);
		QuitApplyServicehelper.handleAdminOrgChange(model, propertyName, newValue);
		QuitApplyServicehelper.handleJobChange(model, propertyName, newValue);
	}

	@Override
	public void beforeF7Select(BeforeF7SelectEvent evt) {
		String fieldKey = evt.getProperty().getName();
		// 员工字段控制
		if ("bb_em_tid".equals(fieldKey)) {
			DynamicObject org = this.getModel().getDataEntity().getDynamicObject("org");
			if (HRObjectUtils.isEmpty(org)) {
				IDataEntityProperty property = this.getModel().getProperty("org");
				this.getView().showErrorNotification(ResManager.loadKDString("请先选择%s", "QuitApplyCommonPlugin_6", "hr-htm-formplugin", property.getDisplayName().getLocaleValue()));
				evt.setCancel(true);
				return;
			}
			evt.addCustomQFilter(new QFilter("hrpi_assignment.org", "=", org.getLong("id")));
		}
		// bb_em_tid and affaction are in CHANGE_SET and always pass; quitapplier and chgreason are
		// cancelled with a notice until an employee is chosen.
		if (!this.isSelectedPerson(fieldKey)) {
			evt.setCancel(true);
		}
	}

	/**
	 * 操作（工具栏）执行前处理
	 *
	 * @param args
	 *            BeforeDoOperationEventArgs
	 */
	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);

		FormOperate opSource = (FormOperate) args.getSource();
		String key = opSource.getOperateKey();
		String entityId = this.getView().getEntityId();
		if (HRStringUtils.equals(OP_TERMINATE, key)) {
			OperateOption option = opSource.getOption();
			// The confirm variable defaults to 0 on the first run; closedCallBack reruns terminate
			// with confirm 1, which skips validation the second time.
			String confirm = option.getVariableValue("confirm", "0");
			if (!"1".equals(confirm)) {
				QuitApplyServicehelper.invokeTerminateValidate(args, this, this.getView(), key);
			}
		} else if (HRStringUtils.equals(VIEW_FLOWCHART, key)) {
			/**
			 * 按申请类型切换到对应单据实体查看流程图
			 */
			DynamicObject data = this.getModel().getDataEntity();
			// A flowchart request on the entity that does not match applytype is cancelled and
			// opened on the other entity with the same primary key, e.g. an EMP bill shown in
			// htm_quitapply opens the htm_quitapplyemp flowchart.
			if (HRStringUtils.equals(entityId, PAGE_HTM_QUIT_APPLY)) {
				if (HRStringUtils.equals(data.getString("applytype"),
						QuitApplyTypeEnum.EMP.getName())) {
					args.setCancel(true);
					WorkflowServiceHelper.viewFlowchartWithEntityNumber(
							this.getView().getPageId(), "htm_quitapplyemp", data.getPkValue());
				}
			} else if (HRStringUtils.equals(entityId, "htm_quitapplyemp")) {
				if (HRStringUtils.equals(data.getString("applytype"),
						QuitApplyTypeEnum.APPLY.getName())) {
					args.setCancel(true);
					WorkflowServiceHelper.viewFlowchartWithEntityNumber(
							this.getView().getPageId(), PAGE_HTM_QUIT_APPLY, data.getPkValue());
				}
			}
		} else if(HRStringUtils.equals("submit", key) && HRStringUtils.equals(entityId, "htm_quitapplyemp")){
			// Submitting from the employee entity clears lastworkdate before the submit runs.
			this.getModel().setValue("lastworkdate", null);
		}
	}

	/**
	 * Empty and without a super call, so the parent class's afterLoadData does not run for this
	 * form.
	 */
	@Override
	public void afterLoadData(EventObject event) {
	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
		super.afterDoOperation(afterDoOperationEventArgs);

		String key = afterDoOperationEventArgs.getOperateKey();
		IFormView view = this.getView();
		// 标记终止后刷新页面
		if (HRStringUtils.equals(OP_TERMINATE, key)) {
			// Terminate refreshes the page whether or not it succeeded; the checks below need a
			// result.
			view.invokeOperation("refresh");
		}

		// A null operation result counts as failure.
		boolean isSuccess = afterDoOperationEventArgs.getOperationResult() != null &&
				afterDoOperationEventArgs.getOperationResult().isSuccess();

		if (isSuccess && "save".equals(key)) {
			this.getView().setStatus(OperationStatus.VIEW);
		}

		if (isSuccess && REFRESH_SET.contains(key)) {
			view.invokeOperation("refresh");
		}
		if (isSuccess && "submit".equals(key)) {
			DynamicObject dataEntity = this.getModel().getDataEntity();
			// After a successful submit, releases the modify lock held under the bill id for this
			// entity.
			DataMutexUtil.release(dataEntity.getString("id"),view.getEntityId(),"modify");
		}
		if (isSuccess && "submiteffect".equals(key)) {
			this.getView().setStatus(OperationStatus.VIEW);
		}
	}

	@Override
	public void beforeClosed(BeforeClosedEvent evt) {
		super.beforeClosed(evt);

		// quickChangeParamBean comes from the base class.
		if (quickChangeParamBean.isQuickChange()) {
			// 如果是快速变动打开的即快速新增、快速列表点击打开、快速列表行操作打开，不触发刷新
			return;
		}

		IFormView view = this.getView();
		String currentEntityId = view.getEntityId();
		String sourceSSCMenu = getView().getFormShowParameter().getCustomParam("sourceSSCMenu");
		LOGGER.info("QuitApplyCommonPlugin.appId={}", sourceSSCMenu);
		if (HRStringUtils.isNotEmpty(sourceSSCMenu) && Boolean.parseBoolean(sourceSSCMenu)) {
			return;
		}

		// Only non-employee entities refresh the parent: refresh is called on it, and then
		// sendFormAction pushes that refresh to the parent's client.
		if (!HRStringUtils.equals(currentEntityId, "htm_quitapplyemp")) {
			// 变动申请
			IFormView parentView = view.getParentView();
			if (parentView != null) {
				// 调用父页面刷新方法方法
				parentView.invokeOperation("refresh");
				// 子刷父
				view.sendFormAction(parentView);
			}
		}
	}

	/**
	 * 关闭回调
	 * 主动终止
	 *
	 * @param closedCallBackEvent
	 */
	@Override
	public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
		LOGGER.info("kd.hr.htm.formplugin.apply.QuitApplyCommonPlugin.closedCallBack in");
		super.closedCallBack(closedCallBackEvent);
		String actionId = closedCallBackEvent.getActionId();
		// Only the terminate action is handled; any other action id passes through the switch with
		// no effect.
		switch (actionId) {
			case OP_TERMINATE: {
				@SuppressWarnings("unchecked") Map<String, Object> returnData =
						(Map<String, Object>) closedCallBackEvent.getReturnData();
				// Any other closing of the dialog, or no return data, leaves the bill untouched.
				if (returnData != null && "btnok".equals(returnData.get("operation"))) {
					LOGGER.info("kd.hr.htm.formplugin.apply.QuitApplyCommonPlugin.closedCallBack returnData:{}", returnData);

					// 操作执行第二步：执行中止离职单操作
					OperateOption operateOption = OperateOption.create();
					// 变量参数，设置操作执行状态为操作执行第二步
					operateOption.setVariableValue("confirm", "1");
					// The dialog's return data is passed on as JSON so the second terminate run
					// can read it.
					operateOption.setVariableValue("returnData", ObjectUtils.toJSONString(returnData));
					getView().invokeOperation(OP_TERMINATE, operateOption);
				}
			}
		}
	}

	/**
	 * 判断点击的字段是否已选择人员
	 *
	 * @return 是否已选择人员
	 */
	private boolean isSelectedPerson(String name) {
		if (CHANGE_SET.contains(name)) {
			return true;
		}
		DynamicObject billDy = this.getModel().getDataEntity();

		// 1.是否已选择人员
		long employeeId = billDy.getLong("bb_em_tid.id");
		// An employee id of 0 means no employee is chosen; a notice is shown and false is
		// returned.
		if (0 == employeeId) {
			this.getView().showErrorNotification(
					ResManager.loadKDString("请先选择离职人员。", "QuitApplyCommonPlugin_0", //
							"hr-htm-formplugin"));
			return false;
		}
		return true;
	}

	/**
	 * 清空离职申请表人事档案默认的人员组织 新增时
	 *
	 * @param model
	 *            IDataModel
	 * @param billDy
	 *            DynamicObject
	 */
	private void clearDefaultOrg(final IDataModel model, final DynamicObject billDy) {

		// bb_a_org is cleared when the employee id is null or non-zero; only an id of exactly 0
		// keeps it.
		Long employeeId = HRJSONUtils.getLongValOfCustomParam(billDy.get("bb_em_tid.id"));
		if (employeeId == null || 0 != employeeId) {
			model.setValue("bb_a_org", null);
		}
	}

	/**
	 * 设置离职申请单的标题栏
	 *
	 * @param billDy
	 *            DynamicObject
	 */
	private void setBillHead(DynamicObject billDy) {

		OperationStatus pageStatus = this.getView().getFormShowParameter().getStatus();
		// 根据页面状态定制节点key
		String suffix = "";
		// New bills use label keys ending in add, e.g. lblcreatoradd, and stop after the bill
		// number. Other statuses go on to fill the org, action, status and type labels.
		if (OperationStatus.ADDNEW.compareTo(pageStatus) == 0) {
			suffix = "add";
		}
		String creator = billDy.getString("creator.name");
		Date createTime = billDy.getDate("createtime");
		// Formats the date by the htm_quitapply createtime field's settings, whatever entity the
		// page shows.
		String blCreateTime = HRInteDateTimeUtil.formatDate("htm_quitapply", "createtime", createTime);
		// 设置创建人/创建时间
		setLblText("lblcreator" + suffix, creator);
		setLblText("lblcreatetime" + suffix, blCreateTime);
		// 设置单据编号
		String billNo = billDy.getString("billno");
		if (!HRStringUtils.isEmpty(billNo)) {
			setLblText("lblbillno" + suffix, billNo);
		}

		if (OperationStatus.ADDNEW.compareTo(pageStatus) == 0) {
			return;
		}

		// 组织+事务变动
		setLblText("lblorg", billDy.getString("org.name"));
		setLblText("lblaffaction", billDy.getString("affaction.name"));

		// 设置离职状态
		setQuitStatusInfo(billDy);
		// 设置离职申请类型
		QuitPageUtils.setLblText(this.getView(), "lblquittype" + suffix, QuitApplyTypeEnum.getDescription(billDy.getString("applytype")));
	}

	/**
	 * 设置离职状态
	 *
	 * @param billDy
	 *            DynamicObject
	 */
	private void setQuitStatusInfo(DynamicObject billDy) {

		String quitStatus = billDy.getString("quitstatus");
		// Looks up the status enum by its status code; its style and value drive the status label.
		QuitStatusEnum quitStatusEnum = QuitStatusEnum.STATUS_CACHE.get(quitStatus);

		// 获取离职状态描述
		QuitPageUtils.createLabelAp(this.getView(), "lblquitstatus"//
				, quitStatusEnum.getStyle(), quitStatusEnum.getValue(), "pc");
		// 离职申请流程终止后，折叠各信息面板
		setFlexCollapse(quitStatus);
	}

	/**
	 * 离职流程终止后，设置面板折叠
	 */
	private void setFlexCollapse(String quitStatus) {
		// Panels collapse only for the TERMINATED status; any other status leaves the layout as it
		// is.
		if (!QuitStatusEnum.TERMINATED.getStatus().equals(quitStatus)) {
			return;
		}
		// 人员信息
		collapsePanel(PANEL_PERSON);
		// 变动申请信息
		collapsePanel(PANEL_APPLY);
		// 申请单管理信息
		collapsePanel(PANEL_APPLY_MANAGE);
		// 人事档案管理信息
		collapsePanel(PANEL_PERSONNEL_MANAGE);
		// 离职信息
		collapsePanel(PANEL_QUIT_INFO);
		// 附件
		AttachmentPanel attachmentPanel = this.getControl(PANEL_ATTACHMENT);
		attachmentPanel.setCollapse(true);
	}

	/**
	 * 设置面板折叠
	 */
	private void collapsePanel(String key) {
		// A missing panel is skipped, so the list of panel keys can cover layouts that lack some
		// of them.
		Container container = this.getControl(key);
		if (container != null) {
			container.setCollapse(true);
		}
	}

	/**
	 * 设置标签控件文本
	 *
	 * @param key
	 *            控件ID
	 * @param text
	 *            文本
	 */
	private void setLblText(final String key, final String text) {

		Label label = this.getControl(key);
		if (label != null) {
			label.setText(text);
		}
	}


	/**
	 * Reacts only to istoblacklist. It shows or hides the blacklist id and reason fields, sets
	 * their required flag, and keeps the operator field from counting as a user edit.
	 */
	private void handleBlackList(String propertyName, Object newValue) {
		if (!HRStringUtils.equals("istoblacklist", propertyName)) {
			return;
		}
		// 选择是否加入黑名单时
		DynamicObject billDy = this.getModel().getDataEntity();
		Map<String, IDataEntityProperty> allFields = getModel().getDataEntityType().getAllFields();
		long affactionId = billDy.getLong("affaction.id");
		long employeeId = billDy.getLong("bb_em_tid.id");
		// Without both an action and an employee, only the change flag on istoblacklist is cleared
		// and the field redrawn; nothing else changes.
		if (affactionId == 0 || 0 == employeeId) {
			billDy.getDataEntityState().setBizChanged(allFields.get("istoblacklist").getOrdinal(), false);
			getView().updateView("istoblacklist");
			return;
		}
		// A null value hides the blacklist fields and sets the operator to 0.
		if(null==newValue){
			getView().setVisible(Boolean.FALSE,new String[]{"toblacklistid","toblacklistreasondes"});
			getView().getModel().setValue("toblacklistoperator", 0L);
			billDy.getDataEntityState().setBizChanged(allFields.get("toblacklistoperator").getOrdinal(), false);
			getView().updateView("toblacklistoperator");
			return;
		}
		FieldEdit fieldEdit = this.getView().getControl("toblacklistid");
		// Only Boolean.TRUE shows the fields and makes the id required; false or any other value
		// hides them.
		if (Boolean.TRUE.equals(newValue)) {
			getView().setVisible(Boolean.TRUE,new String[]{"toblacklistid","toblacklistreasondes"});
			fieldEdit.setMustInput(true);
		} else {
			getView().setVisible(Boolean.FALSE,new String[]{"toblacklistid","toblacklistreasondes"});
			fieldEdit.setMustInput(false);
		}
		QuitApplyChangeValueUtil.handleBlackList(newValue, billDy);
		// After the helper writes toblacklistoperator, its changed flag is cleared so that value
		// does not count as a user edit.
		billDy.getDataEntityState().setBizChanged(allFields.get("toblacklistoperator").getOrdinal(), false);
		getView().updateView("toblacklistoperator");
	}

	/**
	 * 是否选择事务变动
	 *
	 * @return 是否已选择事务变动
	 */
	private boolean isSelectAffa(String name) {

		DynamicObject billDy = this.getModel().getDataEntity();
		// EMP bills and the fields in CHANGE_SET_AFFA never need an action chosen first.
		if (QuitApplyTypeEnum.EMP.getName().equals(billDy.getString("applytype"))
				|| CHANGE_SET_AFFA.contains(name)) {
			return true;
		}

		// 1.是否已选择事务变动
		Long affactionId = billDy.getLong("affaction.id");
		if (affactionId == null || 0 == affactionId) {
			this.getView().showErrorNotification(ResManager.loadKDString("请先选择事务变动操作。", "QuitApplyCommonPlugin_4", //
					"hr-htm-formplugin"));
			return false;
		}
		return true;
	}

	private void handleChangeBeforeSelectPerson(String propertyName, Object newValue) {
		// Null values return here, which includes the nested event raised when this method clears
		// a field; that event spends the marker set for it.
		if (newValue == null) {
			this.getPageCache().remove(CACHE_CHANGE + propertyName);
			return;
		}
		IPageCache cache = this.getPageCache();
		// 判断缓存中有没有当前的值
		if (HRStringUtils.equals("1", cache.get(CACHE_CHANGE + propertyName))) {
			cache.remove(CACHE_CHANGE + propertyName);
		} else {
			// When no employee is chosen, the marker is set and the field cleared; the nested null
			// event removes the marker, so the field's next non-null change is checked again.
			if (!this.isSelectedPerson(propertyName)) {
				cache.put(CACHE_CHANGE + propertyName, "1");
				this.getModel().setValue(propertyName, null);
			}
		}
	}

	private void setBlackListFieldVisible() {
		//根据是否加入黑名单控制字段
		boolean flag = this.getView().getModel().getDataEntity().getBoolean("istoblacklist");
		if(Boolean.TRUE.equals(flag)){
			getView().setVisible(Boolean.TRUE,new String[]{"toblacklistid","toblacklistreasondes"});
		}else{
			getView().setVisible(Boolean.FALSE,new String[]{"toblacklistid","toblacklistreasondes"});
		}
	}
}
