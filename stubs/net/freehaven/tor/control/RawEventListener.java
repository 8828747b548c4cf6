// Stand-in for the Tor control library's event listener (Tor is a device service this host lacks).
package net.freehaven.tor.control;

public interface RawEventListener {
    void onEvent(String keyword, String data);
}
