package io.element.android.appnav

import android.content.Context
import io.element.android.features.call.impl.utils.DefaultCurrentCallService
import io.element.android.features.lockscreen.api.LockScreenLockState
import io.element.android.features.lockscreen.api.LockScreenService
import io.element.android.libraries.teamchat.DefaultTeamChatIntro
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.TeamChatSecurityLevel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * What the TeamChat 2.0 intro host decides from (teamChatIntroHostSuspendContent): the intro's
 * store, the current call, the app's context, the lock state, a requested replay and the
 * security level, as the graph's factory hands them in.
 */
class TeamChatIntroController(
    val intro: DefaultTeamChatIntro,
    lockScreenService: LockScreenService,
    val currentCallService: DefaultCurrentCallService,
    securityLevel: DefaultTeamChatSecurityLevel,
    val context: Context,
) {
    val lockState: StateFlow<LockScreenLockState> = lockScreenService.lockState
    val replayRequested: MutableStateFlow<Boolean> = intro.replayRequested
    val securityLevel: StateFlow<TeamChatSecurityLevel.Level?> = securityLevel.level
}
