package io.element.android.features.lockscreen.impl.panic;

/**
 * Only DefaultPanicWiper is handled, since the handler casts to it.
 */
public interface PanicWiper {
    void wipe();

    /** Posts a lockdown (Sealed Room or One-way window): an invalid attempt then wipes the app. */
    void setTcLockdownRequested(boolean requested);

    /** Posts the decoy wipe: an invalid attempt then wipes the app. */
    void setDecoyWipeRequested(boolean requested);

    /** An invalid attempt (a tap the face-down sensor reports): wipes if a lockdown or decoy wipe is posted. */
    void onInvalidAttempt();
}
