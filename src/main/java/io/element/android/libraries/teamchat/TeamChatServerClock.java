/*
 * Keeps a process-wide server-time estimate: onServerTime raises a shared estimator's offset,
 * now() returns the wall clock lifted to the estimator's lower bound, and that bound is saved to
 * SharedPreferences once it has grown by a minute. Loading and saving the floor start only after
 * attach. Two unrelated helpers map a day count to an auto-wipe option and validate temporary
 * passwords.
 */
package io.element.android.libraries.teamchat;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;

import kotlin.text.StringsKt;

public final class TeamChatServerClock {
    private static final String PREFS_NAME = "teamchat_server_clock";
    private static final String PREF_FLOOR = "server_time_floor";
    private static final long PERSIST_QUANTUM_MS = 60_000L;

    /**
     * Last floor written to preferences; persistIfAdvanced compares against it to decide when to
     * write again.
     */
    public static volatile long persistedFloor;

    public static volatile SharedPreferences preferences;

    public static final TeamChatServerClock INSTANCE = new TeamChatServerClock();

    /** Server-time estimator; its floor is persisted in [preferences]. */
    public static final TeamChatServerTimeEstimator estimator = new TeamChatServerTimeEstimator(new TeamChatLazyFactory(6),
            new TeamChatLazyFactory(5));

    public static final TeamChatServerClock INSTANCE$1 = new TeamChatServerClock();

    /**
     * Linear scan returning the first option whose days match; any count no option uses falls back
     * to DEFAULT.
     */
    public static TeamChatAutoWipeOption fromDays(int days) {
        Object obj;
        Iterator<?> it = TeamChatAutoWipeOption.$ENTRIES.iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            if (((TeamChatAutoWipeOption) obj).days == days) {
                break;
            }
        }
        TeamChatAutoWipeOption teamChatAutoWipeOption = (TeamChatAutoWipeOption) obj;
        return teamChatAutoWipeOption == null ? TeamChatAutoWipeOption.DEFAULT : teamChatAutoWipeOption;
    }

    public static boolean isValidTemporaryPassword(String code) {
        // Length must be 10 to 128 inclusive (9 or 129 characters fail) and the code must equal
        // its trimmed form, so leading or trailing whitespace rejects it.
        if (code.length() < 10 || code.length() >= 129 ? false : code.equals(StringsKt.trim((CharSequence) code).toString())) {
            String code2 = code;
            for (int i = 0; i < code2.length(); i++) {
                char ch = code2.charAt(i);
                // Reject control characters and invisible / bidi-formatting characters.
                if (Character.isISOControl(ch) || '\u200b' <= ch && ch < '\u2010' || '\u202a' <= ch && ch < '\u202f'
                        || '\u2066' <= ch && ch < '\u206a') {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static long now() {
        long effective;
        synchronized (estimator) {
            // Never report a time below the estimator's lower bound.
            effective = Math.max(((Number) estimator.wallClock.invoke())
                    .longValue(), estimator.lowerBound());
        }
        // Runs outside the estimator lock, since it takes its own lock on the class.
        persistIfAdvanced();
        return effective;
    }

    public static void onServerTime(long serverTimeMs) {
        boolean advanced = false;
        synchronized (estimator) {
            if (serverTimeMs > 0L) {
                // Stores server time minus elapsed time, and the offset only grows: server
                // 1,000,000 at elapsed 400,000 sets 600,000, while a later server 1,000,500 at
                // elapsed 401,000 gives 599,500 and is ignored.
                long offset = serverTimeMs - ((Number) estimator.elapsedClock.invoke())
                        .longValue();
                Long current = estimator.offset;
                if (current == null || offset > current) {
                    estimator.offset = offset;
                    advanced = true;
                }
            }
        }
        if (advanced) {
            persistIfAdvanced();
        }
    }

    public static void persistIfAdvanced() {
        SharedPreferences sharedPreferences = TeamChatServerClock.preferences;
        if (sharedPreferences == null) {
            return;
        }
        synchronized (TeamChatServerClock.class) {
            long effective = TeamChatServerClock.estimator.lowerBound();
            // Writes only when the bound has risen a full quantum: with 100,000 saved, 159,999
            // skips the write and 160,000 triggers it.
            if (effective - TeamChatServerClock.persistedFloor >= TeamChatServerClock.PERSIST_QUANTUM_MS) {
                TeamChatServerClock.persistedFloor = effective;
                sharedPreferences.edit().putLong(TeamChatServerClock.PREF_FLOOR, effective).apply();
            }
        }
    }

    public void attach(Context ctx) {
        if (preferences != null) {
            return;
        }
        synchronized (this) {
            if (preferences != null) {
                return;
            }
            // Mode 0 is private mode; the saved floor only ever raises the estimator floor, never
            // lowers it.
            SharedPreferences prefs = ctx.getApplicationContext().getSharedPreferences(PREFS_NAME, 0);
            long floor = prefs.getLong(PREF_FLOOR, 0L);
            persistedFloor = floor;
            synchronized (estimator) {
                if (floor > estimator.floor) {
                    estimator.floor = floor;
                }
            }
            // Set last, so any thread that sees non-null preferences also finds the loaded floor
            // already applied.
            preferences = prefs;
        }
    }
}
