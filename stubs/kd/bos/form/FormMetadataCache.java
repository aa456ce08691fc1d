// Stand-in for the host platform's FormMetadataCache (kd.bos): form configurations read from the form
// metadata files of the host stand-in.
package kd.bos.form;

import stub.host.Schema;

public class FormMetadataCache {
    public static FormConfig getFormConfig(String formId) {
        return new FormConfig(formId == null ? null : Schema.entityOf(formId));
    }
}
