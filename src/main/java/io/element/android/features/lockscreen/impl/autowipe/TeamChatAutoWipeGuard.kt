/*
 * Guards the app against long disuse by erasing it or signing out, driven from both the foreground
 * and a background worker. start launches two collectors in the shared scope: one pairs lock state
 * with foreground state to record unlocks or run the expiry and sign-out checks, and the other
 * reschedules TeamChatAutoWipeWorker whenever the wipe option emits. checkNow erases through the
 * panic wiper, runBackgroundCheck adds a once-per-unlock warning, and signOutIfTimedOut picks
 * between erasing, signing out and doing nothing. The unlock record is read and written under
 * synchronized(autoWipe), and two atomic flags guard start and the sign-out. Until start has run,
 * isUnlockedInFront is false, so checks never treat the app as in use.
 */
package io.element.android.features.lockscreen.impl.autowipe

import dev.zacsweers.metro.internal.Factory
import dev.zacsweers.metro.Provider
import android.content.Context
import io.element.android.features.lockscreen.api.LockScreenLockState
import io.element.android.features.lockscreen.api.LockScreenService
import io.element.android.features.lockscreen.impl.panic.DefaultPanicWiper
import io.element.android.features.lockscreen.impl.panic.PanicWiper
import io.element.android.features.logout.impl.DefaultLogoutUseCase
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.DefaultTeamChatAutoWipe
import io.element.android.libraries.teamchat.DefaultTeamChatProtectionOptions
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.TeamChatAutoWipeOption
import io.element.android.libraries.teamchat.`TeamChatAutoWipeStatus$EndingSoon`
import io.element.android.libraries.teamchat.`TeamChatAutoWipeStatus$Expired`
import io.element.android.libraries.teamchat.TeamChatSessionTimeoutOption
import io.element.android.libraries.teamchat.`TeamChatSessionTimeoutPolicy$Decision`
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber

