/*
 * Tracks when the app was last unlocked and which auto-wipe option is chosen, and turns both into
 * an auto-wipe status. An unlock is recorded as server-clock time, elapsed realtime and boot
 * count; writeUnlock stores it in the teamchat_auto_wipe preferences and readRecord reads it back.
 * The option is persisted as a day count and mirrored in a state flow. status caps the option by
 * the organization policy's maximum, then passes the stored and current records to
 * TeamChatAutoWipePolicy.
 */
package io.element.android.libraries.teamchat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.provider.Settings;

import dev.zacsweers.metro.Provider;
import dev.zacsweers.metro.internal.Factory;

import kotlin.Result;
import kotlin.Unit;
import kotlin.time.Duration;

import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.StateFlowKt;

import timber.log.Timber;

/**
 * Team Chat's local auto-wipe state.
 *
 * <p>It keeps the time of the last unlock and the persisted auto-wipe option, and works out the
 * auto-wipe status, capped by the organization policy's longest allowed auto-wipe.
 */
public final class DefaultTeamChatAutoWipe {

    public final Context context;

    public final SharedPreferences preferences;

    /**
     * Holds the chosen option, and option is its read-only view; setOption updates both the
     * preference and this flow.
     */
    public final MutableStateFlow mutableOption;

    public final StateFlow option;


    /**
     * The day count is read inside a try, so a value stored with another type, or an exception
     * from fromDays, falls back to TeamChatAutoWipeOption.DEFAULT instead of failing construction.
     */
    public DefaultTeamChatAutoWipe(Context context) {
        Object stored;
        Object outcome;
        TeamChatServerClock clock = TeamChatAutoWipeOption.Companion;
        this.context = context;
        SharedPreferences sharedPreferences = context.getSharedPreferences(
            "teamchat_auto_wipe", 0);
        sharedPreferences.getClass();
        this.preferences = sharedPreferences;
        try {
            int days = sharedPreferences.getInt("days", 0);
            clock.getClass();
            stored = TeamChatServerClock.fromDays(days);
        } catch (Throwable th) {
            stored = new Result.Failure(th);
        }
        clock.getClass();
        if (stored instanceof Result.Failure) {
            stored = TeamChatAutoWipeOption.DEFAULT;
        }
        this.mutableOption = StateFlowKt.MutableStateFlow((TeamChatAutoWipeOption) stored);
        this.option = FlowKt.asStateFlow(mutableOption);
        TeamChatServerClock.INSTANCE.attach(this.context);
        try {
            // Runs only while unlock_always_recorded is unset; the flag is then committed, so
            // later starts skip this step. With auto-wipe off an unlock is written here, because
            // setOption writes one only for options other than OFF.
            if (!preferences.getBoolean("unlock_always_recorded", false)) {
                if (option.getValue() == TeamChatAutoWipeOption.OFF) {
                    writeUnlock();
                }
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("unlock_always_recorded", true);
                editor.commit();
            }
            outcome = Unit.INSTANCE;
        } catch (Throwable th2) {
            outcome = new Result.Failure(th2);
        }
        // A failure in the one-time step is only logged, and construction still completes.
        Throwable error = (outcome instanceof Result.Failure ? ((Result.Failure) outcome).exception : null);
        if (error != null) {
            Timber.Forest forest = Timber.Forest;
            forest.w(error, "TeamChat: could not start the time of the last unlock");
        }
    }


    /**
     * Samples the present moment. A boot_count that is missing or unreadable becomes null instead
     * of an error.
     */
    public final TeamChatUnlockRecord currentRecord() {
        Object bootCount;
        long now = TeamChatServerClock.now();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        try {
            bootCount = Settings.Global.getInt(this.context.getContentResolver(), "boot_count");
        } catch (Throwable th) {
            bootCount = new Result.Failure(th);
        }
        if (bootCount instanceof Result.Failure) {
            bootCount = null;
        }
        return new TeamChatUnlockRecord(now, elapsedRealtime, (Integer) bootCount);
    }


