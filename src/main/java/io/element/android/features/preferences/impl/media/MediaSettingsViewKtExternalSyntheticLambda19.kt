/*
 * Builds the photo and video auto-download rows (kind 0), or calls the auto-download section again
 * with the captured settings, levels and callback (kind 1). The branch depends only on which
 * constructor was used, and the constructors are told apart by parameter order, so reordering
 * arguments at a call site changes the kind. In kind 0, each row pairs a stored switch value with
 * an optional security level: a non-null level turns the switch off, disables the row and adds a
 * subtitle naming the level. Both rows share one callback, which is wrapped separately for each
 * row and remembered in its own slot.
 */
package io.element.android.features.preferences.impl.media

import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags
import app.teamchat.android.R
import com.google.android.gms.internal.mlkit_translate.zzqt
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor
import io.element.android.libraries.teamchat.TeamChatMediaDownloads
import io.element.android.libraries.teamchat.TeamChatSecurityLevel
import io.element.android.wysiwyg.`EditorEditText$$ExternalSyntheticLambda5`
import kotlin.sequences.SequencesKt__SequenceBuilderKt
import kotlin.text.CharsKt

/**
 * Content of the auto-download rows (kind 0) or the restart of the whole section (kind 1).
 */
@Suppress("UNCHECKED_CAST")
class MediaSettingsViewKtExternalSyntheticLambda19 : (Any?, Any?) -> Any? {
    val kind: Int
    val settings: TeamChatMediaDownloads.Settings
    val photosLevel: TeamChatSecurityLevel.Level?
    val videosLevel: TeamChatSecurityLevel.Level?
    val onSettingsChange: Function1<*, *>

    /**
     * Chosen when settings comes first and a trailing Int is passed; the Int only picks this
     * overload, which sets kind 1.
     */
    constructor(
        settings: TeamChatMediaDownloads.Settings,
        photosLevel: TeamChatSecurityLevel.Level?,
        videosLevel: TeamChatSecurityLevel.Level?,
        onSettingsChange: Function1<*, *>,
        i: Int,
    ) {
        kind = 1
        this.settings = settings
        this.photosLevel = photosLevel
        this.videosLevel = videosLevel
        this.onSettingsChange = onSettingsChange
    }

    /**
     * Chosen when the photos level comes first; sets kind 0.
     */
    constructor(
        photosLevel: TeamChatSecurityLevel.Level?,
        settings: TeamChatMediaDownloads.Settings,
        onSettingsChange: Function1<*, *>,
        videosLevel: TeamChatSecurityLevel.Level?,
    ) {
        kind = 0
        this.photosLevel = photosLevel
        this.settings = settings
        this.onSettingsChange = onSettingsChange
        this.videosLevel = videosLevel
    }

    override fun invoke(o: Any?, o1: Any?): Any? {
        val unit = Unit
        when (kind) {
            0 -> {
                val composer = o as GapComposer
                val intValue = o1 as Int
                // Uses the same skip rule as the other composable bodies here: flags whose low two
                // bits equal 2 let the composer skip the body.
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    val photosTitle = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_data_storage_auto_download_photos, composer)
                    val level = photosLevel
                    val photosSubtitle: String?
                    if (level == null) {
                        // Each branch opens its own group, with keys one apart, so the remembered
                        // subtitle slots stay aligned when a level appears or disappears.
                        composer.startReplaceGroup(-898544216)
                        composer.end(false)
                        photosSubtitle = null
                    } else {
                        composer.startReplaceGroup(-898544215)
                        // Ordinal 2 is the safest security level
                        val resId = when (level.ordinal) {
                            2 -> R.string.teamchat_security_level_turned_off_safest
                            else -> R.string.teamchat_security_level_turned_off_safer
                        }
                        photosSubtitle = SequencesKt__SequenceBuilderKt.stringResource(resId, composer)
                        composer.end(false)
                    }
                    val photosVector = CharsKt.vectorResource(R.drawable.ic_compound_image, 6, composer)
                    // A level forces the switch to show off whatever is stored: autoDownloadPhotos
                    // true with a non-null level gives false.
                    val photosChecked = settings.autoDownloadPhotos && level == null
                    val onChange = onSettingsChange
                    val changed = composer.changed(onChange)
                    var remembered = composer.rememberedValue()
                    val empty = Composer.Empty
                    // The first remembered slot is rebuilt only when onChange has changed or the
                    // slot is still empty.
                    if (changed || remembered === empty) {
                        // The photo wrapper is built from 2 and the video wrapper below from 3,
                        // both around the same onChange.
                        remembered = `EditorEditText$$ExternalSyntheticLambda5`(2, onChange)
                        composer.updateRememberedValue(remembered)
                    }
                    val onPhotosChange = remembered as (Boolean) -> Unit
                    val photosTrailing = TeamChatRowTrailing.Switch(onPhotosChange, photosChecked)
                    // The row is disabled whenever any level is set, which matches the forced-off
                    // switch.
                    val photosEnabled = level == null
                    val color = TeamChatTileColor.Pink
                    TeamChatGroupedRow(
                        photosTitle, null, photosSubtitle, photosVector, color, null, photosTrailing, false,
                        photosEnabled, null, null, composer, 24576, 0, 1698
                    )
                    val videosTitle = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_data_storage_auto_download_videos, composer)
                    val level1 = videosLevel
                    val videosSubtitle: String?
                    if (level1 == null) {
                        composer.startReplaceGroup(-897949016)
                        composer.end(false)
                        videosSubtitle = null
                    } else {
                        composer.startReplaceGroup(-897949015)
                        val resId = when (level1.ordinal) {
                            2 -> R.string.teamchat_security_level_turned_off_safest
                            else -> R.string.teamchat_security_level_turned_off_safer
                        }
                        videosSubtitle = SequencesKt__SequenceBuilderKt.stringResource(resId, composer)
                        composer.end(false)
                    }
                    val videosVector = CharsKt.vectorResource(R.drawable.ic_compound_video_call_solid, 6, composer)
                    val videosChecked = settings.autoDownloadVideos && level1 == null
                    // Each remember slot records its own comparison of onChange, so the check is
                    // made again for the second slot instead of reusing changed.
                    val changed1 = composer.changed(onChange)
                    var remembered1 = composer.rememberedValue()
                    if (changed1 || remembered1 === empty) {
                        remembered1 = `EditorEditText$$ExternalSyntheticLambda5`(3, onChange)
                        composer.updateRememberedValue(remembered1)
                    }
                    val onVideosChange = remembered1 as (Boolean) -> Unit
                    TeamChatGroupedRow(
                        videosTitle, null, videosSubtitle, videosVector, color, null,
                        TeamChatRowTrailing.Switch(onVideosChange, videosChecked), false, level1 == null, null, null,
                        composer, 24576, 0, 1698
                    )
                } else {
                    // Skipping leaves both rows emitted earlier unchanged.
                    composer.skipToGroupEnd()
                }
                return unit
            }
            else -> {
                val composer = o as GapComposer
                // The restart path does not read o1; its flags come from updateChangedFlags.
                val changedFlags = updateChangedFlags(1)
                zzqt.AutoDownloadSection(settings, photosLevel, videosLevel, onSettingsChange, composer, changedFlags)
                return unit
            }
        }
    }
}
