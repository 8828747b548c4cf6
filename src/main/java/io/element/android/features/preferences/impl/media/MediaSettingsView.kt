/*
 * Draws the media and storage settings screen from a MediaSettingsState and sends every user
 * choice back through the state's eventSink, so nothing here changes a setting directly.
 * MediaSettingsView lays out up to four sections in a fixed order and skips each optional one
 * whose value is still null. It hands parts of the state to the section composables below. Only
 * the video quality dialog's visibility is kept locally. The clear-cache confirmation is driven by
 * state.clearCacheAction, so that dialog opens and closes only as the action changes.
 */
package io.element.android.features.preferences.impl.media

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import app.teamchat.android.R
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog
import io.element.android.libraries.designsystem.components.dialogs.ListOption
import io.element.android.libraries.designsystem.components.dialogs.SingleSelectionDialog
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor
import io.element.android.libraries.preferences.api.store.VideoCompressionPreset
import io.element.android.libraries.teamchat.TeamChatMediaDownloads
import io.element.android.libraries.teamchat.TeamChatSecurityLevel
import kotlinx.collections.immutable.toImmutableList

/**
 * The media settings screen: saving mobile data, automatic downloads, how media is sent, and the
 * media cache. A section whose setting is not known yet is left out.
 */
@Composable
fun MediaSettingsView(
    state: MediaSettingsState,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // scrollable is true because all four sections can be shown at once.
    TeamChatListPage(
        title = stringResource(R.string.teamchat_data_storage_title),
        modifier = modifier,
        onBackClick = onBackClick,
        scrollable = true,
    ) {
        // The switch's sink is passed on directly. Toggling it sends SetSaveMobileData with the
        // new value.
        state.saveMobileData?.let { SaveMobileDataSection(it, state.isSystemDataSaverOn, state.eventSink) }
        // Both the section and the security level check are skipped while autoDownload is null.
        state.autoDownload?.let { autoDownload ->
            // The security level is passed only for the kinds of media it keeps from downloading.
            val policy = state.securityLevel.policy
            // takeIf gives the level only when the policy forbids that kind, and null otherwise.
            // For example, a policy that allows photos but not videos yields photosLevel = null,
            // so the photo switch works. videosLevel is then set, so the video switch shows off,
            // is disabled and carries the "turned off" subtitle.
            AutoDownloadSection(
                settings = autoDownload,
                photosLevel = state.securityLevel.takeIf { !policy.allowsAutoDownloadPhotos },
                videosLevel = state.securityLevel.takeIf { !policy.allowsAutoDownloadVideos },
                eventSink = state.eventSink,
            )
        }
        // The whole upload section, title included, is absent until the optimization state is
        // known.
        state.mediaOptimizationState?.let {
            TeamChatGroupedSection(title = stringResource(R.string.teamchat_data_storage_upload_title)) {
                MediaOptimizationItems(state, it)
            }
        }
        // StorageSection is always drawn. It handles the unknown cache size itself instead of
        // being hidden.
        StorageSection(state)
    }
}

/** The "save mobile data" switch; it stays on, and can't be changed, while the phone's Data Saver is on. */
@Composable
fun SaveMobileDataSection(
    saveMobileData: Boolean,
    forcedBySystem: Boolean,
    eventSink: (MediaSettingsEvent) -> Unit,
) {
    // A section without a title. It holds one switch.
    TeamChatGroupedSection {
        TeamChatGroupedRow(
            title = stringResource(R.string.teamchat_data_storage_save_mobile_data),
            subtitle = if (forcedBySystem) stringResource(R.string.teamchat_data_storage_save_mobile_data_system) else null,
            icon = ImageVector.vectorResource(R.drawable.ic_compound_mobile),
            tileColor = TeamChatTileColor.Green,
            trailing = TeamChatRowTrailing.Switch(saveMobileData || forcedBySystem) { eventSink(MediaSettingsEvent.SetSaveMobileData(it)) },
            enabled = !forcedBySystem,
        )
    }
}

/** The automatic downloads of photos and videos; a kind the security level turns off says so and can't be changed. */
@Composable
fun AutoDownloadSection(
    settings: TeamChatMediaDownloads.Settings,
    photosLevel: TeamChatSecurityLevel.Level?,
    videosLevel: TeamChatSecurityLevel.Level?,
    eventSink: (MediaSettingsEvent) -> Unit,
) {
    // Both rows follow one rule: a non-null level forces the switch off, disables it, and names
    // the level in the subtitle.
    TeamChatGroupedSection {
        TeamChatGroupedRow(
            title = stringResource(R.string.teamchat_data_storage_auto_download_photos),
            subtitle = photosLevel?.let { stringResource(turnedOffBy(it)) },
            icon = ImageVector.vectorResource(R.drawable.ic_compound_image),
            tileColor = TeamChatTileColor.Pink,
            trailing = TeamChatRowTrailing.Switch(settings.autoDownloadPhotos && photosLevel == null) {
                // copy keeps the stored video value, so toggling photos sends a Settings in which
                // only autoDownloadPhotos differs.
                eventSink(MediaSettingsEvent.SetAutoDownload(settings.copy(autoDownloadPhotos = it)))
            },
            enabled = photosLevel == null,
        )
        // Mirrors the photo row, using the video flags and level.
        TeamChatGroupedRow(
            title = stringResource(R.string.teamchat_data_storage_auto_download_videos),
            subtitle = videosLevel?.let { stringResource(turnedOffBy(it)) },
            icon = ImageVector.vectorResource(R.drawable.ic_compound_video_call_solid),
            tileColor = TeamChatTileColor.Pink,
            trailing = TeamChatRowTrailing.Switch(settings.autoDownloadVideos && videosLevel == null) {
                // copy keeps the stored photo value, so only autoDownloadVideos changes.
                eventSink(MediaSettingsEvent.SetAutoDownload(settings.copy(autoDownloadVideos = it)))
            },
            enabled = videosLevel == null,
        )
    }
}

