package io.element.android.x;

/** The app module's build constants, as the graph reads them: this build is not a debug build. */
public final class BuildConfig {
    public static final boolean DEBUG = false;

    private BuildConfig() {
    }
}
