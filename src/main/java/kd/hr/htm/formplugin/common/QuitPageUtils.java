/*
 * Static helpers for form plugins: they build styled label and vector control metadata, fill
 * labels and images on the current view, switch the attachment area between the panel and a
 * placeholder, and open other forms in mobile, modal, new-tab or in-container modes. The
 * personal-card flow runs from clickApplyFlex, which checks the clicked control's key, into
 * setPersonCustomParams, which reads the view's bound data entity and adds to a parameter map
 * built by the quit-apply service. The class holds no mutable state, only key constants and a
 * logger. Each show method builds a fresh parameter object and passes it to view.showForm, so the
 * opened form receives only what that method sets.
 */
package kd.hr.htm.formplugin.common;

import java.math.BigDecimal;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.MobileBillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.control.Vector;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.Padding;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.metadata.form.control.VectorAp;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.control.HRFlexPanelAp;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hpfs.business.infrastructure.client.hrpi.EmployeeAttachRepository;
import kd.hr.htm.business.domain.service.apply.IQuitApplyService;
import kd.hr.htm.common.enums.ActivityLabelStyleEnum;
import kd.hr.htm.common.utils.ObjectUtils;
import kd.sdk.hr.htm.common.enums.LabelStyleEnum;

public class QuitPageUtils {

	/**
	 * Used only by the catch blocks of clickApplyFlex and setNameAndNumber.
	 */
	private static final Log LOGGER = LogFactory.getLog(QuitPageUtils.class);
	/**
	 * Keys of the two controls that clickApplyFlex treats as a click on the personal card; either
	 * key opens the same form.
	 */
	private static final String APPLY_FLEX = "applyflex";
	private static final String APPLY_VEC = "applyvec";

	/**
	 * 代办标签修改
	 * 
	 * @param view
	 * @param key
	 * @param styleEnum
	 * @param text
	 * @param type
	 */
	public static void createLabelAp(IFormView view, String key, LabelStyleEnum styleEnum, String text, String type) {
		// The metadata is rebuilt on every call and replaces the control registered under key
		// through updateControlMetadata, so key must already name a control on the form shown by
		// view.
		LabelAp statusLabel = new LabelAp();
		statusLabel.setKey(key);
		statusLabel.setName(new LocaleString(text));
		statusLabel.setFontSize(12);
		statusLabel.setForeColor(styleEnum.getColor());
		statusLabel.setBackColor(styleEnum.getBgColor());
		statusLabel.setLineHeight("16px");

		Padding padding = new Padding();
		padding.setLeft("8px");
		padding.setRight("8px");
		padding.setTop("2px");
		padding.setBottom("2px");

		Border border = new Border();
		String borderWidth;
		// Only the exact string "pc" selects the 1px width; any other value, null included, gives
		// 0.5px, and putting the literal first keeps a null type from throwing.
		if ("pc".equals(type)) {
			borderWidth = "1px";
		} else {
			borderWidth = "0.5px";
		}
		// For example, a pc call builds "1px_solid_" followed by the enum's border colour, and
		// that same string is applied to all four sides.
		String borderStyle = borderWidth + "_solid_" + styleEnum.getBorderColor();
		border.setLeft(borderStyle);
		border.setRight(borderStyle);
		border.setTop(borderStyle);
		border.setBottom(borderStyle);

		Style style = new Style();
		style.setPadding(padding);
		style.setBorder(border);

		statusLabel.setStyle(style);
		view.updateControlMetadata(key, statusLabel.createControl());
	}

	/**
	 * Builds the same label as createLabelAp, with the same font, padding and border rules, but
	 * takes its colours from an ActivityLabelStyleEnum.
	 */
	public static void createActivityLabelAp(IFormView view, String key, ActivityLabelStyleEnum styleEnum, String text,
			String type) {
		LabelAp statusLabel = new LabelAp();
		statusLabel.setKey(key);
		statusLabel.setName(new LocaleString(text));
		statusLabel.setFontSize(12);
		statusLabel.setForeColor(styleEnum.getColor());
		statusLabel.setBackColor(styleEnum.getBgColor());
		statusLabel.setLineHeight("16px");

		Padding padding = new Padding();
		padding.setLeft("8px");
		padding.setRight("8px");
		padding.setTop("2px");
		padding.setBottom("2px");

		Border border = new Border();
		String borderWidth;
		if ("pc".equals(type)) {
			borderWidth = "1px";
		} else {
			borderWidth = "0.5px";
		}
		String borderStyle = borderWidth + "_solid_" + styleEnum.getBorderColor();
		border.setLeft(borderStyle);
		border.setRight(borderStyle);
		border.setTop(borderStyle);
		border.setBottom(borderStyle);

		Style style = new Style();
		style.setPadding(padding);
		style.setBorder(border);

		statusLabel.setStyle(style);
		view.updateControlMetadata(key, statusLabel.createControl());
	}

