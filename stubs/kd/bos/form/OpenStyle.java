// Stand-in for the host platform's open style of a show parameter (kd.bos): show type, target
// container and client parameters.
package kd.bos.form;

import java.util.Map;

public class OpenStyle {
    private ShowType showType = ShowType.MainNewTabPage;
    private String targetKey;
    private Map<String, Object> custParam;

    public ShowType getShowType() {
        return showType;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public String getTargetKey() {
        return targetKey;
    }

    public void setTargetKey(String targetKey) {
        this.targetKey = targetKey;
    }

    public void setCustParam(Map<String, Object> custParam) {
        this.custParam = custParam;
    }
}
