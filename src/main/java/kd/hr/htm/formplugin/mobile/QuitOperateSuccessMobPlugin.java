/*
 * Fills a mobile success page shown after a resignation operation. preOpenForm sets a localized
 * caption. afterBindData reads the custom parameters "content", "url" and "type" passed by the
 * opening page to set the message text and the image and to choose which buttons are visible. The
 * view and new buttons both open the mobile resignation application page with a close callback,
 * and when that page closes, closedCallBack closes this page as well.
 */
package kd.hr.htm.formplugin.mobile;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.hr.htm.common.enums.PageStatusEnum;
import kd.hr.htm.formplugin.common.QuitPageUtils;

/**此类用来动态设置离职操作成功界面数据
 * 
 *
 */
public final class QuitOperateSuccessMobPlugin extends AbstractMobFormPlugin {
	// 按钮
	private static final String BTN_NEWBILL = "btnnewbill";
	private static final String BTN_VIEWBILL = "btnviewbill";
	private static final String BTN_BACKHOME = "btnbackhome";

	// 标签
	private static final String LBL_CONTENT = "lbl_content";
	// 容器
	private static final String PANEL_TIP = "panel_tip";
	// 图片
	private static final String IMG_TIP = "img";

	/**
	 * Action id of the close callback; closedCallBack compares against it so that only the return
	 * from the application page closes this view.
	 */
	private static final String closePageQuitApplyEmpMob="CLOSE_PAGE_QUIT_APPLY_EMP_MOB";

	@Override
	public void preOpenForm(PreOpenFormEventArgs evt) {
		super.preOpenForm(evt);
		String caption = ResManager.loadKDString("我要离职","QuitOperateSuccessMobPlugin_0",  "hr-htm-formplugin");
		FormShowParameter formShowParameter=evt.getFormShowParameter();
		formShowParameter.setCaption(caption);
	}

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		this.addClickListeners(BTN_VIEWBILL, BTN_NEWBILL, BTN_BACKHOME);
	}

	@Override
	public void afterBindData(EventObject evt) {
		super.afterBindData(evt);
		IFormView view = getView();
		// 获取父界面传递过来的自定义参数
		Map<String, Object> params = view.getFormShowParameter().getCustomParams();
		// With no parameters nothing is set, and all buttons and the tip panel keep their default
		// visibility.
		if (params == null || params.isEmpty()) {
			return;
		}
		// 设置内容
		Object content = params.get("content");
		if (content != null) {
			Label contentLabel = this.getControl(LBL_CONTENT);
			contentLabel.setText(String.valueOf(content));
		}
		// 设置图片地址
		Object url = params.get("url");
		if (url != null) {
			Image image = this.getControl(IMG_TIP);
			image.setUrl(String.valueOf(url));
		}
		// A "type" equal to the NEW value of PageStatusEnum hides the view button and the tip
		// panel; any other value, including a missing one, hides the new button instead.
		if(PageStatusEnum.NEW.getValue().equals(params.get("type"))){
			//新建状态
			view.setVisible(false,BTN_VIEWBILL,PANEL_TIP);
		}else{
			view.setVisible(false,BTN_NEWBILL);
		}
	}
	
	@Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        IFormView view = getView();
        switch (key) {
        case BTN_VIEWBILL:
        // Both buttons open the same page as a floating form, without extra parameters.
        case BTN_NEWBILL:
        	// 打开离职申请页面
            CloseCallBack closeCallBack = new CloseCallBack(this, closePageQuitApplyEmpMob);
            QuitPageUtils.showMobilePageWithType(view,"htm_quitapplyemp_mob",ShowType.Floating,
                    null,null,closeCallBack);
        	break;
        case BTN_BACKHOME:
        	break;
        default:
        	break;
        }
    }

	@Override
	public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
		super.closedCallBack(closedCallBackEvent);
		if(closePageQuitApplyEmpMob.equals(closedCallBackEvent.getActionId())){
			getView().close();
		}
	}
}
