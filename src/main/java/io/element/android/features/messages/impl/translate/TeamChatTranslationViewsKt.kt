/*
 * Compose UI for showing translations under message bodies and for the dialogs that translation
 * raises. TeamChatTranslatableText reads the LocalTeamChatMessageTranslations composition local
 * and looks up its message in the items flow. With no entry it renders the body unchanged; with an
 * entry it stacks the body above TeamChatTranslationBlock, whose link calls toggle.
 * TeamChatTranslationPrompts observes the prompt flow and passes any non-null value to
 * TeamChatTranslationPromptView, which picks the dialog. Confirming a download sends the
 * Wi-Fi-only choice to confirmDownload, and every dismiss goes to dismissPrompt; these functions
 * hold no translation state of their own.
 */
package io.element.android.features.messages.impl.translate

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.teamchat.android.R

import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.components.dialogs.AlertDialog
import io.element.android.libraries.designsystem.theme.components.Checkbox
import io.element.android.libraries.designsystem.theme.components.HorizontalDivider
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.ui.common.layout.ContentAvoidingLayoutData

/**
 * A small status line in the secondary text colour.
 */
@Composable
internal fun StatusText(text: String) {
    Text(
        text = text,
        color = ElementTheme.colors.textSecondary,
        style = ElementTheme.typography.fontBodySmRegular,
    )
}

/**
 * Renders [content] and, when a translation item exists for [eventId], the translation
 * block below it. In that case the layout data is reported as not overlapping.
 */
@Composable
internal fun TeamChatTranslatableText(
    eventId: EventId?,
    onContentLayoutChange: (ContentAvoidingLayoutData) -> Unit,
    content: @Composable (onContentLayoutChange: (ContentAvoidingLayoutData) -> Unit) -> Unit,
) {
    // A null composition local here sends every message down the plain path below.
    val translations = LocalTeamChatMessageTranslations.current
    val item = if (translations != null && eventId != null) {
        val items = translations.items
        // Seeding collectAsState with items.value lets the first frame use the current map instead
        // of waiting for an emission. Each new map recomposes this, and an event with no entry
        // yields null.
        items.collectAsState(items.value).value[eventId]
    } else {
        null
    }
    // A non-null item already implies the other two are non-null. The extra checks let the
    // compiler treat eventId and translations as non-null in the toggle lambda further down.
    if (item == null || eventId == null || translations == null) {
        // The plain and translated layouts use separate keys for the body.
        key(false) {
            content(onContentLayoutChange)
        }
        return
    }
    // Keyed on Unit, this reports NotOverlapping once when the translated branch enters
    // composition, and again only if it leaves and comes back.
    LaunchedEffect(Unit) {
        onContentLayoutChange(ContentAvoidingLayoutData.NotOverlapping)
    }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        key(true) {
            // A no-op callback drops the body's own layout reports, so they cannot replace the
            // NotOverlapping value sent above.
            content { }
        }
        TeamChatTranslationBlock(
            item = item,
            onClick = { translations.toggle(eventId) },
        )
    }
}

/**
 * Draws a short divider and then one of three states: a translating line, a pack-download line, or
 * the translated result with a link that calls onClick.
 */
