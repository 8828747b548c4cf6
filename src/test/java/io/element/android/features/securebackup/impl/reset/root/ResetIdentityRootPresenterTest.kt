/*
 * Drives the reset-identity root presenter through molecule and answers each emitted state like a
 * user would. It goes from the intro to the warning, types an incomplete word, waits out the
 * countdown, types the word with spaces around it, then cancels back to the intro. Every state is
 * recorded, so the checks afterwards can test the countdown's sequence and that reset was never
 * enabled too early.
 */
package io.element.android.features.securebackup.impl.reset.root

import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResetIdentityRootPresenterTest {
    @Test
    fun `the reset is allowed only after the warning's countdown and with the confirm word typed`() = runTest {
        // The confirm word is upper case while the test types " reset ", so the test expects the
        // match to ignore case and surrounding spaces.
        val presenter = ResetIdentityRootPresenter("RESET", canEnterRecoveryKey = true)
        val seen = mutableListOf<ResetIdentityRootState>()
        // With immediate recomposition each state change emits a new state. first keeps collecting
        // until its predicate is true, so the when block runs once per state, as a script.
        moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
            seen += state
            when {
                // The seen.none guard keeps this branch from firing again when cancel returns to
                // the intro. Otherwise the warning would open a second time and the flow would
                // never end.
                state.step == ResetIdentityRootStep.Intro && seen.none { it.step == ResetIdentityRootStep.Warning } ->
                    state.eventSink(`ResetIdentityRootEvent$Continue`.INSTANCE)
                state.step == ResetIdentityRootStep.Warning && state.typedWord.isEmpty() ->
                    state.eventSink(`ResetIdentityRootEvent$UpdateTypedWord`("rese"))
                // The right word is typed only once the countdown reaches 0, so the "rese" states
                // cover every countdown value.
                state.typedWord == "rese" && state.secondsLeft == 0 -> state.eventSink(`ResetIdentityRootEvent$UpdateTypedWord`(" reset "))
                state.isResetEnabled -> state.eventSink(`ResetIdentityRootEvent$CancelWarning`.INSTANCE)
            }
            // The run ends at the first intro state that comes after some state had reset enabled.
            // The returned state must have an empty word, so cancel has to clear it.
            state.step == ResetIdentityRootStep.Intro && seen.any { it.isResetEnabled }
        }.let { back -> assertEquals("", back.typedWord) }

        assertTrue(seen.first().canEnterRecoveryKey)
        // The countdown ran from its start down to 0 while the word was still wrong, and the button stayed off.
        val counted = seen.filter { it.step == ResetIdentityRootStep.Warning && it.typedWord == "rese" }.map { it.secondsLeft }.distinct()
        // For example, if RESET_WARNING_SECONDS were 5, the values must be exactly [5, 4, 3, 2, 1,
        // 0]. distinct folds repeated emissions of the same second.
        assertEquals((RESET_WARNING_SECONDS downTo 0).toList(), counted)
        assertFalse(seen.any { it.isResetEnabled && (it.secondsLeft > 0 || it.typedWord.trim() != "reset") })
    }
}
