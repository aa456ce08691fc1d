// Stand-in for the host platform's FormShowParameter (kd.bos): what form to open and how (status,
// caption, custom params, close callback). Once the host has opened the form, caption and status
// changes are shown in the transcript.
package kd.bos.form;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.OperationStatus;
import kd.bos.mvc.form.FormView;
import stub.host.Schema;
import stub.host.Transcript;

public class FormShowParameter {
    private String formId;
    private String caption;
    private OperationStatus status;
    private final OpenStyle openStyle = new OpenStyle();
    private JSONObject customParams = new JSONObject(new LinkedHashMap<>());
    private CloseCallBack closeCallBack;
    private String appId;
    private String checkRightAppId;
    private String parentPageId;
    private String parentFormId;
    private boolean hasRight;
    private boolean sendToClient;
    private FormView view;

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public OpenStyle getOpenStyle() {
        return openStyle;
    }

    public void setCustomParam(String key, Object value) {
        customParams.put(key, value);
    }

    /** Replaces the custom params by a copy of the map. */
    public void setCustomParams(Map<String, Object> params) {
        customParams = new JSONObject(new LinkedHashMap<>(params == null ? Map.of() : params));
    }

    /** The custom params (mutable; a fastjson JSONObject). */
    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    @SuppressWarnings("unchecked")
    public <T> T getCustomParam(String key) {
        return (T) customParams.get(key);
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
        if (view != null) {
            Transcript.add(view.getFormId(), "caption " + caption);
        }
    }

    public CloseCallBack getCloseCallBack() {
        return closeCallBack;
    }

    public void setCloseCallBack(CloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }

    public OperationStatus getStatus() {
        return status;
    }

    public void setStatus(OperationStatus status) {
        boolean changed = !Objects.equals(this.status, status);
        this.status = status;
        if (view != null && changed) {
            Transcript.add(view.getFormId(), "status " + status);
        }
    }

    /** The app of the form: the one the opener set, else the form metadata's "appId". */
    public String getAppId() {
        if (appId != null) {
            return appId;
        }
        JSONObject form = Schema.form(metadataFormId());
        return form == null ? null : form.getString("appId");
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCheckRightAppId() {
        return checkRightAppId;
    }

    public void setCheckRightAppId(String checkRightAppId) {
        this.checkRightAppId = checkRightAppId;
    }

    public String getParentPageId() {
        return parentPageId;
    }

    public void setParentPageId(String parentPageId) {
        this.parentPageId = parentPageId;
    }

    public String getParentFormId() {
        return parentFormId;
    }

    public void setParentFormId(String parentFormId) {
        this.parentFormId = parentFormId;
    }

    public FormConfig getFormConfig() {
        return FormMetadataCache.getFormConfig(metadataFormId());
    }

    public void setHasRight(boolean hasRight) {
        this.hasRight = hasRight;
    }

    public void setSendToClient(boolean sendToClient) {
        this.sendToClient = sendToClient;
    }

    /** The form whose metadata describes this parameter (lists: the bill form). */
    protected String metadataFormId() {
        return formId;
    }

    /** Host: the view opened with this parameter; later caption and status changes are shown. */
    public void bindView(FormView view) {
        this.view = view;
    }
}
