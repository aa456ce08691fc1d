// Stand-in for the host platform's Listbox (kd.bos): a list of items, one active; a click on an item
// calls the listeners.
package kd.bos.ext.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.entity.ListboxItem;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ListboxClickListener;
import kd.bos.form.control.events.ListboxEvent;

public class Listbox extends Control {
    private final List<ListboxClickListener> listeners = new ArrayList<>();

    public void addItems(List<ListboxItem> items) {
        print("listbox " + key + " items: "
                + items.stream().map(item -> item.getId() + "=" + item.getName()).collect(Collectors.joining(", ")));
    }

    public void activeItem(String itemId) {
        print("listbox " + key + " active " + itemId);
    }

    public void addListboxClickListener(ListboxClickListener listener) {
        listeners.add(listener);
    }

    /** A click on the item: every listener gets it. */
    public void listboxClick(String itemId) {
        ListboxEvent event = new ListboxEvent(this, itemId);
        for (ListboxClickListener listener : new ArrayList<>(listeners)) {
            listener.listboxClick(event);
        }
    }
}