	/**
	 * 点击我的申请
	 * 
	 * @param evt
	 * @param model
	 * @param view
	 */
	public static void clickApplyFlex(EventObject evt, IDataModel model, IFormView view) {
		try {
			Object obj = evt.getSource();
			String clickKey;
			// The source is either a Container or a Vector; any other source type fails the cast
			// in the else branch and ends in the catch block below.
			if (obj instanceof Container) {
				Container source = (Container) obj;
				clickKey = source.getKey();
			} else {
				Vector source = (Vector) obj;
				clickKey = source.getKey();
			}
			// 点击个人卡片
			if (HRStringUtils.equals(clickKey, APPLY_FLEX) || HRStringUtils.equals(clickKey, APPLY_VEC)) {
				MobileFormShowParameter mobileFormShowParameter = new MobileFormShowParameter();
				setPersonCustomParams(mobileFormShowParameter, model);
				mobileFormShowParameter.setFormId("htm_personinfo");
				mobileFormShowParameter.getOpenStyle().setShowType(ShowType.Modal);
				// A single custom open-style entry asks for the modal to be centred, so the map is
				// sized for one entry.
				Map<String, Object> map = new HashMap<>(1);
				map.put("position", "center");
				mobileFormShowParameter.getOpenStyle().setCustParam(map);
				view.showForm(mobileFormShowParameter);
			}
		} catch (Exception exception) {
			LOGGER.error("personinfo error==:", exception);
			view.showErrorNotification("personinfo card exception");
			throw new KDException(exception, BosErrorCode.systemError);
		}
	}
	/**
	 * 设置姓名和工号
	 * @param view
	 */
	public static void setNameAndNumber(IFormView view){
		try {
			// Both values are read through dotted paths on the bb_em_tid reference field; if
			// either label control is missing, setText throws and the catch block reports it.
			String name = view.getModel().getDataEntity().getString("bb_em_tid.name");
			String number = view.getModel().getDataEntity().getString("bb_em_tid.empnumber");
			Label personname = view.getControl("personname");
			personname.setText(name);
			Label personnumber = view.getControl("personno");
			personnumber.setText(number);
		} catch (Exception exception) {
			LOGGER.error("setNameAndNumber error==:", exception);
			view.showErrorNotification("setNameAndNumber error");
			throw new KDException(exception, BosErrorCode.systemError);
		}
	}

	/**
	 * 设置附件默认图标
	 * 
	 * @param view
	 */
	public static void setAttachmentDefaultImage(IFormView view) {
		// Whether the attachment list is empty decides which of the two areas is visible.
		List<Map<String, Object>> attach = ((AttachmentPanel) view.getControl("attachmentpanel")).getAttachmentData();
		if (attach.size() == 0) {
			Image image = view.getControl("attachmentdefaultimage");
			// Without the placeholder image control the method returns early and leaves the
			// visibility of both areas unchanged.
			if (image == null) {
				return;
			}
			image.setUrl("/images/mobile/emotion/hr_wsjcard_112_64.png");
			// 添加多语言描述
			Label defaultData = view.getControl("noattachment");
			// Loaded through ResManager under resource id QuitPageUtils_0, so the text follows the
			// user's language, with the literal as the default.
			defaultData.setText(ResManager.loadKDString("暂无附件",
					"QuitPageUtils_0", "hr-htm-formplugin", new Object[0]));
			// The empty case hides the panel and shows defaultflex; the else branch does the
			// reverse, so calling this again after uploads switches the view back to the panel.
			view.setVisible(Boolean.FALSE, new String[]{"attachmentpanel"});
			view.setVisible(Boolean.TRUE, new String[]{"defaultflex"});
		} else {
			view.setVisible(Boolean.FALSE, new String[]{"defaultflex"});
			view.setVisible(Boolean.TRUE, new String[]{"attachmentpanel"});
		}
	}

