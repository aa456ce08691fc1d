// Stand-in for the host platform's TreeListModel (kd.bos): the tree of a tree list and the filters of
// its nodes.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.orm.query.QFilter;

public class TreeListModel implements ITreeModel {
    private List<QFilter> treeFilter = new ArrayList<>();

    public List<QFilter> getTreeFilter() {
        return treeFilter;
    }

    public void setTreeFilter(List<QFilter> treeFilter) {
        this.treeFilter = treeFilter;
    }
}
