// Stand-in for the host platform's IFormPlugin (kd.bos): a plugin of a form.
package kd.bos.form.plugin;

public interface IFormPlugin {
}
