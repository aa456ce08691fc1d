/*
 * Shows a stored guide text read-only: after data binding, the content_tag value of the bound
 * entity is passed into the htmlap Html control.
 */
package kd.hr.htm.formplugin.config.guide;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.Html;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

public final class QuitGuideContextPlugin extends HRDataBaseEdit {


    private static final String BIGTEXT_KEY = "content_tag";

    @Override
    public void afterBindData(EventObject eve) {
        super.afterBindData(eve);
        DynamicObject dataEntity = this.getModel().getDataEntity();
        String richText = dataEntity.getString(BIGTEXT_KEY);
        // 展示富文本
        Html htmlAp = getControl("htmlap");
        // The text goes to the control unchanged, so any markup stored in content_tag is rendered
        // as HTML.
        htmlAp.setConent(richText);
    }


}
