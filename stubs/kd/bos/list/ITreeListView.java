// Stand-in for the host platform's ITreeListView (kd.bos): a list with a tree beside it.
package kd.bos.list;

import kd.bos.entity.datamodel.ITreeModel;

public interface ITreeListView extends IListView {
    ITreeModel getTreeModel();
}
