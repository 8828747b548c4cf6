/*
 * Keeps the user's own status in an account data event on the server, stored as a JSON object with
 * emoji and text fields. On first composition the event is fetched and parsed; saving writes the
 * new JSON and changes the local status only after the server accepts it, and clearing writes an
 * empty object. The screen's flags (picker, custom input, emoji sheet) and the custom emoji are
 * remembered in composition and changed only through the event handler. The emoji picker presenter
 * is made once and composed only while its sheet is open.
 */
package io.element.android.features.preferences.impl.userstatus

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerPresenter
import io.element.android.libraries.matrix.api.user.UserStatus
import io.element.android.libraries.matrix.impl.RustMatrixClient
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/** The account data event that holds the user's own status. */
const val USER_STATUS_EVENT_TYPE = "app.teamchat.user_status"

/** Reads a stored status: null when none is stored or it was cleared. */
fun parseUserStatus(content: String?): UserStatus? {
    // Null content, or JSON that is not an object, gives null.
    val obj = content?.let { Json.parseToJsonElement(it) as? JsonObject } ?: return null
    val emoji = obj["emoji"]?.jsonPrimitive?.content.orEmpty()
    val text = obj["text"]?.jsonPrimitive?.content.orEmpty()
    // Missing fields read as empty strings, so the empty object written on clear reads back as
    // null, while {"emoji":"","text":"Away"} keeps a status with no emoji.
    return UserStatus(emoji, text).takeIf { emoji.isNotEmpty() || text.isNotEmpty() }
}

/**
 * Keeps the user's status in the account's data on the server: loads it, saves a picked or custom
 * mood, clears it; opens the emoji picker (a picker presenter from [emojiPickerPresenterFactory]) for a custom mood.
 */
class UserStatusPresenter(
    private val matrixClient: RustMatrixClient,
    private val emojiPickerPresenterFactory: DefaultEmojiPickerPresenter.Factory,
) : Presenter<UserStatusState> {
    @Composable
    override fun present(): UserStatusState {
        val scope = rememberCoroutineScope()
        // Null until the first load returns, and it stays null if that load fails.
        var status by remember { mutableStateOf<UserStatus?>(null) }
        var isPickerShown by remember { mutableStateOf(false) }
        var isCustomInputShown by remember { mutableStateOf(false) }
        var customEmoji by remember { mutableStateOf("") }
        // Remembered, so a single picker presenter serves every opening of the sheet.
        val emojiPickerPresenter = remember { emojiPickerPresenterFactory.create() }
        var isEmojiPickerShown by remember { mutableStateOf(false) }
        // The picker's presenter is composed only while its sheet is open; if it yields null the
        // sheet shows Loading.
        val emojiPickerState = if (isEmojiPickerShown) emojiPickerPresenter.present() else null
        val emojiPickerSheetState = when {
            !isEmojiPickerShown -> `EmojiPickerSheetState$Hidden`.INSTANCE
            emojiPickerState == null -> `EmojiPickerSheetState$Loading`.INSTANCE
            else -> `EmojiPickerSheetState$Shown`(emojiPickerState)
        }
        var updateStatusAction by remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }

        LaunchedEffect(Unit) {
            // Only success is handled: a failed fetch leaves the status as it was.
            matrixClient.getAccountData(USER_STATUS_EVENT_TYPE).onSuccess { status = parseUserStatus(it) }
        }

        // The action becomes Loading at once, before the coroutine below starts.
        fun save(newStatus: UserStatus?) {
            updateStatusAction = AsyncAction.Loading
            // With a null status nothing is put, so the content sent is "{}".
            val content = buildJsonObject {
                newStatus?.let {
                    put("emoji", it.emoji)
                    put("text", it.text)
                }
            }
            // On failure the status, picker and custom input are left as they were, so the user
            // can try again from the same sheet.
            scope.launch {
                matrixClient.setAccountData(USER_STATUS_EVENT_TYPE, content.toString()).onSuccess {
                    status = newStatus
                    isPickerShown = false
                    isCustomInputShown = false
                    updateStatusAction = AsyncAction.Success(Unit)
                }.onFailure {
                    updateStatusAction = AsyncAction.Failure(it)
                }
            }
        }

        fun handleEvent(event: UserStatusEvent) {
            when (event) {
                is `UserStatusEvent$OpenPicker` -> isPickerShown = true
                is `UserStatusEvent$DismissPicker` -> isPickerShown = false
                is `UserStatusEvent$SetStatus` -> save(event.status)
                is `UserStatusEvent$ClearStatus` -> save(null)
                is `UserStatusEvent$OpenCustomInput` -> {
                    // The custom mood starts from the current emoji, or from an empty string when
                    // there is no status.
                    customEmoji = status?.emoji.orEmpty()
                    isCustomInputShown = true
                }
                is `UserStatusEvent$CancelCustomInput` -> isCustomInputShown = false
                is `UserStatusEvent$OpenEmojiPicker` -> isEmojiPickerShown = true
                is `UserStatusEvent$UpdateCustomEmoji` -> {
                    // Picking an emoji closes only the emoji sheet; the custom input stays open so
                    // the mood can still be saved.
                    customEmoji = event.emoji
                    isEmojiPickerShown = false
                }
                is `UserStatusEvent$DismissEmojiPicker` -> isEmojiPickerShown = false
            }
        }

        return UserStatusState(
            status = status,
            isPickerShown = isPickerShown,
            isCustomInputShown = isCustomInputShown,
            customEmoji = customEmoji,
            emojiPickerSheetState = emojiPickerSheetState,
            updateStatusAction = updateStatusAction,
            eventSink = ::handleEvent,
        )
    }

    /** Metro's factory in the form the graph calls: the session's client and the emoji picker's presenter factory. */
    class MetroFactory(
        private val matrixClient: Provider<*>,
        private val emojiPickerPresenterFactory: Provider<*>,
    ) : Factory<UserStatusPresenter> {
        /**
         * Both provider values are cast; a provider of another type fails here with a cast error.
         */
        override fun invoke() = UserStatusPresenter(
            matrixClient() as RustMatrixClient,
            emojiPickerPresenterFactory() as DefaultEmojiPickerPresenter.Factory,
        )
    }
}