	/**
	 * 设置人员卡片参数
	 * 
	 * @param mobileFormShowParameter
	 * @param model
	 */
	private static void setPersonCustomParams(MobileFormShowParameter mobileFormShowParameter, IDataModel model) {
		DynamicObject dataEntity = model.getDataEntity();
		// The service supplies the base map; the steps below add keys to it or overwrite keys in
		// it, and each is set only when its source object is non-null.
		Map<String, Object> personInfoMap = IQuitApplyService.getInstance().buildPersonCardParams(dataEntity);

		// 处理是否主管
		DynamicObject bbPoPosition = dataEntity.getDynamicObject("bb_po_position");
		if (bbPoPosition != null) {
			personInfoMap.put("isleader", bbPoPosition.getBoolean("isleader"));
		}

		// 处理职位类型表中的是否管理类型字段,判断是否是管理岗位
		DynamicObject positiontype = dataEntity.getDynamicObject("positiontype");
		if (positiontype != null) {
			personInfoMap.put("ismanagetype", positiontype.getBoolean("ismanagetype"));
		}
		// The employee id from the bb_em_tid reference drives a query that selects only the
		// jobgrade and joblevel fields of the employee's job relation.
		long empId = dataEntity.getLong("bb_em_tid.id");
		// 处理职级与职等
		DynamicObject empJobRelDy = EmployeeAttachRepository.queryEmpJobRelByEmpId("jobgrade, joblevel", empId);
		if (empJobRelDy != null) {
			DynamicObject jobgrade = empJobRelDy.getDynamicObject("jobgrade");
			DynamicObject joblevel = empJobRelDy.getDynamicObject("joblevel");
			// Only the name, in the current locale, is stored for each object, not the object
			// itself; a grade or level not assigned gives null.
			personInfoMap.put("jobgrade", jobgrade == null ? null : jobgrade.getLocaleString("name").getLocaleValue());
			personInfoMap.put("joblevel", joblevel == null ? null : joblevel.getLocaleString("name").getLocaleValue());
		}

		// 工龄保留一位小数
		BigDecimal companylen = model.getDataEntity().getBigDecimal("companylen");
		// Rounded HALF_UP to one decimal place, so 3.25 becomes 3.3 and 3.24 becomes 3.2.
		personInfoMap.put("companylen", companylen.setScale(1, BigDecimal.ROUND_HALF_UP));

		// The whole map is installed as the card form's custom parameters.
		mobileFormShowParameter.setCustomParams(personInfoMap);
	}

	/**
	 * 创建一个FlexPanel快捷方式
	 * 
	 * @param key
	 * @return
	 */
	public static HRFlexPanelAp.Builder createColumnFlexPanel(String key) {
		// Returns the builder rather than a built panel, so callers can chain more setters first;
		// the defaults give a non-wrapping column that starts at the top, stretches its children
		// and neither grows nor shrinks.
		return new HRFlexPanelAp.Builder(key).setDirection("column").setWrap(false)
				.setJustifyContent("flex-start").setAlignItems("stretch").setHeight("default")
				.setGrow(0).setShrink(0);
	}

	/**
	 * 设置某个Label的文本
	 * 
	 * @param view
	 * @param key
	 * @param text
	 */
	public static void setLblText(IFormView view, String key, String text) {
		// When no control exists under key, the call does nothing.
		Label label = view.getControl(key);
		if (label != null) {
			label.setText(text);
		}
	}

	/**
	 * 设置某个Image控件的头像URL
	 * 
	 * @param formView
	 * @param key
	 * @param url
	 */
	public static void setAvatar(IFormView formView, String key, String url) {
		Image image = formView.getControl(key);
		// A missing control, or a url that ObjectUtils.isEmpty rejects, leaves the current image
		// in place.
		if (image != null && !ObjectUtils.isEmpty(url)) {
			image.setUrl(url);
		}
	}

	/**
	 * 自定义状态ap
	 * 
	 * @param apKey
	 * @param foreColor
	 * @param fontClass
	 * @return
	 */
	public static VectorAp customStatusVectorAp(String apKey, String foreColor, String fontClass) {
		// Only the metadata is built and returned; nothing is pushed to a view, so the caller must
		// create or update the control. Grow 0 and shrink 1 let the icon shrink but never grow,
		// and it is clickable with no hover class.
		VectorAp statusIconAp = new VectorAp();
		statusIconAp.setKey(apKey);
		statusIconAp.setGrow(0);
		statusIconAp.setShrink(1);
		statusIconAp.setFontSize(14);
		statusIconAp.setForeColor(foreColor);
		statusIconAp.setfontClass(fontClass);
		statusIconAp.setAlignSelf("center");
		statusIconAp.setNeedHoverClass(false);
		statusIconAp.setClickable(true);
		return statusIconAp;
	}

