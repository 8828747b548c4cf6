/*
 * Wraps a long bitmask of event kinds. Each named constant is the value DrawableUtils.of_3El_kpE
 * returns for an event index. The static block calls it for every index from 1 to 23, but keeps
 * results only for the indices that have a named constant. Instances compare, hash and print by
 * nativeValue alone.
 */
package org.maplibre.nativeffi.runtime;

import coil3.util.DrawableUtils;

/**
 * Bitmask describing which runtime or map events should be queued.
 */
public final class RuntimeEventMask {
    public static final long MAP_CAMERA_WILL_CHANGE;
    public static final long MAP_CAMERA_IS_CHANGING;
    public static final long MAP_CAMERA_DID_CHANGE;
    public static final long MAP_STYLE_LOADED;
    public static final long MAP_LOADING_FINISHED;
    public static final long MAP_LOADING_FAILED;
    public static final long MAP_IDLE;
    public static final long MAP_RENDER_UPDATE_AVAILABLE;
    public static final long MAP_RENDER_ERROR;
    public static final long MAP_STYLE_IMAGE_MISSING;
    public static final long MAP_CAMERA_TRANSITION_FINISHED;
    /**
     * This is the raw mask, and it is the only value that equality, hashing and toString use.
     */
    public final long nativeValue;

    static {
        MAP_CAMERA_WILL_CHANGE = DrawableUtils.of_3El_kpE(1);
        MAP_CAMERA_IS_CHANGING = DrawableUtils.of_3El_kpE(2);
        MAP_CAMERA_DID_CHANGE = DrawableUtils.of_3El_kpE(3);
        MAP_STYLE_LOADED = DrawableUtils.of_3El_kpE(4);
        // The result for index 5 is discarded because no constant is kept for it, as also happens
        // for 11 to 16 and 18 to 22.
        DrawableUtils.of_3El_kpE(5);
        MAP_LOADING_FINISHED = DrawableUtils.of_3El_kpE(6);
        MAP_LOADING_FAILED = DrawableUtils.of_3El_kpE(7);
        MAP_IDLE = DrawableUtils.of_3El_kpE(8);
        MAP_RENDER_UPDATE_AVAILABLE = DrawableUtils.of_3El_kpE(9);
        MAP_RENDER_ERROR = DrawableUtils.of_3El_kpE(10);
        DrawableUtils.of_3El_kpE(11);
        DrawableUtils.of_3El_kpE(12);
        DrawableUtils.of_3El_kpE(13);
        DrawableUtils.of_3El_kpE(14);
        DrawableUtils.of_3El_kpE(15);
        DrawableUtils.of_3El_kpE(16);
        MAP_STYLE_IMAGE_MISSING = DrawableUtils.of_3El_kpE(17);
        DrawableUtils.of_3El_kpE(18);
        // This constant uses index 23 even though it is called before the calls for 19 to 22.
        MAP_CAMERA_TRANSITION_FINISHED = DrawableUtils.of_3El_kpE(23);
        DrawableUtils.of_3El_kpE(19);
        DrawableUtils.of_3El_kpE(20);
        DrawableUtils.of_3El_kpE(21);
        DrawableUtils.of_3El_kpE(22);
    }

    public RuntimeEventMask(final long nativeValue) {
        super();
        this.nativeValue = nativeValue;
    }

    @Override
    public final boolean equals(final Object other) {
        // Two masks are equal exactly when their nativeValue longs match. A null or any other type
        // returns false.
        return other instanceof RuntimeEventMask && this.nativeValue == ((RuntimeEventMask)other).nativeValue;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.nativeValue);
    }

    @Override
    public final String toString() {
        return "RuntimeEventMask(nativeValue=" + this.nativeValue + ")";
    }
}
