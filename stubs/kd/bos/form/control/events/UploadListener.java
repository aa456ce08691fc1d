// Stand-in for the host platform's UploadListener (kd.bos): attachment uploads (none happen in the
// host stand-in).
package kd.bos.form.control.events;

public interface UploadListener {
}
