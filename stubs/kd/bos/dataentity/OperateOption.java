// Stand-in for the host platform's OperateOption (kd.bos): the named text variables an operation is
// run with (confirm, onlyvalidate, ignorewarn, returnData ...).
package kd.bos.dataentity;

import java.util.LinkedHashMap;
import java.util.Map;

public class OperateOption {
    private final Map<String, String> variables = new LinkedHashMap<>();

    public static OperateOption create() {
        return new OperateOption();
    }

    public void setVariableValue(String name, String value) {
        variables.put(name, value);
    }

    public String getVariableValue(String name) {
        return variables.get(name);
    }

    public String getVariableValue(String name, String defaultValue) {
        return variables.getOrDefault(name, defaultValue);
    }

    @Override
    public String toString() {
        return variables.toString();
    }
}
