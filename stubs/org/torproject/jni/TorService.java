// Stand-in for the Tor engine's Android service (a device service this host lacks): it starts no engine,
// so no control socket ever appears and the app's Tor follower reports the engine as failed.
package org.torproject.jni;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.FileDescriptor;
import java.io.IOException;

public class TorService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Opens the engine's control socket; there is no engine here. */
    public static FileDescriptor prepareFileDescriptor(String path) throws IOException {
        throw new IOException("No Tor engine on this host: " + path);
    }
}
