/*
 * Drives the edit form of a coop task through hooks that the parent ActivityCommonPlugin calls for
 * status, task name, type and submit. On bind it titles the form from the activity name, shows
 * buttons by isManager(), requires compensation detail for the OTHER plan and locks the form
 * unless the task is processing. Field edits keep compensation detail and non-compete dates
 * consistent. Submit marks the task finished, validates through ICoopHandleService, then saves and
 * sends a quit-activity message.
 */
package kd.hr.htm.formplugin.coop;

import java.text.MessageFormat;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;
import kd.bos.form.container.Container;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.FieldEdit;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.htm.business.domain.service.coop.ICoopHandleService;
import kd.hr.htm.business.domain.service.quit.IQuitStaffService;
import kd.hr.htm.common.enums.CompensationPlanEnum;
import kd.hr.htm.common.utils.ObjectUtils;
import kd.hr.htm.formplugin.activity.ActivityCommonPlugin;
import kd.sdk.hr.htm.common.enums.ActivityStatusBaseEnum;
import kd.sdk.hr.htm.common.enums.ActivityStatusEnum;
import kd.sdk.hr.htm.common.enums.ActivityTypeEnum;
import kd.sdk.hr.htm.common.enums.QuitStatusEnum;

/**
 * Description: 协作任务通用编辑页面插件
 *
 */
public final class CoopCommonPlugin extends ActivityCommonPlugin {

	private static final String REJECT = "reject";
	private static final String TRANSFER = "transfer";
	private static final String CONSENT = "consent";
	@Override
	public void afterBindData(EventObject evt) {
		super.afterBindData(evt);
		//初始化活动名称
		setActivityName();
		//只有办理页面显示拒绝按钮
		if(!isManager()){
			getView().setVisible(Boolean.FALSE, REJECT);
		}
		// 办理页面隐藏转办按钮
		if (isManager()) {
			getView().setVisible(Boolean.FALSE, TRANSFER);
		}

		IDataModel dataModel = this.getModel();
		// Mirrors the rule in propertyChanged so that a record loaded with the OTHER plan already
		// requires compensation detail.
		if (CompensationPlanEnum.OTHER.getPlan().equals(dataModel.getValue("compensationplan"))){
			FieldEdit compensationDetail = this.getControl("compensationdetail");
			compensationDetail.setMustInput(true);
		}
		// 任务不在处理中或离职状态为2时设为查看状态
		DynamicObject dataEntity = dataModel.getDataEntity();
		// Either condition switches to view mode: a task status other than PROCESSING, or quit
		// status "2" on the linked quit application.
		if(!ActivityStatusBaseEnum.PROCESSING.getValue().equals(dataEntity.getString(TASK_STATUS_FIELD))
				|| QuitStatusEnum.TERMINATED.getStatus().equals(dataEntity.getString("quitapply.quitstatus")) ) {
			this.getView().setStatus(OperationStatus.VIEW);
		}
	}

	@Override
	public void propertyChanged(PropertyChangedArgs evt) {
		super.propertyChanged(evt);
		String propertyName = evt.getProperty().getName();
		IFormView view = getView();
		IDataModel dataModel = getModel();
		if ("compensationplan".equals(propertyName)){
			// Any plan change clears the old detail. The detail is shown and mandatory only for
			// OTHER, and hidden and optional otherwise.
			dataModel.setValue("compensationdetail",null);
			boolean isOther = CompensationPlanEnum.OTHER.getPlan().equals(dataModel.getValue("compensationplan"));
			if (isOther){
				view.setVisible(Boolean.TRUE,"compensationdetail");
				FieldEdit compensationDetail = this.getControl("compensationdetail");
				compensationDetail.setMustInput(true);
			}else {
				view.setVisible(Boolean.FALSE,"compensationdetail");
			}
			FieldEdit compensationDetail = this.getControl("compensationdetail");
			compensationDetail.setMustInput(isOther);
		}else if ("isnoncompete".equals(propertyName)){
			// Turning non-compete off clears both dates; turning it on leaves them as they are.
			if (Boolean.FALSE.equals(dataModel.getValue("isnoncompete"))){
				dataModel.setValue("startdate",null);
				dataModel.setValue("enddate",null);
			}
		}
		// Runs for every property; handleTimeChange ignores all but the two date fields.
		handleTimeChange(propertyName, dataModel);
	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs args) {
		super.afterDoOperation(args);
		String operateKey = args.getOperateKey();
		OperationResult operationResult = args.getOperationResult();
		if(null == operationResult){
			return;
		}
		// 点击同意按钮，若同意成功，则隐藏同意、转办按钮
		if(CONSENT.equals(operateKey)
				&& operationResult.isSuccess()){
			// After a successful consent, consent and transfer are both hidden, and updateView
			// refreshes the page.
			getView().setVisible(Boolean.FALSE, CONSENT);
			getView().setVisible(Boolean.FALSE,TRANSFER);
			getView().updateView();
		}
	}

