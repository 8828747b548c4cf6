/*
 * Keeps two screen protection choices, face-down lock and privacy blur, as nullable booleans in
 * the teamchat_screen_guards preferences, mirrored in state flows. It also holds a started flag
 * and an allowed flag. readChoice and writeChoice are the preference helpers: a missing key reads
 * as null, and writing null removes the key. start and stop each set started and allowed to
 * opposite values.
 */
package io.element.android.libraries.teamchat;

import android.content.Context;
import android.content.SharedPreferences;

import dev.zacsweers.metro.Provider;
import dev.zacsweers.metro.internal.Factory;

import kotlin.Result;
import kotlin.Unit;

import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.StateFlowKt;

import timber.log.Timber;

/** Team Chat's locally stored screen protection choices. */
public final class DefaultTeamChatScreenGuards {

    public final SharedPreferences preferences;

    public final MutableStateFlow mutableFaceDown;

    public final StateFlow faceDownLockChoice;

    public final MutableStateFlow mutableBlur;

    public final StateFlow privacyBlurChoice;

    // Started while the decoy shows: the face-down lock then applies whatever was chosen.
    public final MutableStateFlow mutableStarted = StateFlowKt.MutableStateFlow(Boolean.FALSE);

    // Apps showing sensitive data are allowed while the guards are stopped.
    public final MutableStateFlow<Boolean> mutableAllowed = StateFlowKt.MutableStateFlow(Boolean.TRUE);

    public final StateFlow<Boolean> isAllowedFlow = FlowKt.asStateFlow(mutableAllowed);

    /**
     * Sets started before clearing allowed, and stop reverses both. These calls only write the
     * flows and never touch preferences.
     */
    public final void start() {
        mutableStarted.setValue(Boolean.TRUE);
        mutableAllowed.setValue(Boolean.FALSE);
    }

    public final void stop() {
        mutableStarted.setValue(Boolean.FALSE);
        mutableAllowed.setValue(Boolean.TRUE);
    }


    /**
     * preferences is assigned before the readChoice calls, because readChoice reads it. The
     * started and allowed flows are already set by their field initializers before this body runs.
     */
    public DefaultTeamChatScreenGuards(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "teamchat_screen_guards", 0);
        sharedPreferences.getClass();
        this.preferences = sharedPreferences;
        this.mutableFaceDown = StateFlowKt.MutableStateFlow(readChoice("face_down_lock"));
        this.faceDownLockChoice = FlowKt.asStateFlow(mutableFaceDown);
        this.mutableBlur = StateFlowKt.MutableStateFlow(readChoice("privacy_blur"));
        this.privacyBlurChoice = FlowKt.asStateFlow(mutableBlur);
    }


    /**
     * Returns the stored boolean, or null when the key is absent. It also returns null, after
     * logging a warning, when reading throws. Catching Throwable covers a key stored with another
     * type, for which getBoolean throws ClassCastException.
     */
    public final Boolean readChoice(String str) {
        Object value = null;
        try {
            SharedPreferences sharedPreferences = this.preferences;
            sharedPreferences.getClass();
            if (sharedPreferences.contains(str)) {
                value = Boolean.valueOf(this.preferences.getBoolean(str, false));
            }
        } catch (Throwable th) {
            value = new Result.Failure(th);
        }
        Throwable error = (value instanceof Result.Failure ? ((Result.Failure) value).exception : null);
        if (error != null) {
            Timber.Forest forest = Timber.Forest;
            forest.w(error, "TeamChat: could not read a screen protection setting");
        }
        if (value instanceof Result.Failure) {
            return null;
        }
        return (Boolean) value;
    }


    /**
     * Writes with apply, so the change persists asynchronously, and any exception is logged and
     * swallowed. Only the stored value changes, not faceDownLockChoice or privacyBlurChoice.
     */
    public final void writeChoice(String str, Boolean bool) {
        Object outcome;
        try {
            SharedPreferences sharedPreferences = this.preferences;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (bool == null) {
                editor.remove(str);
            } else {
                editor.putBoolean(str, bool.booleanValue());
            }
            editor.apply();
            outcome = Unit.INSTANCE;
        } catch (Throwable th) {
            outcome = new Result.Failure(th);
        }
        Throwable error = (outcome instanceof Result.Failure ? ((Result.Failure) outcome).exception : null);
        if (error != null) {
            Timber.Forest forest = Timber.Forest;
            forest.w(error, "TeamChat: could not save a screen protection setting");
        }
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    public static final class MetroFactory implements Factory<DefaultTeamChatScreenGuards> {
        private final Provider<? extends Context> context;

        public MetroFactory(Provider<? extends Context> context) {
            this.context = context;
        }

        @Override
        public DefaultTeamChatScreenGuards invoke() {
            return new DefaultTeamChatScreenGuards(context.invoke());
        }
    }
}
