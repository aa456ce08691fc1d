/*
 * Limits a tree list of quit types to the group whose number is quitTypeGroup and keeps the list
 * read-only in the UI. One shared QFilter is used in two places: it is added to the tree's filter
 * list at initialization and to the group name F7 picker in the filter area, so the tree and the
 * filter offer the same group. The new, edit and delete buttons are hidden before first binding
 * and hidden again whenever a bill opened from the list closes.
 */
package kd.hr.htm.formplugin.basedata;

import java.util.EventObject;
import java.util.List;

import kd.bos.filter.FilterContainer;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectListener;
import kd.bos.form.plugin.TemplateTreePlugin;
import kd.bos.list.ITreeListView;
import kd.bos.list.events.BillClosedCallBackEvent;
import kd.bos.mvc.list.TreeListModel;
import kd.bos.orm.query.QFilter;

/**
 * 离职类型
 */
public final class QuitTypeListPlugin extends TemplateTreePlugin implements BeforeFilterF7SelectListener {

    private static final String BTN_NEW = "btnnew";
    private static final String BTN_EDIT = "btnedit";
    private static final String BTN_DEL = "btndel";
    private static final String FIELD_GROUP_NAME = "group.name";
    private static final String FIELD_GROUP_NUMBER = "group.number";
    /**
     * Shared static filter, added to lists below but never modified here.
     */
    private static final QFilter FIELD_GROUP_NUMBER_FILTER = new QFilter(FIELD_GROUP_NUMBER, "=", "quitTypeGroup");

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // 给过滤区域的分组名称添加f7选择事件
        FilterContainer filtercontainerap = this.getControl("filtercontainerap");
        // Registers this plugin so beforeF7Select below is called for F7 fields of the filter
        // area.
        filtercontainerap.addBeforeF7SelectListener(this);
    }

    @Override
    public void initialize() {
        super.initialize();
        // 仅显示分组（离职类型分组）下的离职类型
        ITreeListView treeView = this.getTreeListView();
        // With no tree list view, no tree filter is added.
        if (treeView != null){
            TreeListModel treeListModel = (TreeListModel) treeView.getTreeModel();
            // Appends to the model's existing tree filters rather than replacing them, then sets
            // the list back on the model.
            List<QFilter> treeFilter = treeListModel.getTreeFilter();
            treeFilter.add(FIELD_GROUP_NUMBER_FILTER);
            treeListModel.setTreeFilter(treeFilter);
        }
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        // 默认隐藏新增、修改、删除按钮
        this.getView().setVisible(Boolean.FALSE, BTN_NEW, BTN_EDIT, BTN_DEL);
    }

    /**
     * Does not call the base implementation; it only hides the buttons again.
     */
    @Override
    public void billClosedCallBack(BillClosedCallBackEvent event) {
        // 回调后隐藏新增、修改、删除按钮
        this.getView().setVisible(Boolean.FALSE, BTN_NEW, BTN_EDIT, BTN_DEL);
    }

    @Override
    public void beforeF7Select(BeforeFilterF7SelectEvent beforeFilterF7SelectEvent) {
        String fieldName = beforeFilterF7SelectEvent.getFieldName();
        // Only the group name filter field is narrowed; F7 pickers for other filter fields are
        // left unchanged.
        if (FIELD_GROUP_NAME.equals(fieldName)) {
            beforeFilterF7SelectEvent.addCustomQFilter(FIELD_GROUP_NUMBER_FILTER);
        }
    }
}
