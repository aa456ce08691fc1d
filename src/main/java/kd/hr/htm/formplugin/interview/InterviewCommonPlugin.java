/*
 * Form plugin for handling a quit interview. It keeps multi-choice answers, stored as
 * comma-separated option numbers, in sync with their per-option checkbox fields. On a quit-sourced
 * interview it refills saved answers after binding. A successful consent hides the consent and
 * transfer buttons. The "donothing_submit" key marks the interview finished, validates it through
 * the interview service, then saves and sends the quit activity message.
 */
package kd.hr.htm.formplugin.interview;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.htm.business.domain.repository.InterviewAnswerRepository;
import kd.hr.htm.business.domain.service.interview.IInterviewHandleService;
import kd.hr.htm.business.domain.service.quit.IQuitStaffService;
import kd.hr.htm.common.enums.InterviewSourceEnum;
import kd.hr.htm.formplugin.activity.ActivityCommonPlugin;
import kd.sdk.hr.htm.common.enums.ActivityStatusEnum;
import kd.sdk.hr.htm.common.enums.ActivityTypeEnum;

/**
 * @Description: 访谈面谈处理--》访谈处理界面通用插件
 * @ClassName: InterviewCommonPlugin
 */
public final class InterviewCommonPlugin extends ActivityCommonPlugin {

    private static final String TRANSFER = "transfer";
    private static final String CONSENT = "consent";