/**
 * Picks the subtitle string for a level that blocks a download.
 */
private fun turnedOffBy(level: TeamChatSecurityLevel.Level): Int = when (level) {
    // Only SAFEST gets its own text. Every other level shows the "safer" text.
    TeamChatSecurityLevel.Level.SAFEST -> R.string.teamchat_security_level_turned_off_safest
    else -> R.string.teamchat_security_level_turned_off_safer
}

/** Photo compression and the videos' quality, picked in a dialog. */
@Composable
fun MediaOptimizationItems(
    state: MediaSettingsState,
    mediaOptimizationState: MediaOptimizationState,
) {
    // Remembered in this composable rather than in the presenter, so the flag resets if these
    // items leave composition.
    var showVideoQualityDialog by remember { mutableStateOf(false) }
    // The switch shows mediaOptimizationState.compressImages and sends the toggled value as
    // SetCompressMedia.
    TeamChatGroupedRow(
        title = stringResource(R.string.teamchat_data_storage_compress_images),
        icon = ImageVector.vectorResource(R.drawable.ic_compound_image),
        tileColor = TeamChatTileColor.Blue,
        trailing = TeamChatRowTrailing.Switch(mediaOptimizationState.compressImages) {
            state.eventSink(MediaSettingsEvent.SetCompressMedia(it))
        },
    )
    // The trailing value names the current preset. Tapping the row only opens the dialog below.
    TeamChatGroupedRow(
        title = stringResource(R.string.teamchat_data_storage_video_quality),
        icon = ImageVector.vectorResource(R.drawable.ic_compound_video_call_solid),
        tileColor = TeamChatTileColor.Blue,
        trailing = TeamChatRowTrailing.Value(stringResource(videoPresetName(mediaOptimizationState.videoPreset)), true),
        onClick = { showVideoQualityDialog = true },
    )
    // While the flag is set, the dialog stays in composition. Both selecting and dismissing clear
    // the flag.
    if (showVideoQualityDialog) {
        // One list serves three jobs: the option labels, the index-to-preset lookup in
        // onSelectOption, and initialSelection. Their indexes therefore always match.
        val presets = VideoCompressionPreset.entries
        // Selecting sends SetVideoUploadQuality for presets[index] and closes the dialog.
        // Dismissing closes it without an event.
        SingleSelectionDialog(
            options = presets.map { ListOption(stringResource(videoPresetName(it))) }.toImmutableList(),
            onSelectOption = { index ->
                state.eventSink(MediaSettingsEvent.SetVideoUploadQuality(presets[index]))
                showVideoQualityDialog = false
            },
            onDismissRequest = { showVideoQualityDialog = false },
            title = stringResource(R.string.teamchat_data_storage_video_quality),
            initialSelection = presets.indexOf(mediaOptimizationState.videoPreset),
        )
    }
}

/**
 * The when expression must cover every VideoCompressionPreset, so a new preset cannot compile
 * until it is given a string here.
 */
fun videoPresetName(preset: VideoCompressionPreset): Int = when (preset) {
    VideoCompressionPreset.HIGH -> R.string.teamchat_data_storage_video_quality_high
    VideoCompressionPreset.STANDARD -> R.string.teamchat_data_storage_video_quality_standard
    VideoCompressionPreset.LOW -> R.string.teamchat_data_storage_video_quality_low
}

/** The media cache: its size and clearing it, after a confirmation. */
@Composable
fun StorageSection(state: MediaSettingsState) {
    // Only Loading counts as clearing. Confirming and the other states leave the row usable.
    val isClearing = state.clearCacheAction == AsyncAction.Loading
    // Success yields the data as a String? label. Failure yields null, which hides the value. Any
    // other state, such as still loading, shows the "calculating" text.
    val size = when (val cacheSize = state.cacheSize) {
        is AsyncData.Success -> cacheSize.data as String?
        is AsyncData.Failure -> null
        else -> stringResource(R.string.teamchat_data_storage_cache_size_calculating)
    }
    // The row's trailing content is picked in priority order: progress while clearing, otherwise
    // the size if there is one, otherwise nothing.
    TeamChatGroupedSection {
        TeamChatGroupedRow(
            title = stringResource(R.string.teamchat_data_storage_clear_cache),
            icon = ImageVector.vectorResource(R.drawable.ic_compound_delete),
            tileColor = TeamChatTileColor.Teal,
            trailing = when {
                // The row is also disabled while clearing, so a second clear cannot be requested.
                isClearing -> TeamChatRowTrailing.Progress
                // false is passed as Value's second argument here. The video quality row passes
                // true for the same argument.
                size != null -> TeamChatRowTrailing.Value(size, false)
                else -> null
            },
            enabled = !isClearing,
            onClick = { state.eventSink(MediaSettingsEvent.ClearCache) },
        )
    }
    // The dialog depends only on clearCacheAction being Confirming. Submit sends ConfirmClearCache
    // and dismiss sends DismissClearCache, so the dialog stays open until the action leaves
    // Confirming.
    if (state.clearCacheAction is AsyncAction.Confirming) {
        ConfirmationDialog(
            content = stringResource(R.string.teamchat_data_storage_clear_cache_confirm),
            onSubmitClick = { state.eventSink(MediaSettingsEvent.ConfirmClearCache) },
            onDismiss = { state.eventSink(MediaSettingsEvent.DismissClearCache) },
            submitText = stringResource(R.string.teamchat_data_storage_clear_cache_submit),
            destructiveSubmit = true,
        )
    }
}
