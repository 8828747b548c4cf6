/*
 * Compose presenter for an invite-code screen. It loads the user's invite status and then their
 * codes, and keeps screen state in remembered variables. Incrementing reloadToken restarts the
 * initial load with a loading screen; create and revoke run in the composition scope and then
 * reload without showing loading. The selected code is shown only while the server still lists it
 * as unused. Its share text is built from the code, the chosen language and an estimate of the
 * days left.
 */
package io.element.android.features.preferences.impl.teamchat.invites

import android.text.format.DateUtils
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue

import io.element.android.libraries.androidutils.clipboard.AndroidClipboardHelper
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.teamchat.DefaultTeamChatInvitesApi
import io.element.android.libraries.teamchat.TeamChatAdmin
import io.element.android.libraries.teamchat.TeamChatInviteCode
import io.element.android.libraries.teamchat.TeamChatInviteStatus
import io.element.android.libraries.matrix.api.core.UserId

import kotlinx.coroutines.launch
import timber.log.Timber

class TeamChatInvitesPresenter(
    private val api: DefaultTeamChatInvitesApi,
    private val sessionId: String,
    private val clipboardHelper: AndroidClipboardHelper,
    private val textFactory: InviteTextFactory,
    private val initialLanguage: TeamChatInviteLanguage,
) : Presenter<TeamChatInvitesState> {

    /**
     * Read on every composition, both for the remaining-days estimate and for nowMs in the
     * returned state.
     */
    private val now: () -> Long = System::currentTimeMillis

    @Composable
    override fun present(): TeamChatInvitesState {
        val scope = rememberCoroutineScope()
        var reloadToken by remember { mutableIntStateOf(0) }
        var content by remember { mutableStateOf<TeamChatInvitesContent>(`TeamChatInvitesContent$Loading`.INSTANCE) }
        var status by remember { mutableStateOf<TeamChatInviteStatus?>(null) }
        var codes by remember { mutableStateOf<List<TeamChatInviteCode>>(emptyList()) }
        var shownCode by remember { mutableStateOf<TeamChatInviteCode?>(null) }
        var shareLanguage by remember { mutableStateOf(initialLanguage) }
        var isCreating by remember { mutableStateOf(false) }
        var revoking by remember { mutableStateOf<String?>(null) }
        var dialog by remember { mutableStateOf<TeamChatInvitesDialog?>(null) }
        var copiedCount by remember { mutableIntStateOf(0) }

        // Codes are fetched only when status succeeds, so a status failure reaches the same
        // failure branch. On failure, status and codes keep their previous values. A
        // non-NotAvailable error switches to Error only when the list was never loaded, so a
        // failed silent reload leaves the loaded list on screen.
        suspend fun reload(showLoading: Boolean) {
            if (showLoading) content = `TeamChatInvitesContent$Loading`.INSTANCE
            val statusResult = api.status(UserId(sessionId))
            val codesResult = statusResult.fold(
                onSuccess = { api.myCodes(UserId(sessionId)) },
                onFailure = { Result.failure(it) },
            )
            codesResult.fold(
                onSuccess = {
                    status = statusResult.getOrNull()
                    codes = it
                    content = `TeamChatInvitesContent$Loaded`.INSTANCE
                },
                onFailure = {
                    if (it is TeamChatAdmin.NotAvailableException) {
                        content = `TeamChatInvitesContent$NotAvailable`.INSTANCE
                    } else if (content != `TeamChatInvitesContent$Loaded`.INSTANCE) {
                        content = `TeamChatInvitesContent$Error`.INSTANCE
                    }
                },
            )
        }

        // Keyed on reloadToken, so Retry cancels any running load and starts a fresh one with the
        // loading state.
        LaunchedEffect(reloadToken) { reload(showLoading = true) }

        // Prefer the newest server copy of the selected code; hide it once it is no longer unused.
        val visibleCode = shownCode?.let { shown ->
            val latest = codes.firstOrNull { it.code == shown.code } ?: shown
            // A selected code missing from the latest list falls back to the selected copy itself.
            if (latest.status == TeamChatInviteCode.Status.Unused) latest else null
        }

        // A status of null, which holds before the first successful load, falls back to seven
        // days.
        val codeDays = status?.codeDays ?: 7
        // Adding an hour before the whole-day division rounds near-whole days up. For example, 2
        // days 23 h left gives 3 days. With 30 minutes left the result is 0, which the clamp
        // raises to 1, and an expired code also shows 1. The result is capped at codeDays. A code
        // without expiryTs uses codeDays.
        val daysAvailable = visibleCode?.expiryTs?.let { expiry ->
            val remainingMs = expiry - now()
            (if (remainingMs <= 0) 0 else ((remainingMs + DateUtils.HOUR_IN_MILLIS) / DateUtils.DAY_IN_MILLIS).toInt())
                .coerceIn(1, codeDays.coerceAtLeast(1))
        } ?: codeDays

        val shareText = visibleCode?.let { code ->
            textFactory.composeShareText(
                website = "https://invites.example",
                code = code.code,
                daysAvailable = daysAvailable,
                language = shareLanguage,
            )
        }

        fun eventSink(event: TeamChatInvitesEvent) {
            when (event) {
                is `TeamChatInvitesEvent$Retry` -> reloadToken++
                is `TeamChatInvitesEvent$Create` -> {
                    // The isCreating flag stops a second create from starting while one is in
                    // flight. It is cleared after either outcome.
                    if (!isCreating) {
                        isCreating = true
                        scope.launch {
                            // On success the new code becomes the shown code and the copy counter
                            // resets before the list reloads to include it.
                            api.createCode(UserId(sessionId)).fold(
                                onSuccess = { code ->
                                    shownCode = code
                                    copiedCount = 0
                                    reload(showLoading = false)
                                },
                                onFailure = { Timber.w(it, "create invite failed") },
                            )
                            isCreating = false
                        }
                    }
                }
                is `TeamChatInvitesEvent$Select` -> {
                    // Selecting a different code, or changing the language, resets copiedCount
                    // because the text that would be copied has changed.
                    shownCode = event.code
                    copiedCount = 0
                }
                is `TeamChatInvitesEvent$SetLanguage` -> {
                    shareLanguage = event.language
                    copiedCount = 0
                }
                is `TeamChatInvitesEvent$CopyCode` -> {
                    shownCode?.let {
                        clipboardHelper.copyPlainText(it.code)
                        // Incremented on every copy, including repeats, so each copy produces a
                        // new state value.
                        copiedCount++
                    }
                }
                is `TeamChatInvitesEvent$RequestRevoke` -> dialog = `TeamChatInvitesDialog$ConfirmRevoke`(event.code)
                is `TeamChatInvitesEvent$DismissDialog` -> dialog = null
                is `TeamChatInvitesEvent$ConfirmRevoke` -> {
                    // The code to revoke comes from the open confirmation dialog. Without such a
                    // dialog, return leaves eventSink and the event is ignored.
                    val revokeCode = (dialog as? `TeamChatInvitesDialog$ConfirmRevoke`)?.code ?: return
                    dialog = null
                    // Only one revoke runs at a time. A confirmation arriving while another revoke
                    // is running closes the dialog and is dropped.
                    if (revoking == null) {
                        revoking = revokeCode
                        scope.launch {
                            api.revoke(UserId(sessionId), revokeCode).fold(
                                onSuccess = { reload(showLoading = false) },
                                onFailure = { Timber.w(it, "revoke invite failed") },
                            )
                            revoking = null
                        }
                    }
                }
            }
        }

        // shownCode is set to visibleCode, which may be null even when a code was selected, if
        // that code is no longer unused.
        return TeamChatInvitesState(
            content = content,
            status = status,
            codes = codes,
            shownCode = visibleCode,
            shareLanguage = shareLanguage,
            shareText = shareText,
            isCreating = isCreating,
            revoking = revoking,
            dialog = dialog,
            copiedCount = copiedCount,
            nowMs = now(),
            eventSink = ::eventSink,
        )
    }
}
