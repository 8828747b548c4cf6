package io.element.android.features.messages.impl.messagecomposer

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.MediaStore
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.messages.impl.mediaSenderFactory
import io.element.android.features.messages.impl.teamRoom
import io.element.android.features.teamchatoutbox.impl.DefaultTeamChatScheduledMessageScheduler
import io.element.android.features.teamchatoutbox.impl.DefaultTeamChatScheduledMessages
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.mediapickers.impl.DefaultPickerProvider
import io.element.android.libraries.slashcommands.impl.CommandExecutor
import io.element.android.libraries.slashcommands.impl.CommandParser
import io.element.android.libraries.slashcommands.impl.DefaultSlashCommandService
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessageComposerViewTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `the in-app gallery asks to read the phone's media, and once refused the phone's own picker opens instead`() {
        val (_, alice, _, roomId) = runBlocking { teamRoom(context) }
        val room = runBlocking { alice.getJoinedRoom(roomId)!! }
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val slashCommands = DefaultSlashCommandService(CommandParser(), CommandExecutor(alice, room, AndroidStringProvider(context.resources)))
        val composer = MessageComposerPresenter(
            room, scope, SnackbarDispatcher(), slashCommands, DefaultMessageComposerContext(), mediaSenderFactory(context, room, scope),
            DefaultTeamChatScheduledMessages(context, DefaultTeamChatScheduledMessageScheduler(context)), pickerProvider = DefaultPickerProvider(context),
        )
        lateinit var state: MessageComposerState
        val activity = showContent { ElementTheme { state = composer.present().also { AttachmentsBottomSheet(it, {}, {}) } } }
        rule.waitForIdle()
        state.eventSink(FromInAppGallery)

        rule.onNodeWithText("Allow").performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions.first())
        @Suppress("DEPRECATION")
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        rule.waitForIdle()
        assertEquals(false, state.showGalleryPicker)
        assertEquals(MediaStore.ACTION_PICK_IMAGES, shadowOf(activity).nextStartedActivityForResult.intent.action)
    }
}
