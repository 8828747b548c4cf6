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
import io.element.android.libraries.teamchat.DefaultTeamChatAdmin
import kotlinx.coroutines.launch
import java.util.UUID

class TeamChatBroadcastPresenter(
    private val admin: DefaultTeamChatAdmin,
    private val sessionId: String,
    private val runner: TeamChatBroadcastRunner,
    private val photoSending: TeamChatPhotoSending,
    private val copyPhoto: TeamChatCopyIncomingPhoto,
    private val newId: () -> String = { UUID.randomUUID().toString() },
    private val now: () -> Long = System::currentTimeMillis,
) : Presenter<TeamChatBroadcastState> {

    @Composable
    override fun present(): TeamChatBroadcastState {
        val scope = rememberCoroutineScope()
        val people = remember { mutableStateOf<TeamChatBroadcastPeople>(TeamChatBroadcastPeople.Loading) }
        val peopleVersion = remember { mutableIntStateOf(0) }
        val text = remember { mutableStateOf("") }
        val photo = remember { mutableStateOf<Uri?>(null) }
        val everyone = remember { mutableStateOf(true) }
        val selected = remember { mutableStateOf<Set<String>>(emptySet()) }
        val isConfirming = remember { mutableStateOf(false) }
        val isPreparing = remember { mutableStateOf(false) }
        val progress = runner.progress.collectAsState()

        // Runs once while this presenter stays in composition.
        LaunchedEffect(Unit) {
            admin.retireLegacyBroadcast()
        }

        // Keyed on peopleVersion, so bumping it reloads the list. A failure shows as Failed; the
        // cast gives both fold branches the common type.
        LaunchedEffect(peopleVersion.intValue) {
            people.value = admin.broadcastPeople()
                .fold({ TeamChatBroadcastPeople.Failed as TeamChatBroadcastPeople }, TeamChatBroadcastPeople::Loaded)
        }

        fun onSend() {
            scope.launch {
                isPreparing.value = true
                // The photo is prepared before the run starts, and isPreparing covers that wait.
                val photoHandle = photo.value?.let { uri -> photoSending.prepare(now, uri) }
                runner.start(
                    sessionId = sessionId,
                    text = text.value.trim().ifEmpty { null },
                    photo = photoHandle,
                    everyone = everyone.value,
                    selected = selected.value,
                )
                isPreparing.value = false
            }
        }

        val state = presentState(people, text, photo, everyone, selected, isConfirming, isPreparing, progress)

        // Remembered on scope and progress only. The handlers read the state holders when called,
        // so they always see current values.
        return state.copy(
            eventSink = remember(scope, progress) {
                { event: TeamChatBroadcastEvent ->
                    when (event) {
                        is TeamChatBroadcastEvent.OnTextChanged -> text.value = event.value
                        is TeamChatBroadcastEvent.OnPhotoPicked -> {
                            // Copy the picked photo right away, while its Uri is still readable.
                            scope.launch {
                                // If copying fails, the photo picked earlier stays selected.
                                val stable = copyPhoto.invoke(sessionId, event.uri).getOrElse { null }
                                if (stable != null) photo.value = stable
                            }
                            // Makes the branch yield Unit rather than the launched Job.
                            Unit
                        }
                        TeamChatBroadcastEvent.OnRemovePhoto -> photo.value = null
                        is TeamChatBroadcastEvent.OnEveryoneChanged -> everyone.value = event.value
                        is TeamChatBroadcastEvent.OnRecipientToggled -> {
                            // A tap on a selected recipient removes it; otherwise it is added.
                            selected.value = if (event.bossTeamId in selected.value) {
                                selected.value - event.bossTeamId
                            } else {
                                selected.value + event.bossTeamId
                            }
                        }
                        // Sending always needs a confirmation step first.
                        TeamChatBroadcastEvent.OnSendClicked -> isConfirming.value = true
                        TeamChatBroadcastEvent.OnSendConfirmed -> {
                            // The dialog closes before sending starts.
                            isConfirming.value = false
                            onSend()
                        }
                        TeamChatBroadcastEvent.OnSendCancelled -> isConfirming.value = false
                        TeamChatBroadcastEvent.OnResume -> runner.resume()
                        TeamChatBroadcastEvent.OnDiscard -> {
                            scope.launch {
                                runner.discard()
                                // Text and photo are cleared only after the discard has completed.
                                text.value = ""
                                photo.value = null
                            }
                        }
                    }
                }
            },
        )
    }

    /**
     * Reads the current values into a state whose event sink does nothing; the caller puts in the real one.
     */
    private fun presentState(
        people: MutableState<TeamChatBroadcastPeople>,
        text: MutableState<String>,
        photo: MutableState<Uri?>,
        everyone: MutableState<Boolean>,
        selected: MutableState<Set<String>>,
        isConfirming: MutableState<Boolean>,
        isPreparing: MutableState<Boolean>,
        progress: State<Map<SessionId, TeamChatBroadcastProgress>>,
    ): TeamChatBroadcastState = TeamChatBroadcastState(
        people = people.value,
        text = text.value,
        photo = photo.value,
        everyone = everyone.value,
        selected = selected.value,
        showConfirm = isConfirming.value,
        isPreparing = isPreparing.value,
        progress = progress.value[SessionId(sessionId)],
        eventSink = {},
    )
}
