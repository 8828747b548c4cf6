/*
 * Stores three screen lock options in the teamchat_protection_options preferences and mirrors each
 * in a state flow: keypad shuffling, session timeout and clearing media on leave. For shuffling
 * and timeout, null means the user made no choice of their own. Their setters store null, by
 * removing the key, whenever the pick equals the security policy's default. Constructor reads log
 * any failure and fall back to null or false. Setters write with apply, which persists
 * asynchronously.
 */
package io.element.android.libraries.teamchat;

import android.content.Context;
import android.content.SharedPreferences;

import dev.zacsweers.metro.Provider;
import dev.zacsweers.metro.internal.Factory;

import java.util.Iterator;

import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.StateFlowKt;

import timber.log.Timber;

/** Team Chat's locally stored screen lock options. */
public final class DefaultTeamChatProtectionOptions {

    public final SharedPreferences preferences;

    public final MutableStateFlow mutableShuffle;

    public final StateFlow shuffleKeypadChoice;

    public final MutableStateFlow mutableTimeout;

    public final StateFlow sessionTimeoutChoice;

    public final MutableStateFlow mutableClear;

    public final StateFlow clearMediaOnLeave;


    public DefaultTeamChatProtectionOptions(Context context) {
        Boolean shuffle;
        Object option;
        Boolean clearMedia;
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "teamchat_protection_options", 0);
        sharedPreferences.getClass();
        this.preferences = sharedPreferences;
        try {
            SharedPreferences sharedPreferences2 = this.preferences;
            sharedPreferences2.getClass();
            // An absent key yields null rather than false, which keeps "never chosen" apart from
            // an explicit false.
            shuffle = sharedPreferences2.contains("shuffle_keypad") ? Boolean.valueOf(this.preferences.getBoolean("shuffle_keypad", false)) : null;
        } catch (Exception e) {
            Timber.Forest forest = Timber.Forest;
            forest.w(e, "TeamChat: could not read the screen lock options");
            shuffle = null;
        }
        this.mutableShuffle = StateFlowKt.MutableStateFlow(shuffle);
        this.shuffleKeypadChoice = FlowKt.asStateFlow(mutableShuffle);
        try {
            SharedPreferences sharedPreferences3 = this.preferences;
            sharedPreferences3.getClass();
            // The stored day count is matched against the TeamChatSessionTimeoutOption entries. A
            // count that no entry uses gives null, as if nothing were stored.
            if (sharedPreferences3.contains("session_timeout_days")) {
                TeamChatServerClock clock = TeamChatSessionTimeoutOption.Companion;
                int i = sharedPreferences3.getInt("session_timeout_days", 0);
                clock.getClass();
                Iterator it = TeamChatSessionTimeoutOption.$ENTRIES.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        option = null;
                        break;
                    }
                    option = it.next();
                    if (((TeamChatSessionTimeoutOption) option).days == i) {
                        break;
                    }
                }
            } else {
                option = null;
            }
        } catch (Exception e2) {
            Timber.Forest forest2 = Timber.Forest;
            forest2.w(e2, "TeamChat: could not read the screen lock options");
            option = null;
        }
        this.mutableTimeout = StateFlowKt.MutableStateFlow((TeamChatSessionTimeoutOption) option);
        this.sessionTimeoutChoice = FlowKt.asStateFlow(mutableTimeout);
        try {
            SharedPreferences sharedPreferences4 = this.preferences;
            sharedPreferences4.getClass();
            clearMedia = Boolean.valueOf(sharedPreferences4.getBoolean("clear_media_on_leave", false));
        } catch (Exception e3) {
            Timber.Forest forest3 = Timber.Forest;
            forest3.w(e3, "TeamChat: could not read the screen lock options");
            clearMedia = null;
        }
        // Clearing media has no null state: a missing key and a read failure both become false.
        this.mutableClear = StateFlowKt.MutableStateFlow(clearMedia != null ? clearMedia.booleanValue() : false);
        this.clearMediaOnLeave = FlowKt.asStateFlow(mutableClear);
    }


    /**
     * Choosing the policy's default stores null, so a later change of that default is followed.
     * For example, when the policy shuffles by default, choosing true removes shuffle_keypad and
     * sets the flow to null, while choosing false stores false.
     */
    public final synchronized void setShuffleKeypad(boolean shuffled, TeamChatSecurityPolicy policy) {
        Boolean choice;
        policy.getClass();
        if (shuffled == policy.getShufflesPinKeypadByDefault()) {
            choice = null;
        } else {
            choice = Boolean.valueOf(shuffled);
        }
        SharedPreferences sharedPreferences = this.preferences;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (choice == null) {
            editor.remove("shuffle_keypad");
        } else {
            editor.putBoolean("shuffle_keypad", choice.booleanValue());
        }
        editor.apply();
        this.mutableShuffle.setValue(choice);
    }

    /** Stores the chosen session timeout; the level's own default is kept as no choice. */
    public final synchronized void setSessionTimeout(TeamChatSessionTimeoutOption option, TeamChatSecurityPolicy policy) {
        // For example, picking the option returned by getSessionTimeoutDefault removes
        // session_timeout_days and publishes null; any other option is stored by its day count.
        TeamChatSessionTimeoutOption choice = option == policy.getSessionTimeoutDefault() ? null : option;
        SharedPreferences.Editor editor = this.preferences.edit();
        if (choice == null) {
            editor.remove("session_timeout_days");
        } else {
            editor.putInt("session_timeout_days", choice.days);
        }
        editor.apply();
        this.mutableTimeout.setValue(choice);
    }

    /**
     * Unlike the other two setters, this one writes false explicitly instead of removing the key.
     */
    public final synchronized void setClearMediaOnLeave(boolean clear) {
        this.preferences.edit().putBoolean("clear_media_on_leave", clear).apply();
        this.mutableClear.setValue(Boolean.valueOf(clear));
    }

    /**
     * Flows reads the outer clearMediaOnLeave at call time. That works even though this field is
     * initialized before the constructor body assigns clearMediaOnLeave.
     */
    public final Flows flow = new Flows();

    /** The options as flows, read by name. */
    public final class Flows {
        /** Whether cached media is erased on leaving the app. */
        public final StateFlow<Boolean> getEnableCleanOnLeave() {
            return clearMediaOnLeave;
        }
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    public static final class MetroFactory implements Factory<DefaultTeamChatProtectionOptions> {
        private final Provider<? extends Context> context;

        public MetroFactory(Provider<? extends Context> context) {
            this.context = context;
        }

        @Override
        public DefaultTeamChatProtectionOptions invoke() {
            return new DefaultTeamChatProtectionOptions(context.invoke());
        }
    }
}