@Composable
internal fun TeamChatTranslationBlock(
    item: TeamChatTranslationItem,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The 6 dp top padding and the 6 dp spacer after the 48 dp divider keep the block visually
    // apart from the body.
    Column(
        modifier = modifier.padding(top = 6.dp),
    ) {
        // A dim divider separates the translation from the original body.
        HorizontalDivider(
            modifier = Modifier.width(48.dp),
            color = ElementTheme.colors.borderInteractiveSecondary,
        )
        Spacer(modifier = Modifier.height(6.dp))

        when (item) {
            TeamChatTranslationItem.Translating -> {
                StatusText(text = stringResource(R.string.teamchat_translate_translating))
            }
            is TeamChatTranslationItem.DownloadingPacks -> {
                // wifiOnly only picks which downloading wording to show; the layout is the same
                // either way.
                StatusText(
                    text = stringResource(
                        if (item.wifiOnly) R.string.teamchat_translate_downloading_wifi
                        else R.string.teamchat_translate_downloading
                    ),
                )
            }
            is TeamChatTranslationItem.Translated -> {
                // When showingOriginal is true, the translated text and its source-language line
                // are hidden and only the link remains. The link's label flips between show
                // translation and show original, and both labels call the same onClick.
                if (!item.showingOriginal) {
                    Text(
                        text = item.text,
                        color = ElementTheme.colors.textPrimary,
                        style = ElementTheme.typography.fontBodyLgRegular,
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    StatusText(
                        text = stringResource(R.string.teamchat_translate_from, item.fromLanguage),
                    )
                }
                Text(
                    text = stringResource(
                        if (item.showingOriginal) R.string.teamchat_translate_show_translation
                        else R.string.teamchat_translate_show_original
                    ),
                    modifier = Modifier
                        .clickable(onClick = onClick)
                        .padding(vertical = 4.dp),
                    color = ElementTheme.colors.textActionAccent,
                    style = ElementTheme.typography.fontBodySmMedium,
                )
            }
        }
    }
}

/**
 * Asks for consent to download language packs, with a checkbox that sets the Boolean passed to
 * onConfirmDownload.
 */
@Composable
internal fun TeamChatTranslationDownloadDialog(
    download: TeamChatTranslationPrompt.Download,
    onConfirmDownload: (Boolean) -> Unit,
    onDismiss: () -> Unit,
) {
    // rememberSaveable keeps the choice across configuration changes, and it starts checked.
    val wifiOnly = rememberSaveable { mutableStateOf(true) }
    // One pack uses the singular string with that pack's name. Any other count, including an empty
    // list, joins the names with ", " and uses the plural string; for example two packs become "A,
    // B".
    val description = if (download.packNames.size == 1) {
        stringResource(
            R.string.teamchat_translate_download_one,
            download.packNames.first(),
            download.sizeMb,
        )
    } else {
        stringResource(
            R.string.teamchat_translate_download_several,
            download.packNames.joinToString(),
            download.sizeMb,
        )
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(text = stringResource(R.string.teamchat_translate_download_title)) },
        text = {
            Column {
                Text(
                    text = description,
                    color = ElementTheme.colors.textSecondary,
                    style = ElementTheme.typography.fontBodyMdRegular,
                )
                Spacer(modifier = Modifier.height(12.dp))
                // The whole row toggles the value, while the checkbox sets it directly from its
                // own callback. Tapping either one updates the same state.
                Row(
                    modifier = Modifier.clickable { wifiOnly.value = !wifiOnly.value },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Checkbox(checked = wifiOnly.value, onCheckedChange = { wifiOnly.value = it })
                    Text(
                        text = stringResource(R.string.teamchat_translate_wifi_only),
                        color = ElementTheme.colors.textPrimary,
                        style = ElementTheme.typography.fontBodyMdRegular,
                    )
                }
            }
        },
        confirmButton = {
            TextButton(
                text = stringResource(R.string.teamchat_translate_download_action),
                onClick = { onConfirmDownload(wifiOnly.value) },
            )
        },
        dismissButton = {
            TextButton(text = stringResource(R.string.action_cancel), onClick = onDismiss)
        },
        containerColor = ElementTheme.colors.bgCanvasDefault,
    )
}

/**
 * Shows the dialog matching [prompt]: download consent with confirm and cancel, every
 * other outcome as a dismiss-only dialog.
 */
@Composable
internal fun TeamChatTranslationPromptView(
    prompt: TeamChatTranslationPrompt,
    onConfirmDownload: (Boolean) -> Unit,
    onDismiss: () -> Unit,
) {
    // Only Download offers a confirm action. The Tor and security-level blocks name the affected
    // packs and carry a title, and the five remaining cases show a message alone.
    when (prompt) {
        is TeamChatTranslationPrompt.Download -> TeamChatTranslationDownloadDialog(
            download = prompt,
            onConfirmDownload = onConfirmDownload,
            onDismiss = onDismiss,
        )
        is TeamChatTranslationPrompt.BlockedByTor -> AlertDialog(
            content = stringResource(
                R.string.teamchat_translate_tor_message,
                prompt.packNames.joinToString(),
            ),
            onDismiss = onDismiss,
            title = stringResource(R.string.teamchat_translate_tor_title),
        )
        is TeamChatTranslationPrompt.BlockedBySecurityLevel -> AlertDialog(
            content = stringResource(
                R.string.teamchat_translate_safest_message,
                prompt.packNames.joinToString(),
            ),
            onDismiss = onDismiss,
            title = stringResource(R.string.teamchat_translate_safest_title),
        )
        TeamChatTranslationPrompt.SameLanguage -> AlertDialog(
            content = stringResource(R.string.teamchat_translate_same_language),
            onDismiss = onDismiss,
        )
        TeamChatTranslationPrompt.UnknownLanguage -> AlertDialog(
            content = stringResource(R.string.teamchat_translate_unknown_language),
            onDismiss = onDismiss,
        )
        TeamChatTranslationPrompt.UnsupportedLanguage -> AlertDialog(
            content = stringResource(R.string.teamchat_translate_unsupported_language),
            onDismiss = onDismiss,
        )
        TeamChatTranslationPrompt.Failed -> AlertDialog(
            content = stringResource(R.string.teamchat_translate_failed),
            onDismiss = onDismiss,
        )
        TeamChatTranslationPrompt.DownloadFailed -> AlertDialog(
            content = stringResource(R.string.teamchat_translate_download_failed),
            onDismiss = onDismiss,
        )
    }
}

/**
 * Shows a dialog whenever the prompt flow holds a non-null value and shows nothing otherwise.
 */
@Composable
internal fun TeamChatTranslationPrompts(
    translations: TeamChatMessageTranslations,
) {
    val prompt = translations.prompt
    // This is seeded with the flow's current value, like the items lookup above, so a prompt
    // already pending appears on the first frame.
    val value = prompt.collectAsState(prompt.value).value
    if (value != null) {
        TeamChatTranslationPromptView(
            prompt = value,
            onConfirmDownload = translations::confirmDownload,
            onDismiss = translations::dismissPrompt,
        )
    }
}
