package io.element.android.features.preferences.impl.teamchat.admin.org

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope

import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.teamchat.DefaultTeamChatOrgApi
import io.element.android.libraries.teamchat.TeamChatOrgSettings

import kotlinx.coroutines.launch

import kotlin.coroutines.cancellation.CancellationException

class TeamChatOrgSettingsPresenter(
    private val orgApi: DefaultTeamChatOrgApi,
    private val sessionId: String,
) : Presenter<TeamChatOrgSettingsState> {
    @Composable
    override fun present(): TeamChatOrgSettingsState {
        val scope = rememberCoroutineScope()
        val content = remember { mutableStateOf<TeamChatOrgAdminContent>(TeamChatOrgAdminContent.Loading) }
        val draft = remember { mutableStateOf(TeamChatOrgSettings.NONE) }
        val save = remember { mutableStateOf<TeamChatSaveStatus>(TeamChatSaveStatus.Idle) }
        // Bump to re-fetch after a save.
        val refresh = remember { mutableIntStateOf(0) }

        LaunchedEffect(refresh.intValue) {
            if (orgApi.canEditOrgSettings(sessionId)) {
                val read = orgApi.orgSettings(sessionId)
                // A null read on an editable org is shown as Error rather than NotAvailable.
                if (read == null) {
                    content.value = TeamChatOrgAdminContent.Error
                } else {
                    content.value = TeamChatOrgAdminContent.Loaded(read)
                    // With no organisation-wide settings yet, the draft starts from the passkey
                    // default when eligible, else the password auto-save default.
                    draft.value = read.universalSettings
                        ?: if (read.passkeyEligible) TeamChatOrgSettings.PASSKEY_DEFAULT
                        else TeamChatOrgSettings.PASSWORD_AUTO_SAVE_DEFAULT
                }
            } else {
                content.value = TeamChatOrgAdminContent.NotAvailable
            }
        }

        fun saveChanges() {
            val chosen = draft.value
            // Unassigned settings are never sent; Save does nothing and the status stays as it
            // was.
            if (chosen.isUnassigned) return
            scope.launch {
                save.value = TeamChatSaveStatus.Saving
                try {
                    // Done only means the write was accepted; it is not taken as proof the
                    // settings are in force.
                    val outcome: TeamChatOutcome = orgApi.setOrgSettings(sessionId, chosen)
                    when (outcome) {
                        is TeamChatOutcome.Done -> {
                            // Saved only once the read-back shows the chosen settings in force.
                            save.value =
                                if (
                                    chosen.ruleSetByOrg &&
                                    orgApi.orgSettings(sessionId)?.universalSettings == chosen
                                ) {
                                    TeamChatSaveStatus.Saved
                                } else {
                                    TeamChatSaveStatus.Error
                                }
                            // Reloads the screen after Done even when the read-back failed, which
                            // also replaces the draft with what is stored.
                            refresh.intValue += 1
                        }
                        is TeamChatOutcome.Failed -> save.value = TeamChatSaveStatus.Error
                    }
                } catch (e: CancellationException) {
                    // Rethrown so leaving the screen cancels the save instead of marking it as
                    // Error.
                    throw e
                } catch (_: Exception) {
                    save.value = TeamChatSaveStatus.Error
                }
            }
        }

        fun handleEvent(event: TeamChatOrgSettingsEvent) {
            when (event) {
                is TeamChatOrgSettingsEvent.SetDraft -> {
                    draft.value = event.settings
                    // Any edit clears a previous Saved or Error result so it does not describe the
                    // new draft.
                    save.value = TeamChatSaveStatus.Idle
                }
                TeamChatOrgSettingsEvent.Save -> saveChanges()
            }
        }
        return TeamChatOrgSettingsState(
            content = content.value,
            draft = draft.value,
            save = save.value,
            eventSink = ::handleEvent,
        )
    }
}
