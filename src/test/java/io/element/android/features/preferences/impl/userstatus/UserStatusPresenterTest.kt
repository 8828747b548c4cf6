/*
 * Drives UserStatusPresenter through molecule as a small state machine. Each emitted state is
 * matched against the current step, and one event is sent. The step moves on only when the state
 * shows that the previous event took effect. The run opens custom input and then the emoji picker,
 * picks the picker's first emoji and sets a status with it. Finally it reads the account data back
 * to check what was saved.
 */
package io.element.android.features.preferences.impl.userstatus

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.emoji.impl.DefaultEmojibaseProvider
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerPresenter
import io.element.android.libraries.matrix.api.user.UserStatus
import io.element.android.libraries.matrix.impl.StandInAccounts
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserStatusPresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a custom mood takes its emoji from the bundled picker and is saved`() = runBlocking {
        val client = StandInAccounts(context).signUp("alice")
        // The picker presenter is built from the bundled emoji data through the factory lambda.
        val presenter = UserStatusPresenter(client) { DefaultEmojiPickerPresenter(DefaultEmojibaseProvider(context), CoroutineDispatchers()) }
        var step = 0
        var firstEmoji = ""
        withTimeout(10_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                val sheet = state.emojiPickerSheetState
                when {
                    // Step 0 fires on the very first state; each later step waits until the state
                    // reflects the event sent before it.
                    step == 0 -> state.eventSink(`UserStatusEvent$OpenCustomInput`.INSTANCE).also { step = 1 }
                    step == 1 && state.isCustomInputShown -> state.eventSink(`UserStatusEvent$OpenEmojiPicker`.INSTANCE).also { step = 2 }
                    step == 2 && sheet is `EmojiPickerSheetState$Shown` -> {
                        // The first emoji of the first category is taken, whatever it is, so the
                        // check doesn't depend on the bundled data's content.
                        firstEmoji = sheet.state.categories.first().emojis.first().unicode
                        step = 3
                        state.eventSink(`UserStatusEvent$UpdateCustomEmoji`(firstEmoji))
                    }
                    // The status is set only after the state shows the picked emoji as the custom
                    // emoji.
                    step == 3 && state.customEmoji == firstEmoji -> state.eventSink(`UserStatusEvent$SetStatus`(UserStatus(firstEmoji, "Lunch"))).also { step = 4 }
                }
                // first stops collecting when this returns true, which is once the status was sent
                // and the state holds one.
                step == 4 && state.status != null
            }
        }
        // Read back from the account data and parsed, which proves the status was saved and not
        // only held in state.
        assertEquals(UserStatus(firstEmoji, "Lunch"), parseUserStatus(client.getAccountData(USER_STATUS_EVENT_TYPE).getOrThrow()))
    }
}
