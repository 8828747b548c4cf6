/*
 * Keeps the panic PIN outcome in a StateFlow that is read from the preferences once, at
 * construction, and falls back to ERASE when nothing usable is stored or the read throws.
 * setOutcome then writes the new choice to the preferences and pushes it to the flow.
 */
package io.element.android.features.lockscreen.impl.panic

import android.content.Context
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber

/**
 * What the application does when the panic PIN is entered, read from the shared preferences.
 */
class DefaultTeamChatPanicPinChoice(context: Context) {
    private val preferences = context.getSharedPreferences("teamchat_panic_pin", Context.MODE_PRIVATE)

    private val mutableOutcome = MutableStateFlow(
        try {
            // Matches on the enum constant's name, so a missing key (null) or a stored name with
            // no matching constant yields null here.
            TeamChatPanicPinOutcome.entries.firstOrNull {
                it.name == preferences.getString(KEY_OUTCOME, null)
            } ?: TeamChatPanicPinOutcome.ERASE
        } catch (e: Exception) {
            Timber.w(e, "TeamChat: could not read the panic PIN choice")
            TeamChatPanicPinOutcome.ERASE
        }
    )

    val outcome: StateFlow<TeamChatPanicPinOutcome> = mutableOutcome.asStateFlow()

    fun setOutcome(outcome: TeamChatPanicPinOutcome) {
        // apply() commits to disk asynchronously, while the flow is updated right away.
        preferences.edit().putString(KEY_OUTCOME, outcome.name).apply()
        mutableOutcome.value = outcome
    }

    private companion object {
        const val KEY_OUTCOME = "outcome"
    }

    class MetroFactory(private val context: Provider<out Context>) : Factory<DefaultTeamChatPanicPinChoice> {
        override fun invoke() = DefaultTeamChatPanicPinChoice(context())
    }
}
