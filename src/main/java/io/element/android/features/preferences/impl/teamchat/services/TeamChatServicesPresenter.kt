/*
 * Turns the session's service catalog into sections for one page and sends a confirmed order to
 * the admin. present() collects the catalog flow and asks the store to refresh once. It keeps the
 * categories whose icon key equals the page's, and each becomes a section with either its own
 * items or a single free-text ask item. Selection, picker option, confirmation and status are
 * remembered Compose state, handed with this presenter and the coroutine scope to a
 * RoomSelectEventHandler that serves as the event sink. sendToAdmin writes the outcome of prepare
 * back into those same state holders.
 */
package io.element.android.features.preferences.impl.teamchat.services

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope

import io.element.android.libraries.architecture.Presenter
import androidx.compose.runtime.MutableState
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.teamchat.TeamChatOrderAnswer
import io.element.android.libraries.teamchat.DefaultTeamChatCatalogStore
import io.element.android.libraries.teamchat.TeamChatCatalog
import io.element.android.libraries.teamchat.TeamChatOrderSelection

import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException

import io.element.android.libraries.roomselect.impl.RoomSelectEventHandler

/**
 * prepare receives the order message and yields the room to open; onOpenChat is called with that
 * room only when prepare succeeds.
 */
internal class TeamChatServicesPresenter(
    private val page: TeamChatServicePage,
    private val sessionId: SessionId,
    private val catalogStore: DefaultTeamChatCatalogStore,
    val texts: TeamChatOrderTexts,
    private val prepare: suspend (String) -> Result<RoomId>,
    private val onOpenChat: (RoomId) -> Unit,
) : Presenter<TeamChatServicesState> {
    /**
     * Each call builds a new random UUID string.
     */
    val newReference: () -> String = { UUID.randomUUID().toString() }

    @Composable
    override fun present(): TeamChatServicesState {
        val scope = rememberCoroutineScope()
        // remember keeps one flow across recompositions, and collectAsState recomposes whenever
        // the store emits a new catalog.
        val catalogState = remember { catalogStore.catalog(sessionId) }.collectAsState()
        val selection = remember { mutableStateOf<TeamChatOrderSelection?>(null) }
        val pickerOptionId = remember { mutableStateOf<String?>(null) }
        val confirmation = remember { mutableStateOf<TeamChatOrderConfirmation?>(null) }
        val status = remember { mutableStateOf(TeamChatOrderStatus.Idle) }
        // Keyed on Unit, so the refresh runs once when the screen enters composition, not on every
        // recomposition.
        LaunchedEffect(Unit) {
            catalogStore.refresh(sessionId, 0)
        }
        // Recomputed only when the catalog value changes; if no category matches the page's icon
        // key, the list is empty and the page shows no sections.
        val sections = remember(catalogState.value) {
            catalogState.value.categories
                .filter { category -> category.iconKey == page.iconKey }
                .map { category ->
                    if (category.items.isEmpty()) {
                        // An empty category still gets one item asking for the details in free
                        // text, so the page never shows a section with nothing to pick. Its id is
                        // capped at 40 characters.
                        TeamChatServiceSection(
                            title = category.title,
                            items = listOf(
                                TeamChatOrderPickerItem(
                                    TeamChatCatalog.Item(
                                        id = "ask-${category.id}".take(40),
                                        name = category.title,
                                        description = texts.askDescription,
                                        options = listOf(TeamChatCatalog.Option(id = "details", label = texts.askLabel, freeText = true)),
                                    ),
                                ),
                            ),
                            isAsk = true,
                        )
                    } else {
                        TeamChatServiceSection(
                            title = category.title,
                            items = category.items.map(::TeamChatOrderPickerItem),
                            isAsk = false,
                        )
                    }
                }
        }
        // A changed catalog drops pending choices.
        LaunchedEffect(sections) {
            // This also runs on first composition, when these values are already null; status is
            // not reset here.
            selection.value = null
            pickerOptionId.value = null
            confirmation.value = null
        }
        return TeamChatServicesState(
            page = page,
            sections = sections,
            selection = selection.value,
            pickerOptionId = pickerOptionId.value,
            confirmation = confirmation.value,
            status = status.value,
            eventSink = remember { RoomSelectEventHandler(this, scope, selection, status, pickerOptionId, confirmation) },
        )
    }

    /**
     * Leaves the confirmed order in the admin's direct chat and opens that chat; the selection and
     * the confirmation are kept when it fails, so the order can be sent again.
     */
    suspend fun sendToAdmin(
        pending: TeamChatOrderConfirmation,
        orderStatus: MutableState<TeamChatOrderStatus>,
        confirmation: MutableState<TeamChatOrderConfirmation?>,
        selection: MutableState<TeamChatOrderSelection?>,
    ) {
        // Only cancellation is caught here; any other exception thrown by prepare escapes with the
        // state left as it was.
        try {
            // On success the order is cleared and the status reset before the chat opens. On
            // failure, the two known sender failures get their own status and any other error
            // becomes Failed.
            prepare(pending.message).fold(
                onSuccess = { roomId ->
                    confirmation.value = null
                    selection.value = null
                    orderStatus.value = TeamChatOrderStatus.Idle
                    onOpenChat(roomId)
                },
                onFailure = {
                    orderStatus.value = when (it) {
                        is TeamChatOrderSender.Failure.NotEncrypted -> TeamChatOrderStatus.NotEncrypted
                        is TeamChatOrderSender.Failure.OwnAccount -> TeamChatOrderStatus.OwnAccount
                        else -> TeamChatOrderStatus.Failed
                    }
                },
            )
        } catch (e: CancellationException) {
            // A cancelled send returns the status to Idle and rethrows, so the coroutine still
            // ends as cancelled.
            orderStatus.value = TeamChatOrderStatus.Idle
            throw e
        }
    }
}
