package io.element.android.libraries.matrix.ui.teamchat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import io.element.android.libraries.designsystem.teamchat.TeamChatVerifiedBadge
import io.element.android.libraries.designsystem.teamchat.TeamChatVerifiedBadgeKind
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.teamchat.TeamChatVerifiedContacts
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * The shared team-chat verified contacts store exposed as a CompositionLocal, mirroring
 * LocalTeamChatNicknames: every Compose surface that renders a user can read their verification
 * state.
 */
public val LocalTeamChatVerifiedContacts: ProvidableCompositionLocal<TeamChatVerifiedContacts> =
    staticCompositionLocalOf { error("TeamChatVerifiedContacts not provided") }

/**
 * Renders a user's verified (or broken) badge, reactive to the local verification state;
 * renders nothing when there is no record.
 */
@Composable
public fun TeamChatUserVerifiedBadge(
    userId: UserId?,
    modifier: Modifier = Modifier,
    size: Dp = 16.dp,
) {
    // The elvis return emits nothing for State.None, so callers get no placeholder space.
    val kind = rememberTeamChatVerifiedState(userId).badgeKind() ?: return
    TeamChatVerifiedBadge(kind, modifier = modifier, size = size)
}

/**
 * The badge for a verification state: verified -> verified badge, broken -> broken badge,
 * none -> no badge.
 */
public fun TeamChatVerifiedContacts.State.badgeKind(): TeamChatVerifiedBadgeKind? = when (this) {
    is TeamChatVerifiedContacts.State.Verified -> TeamChatVerifiedBadgeKind.Verified
    is TeamChatVerifiedContacts.State.Broken -> TeamChatVerifiedBadgeKind.Broken
    // None is matched by equality rather than `is`, so it is a single instance and not a class.
    TeamChatVerifiedContacts.State.None -> null
}

/**
 * The verification state of [userId] (reactive), the same way as rememberTeamChatNickname.
 * `null` userId (and a missing record) -> State.None.
 */
@Composable
public fun rememberTeamChatVerifiedState(userId: UserId?): TeamChatVerifiedContacts.State {
    // Throws when no TeamChatVerifiedContacts has been provided above this point in the tree.
    val contacts = LocalTeamChatVerifiedContacts.current
    // Remember keyed on the store and the id so recompositions reuse the same flow; the state is
    // seeded from the current map value so the first composition is already correct.
    val state by remember(contacts, userId) {
        // A missing record maps to State.None, so the flow is never null. distinctUntilChanged
        // stops other users' changes from recomposing this caller.
        contacts.states.map { states ->
            userId?.let { states[it] } ?: TeamChatVerifiedContacts.State.None
        }.distinctUntilChanged()
    }.collectAsState(
        initial = userId?.let { contacts.states.value[it] } ?: TeamChatVerifiedContacts.State.None,
    )
    // The null return sits after remember and collectAsState so those calls run on every
    // composition. Because of it, refresh is never launched without an id.
    if (userId == null) return TeamChatVerifiedContacts.State.None
    // Refresh this user's verification state when the badge enters the composition.
    LaunchedEffect(contacts, userId) { contacts.refresh(userId) }
    // This value may be stale until the launched refresh updates the store's states.
    return state
}
