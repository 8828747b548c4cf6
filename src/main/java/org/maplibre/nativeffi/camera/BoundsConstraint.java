package org.maplibre.nativeffi.camera;

/** Bounds constraint state for camera options. */
public interface BoundsConstraint {}