    /**
     * Maps each multi-choice answer field to its number of options. Field "answerone" is backed by
     * checkboxes "answerone1" to "answerone5", and it holds the checked numbers joined by commas.
     */
    private static final Map<String, Integer> ANSWER_MAP = Collections.unmodifiableMap(new HashMap<String, Integer>(){{
        put("answerone",  5);
        put("answertwo",  5);
    }});

    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        initAnswer();
    }

    @Override
    public void propertyChanged(PropertyChangedArgs evt) {
        super.propertyChanged(evt);
        String key = evt.getProperty().getName();
        // Both map keys are exactly nine characters, so a nine-character prefix finds the group.
        // "answerone3" matches "answerone". "answeronedetail" also matches and only rebuilds the
        // same string. The answer field itself has length nine and fails the length test, so
        // setting it below does not re-enter this branch.
        if (key.length() > 9 && ANSWER_MAP.containsKey(key.substring(0,9))){
            String answerKey = key.substring(0,9);
            IDataModel model = this.getModel();
            StringBuilder answerSb = new StringBuilder();
            Integer size = ANSWER_MAP.get(answerKey);
            for (int index=1; index<=size; index++){
                String indexKey = answerKey + index;
                // The cast assumes every indexed field is a boolean checkbox with a non-null
                // value.
                boolean isCheck = (boolean) model.getValue(indexKey);
                if (isCheck) {
                    // With boxes 1 and 3 checked this builds "1,3,".
                    answerSb.append(MessageFormat.format("{0},",index));
                }
            }
            String answer =answerSb.toString();
            // The trailing comma is cut, turning "1,3," into "1,3". When nothing is checked the
            // answer is cleared to null instead of an empty string.
            model.setValue(answerKey,answer.length()>0 ? answer.substring(0,answer.length()-1) : null);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        OperationResult operationResult = args.getOperationResult();
        //是否操作成功
        boolean success = operationResult.isSuccess();
        // 同意成功后 不再显示 同意 和 转交
        if (CONSENT.equals(operateKey) && success){
            getView().setVisible(false, CONSENT);
            getView().setVisible(false, TRANSFER);
            getView().updateView();
        }
    }

    @Override
    protected String getActivityStatus() {
        DynamicObject billDy = this.getModel().getDataEntity();
        // The status comes from the linked activity instance's task status, not from a field of
        // the interview itself.
        return billDy.getString("activityins.taskstatus");
    }

    @Override
    protected String getActivityType() {
        return ActivityTypeEnum.INTERVIEW.getType();
    }

    @Override
    protected String getTaskName() {
        return ResManager.loadKDString("访谈","InterviewCommonPlugin_0","hr-htm-formplugin");
    }


    @Override
    protected void handleSubmit(String key) {
        // Any other submit key is left to the parent handling.
        if(!"donothing_submit".equals(key)){
            return;
        }

        IDataModel model = this.getModel();
        // These fields are set before dealSubmit so that the service validates a bill already
        // marked finished, quit-sourced and dated. On failure they stay changed in the model.
        model.setValue("interviewstatus", ActivityStatusEnum.FINISHED.getStatus());
        model.setValue("questionsource", InterviewSourceEnum.QUIT.getSource());
        model.setValue("finishdate", new Date());
        DynamicObject billDy = model.getDataEntity();

        IFormView view = this.getView();
        Tuple<Boolean,String> result = IInterviewHandleService.getInstance().dealSubmit(billDy);
        // Save runs only after the service accepts. The quit activity message follows a save
        // that went through, using the quit application id and the activity number from the model.
        if(result.item1){
            OperateOption operateOption = OperateOption.create();
            operateOption.setVariableValue("currbizappid", getView().getFormShowParameter().getAppId());
            OperationResult saveResult = view.invokeOperation("save", operateOption);
            if (saveResult != null && saveResult.isSuccess()) {
                IQuitStaffService.getInstance().sendQuitActivityMsg(((DynamicObject) model.getValue("quitapply")).getLong("id"), ((DynamicObject) model.getValue("activity")).getString("number"));
            }
        }
        else{
            view.showErrorNotification(result.item2);
        }
    }

    /**
     * 若问题来源是离职，回填已保存的问题答案
     */
    public void initAnswer(){
        // Saved answers are looked up by this interview's id as the handle id. Nothing is filled
        // when the source is not quit or when no answer record exists.
        IDataModel model = this.getView().getModel();
        DynamicObject dy = this.getView().getModel().getDataEntity();
        String source = dy.getString("questionsource");
        if (!InterviewSourceEnum.QUIT.getSource().equals(source)){
            return;
        }
        Long id = dy.getLong("id");
        DynamicObject answerDy = InterviewAnswerRepository.getInstance().queryByHandleId("id,answerone,answeronedetail,answertwo,answertwodetail,answerthree,answerfour,answerfive,answerfivedetail", id);
        if (answerDy == null){
            return;
        }
        // The dirty flag is captured before filling. If the form was clean, it is reset
        // afterwards, so loading saved answers alone does not mark the form changed.
        boolean isChanged = this.getView().getModel().getDataChanged();
        model.setValue("answerone", answerDy.get("answerone"));
        model.setValue("answeronedetail", answerDy.get("answeronedetail"));
        model.setValue("answertwo", answerDy.get("answertwo"));
        model.setValue("answertwodetail", answerDy.get("answertwodetail"));
        model.setValue("answerthree", answerDy.get("answerthree"));
        model.setValue("answerfour", answerDy.get("answerfour"));
        model.setValue("answerfive", answerDy.get("answerfive"));
        model.setValue("answerfivedetail", answerDy.get("answerfivedetail"));
        this.setMulAnswer(answerDy);
        if(!isChanged){
            model.setDataChanged(false);
        }
    }

    /**
     * Only ticks boxes and never clears them, so it relies on the checkboxes starting unchecked.
     */
    private void setMulAnswer(DynamicObject answerDy){
        for(String answerKey : ANSWER_MAP.keySet()){
            String answerInfo = answerDy.getString(answerKey);
            if (!HRStringUtils.isNotEmpty(answerInfo)) {
                continue;
            }
            // A stored "1,3" ticks "answerone1" and "answerone3". The numbers are used as field
            // suffixes without range checks.
            String[] indexArr = answerInfo.split(",");
            IDataModel model = this.getModel();
            for (String index : indexArr){
                model.setValue(answerKey+index,Boolean.TRUE);
            }
        }
    }

}
