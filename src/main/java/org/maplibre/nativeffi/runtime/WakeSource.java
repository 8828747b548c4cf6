package org.maplibre.nativeffi.runtime;

import okhttp3.internal.connection.RealConnectionPool;

import org.maplibre.nativeffi.NativeAccess;
import org.maplibre.nativeffi.internal.javacpp.MaplibreNativeC;
import org.maplibre.nativeffi.internal.lifecycle.HandleLeakCleaner;
import org.maplibre.nativeffi.internal.status.Status;

import retrofit2.Retrofit;

/** Handle to a native wake source identified by {@code sourceId}. */
public final class WakeSource implements AutoCloseable {
  public final Retrofit core;
  public final long sourceId;

  public WakeSource(long sourceId) {
    this.sourceId = sourceId;
    this.core = new Retrofit("WakeSource", sourceId);
    // Registering the handle lets the native source be released even when close is never called.
    HandleLeakCleaner.register(this, (RealConnectionPool) core.baseUrl);
  }

  @Override
  public void close() {
    // closeOnce makes repeated close calls run the destroy action just once.
    core.closeOnce(new CloseAction(Runtime.DESTROY_ACTION, this), () -> {});
  }

  /** Signals the native wake source; fails if this handle is no longer live. */
  public void signal() {
    NativeAccess.ensureLoaded();
    // The active-use count is raised before the liveness check, so a close running at the same
    // time cannot free the source during the native call.
    core.addActiveUse(1);
    try {
      core.requireLive();
      Status.check(MaplibreNativeC.mln_wake_source_signal(sourceId));
    } finally {
      // The count is lowered even when the check or the native status fails.
      core.addActiveUse(-1);
    }
  }
}
