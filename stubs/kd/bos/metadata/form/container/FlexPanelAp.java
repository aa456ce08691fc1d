// Stand-in for the host platform's FlexPanelAp (kd.bos): metadata of a flex container and its
// children; createControl() adds "items", the children's maps in order.
package kd.bos.metadata.form.container;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.metadata.form.ControlAp;

public class FlexPanelAp extends ControlAp {
    private final List<ControlAp> items = new ArrayList<>();

    public FlexPanelAp() {
        super("flexpanel");
    }

    public void setId(String id) {
        put("id", id);
    }

    public void setDirection(String direction) {
        put("direction", direction);
    }

    public void setJustifyContent(String justifyContent) {
        put("justifyContent", justifyContent);
    }

    public void setAlignItems(String alignItems) {
        put("alignItems", alignItems);
    }

    public void setWrap(boolean wrap) {
        put("wrap", wrap);
    }

    public void setGrow(int grow) {
        put("grow", grow);
    }

    public List<ControlAp> getItems() {
        return items;
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> control = super.createControl();
        control.put("items", items.stream().map(ControlAp::createControl).collect(Collectors.toList()));
        return control;
    }
}
