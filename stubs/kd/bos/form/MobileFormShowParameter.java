// Stand-in for the host platform's MobileFormShowParameter (kd.bos): show parameter of a mobile form.
package kd.bos.form;

public class MobileFormShowParameter extends FormShowParameter {
}
