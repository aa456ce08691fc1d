// Stand-in for the HR base platform's HRDynamicFormBasePlugin (kd.hr.hbp): base of dynamic form plugins.
package kd.hr.hbp.formplugin.web;

import kd.bos.form.plugin.AbstractFormPlugin;

public class HRDynamicFormBasePlugin extends AbstractFormPlugin {
}
