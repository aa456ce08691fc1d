/*
 * Edits a guide text through a rich-text editor whose content is kept in the content_tag field. On
 * load the stored text is placed in the editor. Before any operation the editor text is checked
 * and copied back into the field, so the saved value is always what the editor holds.
 */
package kd.hr.htm.formplugin.config.guide;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IPageCache;
import kd.bos.form.control.RichTextEditor;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

public final class QuitGuideEditPlugin extends HRDataBaseEdit {


    private static final String RICH_CONTENT_KEY = "richtexteditorap";

    private static final String CACHE_IS_NOT_FIRST_COPY = "isNotFirstCopy";

    private static final String BIGTEXT_KEY = "content_tag";

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        RichTextEditor richEdit = this.getView().getControl(RICH_CONTENT_KEY);
        String text = richEdit.getText();
        // An empty editor cancels the operation with an error. The operation key is not checked,
        // so this applies to every operation on the form.
        if (HRStringUtils.isEmpty(text)) {
            args.setCancel(true);
            this.getView().showErrorNotification(
                    ResManager.loadKDString("指引信息不能为空。", "QuitGuideEditPlugin_0", "hr-htm-formplugin", new Object[0]));
        }
        this.getModel().setValue(BIGTEXT_KEY, text);
    }

    @Override
    public void afterBindData(EventObject eve) {
        super.afterBindData(eve);
        DynamicObject dataEntity = this.getModel().getDataEntity();
        String richText = dataEntity.getString(BIGTEXT_KEY);
        // 展示富文本
        RichTextEditor richEdit = this.getView().getControl(RICH_CONTENT_KEY);
        richEdit.setText(richText);

        Object isCopyObj = this.getView().getFormShowParameter().getCustomParam("iscopy");
        // A missing iscopy parameter counts as not a copy.
        boolean isCopy = isCopyObj == null ? false : (boolean) isCopyObj;
        IPageCache cache = this.getPageCache();
        // For a copy, only the first bind clears the changed flag, so loading the copy alone is
        // not treated as an unsaved edit. The page-cache marker lets later binds keep real edits
        // flagged.
        if (isCopy && !HRStringUtils.equals("1", cache.get(CACHE_IS_NOT_FIRST_COPY))) {
            this.getModel().setDataChanged(false);
            cache.put(CACHE_IS_NOT_FIRST_COPY, "1");
        }
    }


}
