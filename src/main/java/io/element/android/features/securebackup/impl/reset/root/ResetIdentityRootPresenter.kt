/*
 * Drives the reset root pages with three remembered values: the step, the typed confirm word and
 * the countdown. Entering Warning starts a countdown from RESET_WARNING_SECONDS. CancelWarning
 * returns to the intro and clears the word, so another visit counts down again and needs the word
 * typed again.
 */
package io.element.android.features.securebackup.impl.reset.root

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import kotlinx.coroutines.delay

/** How long the warning page holds the reset button back. */
const val RESET_WARNING_SECONDS = 5

/**
 * Intro, then the warning: the reset is allowed once the countdown is over and [confirmWord]
 * (the localized word the warning asks for) is typed, ignoring case and surrounding spaces.
 */
class ResetIdentityRootPresenter(
    private val confirmWord: String,
    private val canEnterRecoveryKey: Boolean,
) {
    @Composable
    fun present(): ResetIdentityRootState {
        var step by remember { mutableStateOf(ResetIdentityRootStep.Intro) }
        var typedWord by remember { mutableStateOf("") }
        var secondsLeft by remember { mutableIntStateOf(0) }
        // Keyed on step, so leaving Warning cancels the loop and entering it again restarts from
        // the full count. On the intro the effect returns at once.
        LaunchedEffect(step) {
            if (step != ResetIdentityRootStep.Warning) return@LaunchedEffect
            secondsLeft = RESET_WARNING_SECONDS
            while (secondsLeft > 0) {
                // With RESET_WARNING_SECONDS at 5, the count goes from 5 to 0 in about five
                // seconds. Each tick updates the button label.
                delay(1_000)
                secondsLeft--
            }
        }

        // Continue acts only from the intro, so another tap on the warning page does not restart
        // the countdown.
        fun handleEvent(event: ResetIdentityRootEvent) {
            when (event) {
                is `ResetIdentityRootEvent$Continue` -> if (step == ResetIdentityRootStep.Intro) step = ResetIdentityRootStep.Warning
                is `ResetIdentityRootEvent$CancelWarning` -> {
                    // Clearing the word here means the next warning page starts with an empty
                    // field.
                    step = ResetIdentityRootStep.Intro
                    typedWord = ""
                }
                is `ResetIdentityRootEvent$UpdateTypedWord` -> typedWord = event.word
            }
        }

        // With confirmWord "Reset", typing " reset " enables the button once secondsLeft is 0.
        // Typing "reset" while secondsLeft is 2 does not, and neither does "rese" at any time.
        return ResetIdentityRootState(
            step = step,
            canEnterRecoveryKey = canEnterRecoveryKey,
            typedWord = typedWord,
            secondsLeft = secondsLeft,
            isResetEnabled = step == ResetIdentityRootStep.Warning && secondsLeft <= 0 &&
                typedWord.trim().equals(confirmWord.trim(), ignoreCase = true),
            eventSink = ::handleEvent,
        )
    }
}