	/**
	 * 展现移动端表单页
	 *
	 * @param view       视图
	 * @param formId     表单ID
	 * @param type       showType
	 * @param params     携带参数
	 * @param id         主键ID
	 * @param closeCallBack 关闭回调
	 */
	public static void showMobilePageWithType(IFormView view, String formId, ShowType type, Map<String, Object> params,
			Object id, CloseCallBack closeCallBack) {
		MobileBillShowParameter showParameter = new MobileBillShowParameter();
		showParameter.setFormId(formId);
		showParameter.getOpenStyle().setShowType(type);
		// The page always opens in view status; the pk id is set only when id is non-empty, so an
		// empty id opens the form without a record.
		showParameter.setStatus(OperationStatus.VIEW);
		if (!ObjectUtils.isEmpty(id)) {
			showParameter.setPkId(id);
		}
		// A null or empty map is skipped, leaving the default custom parameters untouched.
		if (params != null && !params.isEmpty()) {
			showParameter.setCustomParams(params);
		}
		// Whatever callback is passed is set as is, null included.
		showParameter.setCloseCallBack(closeCallBack);
		view.showForm(showParameter);
	}

	/**
	 * 移动展现非单据表单
	 * 
	 * @param formId     表单ID
	 * @param type       showType
	 * @param params     携带参数
	 */
	public static void showMobileForm(IFormView view, String formId, String targetKey, ShowType type,
			Map<String, Object> params) {
		MobileFormShowParameter showParameter = new MobileFormShowParameter();
		showParameter.setFormId(formId);
		showParameter.getOpenStyle().setShowType(type);
		// targetKey names the control that the chosen show type renders into.
		showParameter.getOpenStyle().setTargetKey(targetKey);
		if (params != null && !params.isEmpty()) {
			showParameter.setCustomParams(params);
		}
		view.showForm(showParameter);
	}

	public static void showFormViewOfModal(IFormView view, String formId, Map<String, Object> params) {
		FormShowParameter showParameter = new FormShowParameter();
		showParameter.setFormId(formId);
		showParameter.getOpenStyle().setShowType(ShowType.Modal);
		// Unlike the other helpers, params is passed without an empty check.
		showParameter.setCustomParams(params);
		view.showForm(showParameter);
	}

	public static void showNewAddPage(IFormView view, String formId, String caption) {
		// No pk id or status is set, so the form opens in a new main tab with no record loaded.
		BaseShowParameter parameter = new BaseShowParameter();
		parameter.setCaption(caption);
		parameter.setFormId(formId);
		parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
		view.showForm(parameter);
	}

	/**
	 * 展现单据主新页
	 */
	public static void showPage(IFormView view, String formId, Object id, String caption,
			Map<String, Object> customs) {
		BaseShowParameter showParameter = new BaseShowParameter();
		showParameter.setFormId(formId);
		// The pk id is set without a check, whatever value id holds.
		showParameter.setPkId(id);
		showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
		showParameter.setStatus(OperationStatus.VIEW);
		if(!ObjectUtils.isEmpty(customs)){
			showParameter.setCustomParams(customs);
		}
		if (!HRStringUtils.isEmpty(caption)) {
			showParameter.setCaption(caption);
		}
		view.showForm(showParameter);
	}
	/**
	 * 展现单据页(编辑状态)
	 */
	public static void showPageWithoutStatus(IFormView view, String formId, Object id, String caption,
										Map<String, Object> customs) {
		BaseShowParameter showParameter = new BaseShowParameter();
		showParameter.setFormId(formId);
		showParameter.setPkId(id);
		showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
		if(!ObjectUtils.isEmpty(customs)){
			showParameter.setCustomParams(customs);
		}
		if (!HRStringUtils.isEmpty(caption)) {
			showParameter.setCaption(caption);
		}
		// EDIT status is set last, just before showing.
		showParameter.setStatus(OperationStatus.EDIT);
		view.showForm(showParameter);
	}

	/**
	 * 展现主表单页
	 */
	public static void showFormPage(IFormView view, String formId, String caption, Map<String, Object> customs) {
		// getFormShowParameter always uses ShowType.Modal, so this opens a modal dialog rather than
		// a tab.
		view.showForm(getFormShowParameter(formId, caption, customs));
	}

