/*
 * Fills a person card from the custom parameters passed to the form, then looks up that person's
 * direct superior and department charge person and shows the first of each in its own panel. The
 * lookup goes from employee number to employee id, then to the newest primary assignment, then to
 * its primary position relation, and finally to the superior and charge queries, both run as of
 * the current time. Each person that is shown is also written to the page cache as JSON under
 * "superior" or "charge". beforeShowTips later reads these entries when the tips of either image
 * open, so the data must be bound before a tip can carry anything. registerListener must attach
 * this plugin to both images for those tip events to arrive.
 */
package kd.hr.htm.formplugin.apply;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.AfterShowTipsEvent;
import kd.bos.form.control.events.BeforeShowTipsEvent;
import kd.bos.form.control.events.TipsListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.hr.hpfs.business.infrastructure.client.hrpi.AssignmentRepository;
import kd.hr.hpfs.business.infrastructure.client.hrpi.HRPIAssignmentRepository;
import kd.hr.hpfs.common.utils.ObjectUtils;
import kd.hr.htm.formplugin.apply.helper.QuitApplyServicehelper;
import kd.hr.htm.formplugin.common.QuitPageUtils;
import kd.hrmp.hrpi.business.application.service.IEmpSupRelApplicationService;
import kd.hrmp.hrpi.business.application.service.IEmployeeApplicationService;
import kd.hrmp.hrpi.business.domain.assigment.service.IEmpSupRelDomainService;
import kd.sdk.hr.hspm.common.model.FileRelationModel;

/**
 * 此插件为htm单据显示人员可视化卡片用，显示人员可视化卡片内容的数据获取
 */
public final class PersonalCardPlugin extends HRDynamicFormBasePlugin implements TipsListener {

    private static final Log LOG = LogFactory.getLog(PersonalCardPlugin.class);

    /**
     * Appended to a field key to form the keys of its title and icon controls, e.g. "department"
     * gives "departmenttitle" and "departmentvector".
     */
    private static final String SUFFIX_TITLE = "title";
    private static final String SUFFIX_VECTOR = "vector";

    private static final String SUPERIOR_PANEL = "superiorpanel";
    private static final String CHARGE_PANEL = "chargepanel";

    private static final String SUPERIOR_ENTRY = "superiorentry";
    private static final String CHARGE_ENTRY = "chargeentry";

    private static final String SUPERIOR_IMAGE = "superiorimage";
    private static final String CHARGE_IMAGE = "chargeimage";

    /**
     * Page-cache keys for the JSON of the shown superior and charge person. The show*Info methods
     * write them and beforeShowTips reads them.
     */
    private static final String SUPERIOR = "superior";
    private static final String CHARGE = "charge";


    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Map<String, Object> customParams = formShowParameter.getCustomParams();
        IFormView formView = this.getView();

        // The avatar parameter is cast straight to String, so a non-String value there would fail
        // before any other label is filled.
        QuitPageUtils.setAvatar(formView, "avatar", (String) customParams.get("avatar"));

        QuitApplyServicehelper.setLabelValue(formView, "name", customParams.get("name"));
        QuitApplyServicehelper.setLabelValue(formView, "employeeno", customParams.get("employeeno"));
        // Uses the raw employeeno parameter. When it is absent nothing is queried and the superior
        // and charge panels keep the visibility set on the form.
        setSupAndDepInfo(customParams.get("employeeno"));

        setWithTitle(formView, customParams, "department");
        setWithTitle(formView, customParams, "company");

        setPositionInfo(formView, customParams);

