// Stand-in for the host platform's IClientViewProxy (kd.bos): actions sent to the client.
package kd.bos.form;

public interface IClientViewProxy {
    /** Sends a client action such as "download" with its value (a URL). */
    void addAction(String name, Object value);
}
