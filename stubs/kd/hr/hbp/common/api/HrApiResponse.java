// Stand-in for the HR base platform's HrApiResponse (kd.hr.hbp): the result of an HR micro-service
// call, holding its data.
package kd.hr.hbp.common.api;

public class HrApiResponse {
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