        QuitApplyServicehelper.setLabelValue(formView, "gender", customParams.get("gender"));
        QuitApplyServicehelper.setLabelValue(formView, "laborrelstatus", customParams.get("laborrelstatus"));
        QuitApplyServicehelper.setLabelValue(formView, "laborreltype", customParams.get("laborreltype"));
        QuitApplyServicehelper.setLabelValue(formView, "posttype", customParams.get("posttype"));
    }

    private String getStringParam(Map<String, Object> params, String key) {
        // Returns null when the key is missing, otherwise the value's toString. setWithTitle
        // treats null the same as an empty string.
        return Optional.ofNullable(params.get(key)).map(Object::toString).orElse(null);
    }

    private void setWithTitle(IFormView formView, Map<String, Object> customParams, String key) {
        String context = getStringParam(customParams, key);
        String title = key + SUFFIX_TITLE;
        String vector = key + SUFFIX_VECTOR;
        // A missing or empty value hides the value, title and icon controls together. A non-empty
        // value makes only the value and title controls visible before the label text is set.
        if (HRStringUtils.isEmpty(context)) {
            //信息为空时不显示
            formView.setVisible(Boolean.FALSE, new String[]{key, title, vector});
            return;
        }
        formView.setVisible(Boolean.TRUE, new String[]{key, title});
        Label label = formView.getControl(key);
        label.setText(context);
    }

    private void setSupAndDepInfo(Object employeeNumberObj){
        // Without a number no lookup runs at all.
        if (employeeNumberObj==null)return;
        String empNumber = employeeNumberObj.toString();
        // A number with no single matching employee yields 0, which is still passed on to the
        // assignment lookup.
        long employeeId = getEmployeeIdByNumber(empNumber);
        setChargeAndSup(employeeId);
    }

    private void setChargeAndSup(long employeeId) {
        FileRelationModel fileRelationModel = getDataInfo(employeeId);
        // getDataInfo returns null when there is no assignment or no primary position relation. In
        // that case the whole "superiorandcharge" container is hidden rather than the two panels
        // one by one.
        if (fileRelationModel == null) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"superiorandcharge"});
            return;
        }
        showChargeAndSup(fileRelationModel);
    }

    /**
     * Builds the relation model for one position relation. A query that returns null, or has no
     * entry for this id, yields an empty list, so the model never holds a null list.
     */
    public static FileRelationModel getFileRelationInfo(long adminOrgId, long empPosRelId) {
        FileRelationModel fileRelationModel = new FileRelationModel();

        //构造 empPosRelList
        List<Long> empPosRelList = new ArrayList<>();
        empPosRelList.add(empPosRelId);
        //根据empPosRelId查询直接上级信息
        Map<Long, List<Map<String, Object>>> superior = IEmpSupRelDomainService.getInstance().queryDirectSuperiorByEmpPosOrgRelId(empPosRelList, new Date());
        LOG.info("getFileRelationInfo->empPosRelList:{},superior:{}", empPosRelList, superior);
        if (superior != null && superior.get(empPosRelId) != null) {
            fileRelationModel.setSuperList(superior.get(empPosRelId));
        } else {
            fileRelationModel.setSuperList(new ArrayList<>());
        }
        Map<Long, List<Map<String, Object>>> resultList = IEmpSupRelApplicationService.getInstance().queryChargePersonByEmpPosId(Collections.singletonList(empPosRelId), new Date());
        LOG.info("getFileRelationInfo->adminOrgId:{},resultList:{}", adminOrgId, resultList);
        if (resultList != null && resultList.get(empPosRelId) != null) {
            // Keeps only charge entries whose employee value is not "0" and that carry an
            // empposrel, so beforeShowTips always has a relation id for a shown charge person.
            List<Map<String, Object>> chargeList = resultList.get(empPosRelId).stream().filter(map -> !"0".equals(map.get("employee").toString())
                    && map.get("empposrel") != null).collect(Collectors.toList());
            fileRelationModel.setDepChargeInfoList(chargeList);
        } else {
            fileRelationModel.setDepChargeInfoList(new ArrayList<>());
        }
        return fileRelationModel;

    }

    private void setPositionInfo(IFormView formView, Map<String, Object> customParams) {
        // Both fields start hidden, and each is shown again only when its value is non-blank.
        formView.setVisible(Boolean.FALSE, new String[]{"position", "positionvector"});
        formView.setVisible(Boolean.FALSE, new String[]{"job", "jobvector"});

        // A missing value becomes "", so the isBlank check covers absent, empty and
        // whitespace-only values alike.
        String positionName = Optional.ofNullable(customParams.get("position"))
                .orElseGet(() -> "")
                .toString();
        String jobName = Optional.ofNullable(customParams.get("job"))
                .orElseGet(() -> "")
                .toString();

        if (!HRStringUtils.isBlank(positionName)) {
            QuitApplyServicehelper.setLabelValue(formView, "position", positionName);
            formView.setVisible(Boolean.TRUE, new String[]{"position", "positionvector"});
        }
        if (!HRStringUtils.isBlank(jobName)) {
            QuitApplyServicehelper.setLabelValue(formView, "job", jobName);
            formView.setVisible(Boolean.TRUE, new String[]{"job", "jobvector"});
        }
    }

    public long getEmployeeIdByNumber(String employeeNumber) {
        // Matches the number only on the current version of the primary employee record.
        QFilter qFilter = new QFilter("empnumber", "=", employeeNumber);
        QFilter versionFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter isPrimaryFilter = new QFilter("isprimary", "=", "1");
        DynamicObject[] dyArr = IEmployeeApplicationService.getInstance().queryEmployee("id",
                new QFilter[]{qFilter, versionFilter, isPrimaryFilter});
        // Only exactly one match yields an id. No match or several matches both return 0.
        if (dyArr != null && dyArr.length == 1) {
            return dyArr[0].getLong("id");
        }
        return 0L;
    }

    @Override
    public void beforeShowTips(BeforeShowTipsEvent beforeShowTipsEvent) {
        FormShowParameter formshowParameter = beforeShowTipsEvent.getFormshowParameter();
        // The event may not carry a parameter object, so a fresh one is made to hold the custom
        // parameters.
        if (formshowParameter == null) {
            formshowParameter = new FormShowParameter();
        }
        Control control = (Control) beforeShowTipsEvent.getSource();
        String key = control.getKey();
        String name = "";
        String number = "";
        String empposrelIdStr = "";

        // The superior map is read with dotted keys such as "employee.name", while the charge map
        // below uses flat keys. Each matches the map cached by showSuperiorInfo or showChargeInfo.
        if (SUPERIOR_IMAGE.equals(key)) {
            String superInfo = this.getPageCache().get(SUPERIOR);
            Map<String, Object> superInfoMap = JSONObject.parseObject(superInfo, Map.class);
            // When nothing was cached, parsing gives null and the method returns without touching
            // the event.
            if (superInfoMap == null) {
                return;
            }
            Object nameObj = superInfoMap.get("employee.name");
            if (nameObj != null) {
                name = nameObj.toString();
            }
            Object numberObj = superInfoMap.get("employee.number");
            if (numberObj != null) {
                number = numberObj.toString();
            }
            Object empposrel = superInfoMap.get("empposorgrel.id");
            if (empposrel != null) {
                empposrelIdStr = empposrel.toString();
            }
        }
        if (CHARGE_IMAGE.equals(key)) {
            String chargeInfo = this.getPageCache().get(CHARGE);
            Map<String, Object> chargeInfoMap = JSONObject.parseObject(chargeInfo, Map.class);
            if (chargeInfoMap == null) {
                return;
            }
            Object nameObj = chargeInfoMap.get("name");
            if (nameObj != null) {
                name = nameObj.toString();
            }
            Object numberObj = chargeInfoMap.get("number");
            if (numberObj != null) {
                number = numberObj.toString();
            }
            Object empposrelObj = chargeInfoMap.get("empposrel");
            if (empposrelObj != null) {
                empposrelIdStr = empposrelObj.toString();
            }
        }

        // For any other control key, all three parameters are set to empty strings.
        formshowParameter.setCustomParam("empposrel", empposrelIdStr);
        formshowParameter.setCustomParam("name", name);
        formshowParameter.setCustomParam("number", number);

        beforeShowTipsEvent.setFormshowParameter(formshowParameter);
    }

    @Override
    public void afterShowTips(AfterShowTipsEvent afterShowTipsEvent) {

    }

    public FileRelationModel getDataInfo(long employeeId) {
        // Queries primary assignments, including those with department information, for this
        // single employee, reading only the id and status.
        List<Long> bbEmTids = Collections.singletonList(employeeId);
        DynamicObject[] assignments = HRPIAssignmentRepository.queryPriAssignmentIncludeDepartByEmpId(
                "id,assignmentstatus", bbEmTids);

        if (ObjectUtils.isEmpty(assignments) || assignments.length == 0) {
            LOG.info("PersonalCardPlugin assignment  is null ");
            return null;
        }

        // Sorting by id in descending order puts the highest id first. For example, ids 5, 9 and 7
        // with statuses "1", "0" and "1" sort to 9, 7, 5. The filter then keeps 7 and 5, so 7 is
        // chosen. If no assignment had status "1", 9 would be chosen.
        List<DynamicObject> dynamicObjectList = Arrays.stream(assignments)
                .sorted(Comparator.comparing(dy -> dy.getLong("id"), Comparator.reverseOrder()))
                .collect(Collectors.toList());

        List<DynamicObject> filterAssStatusList = dynamicObjectList.stream()
                .filter(dy -> "1".equals(dy.getString("assignmentstatus")))
                .collect(Collectors.toList());

        // 优先取状态为"1"的最新任职，否则取最新任职
        long assignmentId;
        if (!filterAssStatusList.isEmpty()) {
            assignmentId = filterAssStatusList.get(0).getLong("id");
        } else {
            assignmentId = dynamicObjectList.get(0).getLong("id");
        }


        DynamicObject[] primaryEmpposorgrelDyArr = AssignmentRepository.getInstance().
                getPrimaryEmpposorgrel(Collections.singletonList(assignmentId));
        // Without a primary position relation there is nothing to query superiors for, so null
        // hides the container.
        if (primaryEmpposorgrelDyArr == null || primaryEmpposorgrelDyArr.length == 0) {
            LOG.info("PersonalCardPlugin assignment :{}", assignmentId);
            return null;
        }
        // Several relations are only logged. The first one returned is used.
        if (primaryEmpposorgrelDyArr.length > 1) {
            LOG.info("PersonalCardPlugin empposorgrel  length >1 ");
        }
        DynamicObject empPosRel = primaryEmpposorgrelDyArr[0];

        // adminOrgId is used only in a log line inside getFileRelationInfo. The superior and
        // charge queries use just the relation id.
        long adminOrgId = empPosRel.getLong("adminorg.id");
        long empPosRelId = empPosRel.getLong("id");
        return getFileRelationInfo(adminOrgId, empPosRelId);
    }

    private void showChargeAndSup(FileRelationModel fileRelationModel) {
        // Only the first superior and the first charge person are shown. An empty list passes
        // null, which hides that person's panel.
        List<Map<String, Object>> superList = fileRelationModel.getSuperList();
        List<Map<String, Object>> depChargeInfoList = fileRelationModel.getDepChargeInfoList();
        showSuperiorInfo(getView(), HRCollUtil.isEmpty(superList) ? null : superList.get(0));
        showChargeInfo(getView(), HRCollUtil.isEmpty(depChargeInfoList) ? null : depChargeInfoList.get(0));
    }

    private void showSuperiorInfo(IFormView view, Map<String, Object> superInfo) {
        if (superInfo == null) {
            this.getView().setVisible(Boolean.FALSE, new String[]{SUPERIOR_PANEL});
            return;
        }
        // Clearing the entry before adding one row leaves exactly one row after each bind, even if
        // data is bound again.
        this.getModel().deleteEntryData(SUPERIOR_ENTRY);
        this.getModel().batchCreateNewEntryRow(SUPERIOR_ENTRY, 1);
        Image superiorImage = view.getControl(SUPERIOR_IMAGE);
        String personHeadImage = (String) superInfo.get("employee.headsculpture");
        // The image URL is set only for a non-empty head path that does not contain the
        // default_person image path. Otherwise the control keeps its own image.
        if (!HRStringUtils.isEmpty(personHeadImage) && !personHeadImage.contains("/images/pc/emotion/default_person_82_82.png")) {
            superiorImage.setUrl(HRImageUrlUtil.getImageFullUrl(personHeadImage));
        }
        // Caches the whole map as JSON so beforeShowTips can rebuild the name, number and relation
        // id on hover.
        this.getPageCache().put(SUPERIOR, JSONObject.toJSONString(superInfo));
    }

    private void showChargeInfo(IFormView view, Map<String, Object> chargeInfo) {
        if (chargeInfo == null) {
            this.getView().setVisible(Boolean.FALSE, new String[]{CHARGE_PANEL});
            return;
        }
        this.getModel().deleteEntryData(CHARGE_ENTRY);
        this.getModel().batchCreateNewEntryRow(CHARGE_ENTRY, 1);
        Image chargeImage = view.getControl(CHARGE_IMAGE);
        // The charge map holds its head path under the flat key "headsculpture".
        String personHeadImage = (String) chargeInfo.get("headsculpture");
        if (!HRStringUtils.isEmpty(personHeadImage) && !personHeadImage.contains("/images/pc/emotion/default_person_82_82.png")) {
            chargeImage.setUrl(HRImageUrlUtil.getImageFullUrl(personHeadImage));
        }
        this.getPageCache().put(CHARGE, JSONObject.toJSONString(chargeInfo));
    }


    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        IFormView formView = this.getView();

        // Tips listeners are attached only to image controls that exist on the form, so a layout
        // without either panel does not fail here.
        Image superiorImage = formView.getControl(SUPERIOR_IMAGE);
        Image chargeImage = formView.getControl(CHARGE_IMAGE);

        if (superiorImage != null) {
            superiorImage.addTipsListener(this);
        }
        if (chargeImage != null) {
            chargeImage.addTipsListener(this);
        }
    }
}
