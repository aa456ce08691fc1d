// Stand-in for the host platform's ITreeModel (kd.bos): the tree of a tree list.
package kd.bos.entity.datamodel;

public interface ITreeModel {
}