    /**
     * Returns null when no unlock was ever written; presence is keyed on last_unlock_wall alone. A
     * stored boot count of -1, which writeUnlock uses for an unknown count, or any other negative
     * value, comes back as null.
     */
    public final TeamChatUnlockRecord readRecord() {
        boolean hasRecord = this.preferences.contains("last_unlock_wall");
        if (!hasRecord) {
            return null;
        }
        long wallClock = this.preferences.getLong("last_unlock_wall", 0L);
        long elapsed = this.preferences.getLong("last_unlock_elapsed", 0L);
        int boot = this.preferences.getInt("last_unlock_boot", -1);
        return new TeamChatUnlockRecord(wallClock, elapsed, boot >= 0 ? Integer.valueOf(boot) : null);
    }


    /**
     * Any option but OFF first writes a fresh unlock, so elapsed time is measured from this change
     * rather than from an older unlock. commit persists the day count synchronously before the
     * flow changes.
     */
    public final synchronized void setOption(TeamChatAutoWipeOption option) {
        if (option != TeamChatAutoWipeOption.OFF) {
            writeUnlock();
        }
        SharedPreferences sharedPreferences = this.preferences;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("days", option.days);
        editor.commit();
        MutableStateFlow stateFlowImpl = this.mutableOption;
        stateFlowImpl.getClass();
        stateFlowImpl.setValue(option);
    }


    public final synchronized TeamChatAutoWipeStatus status() {
        TeamChatAutoWipeStatus status;
        try {
            TeamChatUnlockRecord current = currentRecord();
            TeamChatServerClock clock = TeamChatAutoWipeOption.Companion;
            TeamChatOrgPolicy policy = TeamChatOrgPolicy.INSTANCE;
            TeamChatOrgSettings orgSettings = (TeamChatOrgSettings) TeamChatOrgPolicy.mutableSettings.getValue();
            int days = ((TeamChatAutoWipeOption) this.option.getValue()).days;
            Integer maxDays = orgSettings.getMaxAutoWipeDays();
            // A non-positive day count, or one above the maximum, becomes the maximum. For
            // example, 30 days with a maximum of 7 gives 7, and 0 days with a maximum of 14 gives
            // 14. Without a maximum, the chosen count is kept.
            if (maxDays != null) {
                int max = maxDays.intValue();
                if (days <= 0 || days > max) {
                    days = max;
                }
            }
            clock.getClass();
            status = TeamChatAutoWipePolicy.status(TeamChatServerClock.fromDays(days), readRecord(), current.wallClockMillis, current.elapsedRealtimeMillis, current.bootCount);
        } catch (Exception e) {
            Timber.Forest forest = Timber.Forest;
            forest.w(e, "TeamChat: could not read the time of the last unlock");
            status = TeamChatAutoWipeStatus$Off.INSTANCE;
        }
        return status;
    }


    public final synchronized Duration timeSinceLastUnlock() {
        long timeSince = 0L;
        try {
            TeamChatUnlockRecord lastUnlock = readRecord();
            if (lastUnlock == null) {
                // No unlock recorded yet: record one now and report a zero duration.
                writeUnlock();
                return (Duration) TeamChatDurations.box(0L);
            }
            TeamChatUnlockRecord current = currentRecord();
            timeSince = TeamChatAutoWipePolicy.timeSince_RxM2jO0(lastUnlock, current.wallClockMillis, current.elapsedRealtimeMillis, current.bootCount);
        } catch (Exception e) {
            Timber.Forest forest = Timber.Forest;
            forest.w(e, "TeamChat: could not read the time of the last unlock");
        }
        return (Duration) TeamChatDurations.box(timeSince);
    }


    /**
     * Stores the current record under three keys. -1 stands for an unknown boot count, so
     * readRecord can map it back to null. The method is not synchronized itself, while its callers
     * setOption and timeSinceLastUnlock hold the instance lock.
     */
    public final void writeUnlock() {
        TeamChatUnlockRecord current = currentRecord();
        SharedPreferences sharedPreferences = this.preferences;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("last_unlock_wall", current.wallClockMillis);
        editor.putLong("last_unlock_elapsed", current.elapsedRealtimeMillis);
        Integer bootCount = current.bootCount;
        editor.putInt("last_unlock_boot", bootCount != null ? bootCount.intValue() : -1);
        editor.commit();
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    public static final class MetroFactory implements Factory<DefaultTeamChatAutoWipe> {
        private final Provider<? extends Context> context;

        public MetroFactory(Provider<? extends Context> context) {
            this.context = context;
        }

        @Override
        public DefaultTeamChatAutoWipe invoke() {
            return new DefaultTeamChatAutoWipe(context.invoke());
        }
    }
}
