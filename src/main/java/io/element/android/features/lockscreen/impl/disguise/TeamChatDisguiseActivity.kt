/*
 * Chooses a disguise from the class name of the alias that launched this activity, or from the
 * stored disguise when no alias matches, and then shows the matching fake screen in Compose. An
 * undisguised kind skips the fake screen and opens the real app at once. Calculator keys update a
 * Compose state, and once that state yields a submitted PIN, the unlocker checks it on the
 * lifecycle scope. The real or decoy PIN opens the app, and any other result lets input through
 * again.
 */
package io.element.android.features.lockscreen.impl.disguise

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.lifecycleScope
import dev.zacsweers.metro.Inject
import io.element.android.libraries.architecture.bindings
import io.element.android.libraries.teamchat.DefaultTeamChatDisguise
import io.element.android.libraries.teamchat.TeamChatDisguise
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The screen shown under a disguise alias. It decides what to show from the alias it was
 * launched by, and falls back to the stored disguise when no alias matches.
 */
class TeamChatDisguiseActivity : ComponentActivity() {
    @Inject lateinit var disguise: DefaultTeamChatDisguise

    @Inject lateinit var unlocker: TeamChatDisguiseUnlocker

    /**
     * Cleared only for results other than UNLOCKED and DECOY, because those two finish the
     * activity.
     */
    private var isBusy = false
    /**
     * Compose state, so each reassignment in onCalculatorKey redraws the fake calculator.
     */
    private var calculatorState by mutableStateOf(TeamChatCalculator.State(maxDisplayLength = 3))

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // Must come before the next statement, which reads the injected disguise.
        bindings<TeamChatDisguiseBindings>().inject(this)
        // An alias whose aliasName equals the launching class name wins. For example, an alias
        // matching CALCULATOR's aliasName always gives CALCULATOR, whatever is stored.
        val kind = intent?.component?.className?.let { cls ->
            TeamChatDisguise.Kind.entries.find { it.aliasName == cls }
        } ?: disguise.current.value

        if (!kind.isDisguised()) {
            openApp()
            return
        }
        setContent {
            MaterialTheme(colorScheme = if (isSystemInDarkTheme()) darkColorScheme() else lightColorScheme()) {
                // Every disguised kind other than CALCULATOR and NOTES shows the weather screen.
                when (kind) {
                    TeamChatDisguise.Kind.CALCULATOR ->
                        TeamChatFakeCalculatorView(
                            state = calculatorState,
                            onKey = ::onCalculatorKey,
                        )
                    TeamChatDisguise.Kind.NOTES ->
                        TeamChatFakeNotesView(onExit = ::openApp)
                    else ->
                        TeamChatFakeWeatherView(onExit = ::openApp)
                }
            }
        }
    }

    /** Feeds a key to the calculator and, once a PIN is entered, checks it. [isBusy] ignores taps while a check runs. */
    private fun onCalculatorKey(key: TeamChatCalculator.Key) {
        if (isBusy) return
        calculatorState = calculatorState.onKey(key)
        val pin = calculatorState.submittedPin ?: return
        isBusy = true
        lifecycleScope.launch {
            // WRONG, BLOCKED, WIPING and NOT_A_PIN all re-enable input without leaving the screen.
            when (unlocker.tryPin(pin)) {
                TeamChatDisguiseUnlockerResult.UNLOCKED,
                TeamChatDisguiseUnlockerResult.DECOY -> openApp()
                else -> isBusy = false
            }
        }
    }

    /**
     * The main activity is named by class string and started as a new task. A failed launch is
     * only logged.
     */
    fun openApp() {
        try {
            startActivity(
                Intent().setClassName(this, "io.element.android.x.TeamChatMainActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } catch (e: Exception) {
            Timber.w(e, "TeamChat: could not open the app")
        }
        // Runs whether or not the launch succeeded, so the disguise screen always closes.
        finish()
    }
}