// Erases the app when it has not been opened for too long, and signs this phone out
// when it has not been unlocked for too long. Opening and unlocking the app resets
// the clock; runBackgroundCheck is the check done while the app is not in use.
class TeamChatAutoWipeGuard(
    val context: Context,
    val autoWipe: DefaultTeamChatAutoWipe,
    val panicWiper: PanicWiper,
    val lockScreenService: Lazy<LockScreenService>,
    val appForegroundStateService: DefaultAppForegroundStateService,
    val notifier: TeamChatAutoWipeNotifier,
    val coroutineScope: CoroutineScope,
    val dispatchers: CoroutineDispatchers,
    val protectionOptions: DefaultTeamChatProtectionOptions,
    val sessionStore: DatabaseSessionStore,
    val logoutUseCase: Lazy<DefaultLogoutUseCase>,
    val securityLevel: DefaultTeamChatSecurityLevel,
) {
    /**
     * Makes start run once and gates isUnlockedInFront.
     */
    val isStarted = AtomicBoolean(false)
    /**
     * Lets only one logoutAll run at a time; concurrent callers return false instead of waiting.
     */
    val isSigningOut = AtomicBoolean(false)

    fun start() {
        // A second call returns here, so the collectors are never launched twice.
        if (!isStarted.compareAndSet(false, true)) return
        coroutineScope.launch {
            // A lifecycle takes observers on the main thread only.
            withContext(dispatchers.main) { appForegroundStateService.startObservingForegroundChanges() }
            // combine emits once both flows have a value, then again whenever either changes.
            combine(
                lockScreenService.value.lockState,
                appForegroundStateService.isInForeground,
            ) { state, inForeground -> state to inForeground }
                .collect { (state, inForeground) ->
                    if (state == LockScreenLockState.Unlocked) {
                        // Uses the same monitor as runBackgroundCheck, so an unlock write never
                        // interleaves with its read-then-mark warning step.
                        synchronized(autoWipe) { autoWipe.writeUnlock() }
                        // Unlocking clears the notification posted under this id; runCatching
                        // drops any exception so the collector keeps running.
                        runCatching { notifier.notificationManager.cancel(null, 2124726529) }
                    } else if (inForeground && !checkNow()) {
                        // Launched separately so the policy wait inside signOutIfTimedOut, up to
                        // 10 seconds, does not stall this collector; it is reached only when
                        // checkNow started no erase.
                        coroutineScope.launch { signOutIfTimedOut(autoWipe.timeSinceLastUnlock(), false) }
                    }
                }
        }
        coroutineScope.launch {
            // Runs for the current option and every later one, rescheduling the worker on the io
            // dispatcher each time.
            autoWipe.option.collect { option ->
                withContext(dispatchers.io) {
                    TeamChatAutoWipeWorker.schedule(context, option as TeamChatAutoWipeOption)
                }
            }
        }
    }

    // Returns true when the app is being erased.
    fun checkNow(): Boolean {
        // A wipe already under way counts as erasing, so callers stop.
        if ((panicWiper as DefaultPanicWiper).isWiping.value) return true
        // Any status other than Expired, including EndingSoon, ends here with false.
        if (autoWipe.status() != `TeamChatAutoWipeStatus$Expired`.INSTANCE) return false
        // An expired record while the app is unlocked in front is renewed instead of erased.
        if (isUnlockedInFront()) {
            synchronized(autoWipe) { autoWipe.writeUnlock() }
            return false
        }
        Timber.w("TeamChat: not opened for too long, erasing the app")
        (panicWiper as DefaultPanicWiper).wipe()
        return true
    }

    fun isUnlockedInFront(): Boolean =
        isStarted.get() &&
            appForegroundStateService.isInForeground.value &&
            lockScreenService.value.lockState.value == LockScreenLockState.Unlocked

    suspend fun runBackgroundCheck() {
        // Once an erase has started, neither the warning nor the sign-out check runs.
        if (checkNow()) return
        // Warn only once for each unlock.
        val shouldWarn = synchronized(autoWipe) {
            // With no record yet, the condition below yields no warning.
            val record = autoWipe.readRecord()
            // For example, a record at 1000 with 1000 already stored gives false; with nothing
            // stored, the default Long.MIN_VALUE differs, so 1000 is stored and true returned.
            if (record == null ||
                autoWipe.status() !is `TeamChatAutoWipeStatus$EndingSoon` ||
                autoWipe.preferences.getLong("warned_for_unlock", Long.MIN_VALUE) == record.wallClockMillis
            ) {
                false
            } else {
                // apply writes to disk later, but SharedPreferences updates its in-memory value at
                // once, so the next check inside this lock sees the mark.
                autoWipe.preferences.edit().putLong("warned_for_unlock", record.wallClockMillis).apply()
                true
            }
        }
        if (shouldWarn) {
            notifier.decoyMode.runWhenNotShown(notifier::showWarningNow)
        }
        // Runs whether or not a warning was shown; force is false, so an app in use is renewed
        // rather than signed out.
        signOutIfTimedOut(autoWipe.timeSinceLastUnlock(), false)
    }

    // Returns true when the app was erased or this phone was signed out.
    suspend fun signOutIfTimedOut(timeSinceUnlock: Duration, force: Boolean): Boolean {
        // Returns false, not true, while a wipe or sign-out is already in progress.
        if ((panicWiper as DefaultPanicWiper).isWiping.value || isSigningOut.get()) return false
        // Waits up to 10 seconds for the first non-null policy; on timeout nothing is done.
        val policy = withTimeoutOrNull(10.toDuration(DurationUnit.SECONDS)) {
            securityLevel.policy.filterNotNull().first()
        } ?: return false
        val status = autoWipe.status()
        // The stored choice may be null; the policy turns it into an option that has days.
        val option = policy.sessionTimeout(protectionOptions.sessionTimeoutChoice.value as TeamChatSessionTimeoutOption?)
        // Counts stored sessions on the io dispatcher.
        val hasSession = withContext(dispatchers.io) { sessionStore.numberOfSessions() > 0 }
        val decision = when {
            status == `TeamChatAutoWipeStatus$Expired`.INSTANCE -> `TeamChatSessionTimeoutPolicy$Decision`.ERASE
            // With option.days = 7, exactly 7 days since unlock signs out because the test is >=,
            // while 6 days 23 hours does nothing; with no session it never signs out.
            hasSession && timeSinceUnlock >= option.days.toDuration(DurationUnit.DAYS) ->
                `TeamChatSessionTimeoutPolicy$Decision`.SIGN_OUT
            else -> `TeamChatSessionTimeoutPolicy$Decision`.NOTHING
        }
        when (decision) {
            `TeamChatSessionTimeoutPolicy$Decision`.NOTHING -> return false
            // checkNow may still renew the record instead of erasing when the app is unlocked in
            // front.
            `TeamChatSessionTimeoutPolicy$Decision`.ERASE -> return checkNow()
            `TeamChatSessionTimeoutPolicy$Decision`.SIGN_OUT -> Unit
        }
        // force skips the in-use renewal.
        if (!force && isUnlockedInFront()) {
            synchronized(autoWipe) { autoWipe.writeUnlock() }
            return false
        }
        // A second gate, since two callers can both pass the check at the top before either sets
        // the flag.
        if (!isSigningOut.compareAndSet(false, true)) return false
        try {
            Timber.w("TeamChat: not unlocked for too long, signing this phone out")
            logoutUseCase.value.logoutAll(true)
        } catch (e: Exception) {
            // Cancellation is rethrown so it propagates; the finally block still clears the flag.
            if (e is CancellationException) throw e
            Timber.e(e, "TeamChat: the automatic sign-out failed")
            return false
        } finally {
            // Reset on success, failure and cancellation alike.
            isSigningOut.set(false)
        }
        return true
    }

    /** Metro's factory of this binding, as the DI graph creates it; the lock screen and the logout are reached when used. */
    class MetroFactory(
        private val context: Provider<out Context>,
        private val autoWipe: Provider<out DefaultTeamChatAutoWipe>,
        private val panicWiper: Provider<out PanicWiper>,
        private val lockScreenService: Provider<out LockScreenService>,
        private val appForegroundStateService: Provider<out DefaultAppForegroundStateService>,
        private val notifier: Provider<out TeamChatAutoWipeNotifier>,
        private val coroutineScope: Provider<out CoroutineScope>,
        private val dispatchers: Provider<out CoroutineDispatchers>,
        private val protectionOptions: Provider<out DefaultTeamChatProtectionOptions>,
        private val sessionStore: Provider<out DatabaseSessionStore>,
        private val logoutUseCase: Provider<out DefaultLogoutUseCase>,
        private val securityLevel: Provider<out DefaultTeamChatSecurityLevel>,
    ) : Factory<TeamChatAutoWipeGuard> {
        /**
         * Each invoke builds a new guard; all providers except the two wrapped in lazy are called
         * immediately.
         */
        override fun invoke() = TeamChatAutoWipeGuard(
            context.invoke(), autoWipe.invoke(), panicWiper.invoke(), lazy { lockScreenService.invoke() }, appForegroundStateService.invoke(),
            notifier.invoke(), coroutineScope.invoke(), dispatchers.invoke(), protectionOptions.invoke(), sessionStore.invoke(),
            lazy { logoutUseCase.invoke() }, securityLevel.invoke(),
        )
    }
}
