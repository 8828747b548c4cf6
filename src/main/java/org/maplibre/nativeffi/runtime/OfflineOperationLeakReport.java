/*
 * Holds an offline operation handle's id, kind and result kind, together with a line-writing
 * function and an atomic closed counter that starts at zero.
 */
package org.maplibre.nativeffi.runtime;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.functions.Function1;

import org.maplibre.spatialk.geojson.GeoJson$$ExternalSyntheticLambda0;

/**
 * Leak diagnostic for an offline operation handle.
 */
public final class OfflineOperationLeakReport {
    public final long id;
    public final int kind;
    public final int resultKind;
    public final Function1 writeLine;
    public final AtomicInteger closed;

    public OfflineOperationLeakReport(final long id, final int kind, final int resultKind) {
        final GeoJson$$ExternalSyntheticLambda0 lineWriter = new GeoJson$$ExternalSyntheticLambda0(1);
        this.id = id;
        this.kind = kind;
        this.resultKind = resultKind;
        this.writeLine = lineWriter;
        // An AtomicInteger lets several threads read and update this counter without a lock.
        this.closed = new AtomicInteger(0);
    }
}
