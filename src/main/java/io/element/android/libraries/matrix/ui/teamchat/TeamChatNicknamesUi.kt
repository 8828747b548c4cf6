package io.element.android.libraries.matrix.ui.teamchat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.teamchat.TeamChatNicknameRules
import io.element.android.libraries.teamchat.TeamChatNicknames
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * The shared team-chat nickname store exposed as a CompositionLocal, so every Compose surface
 * that renders a user can read the locally set nickname.
 */
public val LocalTeamChatNicknames: ProvidableCompositionLocal<TeamChatNicknames> =
    staticCompositionLocalOf { error("TeamChatNicknames not provided") }

/**
 * The set nickname for [userId] (reactive) — null when `userId` is null or no nickname is set.
 */
@Composable
public fun rememberTeamChatNickname(userId: UserId?): String? {
    // Throws when no TeamChatNicknames has been provided above this point in the tree.
    val store = LocalTeamChatNicknames.current
    // Remember keyed on the store and the id so recompositions reuse the same flow; the state is
    // seeded from the current nickname so the first composition is already correct.
    val nickname by remember(store, userId) {
        // Mapping down to this one user plus distinctUntilChanged means nickname changes for other
        // users don't recompose this caller.
        store.nicknames.map { nicknames -> userId?.let { nicknames[it] } }.distinctUntilChanged()
    }.collectAsState(initial = store.nicknameOf(userId))
    // The null check comes after remember and collectAsState so those calls run on every
    // composition, whether or not there is an id.
    if (userId == null) return null
    return nickname
}

/**
 * The name used on security surfaces for [userId], composed by
 * [TeamChatNicknameRules.securityName] from the user's nickname, the displayed [fallback] name
 * and the [suffix].
 */
@Composable
public fun rememberTeamChatSecurityName(
    userId: UserId,
    fallback: String?,
    suffix: String,
): String {
    // Reading through the composable keeps the security name reactive to nickname edits.
    val nickname = rememberTeamChatNickname(userId)
    return TeamChatNicknameRules.securityName_2sMOBMc(userId.value, nickname, fallback, (fallback ?: userId.value) + suffix)
}
