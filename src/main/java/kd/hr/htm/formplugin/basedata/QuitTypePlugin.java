/*
 * Limits the group F7 picker on the quit type edit form to records whose group number is
 * quitTypeGroup, and titles that picker with a localized caption. The listener is attached in
 * registerListener, so the filter applies every time the picker opens.
 */
package kd.hr.htm.formplugin.basedata;

import java.util.EventObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * 离职类型
 */
public final class QuitTypePlugin extends HRDataBaseEdit implements BeforeF7SelectListener {

    private static final String FIELD_GROUP = "group";

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        BasedataEdit group = this.getView().getControl(FIELD_GROUP);
        group.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String name = beforeF7SelectEvent.getProperty().getName();
        // The property name check keeps the filter and caption off any other field that raises
        // this event.
        if (FIELD_GROUP.equals(name)) {
            QFilter qFilter = new QFilter("group.number", "=", "quitTypeGroup");
            beforeF7SelectEvent.addCustomQFilter(qFilter);
            beforeF7SelectEvent.getFormShowParameter().setCaption(ResManager.loadKDString("离职类型分组", "QuitTypePlugin_0",
                "hr-htm-formplugin", new Object[0]));
        }
    }
}
