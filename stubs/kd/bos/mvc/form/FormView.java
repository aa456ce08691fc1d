// Stand-in for the host platform's FormView (kd.bos): the view of an open form in the host stand-in.
// It holds the form's metadata, plugins, model, page cache and controls; what it shows goes to the
// transcript; opening, operations and closing are run by stub.host.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;
import stub.host.Forms;
import stub.host.Host;
import stub.host.Operations;
import stub.host.Schema;
import stub.host.Transcript;

public class FormView implements IFormView {
    private static final String[] CONTROL_PACKAGES = {"kd.bos.form.control", "kd.bos.form.container",
        "kd.bos.form.field", "kd.bos.form.chart", "kd.bos.list", "kd.bos.filter", "kd.bos.ext.form.control"};

    private final String formId;
    private final FormShowParameter parameter;
    private final FormView parent;
    private final String pageId;
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, String> cache = new HashMap<>();
    private final Map<String, Control> controls = new LinkedHashMap<>();
    private IDataModel model;
    private boolean closed;
    private Object returnData;

    public FormView(String formId, FormShowParameter parameter, FormView parent, String pageId) {
        this.formId = formId;
        this.parameter = parameter;
        this.parent = parent;
        this.pageId = pageId;
    }

    public String getFormId() {
        return formId;
    }

    /** The form metadata (null when the project has none). */
    public JSONObject getMeta() {
        return Schema.form(formId);
    }

    public List<AbstractFormPlugin> getPlugins() {
        return plugins;
    }

    public void setModel(IDataModel model) {
        this.model = model;
    }

    public boolean isClosed() {
        return closed;
    }

    public void markClosed() {
        closed = true;
    }

    public Object getReturnData() {
        return returnData;
    }

    /** The controls made so far. */
    public List<Control> getControls() {
        return new ArrayList<>(controls.values());
    }

    /** The metadata spec of a control ({"type": ...}), or null when the form declares none. */
    public JSONObject controlSpec(String key) {
        JSONObject meta = getMeta();
        JSONObject declared = meta == null ? null : meta.getJSONObject(controlsSection());
        if (declared == null || key == null) {
            return null;
        }
        for (String name : declared.keySet()) {
            if (name.equalsIgnoreCase(key)) {
                Object spec = declared.get(name);
                JSONObject result = new JSONObject(new LinkedHashMap<>());
                if (spec instanceof JSONObject) {
                    result.putAll((JSONObject) spec);
                } else {
                    result.put("type", spec);
                }
                result.put("key", name);
                return result;
            }
        }
        return null;
    }

    /** The metadata section naming this view's controls. */
    protected String controlsSection() {
        return "controls";
    }

