// Stand-in for the host platform's Vector (kd.bos): an icon control.
package kd.bos.form.control;

public class Vector extends Control {
}
