/*
 * Renders the app-updates settings page from a TeamChatAppUpdatesState snapshot, keeping no state
 * of its own. Back navigation goes to onBackClick, while update, beta and copy actions go to
 * state.eventSink. Whether availableUpdate is null drives two choices: the header artwork and the
 * form of the update action. Both update affordances send the same check-for-updates event, so the
 * view never distinguishes "install" from "re-check" itself. The signature row becomes tappable
 * only when appSignature is non-null.
 */
package io.element.android.features.preferences.impl.teamchat.updates

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroHeader
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.teamchat.TeamChatPrimaryButton
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor
import io.element.android.libraries.designsystem.teamchat.teamChatPalette
import io.element.android.libraries.designsystem.theme.components.Icon

/**
 * The modifier parameter has no default value, so every caller must pass one; it is applied to the
 * page only, not to inner rows.
 */
@Composable
fun TeamChatAppUpdatesView(
    state: TeamChatAppUpdatesState,
    onBackClick: () -> Unit,
    modifier: Modifier,
) {
    // The header lambda builds the hero area; the trailing content lambda supplies the page body
    // sections in top-to-bottom order.
    TeamChatListPage(
        title = stringResource(R.string.teamchat_updates_title),
        modifier = modifier,
        onBackClick = onBackClick,
        header = {
            TeamChatHeroHeader(
                title = stringResource(R.string.teamchat_settings_version, state.currentVersion),
                modifier = Modifier.padding(horizontal = 24.dp),
                subtitle = stringResource(R.string.teamchat_updates_automatic),
                artworkHeight = 136.dp,
                artwork = if (state.availableUpdate != null) {
                    {
                        // Update available: brand-green seal with a download glyph.
                        Box(contentAlignment = Alignment.Center) {
                            // Box stacks its children, so this 112dp disc at 12% accent alpha sits
                            // behind the 76dp solid disc, leaving an 18dp ring on each side ((112
                            // - 76) / 2).
                            Box(
                                Modifier
                                    .size(112.dp)
                                    .clip(CircleShape)
                                    .background(ElementTheme.teamChatPalette.accent.copy(alpha = 0.12f)),
                            )
                            Box(
                                Modifier
                                    .size(76.dp)
                                    .clip(CircleShape)
                                    .background(ElementTheme.teamChatPalette.accent),
                                contentAlignment = Alignment.Center,
                            ) {
                                // accentForeground is the tint paired with the solid accent disc
                                // underneath; contentDescription is null because the glyph is
                                // decorative.
                                Icon(
                                    ImageVector.vectorResource(R.drawable.ic_compound_download),
                                    contentDescription = null,
                                    tint = ElementTheme.teamChatPalette.accentForeground,
                                    modifier = Modifier.size(38.dp),
                                )
                            }
                        }
                    }
                } else {
                    // With no available update, no artwork lambda is supplied at all, rather than
                    // an empty one.
                    null
                },
                icon = {
                    // Logo tile.
                    Box(
                        Modifier
                            .size(80.dp)
                            .clip(CircleShape)
                            .background(ElementTheme.teamChatPalette.background),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Color.Unspecified leaves the logo drawable in its own colors instead of
                        // applying a single-colour tint.
                        Icon(
                            ImageVector.vectorResource(R.drawable.team_chat_logo),
                            contentDescription = null,
                            tint = Color.Unspecified,
                            modifier = Modifier.size(48.dp),
                        )
                    }
                },
            )
        },
    ) {
        // Update affordance: while an update is available it's the primary
        // button; otherwise a plain re-check list row.
        val available = state.availableUpdate
        // Reading availableUpdate once into a local keeps the null check and the version formatted
        // into the button label on the same value.
        if (available != null) {
            // The label formats the available version into the string, and the download icon
            // matches the header seal.
            TeamChatPrimaryButton(
                text = stringResource(R.string.teamchat_updates_update_to, available),
                onClick = { state.eventSink(`TeamChatAppUpdatesEvent$CheckForUpdates`.INSTANCE) },
                modifier = Modifier.padding(horizontal = 16.dp),
                startIcon = ImageVector.vectorResource(R.drawable.ic_compound_download),
            )
        } else {
            // Without an update, a plain row offers the same check-for-updates event, so a tap
            // sends an identical event in either layout.
            TeamChatGroupedSection {
                TeamChatGroupedRow(
                    title = stringResource(R.string.teamchat_settings_check_for_updates),
                    icon = ImageVector.vectorResource(R.drawable.ic_compound_download),
                    tileColor = TeamChatTileColor.Blue,
                    onClick = { state.eventSink(`TeamChatAppUpdatesEvent$CheckForUpdates`.INSTANCE) },
                )
            }
        }

        // Beta updates
        TeamChatGroupedSection {
            // The switch shows state.isBetaEnabled and only reports the requested value; it flips
            // on screen only once a new state carrying the changed flag is rendered.
            TeamChatGroupedRow(
                title = stringResource(R.string.teamchat_updates_beta_title),
                subtitle = stringResource(R.string.teamchat_updates_beta_subtitle),
                icon = ImageVector.vectorResource(R.drawable.ic_compound_labs),
                tileColor = TeamChatTileColor.Blue,
                trailing = TeamChatRowTrailing.Switch(
                    checked = state.isBetaEnabled,
                    onCheckedChange = { enabled ->
                        state.eventSink(`TeamChatAppUpdatesEvent$SetBetaUpdates`(enabled))
                    },
                ),
            )
        }

        // App signature: tap to copy when known.
        TeamChatGroupedSection(
            footer = stringResource(R.string.teamchat_updates_signature_footer),
        ) {
            // The subtitle shows the signature text itself, falling back to the unknown-signature
            // string when appSignature is null.
            TeamChatGroupedRow(
                title = stringResource(R.string.teamchat_updates_signature_title),
                subtitle = state.appSignature
                    ?: stringResource(R.string.teamchat_updates_signature_unknown),
                icon = ImageVector.vectorResource(R.drawable.ic_compound_key),
                tileColor = TeamChatTileColor.Blue,
                trailing = if (state.appSignature != null) TeamChatRowTrailing.Custom {
                    // The copy icon appears only alongside a known signature, hinting that tapping
                    // copies it.
                    Icon(
                        ImageVector.vectorResource(R.drawable.ic_compound_copy),
                        contentDescription = null,
                        tint = ElementTheme.teamChatPalette.textSecondary,
                    )
                } else {
                    // No trailing content when the signature is unknown, so nothing suggests there
                    // is anything to copy.
                    null
                },
                onClick = if (state.appSignature != null) {
                    { state.eventSink(`TeamChatAppUpdatesEvent$CopyAppSignature`.INSTANCE) }
                } else {
                    // No click handler is passed when the signature is unknown, so the copy event
                    // can only be sent while a signature is present.
                    null
                },
            )
        }
    }
}
