// Stand-in for the HR SDK's FileRelationModel (kd.sdk.hr): an employee's direct superiors and
// department heads as lists of maps.
package kd.sdk.hr.hspm.common.model;

import java.util.List;
import java.util.Map;

public class FileRelationModel {
    private List<Map<String, Object>> superList;
    private List<Map<String, Object>> depChargeInfoList;

    public List<Map<String, Object>> getSuperList() {
        return superList;
    }

    public void setSuperList(List<Map<String, Object>> superList) {
        this.superList = superList;
    }

    public List<Map<String, Object>> getDepChargeInfoList() {
        return depChargeInfoList;
    }

    public void setDepChargeInfoList(List<Map<String, Object>> depChargeInfoList) {
        this.depChargeInfoList = depChargeInfoList;
    }
}