	private static FormShowParameter getFormShowParameter(String formId, String caption, Map<String, Object> customs) {
		FormShowParameter showParameter = new FormShowParameter();
		showParameter.setFormId(formId);
		showParameter.getOpenStyle().setShowType(ShowType.Modal);
		if(!ObjectUtils.isEmpty(customs)){
			showParameter.setCustomParams(customs);
		}
		if (!HRStringUtils.isEmpty(caption)) {
			showParameter.setCaption(caption);
		}
		return showParameter;
	}

	public static void showListFormPage(IFormView view, String formId, Map<String, Object> customs) {
		ListShowParameter showParameter = new ListShowParameter();
		// setBillFormId names the bill whose list is opened in a new main tab.
		showParameter.setBillFormId(formId);
		showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
		if(!ObjectUtils.isEmpty(customs)){
			showParameter.setCustomParams(customs);
		}
		view.showForm(showParameter);
	}

	public static void showListFormPage(IFormView view, String formId, Map<String, Object> customs, QFilter[] qFilters) {
		ListShowParameter showParameter = new ListShowParameter();
		showParameter.setBillFormId(formId);
		showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
		if (!ObjectUtils.isEmpty(customs)) {
			showParameter.setCustomParams(customs);
		}

		// The filters are appended to the list's filter parameter; null entries are skipped, but
		// the array itself must be non-null for the loop.
		ListFilterParameter listFilterParameter=showParameter.getListFilterParameter();

		for (QFilter qFilter : qFilters) {
			if(qFilter!=null) {
				listFilterParameter.getQFilters().add(qFilter);
			}
		}
		view.showForm(showParameter);
	}

	/**
	 * 展现单据子页面
	 */
	public static void showPageInContainer(IFormView view, String formId, String targetKey, Map<String, Object> customs) {
		FormShowParameter showParameter = new FormShowParameter();
		showParameter.setFormId(formId);
		showParameter.getOpenStyle().setShowType(ShowType.InContainer);
		showParameter.getOpenStyle().setTargetKey(targetKey);
		if(!ObjectUtils.isEmpty(customs)){
			showParameter.setCustomParams(customs);
		}
		view.showForm(showParameter);
	}
	/**
	 * Same as showPageInContainer, with setHasRight(true) added before showing.
	 */
	public static void showPageInContainerWithRight(IFormView view, String formId, String targetKey, Map<String, Object> customs) {
		FormShowParameter showParameter = new FormShowParameter();
		showParameter.setFormId(formId);
		showParameter.getOpenStyle().setShowType(ShowType.InContainer);
		showParameter.getOpenStyle().setTargetKey(targetKey);
		if(!ObjectUtils.isEmpty(customs)){
			showParameter.setCustomParams(customs);
		}
		showParameter.setHasRight(true);
		view.showForm(showParameter);
	}
	/**
	 * Overload that also loads a record, so it needs BaseShowParameter for setPkId.
	 */
	public static void showPageInContainer(IFormView view, String formId, String targetKey,Long pkid, Map<String, Object> customs) {
		BaseShowParameter showParameter = new BaseShowParameter();
		showParameter.setFormId(formId);
		showParameter.setPkId(pkid);
		showParameter.getOpenStyle().setShowType(ShowType.InContainer);
		showParameter.getOpenStyle().setTargetKey(targetKey);
		if(!ObjectUtils.isEmpty(customs)){
			showParameter.setCustomParams(customs);
		}
		view.showForm(showParameter);
	}

	/**
	 * Any OperationStatus passed in is applied, and the page opens as a modal.
	 */
	public static void showPage(IFormView view, String formId, long id, OperationStatus status, String caption) {
		BaseShowParameter showParameter = new BaseShowParameter();
		showParameter.setFormId(formId);
		showParameter.setPkId(id);
		showParameter.getOpenStyle().setShowType(ShowType.Modal);
		showParameter.setStatus(status);
		if (!HRStringUtils.isEmpty(caption)) {
			showParameter.setCaption(caption);
		}
		view.showForm(showParameter);
	}
	public static void showFormByPkViewOfModal(IFormView view, String formId,Object id) {
		BaseShowParameter showParameter=new BaseShowParameter();
		showParameter.setFormId(formId);
		showParameter.setPkId(id);
		showParameter.getOpenStyle().setShowType(ShowType.Modal);
		// The id is passed twice, as the pk and as the custom parameter "id", so the opened form
		// can also read it from its custom parameters.
		showParameter.setCustomParam("id",id);
		showParameter.setHasRight(true);
		view.showForm(showParameter);
	}

}
