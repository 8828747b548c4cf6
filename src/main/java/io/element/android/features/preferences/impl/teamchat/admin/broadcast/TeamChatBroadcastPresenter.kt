package io.element.android.features.preferences.impl.teamchat.admin.broadcast

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import io.element.android.features.messages.impl.timeline.TimelinePresentEventHandler
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.features.preferences.impl.teamchat.admin.messaging.TeamChatAdminPhotoSender
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.teamchat.DefaultTeamChatAdmin
import java.io.File
import kotlinx.coroutines.launch
import java.util.UUID

class TeamChatBroadcastPresenter(
    private val admin: DefaultTeamChatAdmin,
    sessionId: String,
    val runner: TeamChatBroadcastRunner,
    val photoSending: TeamChatAdminPhotoSender?,
    private val copyPhoto: suspend (Uri) -> ByteArray?,
    private val newId: () -> String = { UUID.randomUUID().toString() },
    private val now: () -> Long = System::currentTimeMillis,
) : Presenter<TeamChatBroadcastState> {
    val sessionId = SessionId(sessionId)

    // The people a broadcast may go to, loaded again on each retry.
    private val people = mutableStateOf<TeamChatBroadcastPeople>(TeamChatBroadcastPeople.Loading)

    @Composable
    override fun present(): TeamChatBroadcastState {
        val scope = rememberCoroutineScope()
        val retry = remember { mutableIntStateOf(0) }
        val text = remember { mutableStateOf("") }
        val photo = remember { mutableStateOf<Uri?>(null) }
        val everyone = remember { mutableStateOf(true) }
        val selected = remember { mutableStateOf<Set<UserId>>(emptySet()) }
        val isConfirming = remember { mutableStateOf(false) }
        val isPreparing = remember { mutableStateOf(false) }
        // A picked photo goes along: no event of the screen leaves it out.
        val includePhoto = remember { mutableStateOf(true) }
        // Read so that the screen follows the runner's progress.
        runner.progress.collectAsState().value

        // Keyed on retry, so bumping it reloads the list. A refusal (not an admin) shows as
        // NotAvailable, any other failure as Error.
        LaunchedEffect(retry.intValue) {
            people.value = admin.listUsers(sessionId.value).fold(
                onSuccess = { users -> TeamChatBroadcastPeople.Loaded(users.filter { it.userId != sessionId.value }) },
                onFailure = { if (it.message?.endsWith("403") == true) TeamChatBroadcastPeople.NotAvailable else TeamChatBroadcastPeople.Error },
            )
        }

        val eventSink = remember(scope) {
            TimelinePresentEventHandler.TeamChatBroadcastHandler(scope, this, text, photo, everyone, selected, includePhoto, isConfirming, isPreparing, text, retry)
        }
        return presentState(includePhoto, text, photo, everyone, selected, isConfirming, isPreparing, text).copy(eventSink = eventSink)
    }

    /**
     * Keeps the picked photo beside the broadcast and hands the job to the runner; the text and
     * the photo are cleared once the runner took it.
     */
    suspend fun store(
        uri: Uri?,
        userIds: List<String>,
        body: String,
        sending: MutableState<Boolean>,
        text: MutableState<String>,
        photoUri: MutableState<Uri?>,
    ) {
        try {
            val id = newId()
            val photoFile = uri?.let { picked ->
                val bytes = copyPhoto(picked) ?: return@let null
                File(runner.store.directory(sessionId), "photo-$id").apply {
                    parentFile?.mkdirs()
                    writeBytes(bytes)
                }
            }
            val job = TeamChatBroadcastJob(newId(), TeamChatBroadcastJob.Kind.Broadcast, body, photoFile?.path, photoFile?.let { "image/jpeg" }, userIds, now())
            if (runner.start(sessionId, job, photoSending)) {
                text.value = ""
                photoUri.value = null
            }
        } finally {
            sending.value = false
        }
    }

    /**
     * Reads the current values into a state whose event sink does nothing; the caller puts in the real one. The text is
     * [contentState]'s (the screen's own, [localTextState], is the same), the photo [photoUriState]'s when
     * [includePhotoState].
     */
    @Suppress("UNUSED_PARAMETER")
    fun presentState(
        includePhotoState: State<Boolean>,
        contentState: State<String>,
        photoUriState: State<Uri?>,
        everyoneState: State<Boolean>,
        selectedState: State<Set<UserId>>,
        confirmingState: State<Boolean>,
        sendingState: State<Boolean>,
        localTextState: State<String>,
    ): TeamChatBroadcastState = TeamChatBroadcastState(
        people = people.value,
        text = contentState.value,
        photo = photoUriState.value?.takeIf { includePhotoState.value },
        everyone = everyoneState.value,
        selected = selectedState.value,
        showConfirm = confirmingState.value,
        isPreparing = sendingState.value,
        progress = runner.progress.value[sessionId],
        eventSink = {},
    )
}
