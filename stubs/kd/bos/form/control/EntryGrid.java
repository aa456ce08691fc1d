// Stand-in for the host platform's EntryGrid (kd.bos): the grid of an entry, with its selected rows.
package kd.bos.form.control;

public class EntryGrid extends Control {
    private int[] selectRows = new int[0];

    public int[] getSelectRows() {
        return selectRows.clone();
    }

    /** Host: the rows the user selected. */
    public void selectRows(int... rows) {
        selectRows = rows.clone();
    }
}
