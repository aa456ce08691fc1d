/*
 * Routes the quit apply, employee quit apply and quit handle bills to a substitute form before
 * they open. preOpenForm calls changeOpenFormId, which maps the form id to a function key. It then
 * converts the employee and handle ids to htm_quitapply as the page key and asks
 * IFunctionVersionApplicationService for the target page. A QuickChangeParamBean built from the
 * form show parameter is shared with subclasses; whichever of preOpenForm or initialize runs first
 * creates it, and it is never replaced.
 */
package kd.hr.htm.formplugin.common;

import com.google.common.collect.ImmutableMap;

import java.util.Map;
import java.util.Objects;

import kd.bos.form.FormMetadataCache;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.hr.hpfs.business.application.service.config.IFunctionVersionApplicationService;
import kd.sdk.hr.common.bean.QuickChangeParamBean;

public class QuitBaseBillFormPlugin extends HRCoreBaseBillEdit {
    private static final Log LOG = LogFactory.getLog(QuitBaseBillFormPlugin.class);

    /**
     * Protected so subclasses can read it; null until preOpenForm or initialize builds it.
     */
    protected QuickChangeParamBean quickChangeParamBean;

    @Override
    public void initialize() {
        super.initialize();
        if (Objects.isNull(quickChangeParamBean)) {
            quickChangeParamBean = new QuickChangeParamBean(this.getView().getFormShowParameter());
        }
    }

    /**
     * 各个页面的功能号（与接口编码映射）
     */
    private final static Map<String, String> BILL_FUNCTION_KEY_MAP = ImmutableMap.of(
            "htm_quitapply", "detail",
            "htm_quitapplyemp", "emp_apply",
            "htm_quithandle", "handle_detail");
    /**
     * 特殊单据需要做转化
     */
    private final static Map<String, String> BILL_FUNCTION_KEY_CONVERT_MAP = ImmutableMap.of(
            "htm_quitapplyemp", "htm_quitapply",
            "htm_quithandle", "htm_quitapply");

    /**
     * 打开子类页面之前，路由到适配页面
     */
    protected void changeOpenFormId(PreOpenFormEventArgs e) {
        if (Objects.isNull(quickChangeParamBean)) {
            quickChangeParamBean = new QuickChangeParamBean(e.getFormShowParameter());
        }
        String formId = e.getFormShowParameter().getFormId();
        String functionKey = BILL_FUNCTION_KEY_MAP.get(formId);
        LOG.info("打开页面处理: formId: {}, functionKey: {}", formId, functionKey);
        // Form ids that are not in BILL_FUNCTION_KEY_MAP open unchanged.
        if (HRStringUtils.isNotEmpty(functionKey)) {
            // For example, htm_quithandle uses the page key htm_quitapply with the function key
            // handle_detail, while htm_quitapply keeps its own id with detail.
            String pageKey = BILL_FUNCTION_KEY_CONVERT_MAP.getOrDefault(formId, formId);
            String targetPage = IFunctionVersionApplicationService.getInstance().getTargetPage(pageKey, functionKey);
            LOG.info("打开页面适配参数: pageKey: {}, targetPage: {}, formId: {}, entityTypeId: {}", pageKey, targetPage, formId,
                    e.getFormShowParameter().getFormConfig().getEntityTypeId());
            // The form id is switched only when the target is non-empty and its page has the same
            // entity type as the requested form, so the replacement form works on the same entity;
            // an empty target is not looked up.
            if (HRStringUtils.isNotEmpty(targetPage)
                    && HRStringUtils.equals(FormMetadataCache.getFormConfig(targetPage).getEntityTypeId(), e.getFormShowParameter().getFormConfig().getEntityTypeId()))
            {
                e.getFormShowParameter().setFormId(targetPage);
            }
        }
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        changeOpenFormId(e);
    }
}