    /** The control of a key, a plain one when the form declares none (buttons for clicks). */
    public Control clickableControl(String key) {
        Control control = getControl(key);
        return control != null ? control : remember(new Control(), key);
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            @Override
            public String get(String key) {
                return cache.get(key);
            }

            @Override
            public void put(String key, String value) {
                cache.put(key, value);
            }

            @Override
            public void remove(String key) {
                cache.remove(key);
            }
        };
    }

    @Override
    public IFormView getParentView() {
        return parent;
    }

    @Override
    public IFormView getViewNoPlugin(String pageId) {
        return Host.viewByPageId(pageId);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getControl(String key) {
        if (key == null) {
            return null;
        }
        Control control = controls.get(key.toLowerCase(Locale.ROOT));
        if (control != null) {
            return (T) control;
        }
        JSONObject spec = controlSpec(key);
        String type = spec != null ? spec.getString("type") : fieldControlType(key);
        if (type == null) {
            return null;
        }
        return (T) remember(newControl(type), spec != null ? spec.getString("key") : key);
    }

    private String fieldControlType(String key) {
        Map<String, IDataEntityProperty> fields = Schema.entity(getEntityId()).getAllFields();
        IDataEntityProperty property = fields.get(key.toLowerCase(Locale.ROOT));
        if (property instanceof DynamicProperty) {
            switch (((DynamicProperty) property).getKind()) {
                case BASEDATA:
                    return "BasedataEdit";
                case MULBASEDATA:
                    return "MulBasedataEdit";
                case DATE:
                    return "DateEdit";
                case ENTRY:
                    return "EntryGrid";
                default:
                    return "FieldEdit";
            }
        }
        String lower = key.toLowerCase(Locale.ROOT);
        return fields.containsKey(lower + "_startdate") && fields.containsKey(lower + "_enddate") ? "DateRangeEdit" : null;
    }

    private static Control newControl(String type) {
        for (String pkg : CONTROL_PACKAGES) {
            try {
                return (Control) Class.forName(pkg + "." + type).getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                // try the next package
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("control type " + type, e);
            }
        }
        throw new IllegalStateException("unknown control type " + type);
    }

    private Control remember(Control control, String key) {
        control.setKey(key);
        control.setView(this);
        controls.put(key.toLowerCase(Locale.ROOT), control);
        return control;
    }

    @Override
    public String getEntityId() {
        return Schema.entityOf(formId);
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> type) {
        if (IClientViewProxy.class.equals(type)) {
            return (T) (IClientViewProxy) (name, value) -> print("client action " + name + ": " + value);
        }
        return null;
    }

    @Override
    public OperationResult invokeOperation(String operationKey) {
        return Operations.invoke(this, operationKey, null);
    }

    @Override
    public OperationResult invokeOperation(String operationKey, OperateOption option) {
        return Operations.invoke(this, operationKey, option);
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        Forms.show(this, parameter);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        showConfirm(message, options, ConfirmTypes.Default, listener);
    }

    /**
     * Writes a transcript line and parks the listener with the host instead of showing the user a
     * message box, as the platform does. The type argument is ignored, so every confirm looks the
     * same here.
     */
    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmTypes type, ConfirmCallBackListener listener) {
        print("confirm " + (listener == null ? null : listener.getCallBackId()) + ": " + message);
        Host.pendConfirm(this, listener);
    }

    @Override
    public void showErrorNotification(String message) {
        print("error: " + message);
    }

    @Override
    public void showSuccessNotification(String message) {
        print("success: " + message);
    }

    @Override
    public void showTipNotification(String message) {
        print("tip: " + message);
    }

    @Override
    public void showOperationResult(OperationResult result) {
        print("operation result: " + result);
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        print("visible " + visible + ": " + String.join(", ", keys));
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        print("enable " + enable + ": " + String.join(", ", keys));
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> control) {
        List<String> names = new ArrayList<>();
        collectNames(control, names);
        print("metadata " + key + ": " + String.join(", ", names));
    }

    private static void collectNames(Object node, List<String> names) {
        if (node instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) node;
            for (String text : new String[] {"name", "text"}) {
                if (map.get(text) != null) {
                    names.add(map.get(text).toString());
                }
            }
            collectNames(map.get("items"), names);
        } else if (node instanceof List) {
            ((List<?>) node).forEach(item -> collectNames(item, names));
        }
    }

    /**
     * Empty body in this stub, while the platform's view sends the form's changed values to the
     * client here.
     */
    @Override
    public void updateView() {
        // the transcript already shows every change
    }

    /**
     * Empty body in this stub, while the platform's view refreshes the named control on the client
     * here.
     */
    @Override
    public void updateView(String key) {
        // the transcript already shows every change
    }

    @Override
    public void setStatus(OperationStatus status) {
        parameter.setStatus(status);
    }

    /**
     * Empty body in this stub, while on the platform this call pushes the given view's pending
     * actions to the client.
     */
    @Override
    public void sendFormAction(IFormView view) {
        // the host stand-in shows every action at once
    }

    @Override
    public void returnDataToParent(Object data) {
        returnData = data;
        print("return to parent: " + Forms.json(data));
    }

    @Override
    public void close() {
        Forms.close(this);
    }

    /** Adds a transcript line under this form. */
    public void print(String text) {
        Transcript.add(formId, text);
    }

    @Override
    public String toString() {
        return formId + " " + pageId + (closed ? " (closed)" : "");
    }
}