	private static final String TASK_STATUS_FIELD = "activityins.taskstatus";

	@Override
	protected String getActivityStatus() {
		DynamicObject billDy = this.getModel().getDataEntity();
		return billDy.getString(TASK_STATUS_FIELD);
	}

	@Override
	protected String getTaskName() {
		return ResManager.loadKDString("协作", "CoopCommonPlugin_0", "hr-htm-formplugin", new Object[0]);
	}

	@Override
	protected String getActivityType() {
		return ActivityTypeEnum.COOP.getType();
	}


	@Override
	protected void handleSubmit(String key) {
		// Only the donothing_submit key is handled; any other key returns before the model is
		// touched.
		if(!"donothing_submit".equals(key)){
			return;
		}
		IDataModel model = getModel();
		// Status and finish date are set before validation, so dealSubmit sees a finished task. If
		// validation fails, these values stay in the model unsaved.
		model.setValue("coopstatus", ActivityStatusEnum.FINISHED.getStatus());
		model.setValue("finishdate",new Date());
		DynamicObject billDy = model.getDataEntity();
		IFormView view = this.getView();
		//校验是否通过，通过则信息对应存储
		Tuple<Boolean, String> result = ICoopHandleService.getInstance().dealSubmit(billDy);
		if (result.item1) {
			OperateOption operateOption = OperateOption.create();
			operateOption.setVariableValue("currbizappid",
					getView().getFormShowParameter().getAppId());
			// The save carries the form's app id as currbizappid. Only a save that went through
			// sends the message, which uses the quit application id and the activity number, so
			// both references must be set or the cast values are null.
			OperationResult saveResult = view.invokeOperation("save",operateOption);
			if (saveResult != null && saveResult.isSuccess()) {
				IQuitStaffService.getInstance().sendQuitActivityMsg(((DynamicObject) model.getValue(
					"quitapply")).getLong("id"), ((DynamicObject) model
					.getValue("activity")).getString("number"));
			}
		} else {
			view.showErrorNotification(result.item2);
		}
	}
    /**
     * @Description 设置活动名称
     */
    private void setActivityName() {
		//设置活动名称
		DynamicObject billDy = this.getModel().getDataEntity();
		String activityName = billDy.getString("activity.name");
		Container coopTaskEdit = getControl("cooptaskap");
		Map<String, Object> prop = new HashMap<>();
		// With no activity name, the caption and label keep their defaults. For an activity named
		// X the caption becomes "协作任务 - X".
		if (!ObjectUtils.isEmpty(activityName)) {
			String taskName = MessageFormat.format(ResManager.loadKDString("协作任务 - {0}", "CoopCommonPlugin_2", "hr-htm-formplugin", new Object[0]), activityName);
			prop.put("text", new LocaleString(taskName));
			getView().updateControlMetadata(coopTaskEdit.getKey(), prop);
			setLblText("lbl_activityname", activityName);
		}
    }

	private void handleTimeChange(String propertyName, IDataModel dataModel) {
		if(!"startdate".equals(propertyName) &&!"enddate".equals(propertyName)){
			return;
		}
		Object endDate = dataModel.getValue("enddate");
		Object startDate = dataModel.getValue("startdate");
		// Nothing happens until both dates are set. When dayBefore(end, start) holds, the field
		// just edited is cleared, so the other date is kept.
		if(endDate ==null || startDate == null || !HRDateTimeUtils.dayBefore((Date)endDate, (Date)startDate)){
			return;
		}
		getView().showErrorNotification(ResManager.loadKDString("竞业限制协议的开始日期应早于或等于结束日期。", "CoopCommonPlugin_3", "hr-htm-formplugin", new Object[0]));
		dataModel.setValue(propertyName, null);
	}
}
