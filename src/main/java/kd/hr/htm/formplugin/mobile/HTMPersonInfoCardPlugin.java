/*
 * Fills a mobile person card before binding, using the form's custom parameters. Plain labels show
 * the string form of their parameter, or "-" when it is absent. Superior, organisation leader and
 * second leader arrive as JSON strings and are parsed into maps, which supply each one's picture
 * and name. Controls are hidden when an entry is missing. The "isleader" and "ismanagetype"
 * controls start hidden and are shown only when their parameter reads as true.
 */
package kd.hr.htm.formplugin.mobile;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.htm.formplugin.common.QuitPageUtils;

public final class HTMPersonInfoCardPlugin extends AbstractMobFormPlugin {

    /**
     * Control keys for the superior and for up to two organisation leaders, each with a picture
     * and a name.
     */
    private static final String superiorimg = "superiorimg";
    private static final String superiorname = "superiorname";
    private static final String orgleaderimg = "orgleaderimg";
    private static final String orgleadername = "orgleadername";
    private static final String orgleaderimg2 = "orgleaderimg2";
    private static final String orgleadername2 = "orgleadername2";

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        IFormView formView = this.getView();
        // Both flags are hidden first, so setLabelVis only ever has to switch a control on.
        formView.setVisible(Boolean.FALSE, "isleader", "ismanagetype");
        FormShowParameter formShowParameter = formView.getFormShowParameter();
        Map<String, Object> params = formShowParameter.getCustomParams();
        params.put("superior", params.get("superior"));
        params.put("orgleader", params.get("orgleader"));

        // Concatenating with an empty string always passes a non-null string to setAvatar.
        QuitPageUtils.setAvatar(formView, "avatar", params.get("avatar") + "");
        setLabel("name", params.get("name"));
        setLabel("employeeno", params.get("employeeno"));
        setLabel("company", params.get("company"));
        setLabel("position", params.get("position"));
        setLabel("department", params.get("department"));
        setSupAndCharge(params);
        setLabel("jobgrade", params.get("jobgrade"));
        setLabel("joblevel", params.get("joblevel"));
        setLabel("companylen", params.get("companylen"));
        setLabelVis(params, "isleader");
        setLabelVis(params, "ismanagetype");
    }

    private void setLabelVis(Map<String, Object> params, String key) {
        Object obj = params.get(key);
        if (obj != null) {
            // Boolean.valueOf is true only for the text "true", ignoring case, so values like "1"
            // or "yes" leave the control hidden.
            if (Boolean.valueOf(obj + "")) {
                this.getView().setVisible(Boolean.TRUE, key);
            }
        }
    }

    private void setLabel(String labelName, Object value) {
        Label control = this.getControl(labelName);
        // A null value shows "-", and any other value shows its string form; for example, the
        // number 5 becomes "5".
        if (value != null) {
            control.setText(value + "");
        } else {
            control.setText("-");
        }
    }

    private void setSupAndCharge(Map<String, Object> params) {
        // The superior parameter's string form is parsed as JSON into a map, and the check below
        // treats a null or empty result as no superior.
        Map<String, Object> supMap =
            SerializationUtils.fromJsonString(params.get("superior") + "", Map.class);
        IFormView formView = this.getView();
        if (supMap != null && supMap.size() > 0) {
            Object superiorHeadPicture = supMap.get("headsculpture");
            // A picture is set only when the map has a non-empty headsculpture; otherwise the
            // picture control keeps its default content.
            if (!HRObjectUtils.isEmpty(superiorHeadPicture)) {
                QuitPageUtils.setAvatar(formView, superiorimg, HRImageUrlUtil.getImageFullUrl(superiorHeadPicture.toString()));
            }
            setLabel(superiorname, supMap.get("name"));
        } else {
            this.getView().setVisible(Boolean.FALSE, superiorimg);
            setLabel(superiorname, "-");
        }
        Map<String, Object> orgLeaderMap =
            SerializationUtils.fromJsonString(params.get("orgleader") + "", Map.class);
        if (orgLeaderMap != null && orgLeaderMap.size() > 0) {
            Object orgLeaderHeadPicture = orgLeaderMap.get("headsculpture");
            if (!HRObjectUtils.isEmpty(orgLeaderHeadPicture)) {
                QuitPageUtils.setAvatar(formView, orgleaderimg, HRImageUrlUtil.getImageFullUrl(orgLeaderHeadPicture.toString()));
            }
            setLabel(orgleadername, orgLeaderMap.get("name"));
            // The second leader is read only after a first leader is found.
            Map<String, Object> orgLeaderMap2 = SerializationUtils.
                fromJsonString(params.get("orgleader2") + "", Map.class);
            if (orgLeaderMap2 != null && orgLeaderMap2.size() > 0) {
                Object orgLeaderHeadPicture2 = orgLeaderMap2.get("headsculpture");
                if (!HRObjectUtils.isEmpty(orgLeaderHeadPicture2)) {
                    QuitPageUtils.setAvatar(formView, orgleaderimg2, HRImageUrlUtil.getImageFullUrl(orgLeaderHeadPicture2.toString()));
                }
                setLabel(orgleadername2, orgLeaderMap2.get("name"));
            } else {
                // Without a second leader, both its picture and its name are hidden.
                this.getView().setVisible(Boolean.FALSE, orgleaderimg2, orgleadername2);
            }
        } else {
            // Without a first leader, the first leader's name stays visible with "-", while its
            // picture and both second-leader controls are hidden.
            this.getView().setVisible(Boolean.FALSE, orgleaderimg, orgleaderimg2, orgleadername2);
            setLabel(orgleadername, "-");
        }
    }
}
