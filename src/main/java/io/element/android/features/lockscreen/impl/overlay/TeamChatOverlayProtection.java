/*
 * Asks the system to hide windows that other apps draw over each activity, as soon as that
 * activity is created. This only happens on API 31 or later. This single stateless object can
 * serve as lifecycle callbacks for every activity. Only onActivityCreated does any work. The other
 * callbacks just check that their arguments are non-null, since getClass throws
 * NullPointerException on null.
 */
package io.element.android.features.lockscreen.impl.overlay;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import timber.log.Timber;

public final class TeamChatOverlayProtection implements Application.ActivityLifecycleCallbacks {
    public static final TeamChatOverlayProtection INSTANCE = new TeamChatOverlayProtection();

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        activity.getClass();
        // setHideOverlayWindows exists only from API 31, so older devices skip it and keep showing
        // overlays.
        if (Build.VERSION.SDK_INT >= 31) {
            try {
                Window window = activity.getWindow();
                if (window != null) {
                    // The system honours this only when the app holds the HIDE_OVERLAY_WINDOWS
                    // permission.
                    window.setHideOverlayWindows(true);
                }
            } catch (Exception e) {
                // Any failure is logged and swallowed, so the activity still gets created, just
                // without overlay protection.
                Timber.Forest.w(e, "Could not hide the windows of other apps");
            }
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityDestroyed(Activity activity) {
        activity.getClass();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityPaused(Activity activity) {
        activity.getClass();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityResumed(Activity activity) {
        activity.getClass();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        activity.getClass();
        // A null bundle throws NullPointerException here, just as a null activity does.
        bundle.getClass();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStarted(Activity activity) {
        activity.getClass();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStopped(Activity activity) {
        activity.getClass();
    }
}
