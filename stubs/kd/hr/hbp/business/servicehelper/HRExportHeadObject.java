// Stand-in for the HR base platform's HRExportHeadObject (kd.hr.hbp): one column of an Excel
// export, the row key it reads and its caption. A JSON bean.
package kd.hr.hbp.business.servicehelper;

public class HRExportHeadObject {
    private String key;
    private String caption;

    public HRExportHeadObject() {
    }

    public HRExportHeadObject(String key, String caption) {
        this.key = key;
        this.caption = caption;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }
}
