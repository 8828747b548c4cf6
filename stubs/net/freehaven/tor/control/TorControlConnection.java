// Stand-in for the Tor control library's connection (Tor is a device service this host lacks): it speaks the
// control protocol's plain line form over the given streams, for the calls the app makes.
package net.freehaven.tor.control;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TorControlConnection {
    private final BufferedReader input;
    private final Writer output;
    private final List<RawEventListener> rawEventListeners = new CopyOnWriteArrayList<>();

    public TorControlConnection(InputStream input, OutputStream output) {
        this.input = new BufferedReader(new InputStreamReader(input, StandardCharsets.US_ASCII));
        this.output = new OutputStreamWriter(output, StandardCharsets.US_ASCII);
    }

    public List<RawEventListener> getRawEventListeners() {
        return rawEventListeners;
    }

    /** Replies are read in the caller's thread here. */
    public void launchThread() {
    }

    public synchronized void authenticate(byte[] cookie) throws IOException {
        StringBuilder hex = new StringBuilder();
        for (byte b : cookie) hex.append(String.format("%02X", b));
        command("AUTHENTICATE " + hex);
    }

    public synchronized void setEvents(List<String> events) throws IOException {
        command("SETEVENTS " + String.join(" ", events));
    }

    public synchronized String getInfo(String key) throws IOException {
        for (String line : command("GETINFO " + key)) {
            if (line.startsWith(key + "=")) return line.substring(key.length() + 1);
        }
        return null;
    }

    private List<String> command(String line) throws IOException {
        output.write(line + "\r\n");
        output.flush();
        List<String> lines = new CopyOnWriteArrayList<>();
        while (true) {
            String reply = input.readLine();
            if (reply == null) throw new IOException("Tor closed the control connection");
            if (reply.startsWith("650")) {
                // Events reach the listeners only here, while a command waits for its reply, so an
                // event sent between commands is delivered when the next command reads. The
                // library's own reading thread delivers each event as it arrives.
                for (RawEventListener listener : rawEventListeners) listener.onEvent("650", reply.substring(4));
                continue;
            }
            if (reply.length() < 4 || !reply.startsWith("250")) throw new IOException("Tor refused: " + reply);
            lines.add(reply.substring(4));
            if (reply.charAt(3) == ' ') return lines;
        }
    }
}
