// Stand-in for the host platform's entity state (kd.bos): which properties of a row were changed by
// edits, by property ordinal.
package kd.bos.dataentity.entity;

import java.util.BitSet;

public class DataEntityState {
    private final BitSet changed = new BitSet();

    public void setBizChanged(int ordinal, boolean value) {
        if (ordinal >= 0) {
            changed.set(ordinal, value);
        }
    }

    public boolean hasChanged() {
        return !changed.isEmpty();
    }

    public void clearChanged() {
        changed.clear();
    }
}
