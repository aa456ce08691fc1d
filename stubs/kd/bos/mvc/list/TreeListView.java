// Stand-in for the host platform's tree list view (kd.bos): a list with a tree beside it.
package kd.bos.mvc.list;

import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.list.ITreeListView;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;

public class TreeListView extends ListView implements ITreeListView {
    private final TreeListModel treeModel = new TreeListModel();

    public TreeListView(String billFormId, ListShowParameter parameter, FormView parent, String pageId) {
        super(billFormId, parameter, parent, pageId);
    }

    @Override
    public ITreeModel getTreeModel() {
        return treeModel;
    }
}
