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

    @Composable
    override fun present(): TeamChatBroadcastState {
        val scope = rememberCoroutineScope()
        val people = remember { mutableStateOf<TeamChatBroadcastPeople>(TeamChatBroadcastPeople.Loading) }
        val retry = remember { mutableIntStateOf(0) }
        val text = remember { mutableStateOf("") }
        val photo = remember { mutableStateOf<Uri?>(null) }
        val everyone = remember { mutableStateOf(true) }
        val selected = remember { mutableStateOf<Set<UserId>>(emptySet()) }
        val isConfirming = remember { mutableStateOf(false) }
        val isPreparing = remember { mutableStateOf(false) }
        val progress = runner.progress.collectAsState()

        // Keyed on retry, so bumping it reloads the list. A refusal (not an admin) shows as
        // NotAvailable, any other failure as Error.
        LaunchedEffect(retry.intValue) {
            people.value = admin.listUsers(sessionId.value).fold(
                onSuccess = { users -> TeamChatBroadcastPeople.Loaded(users.filter { it.userId != sessionId.value }) },
                onFailure = { if (it.message?.endsWith("403") == true) TeamChatBroadcastPeople.NotAvailable else TeamChatBroadcastPeople.Error },
            )
        }

        fun state() = presentState(people, text, photo, everyone, selected, isConfirming, isPreparing, progress)

        // Remembered on scope and progress only. The handlers read the state holders when called,
        // so they always see current values.
        return state().copy(
            eventSink = remember(scope, progress) {
                { event: TeamChatBroadcastEvent ->
                    when (event) {
                        // SetText keeps at most the first 4000 characters.
                        is TeamChatBroadcastEvent.SetText -> text.value = event.text.take(4000)
                        is TeamChatBroadcastEvent.SetPhoto -> photo.value = event.uri
                        is TeamChatBroadcastEvent.SetEveryone -> everyone.value = event.everyone
                        // Toggle removes the person when already selected and adds them otherwise.
                        is TeamChatBroadcastEvent.Toggle -> selected.value = if (UserId(event.userId) in selected.value) {
                            selected.value - UserId(event.userId)
                        } else {
                            selected.value + UserId(event.userId)
                        }
                        // The confirmation opens only when the current inputs can be sent.
                        TeamChatBroadcastEvent.RequestSend -> if (state().canSend) isConfirming.value = true
                        TeamChatBroadcastEvent.DismissDialog -> isConfirming.value = false
                        TeamChatBroadcastEvent.ConfirmSend -> {
                            // The dialog is closed first and canSend checked again, as the inputs may
                            // have changed since RequestSend.
                            isConfirming.value = false
                            val current = state()
                            if (current.canSend) {
                                // At most 1000 recipients per broadcast; the photo and the trimmed
                                // text are read now, so edits made while it runs change nothing.
                                val userIds = current.recipients.map { it.value }.take(1000)
                                val uri = photo.value
                                val body = text.value.trim()
                                isPreparing.value = true
                                scope.launch { store(uri, userIds, body, isPreparing, text, photo) }
                            }
                        }
                        TeamChatBroadcastEvent.Resume -> runner.start(sessionId, null, photoSending)
                        TeamChatBroadcastEvent.Pause -> runner.stop(sessionId)
                        TeamChatBroadcastEvent.Retry -> retry.intValue++
                        TeamChatBroadcastEvent.RetryFailed -> runner.store.load(sessionId)?.takeIf { it.isFinished && it.failedCount > 0 }?.let { job ->
                            runner.start(sessionId, job.copy(failed = emptySet()), photoSending)
                        }
                        TeamChatBroadcastEvent.NewMessage -> runner.forget(sessionId)
                    }
                }
            },
        )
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
     * Reads the current values into a state whose event sink does nothing; the caller puts in the real one.
     */
    private fun presentState(
        people: MutableState<TeamChatBroadcastPeople>,
        text: MutableState<String>,
        photo: MutableState<Uri?>,
        everyone: MutableState<Boolean>,
        selected: MutableState<Set<UserId>>,
        isConfirming: MutableState<Boolean>,
        isPreparing: MutableState<Boolean>,
        progress: State<Map<UserId, TeamChatBroadcastProgress>>,
    ): TeamChatBroadcastState = TeamChatBroadcastState(
        people = people.value,
        text = text.value,
        photo = photo.value,
        everyone = everyone.value,
        selected = selected.value,
        showConfirm = isConfirming.value,
        isPreparing = isPreparing.value,
        progress = progress.value[sessionId],
        eventSink = {},
    )
}
