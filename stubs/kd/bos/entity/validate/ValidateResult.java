// Stand-in for the host platform's ValidateResult (kd.bos): the messages of one check.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

public class ValidateResult {
    private final List<ValidationErrorInfo> errorInfos = new ArrayList<>();

    public List<ValidationErrorInfo> getAllErrorInfo() {
        return errorInfos;
    }
}
