// Stand-in for the host platform's ValidateResultCollection (kd.bos): the check results of an
// operation.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ValidateResultCollection {
    private final List<ValidateResult> validateErrors = new ArrayList<>();

    public List<ValidateResult> getValidateErrors() {
        return validateErrors;
    }

    /** Adds a message to the collection's one check result. */
    public void addErrorInfo(ValidationErrorInfo info) {
        if (validateErrors.isEmpty()) {
            validateErrors.add(new ValidateResult());
        }
        validateErrors.get(0).getAllErrorInfo().add(info);
    }

    /** The messages joined by line breaks ("" when there are none). */
    public String getMessage() {
        return validateErrors.stream().flatMap(result -> result.getAllErrorInfo().stream())
                .map(ValidationErrorInfo::getMessage).collect(Collectors.joining("\n"));
    }
}
