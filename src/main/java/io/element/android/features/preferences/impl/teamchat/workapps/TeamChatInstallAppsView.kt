package io.element.android.features.preferences.impl.teamchat.workapps

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.teamchat.TeamChatPill
import io.element.android.libraries.designsystem.teamchat.TeamChatShape
import io.element.android.libraries.designsystem.teamchat.TeamChatSmallButton
import io.element.android.libraries.designsystem.teamchat.TeamChatTone
import io.element.android.libraries.designsystem.theme.components.LinearProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.teamChatCardBackground
import io.element.android.libraries.teamchat.apps.TeamChatWorkApp
import io.element.android.libraries.teamchat.apps.TeamChatWorkAppAction
import io.element.android.libraries.teamchat.apps.TeamChatWorkAppFailure
import io.element.android.libraries.teamchat.apps.TeamChatWorkAppProgress
import okio.ByteString.Companion.decodeBase64

/**
 * The work apps catalog: one card per app with its icon tile, name and description, its Required
 * and Google Play pills, its install progress and its install, update or open button. Written from
 * the first commit's lowered TeamChatInstallAppsViewKt.java (listed cannot compile).
 */
@Composable
fun TeamChatInstallAppsView(
    state: TeamChatInstallAppsState,
    onEvent: (TeamChatWorkAppItem) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier,
) {
    TeamChatListPage(title = stringResource(R.string.teamchat_apps_title), modifier = modifier, onBackClick = onBack, scrollable = true) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            state.items.forEach { item ->
                TeamChatWorkAppCard(
                    item = item,
                    onAction = {
                        state.eventSink(TeamChatInstallAppsEvent.DismissProblem(item.app.id))
                        onEvent(item)
                    },
                    onRetry = { state.eventSink(TeamChatInstallAppsEvent.Install(item.app)) },
                )
            }
        }
    }
}

@Composable
fun TeamChatWorkAppCard(item: TeamChatWorkAppItem, onAction: () -> Unit, onRetry: () -> Unit) {
    val app = item.app
    val progress = item.progress
    Column(
        Modifier.fillMaxWidth().clip(TeamChatShape.large).background(ElementTheme.colors.teamChatCardBackground).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            TeamChatWorkAppIcon(app)
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(app.name, Modifier.semantics { heading() }, color = ElementTheme.colors.textPrimary, style = ElementTheme.typography.fontBodyLgMedium)
                if (app.description.isNotEmpty()) {
                    Text(app.description, color = ElementTheme.colors.textSecondary, style = ElementTheme.typography.fontBodyMdRegular)
                }
            }
            // The button is hidden while a download, check or install runs.
            if (progress == null || progress is TeamChatWorkAppProgress.NeedsPermission || progress is TeamChatWorkAppProgress.Failed) {
                val label = when (item.action) {
                    TeamChatWorkAppAction.INSTALL -> R.string.teamchat_apps_action_install
                    TeamChatWorkAppAction.OPEN -> R.string.teamchat_apps_action_open
                    TeamChatWorkAppAction.UPDATE -> R.string.teamchat_apps_action_update
                }
                TeamChatSmallButton(
                    text = stringResource(label),
                    onClick = if (progress is TeamChatWorkAppProgress.Failed) onRetry else onAction,
                    tone = if (item.action == TeamChatWorkAppAction.OPEN) TeamChatTone.Neutral else TeamChatTone.Accent,
                )
            }
        }
        if (app.required || app.source is TeamChatWorkApp.Source.Play) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                if (app.required) TeamChatPill(stringResource(R.string.teamchat_apps_required), tone = TeamChatTone.Accent)
                if (app.source is TeamChatWorkApp.Source.Play) TeamChatPill(stringResource(R.string.teamchat_apps_google_play), tone = TeamChatTone.Neutral)
            }
        }
        ProgressLine(progress)
    }
}

/** The app's inline icon, or a tile with its name's first letter. */
@Composable
fun TeamChatWorkAppIcon(app: TeamChatWorkApp, modifier: Modifier = Modifier) {
    val tile = modifier.size(44.dp).clip(TeamChatShape.medium)
    val icon = app.icon
    val bitmap = remember(icon) {
        (icon as? TeamChatWorkApp.Icon.Inline)?.data?.decodeBase64()?.toByteArray()
            ?.let { BitmapFactory.decodeByteArray(it, 0, it.size)?.asImageBitmap() }
    }
    if (bitmap != null) {
        Image(bitmap, null, tile, contentScale = ContentScale.Crop)
    } else {
        Box(tile.background(TeamChatTone.Neutral.containerColor), contentAlignment = Alignment.Center) {
            Text(app.name.trim().take(1).uppercase(), color = ElementTheme.colors.textSecondary, style = ElementTheme.typography.fontHeadingSmMedium)
        }
    }
}

/** How far the app's install has come; nothing when none runs. */
@Composable
fun ProgressLine(progress: TeamChatWorkAppProgress?) {
    when (progress) {
        null -> Unit
        is TeamChatWorkAppProgress.Downloading -> {
            val fraction = progress.fraction
            if (fraction != null) LinearProgressIndicator(progress = { fraction }, modifier = Modifier.fillMaxWidth())
            else LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            Caption(
                if (fraction != null) stringResource(R.string.teamchat_apps_downloading, (fraction * 100).toInt())
                else stringResource(R.string.teamchat_apps_downloading_unknown),
            )
        }
        TeamChatWorkAppProgress.Verifying -> {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            Caption(stringResource(R.string.teamchat_apps_verifying))
        }
        TeamChatWorkAppProgress.Installing -> Caption(stringResource(R.string.teamchat_apps_installing))
        TeamChatWorkAppProgress.NeedsPermission -> Caption(stringResource(R.string.teamchat_apps_needs_permission), TeamChatTone.Warning)
        is TeamChatWorkAppProgress.Failed -> Caption(
            stringResource(
                when (progress.reason) {
                    TeamChatWorkAppFailure.NETWORK -> R.string.teamchat_apps_error_network
                    TeamChatWorkAppFailure.NOT_FOUND -> R.string.teamchat_apps_error_not_found
                    TeamChatWorkAppFailure.HASH_MISMATCH -> R.string.teamchat_apps_error_hash
                    TeamChatWorkAppFailure.NOT_GENUINE -> R.string.teamchat_apps_error_not_genuine
                    TeamChatWorkAppFailure.TOO_LARGE -> R.string.teamchat_apps_error_too_large
                    TeamChatWorkAppFailure.INSTALL_FAILED -> R.string.teamchat_apps_error_install
                },
            ),
            TeamChatTone.Critical,
        )
    }
}

@Composable
fun Caption(text: String, tone: TeamChatTone? = null) {
    Text(text, color = tone?.contentColor ?: ElementTheme.colors.textSecondary, style = ElementTheme.typography.fontBodySmRegular)
}
