package io.element.android.features.preferences.impl.teamchat.services

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue

import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.teamchat.DefaultTeamChatCatalogStore
import io.element.android.libraries.teamchat.TeamChatCatalog
import io.element.android.libraries.teamchat.TeamChatOrderSelection

import java.util.UUID

import kotlinx.coroutines.launch

class TeamChatServicesPresenter(
    private val page: TeamChatServicePage,
    private val sessionId: SessionId,
    private val catalogStore: DefaultTeamChatCatalogStore,
    private val texts: TeamChatOrderTexts,
    private val prepare: suspend TeamChatOrderRequest.() -> Result<PreparedTeamChatOrder>,
    private val onOpenChat: (String) -> Unit,
) : Presenter<TeamChatServicesState> {
    private val newReference: () -> String = { UUID.randomUUID().toString() }

    @Composable
    override fun present(): TeamChatServicesState {
        val scope = rememberCoroutineScope()
        // The flow is created once per composition and kept by remember, so recomposition does not
        // subscribe again.
        val catalogState by remember { catalogStore.catalog(sessionId) }.collectAsState()
        var selection by remember { mutableStateOf<TeamChatOrderSelection?>(null) }
        var pickerOptionId by remember { mutableStateOf<String?>(null) }
        var confirmation by remember { mutableStateOf<TeamChatOrderConfirmation?>(null) }
        var status by remember { mutableStateOf<TeamChatOrderStatus>(TeamChatOrderStatus.Idle) }
        // Refreshes once when this presenter enters composition; later catalog updates arrive
        // through the collected state.
        LaunchedEffect(Unit) {
            catalogStore.refresh(sessionId)
        }
        // Recomputed only when the catalog state changes, so the LaunchedEffect keyed on sections
        // below fires just for real catalog changes.
        val sections = remember(catalogState) {
            catalogState.categories
                .filter { category -> category.iconKey == page.iconKey }
                .map { category ->
                    if (category.items.isEmpty()) {
                        // An empty category still gets one synthetic item with a single "details"
                        // option, so the page never shows a section with nothing to pick. Its id
                        // is capped at 40 characters.
                        TeamChatServiceSection(
                            title = category.title,
                            items = listOf(
                                TeamChatCatalog.Item(
                                    id = "ask-${category.id}".take(40),
                                    title = category.title,
                                    summary = texts.askDescription,
                                    options = listOf(
                                        TeamChatCatalog.Option(
                                            id = "details",
                                            title = texts.askLabel,
                                        ),
                                    ),
                                ),
                            ),
                            isSynthetic = true,
                        )
                    } else {
                        TeamChatServiceSection(
                            title = category.title,
                            items = category.items,
                            isSynthetic = false,
                        )
                    }
                }
        }
        // A changed catalog drops pending choices.
        LaunchedEffect(sections) {
            selection = null
            pickerOptionId = null
            confirmation = null
        }
        // Closes any prepared request before dropping it, so a new selection never leaves an
        // earlier prepared order open.
        fun invalidate() {
            pickerOptionId = null
            status = TeamChatOrderStatus.Idle
            confirmation?.request?.close()
            confirmation = null
        }
        // An option with fields opens a draft. Without fields, an item with history choices opens
        // the picker first; otherwise the order is prepared at once.
        fun select(item: TeamChatCatalog.Item, option: TeamChatCatalog.Option) {
            scope.launch {
                invalidate()
                if (option.fields.isEmpty()) {
                    if (item.history?.choices?.isNotEmpty() == true) {
                        pickerOptionId = option.id
                    } else {
                        // Preparing stays visible until prepare returns, then is replaced by Idle
                        // or PreparationFailed.
                        status = TeamChatOrderStatus.Preparing
                        status = prepare(TeamChatOrderRequest(item.id, option.id)).fold(
                            onSuccess = { prepared ->
                                confirmation = TeamChatOrderConfirmation(prepared)
                                TeamChatOrderStatus.Idle
                            },
                            onFailure = {
                                TeamChatOrderStatus.PreparationFailed
                            },
                        )
                    }
                } else {
                    selection = TeamChatOrderSelection(item, option)
                }
            }
        }
        // A null request means cancel: the prepared request is closed and nothing is sent.
        fun send(request: TeamChatOrderRequest?) {
            // With no pending confirmation there is nothing to send or cancel.
            val orderConfirmation = confirmation ?: return
            selection = null
            pickerOptionId = null
            if (request == null) {
                orderConfirmation.request.close()
                confirmation = null
                status = TeamChatOrderStatus.Idle
                return
            }
            scope.launch {
                status = TeamChatOrderStatus.Sending
                // On failure the confirmation is kept, so the same prepared request can be
                // confirmed again.
                status = orderConfirmation.request.send().fold(
                    onSuccess = { sent ->
                        confirmation = null
                        TeamChatOrderStatus.Sent(sent.roomId)
                    },
                    onFailure = {
                        TeamChatOrderStatus.Failed
                    },
                )
            }
        }
        return TeamChatServicesState(
            page = page,
            sections = sections,
            selection = selection,
            pickerOptionId = pickerOptionId,
            confirmation = confirmation,
            status = status,
            eventSink = { event: Any ->
                when (event) {
                    is TeamChatOrderSelectionEvent -> {
                        selection = null
                    }

                    is TeamChatOrderHistoryEvent -> {
                        pickerOptionId = null
                    }

                    is TeamChatOrderHistoryChoiceEvent -> {
                        // Ignored unless the picker is open; the picker is closed before the
                        // chosen option is resolved.
                        val choice = pickerOptionId ?: return@TeamChatServicesState
                        pickerOptionId = null
                        val item = sections
                            .flatMap(TeamChatServiceSection::items)
                            .firstOrNull { current -> current.id == choice }
                            ?: return@TeamChatServicesState
                        // A repeat uses the history's repeat option, otherwise its summary option.
                        // If either is missing, the event does nothing.
                        val optionId = if (event.repeat) {
                            item.history?.repeatOptionId
                        } else {
                            item.history?.summaryOptionId
                        } ?: return@TeamChatServicesState
                        select(item, item.option(optionId) ?: return@TeamChatServicesState)
                    }

                    is TeamChatOrderDraftEvent -> {
                        // Field values arriving with no open selection are dropped.
                        val current = selection ?: return@TeamChatServicesState
                        scope.launch {
                            status = TeamChatOrderStatus.Preparing
                            // The selection is cleared only on success, so a failed preparation
                            // leaves the form open for another try.
                            status = prepare(current.request(event.values)).fold(
                                onSuccess = { prepared ->
                                    selection = null
                                    confirmation = TeamChatOrderConfirmation(prepared)
                                    TeamChatOrderStatus.Idle
                                },
                                onFailure = {
                                    TeamChatOrderStatus.PreparationFailed
                                },
                            )
                        }
                    }

                    TeamChatOrderConfirmEvent -> {
                        send(confirmation?.request?.request)
                    }

                    // Closes the prepared request so dismissing does not leave it open.
                    TeamChatOrderDismissEvent -> {
                        confirmation?.request?.close()
                        confirmation = null
                        status = TeamChatOrderStatus.Idle
                    }

                    is TeamChatOrderOpenChatEvent -> {
                        onOpenChat(event.roomId)
                    }

                    else -> {
                    }
                }
            }
        )
    }
}
