// Stand-in for the host platform's AbstractMobFormPlugin (kd.bos): base of mobile form plugins.
package kd.bos.form.plugin;

public class AbstractMobFormPlugin extends AbstractFormPlugin {
}
