package org.maplibre.nativeffi.runtime;

/** Typed payload of a native runtime event. */
public interface RuntimeEventPayload {}
