package io.element.android.features.home.impl.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import app.teamchat.android.R
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.teamchat.TeamChatInfoCard
import io.element.android.libraries.designsystem.teamchat.TeamChatTone
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton

/**
 * A banner at the top of the chat list: the info card with [icon], [title], [text] and a button
 * [actionLabel] (when given) that calls [onAction], and a close button over its corner that calls [onDismiss].
 * [onClick] makes the whole banner tappable; [critical] draws it in the critical colour.
 */
@Composable
fun TeamChatBanner(
    title: String,
    text: String,
    icon: ImageVector,
    modifier: Modifier = Modifier,
    dismissContentDescription: String? = null,
    onClick: (() -> Unit)? = null,
    actionLabel: String?,
    onAction: () -> Unit,
    critical: Boolean = false,
    onDismiss: () -> Unit,
) {
    Box(modifier.fillMaxWidth()) {
        TeamChatInfoCard(
            text = text,
            title = title,
            icon = icon,
            tone = if (critical) TeamChatTone.Critical else TeamChatTone.Accent,
            onClick = onClick,
            actionText = actionLabel,
            onActionClick = onAction,
        )
        IconButton(onClick = onDismiss, modifier = Modifier.align(Alignment.TopEnd)) {
            Icon(
                CompoundIcons.Close(),
                contentDescription = dismissContentDescription ?: stringResource(R.string.teamchat_home_banner_dismiss),
            )
        }
    }
}

/** Tells that an update of the app is ready: [text] names it, a tap installs it. */
@Composable
fun TeamChatUpdateBanner(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    TeamChatInfoCard(
        text = text,
        title = stringResource(R.string.teamchat_home_update_banner_title),
        icon = ImageVector.vectorResource(R.drawable.ic_compound_download),
        tone = TeamChatTone.Accent,
        onClick = onClick,
        modifier = modifier.roomListBannerPadding(),
    )
}
