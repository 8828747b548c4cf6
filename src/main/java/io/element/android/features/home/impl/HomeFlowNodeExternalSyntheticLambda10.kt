/*
 * Packs twenty-nine numbered UI bodies and one fallback into a single two-argument function
 * object. A secondary constructor picks the body's id and writes its arguments into five untyped
 * capture slots, often in a different order from its parameters, and invoke later casts those
 * slots back to the types that body expects. Compose calls invoke with the composer and changed
 * flags; many bodies skip when their inputs are unchanged, and others remember callback objects
 * keyed on what they capture before handing everything to a screen or row composable. Body 5
 * instead receives a pointer change and drag offset and reports a new normalized crop rectangle.
 * The slots are read-only fields set once, so the order a constructor writes must match the casts
 * in the body it selects, or invoke fails with a ClassCastException.
 */
package io.element.android.features.home.impl

import android.app.Activity
import androidx.appcompat.widget.TooltipCompat
import androidx.camera.camera2.impl.Camera2ImplConfigKt
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyDslKt
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProvider
import androidx.compose.foundation.text.input.FilterChain
import androidx.compose.foundation.text.input.KeyboardActionHandler
import androidx.compose.foundation.text.input.MaxLengthFilter
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.`TextFieldState$Saver`
import androidx.compose.material3.`MenuKt$$ExternalSyntheticLambda3`
import androidx.compose.material3.`SearchBarDefaults$$ExternalSyntheticLambda2`
import androidx.compose.material3.SheetDefaultsKt
import androidx.compose.material3.SheetValue
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TimePickerState
import androidx.compose.material3.`TooltipKt$$ExternalSyntheticLambda0`
import androidx.compose.material3.`TooltipKt$$ExternalSyntheticLambda5`
import androidx.compose.runtime.Composer
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.`GapComposer$$ExternalSyntheticLambda0`
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusRestorerKt
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.BrushKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.SuspendingPointerInputModifierNodeImpl
import androidx.compose.ui.layout.RulerKt
import androidx.compose.ui.layout.`ScaleFactor$Companion`
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.room.`RoomDatabase$closeBarrier$1`
import androidx.work.impl.`WorkerUpdater$$ExternalSyntheticLambda0`
import app.cash.molecule.`MoleculeKt$$ExternalSyntheticLambda1`
import app.teamchat.android.R
import coil3.compose.AsyncImageKt
import coil3.decode.`DecodeUtils$$ExternalSyntheticBUOutline0`
import coil3.network.`NetworkFetcher$fetch$2`
import com.google.android.gms.internal.mlkit_common.zzbr
import com.google.android.gms.internal.mlkit_common.zzcc
import com.google.android.gms.internal.mlkit_translate.zzom
import com.google.android.gms.internal.mlkit_translate.zzqf
import com.google.android.gms.internal.mlkit_translate.zzqp
import com.google.android.gms.internal.mlkit_translate.zzqr
import com.google.android.gms.internal.mlkit_translate.zzrm
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzlt
import com.squareup.moshi.`JsonReader$Token$EnumUnboxingLocalUtility`
import io.element.android.appnav.`LoggedInFlowNode$resolve$callback$2`
import io.element.android.compound.theme.ElementThemeKt
import io.element.android.compound.theme.Theme
import io.element.android.compound.tokens.generated.SemanticColors
import io.element.android.emojibasebindings.Emoji
import io.element.android.features.createroom.impl.configureroom.JoinRuleItem
import io.element.android.features.createroom.impl.configureroom.RoomAddress
import io.element.android.features.createroom.impl.configureroom.`SelectParentSpaceOptionsKt$$ExternalSyntheticLambda2`
import io.element.android.features.ftue.impl.`FtueFlowNode$$ExternalSyntheticLambda0`
import io.element.android.features.messages.impl.attachments.preview.imageeditor.CropDragTarget
import io.element.android.features.messages.impl.attachments.preview.imageeditor.NormalizedCropRect
import io.element.android.features.messages.impl.timeline.components.TimelineItemEventRowKt
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemImageContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemStickerContent
import io.element.android.features.messages.impl.timeline.sendfailure.SendFailureDialogState
import io.element.android.features.poll.api.pollcontent.PollContentState
import io.element.android.features.poll.impl.history.model.PollHistoryItem
import io.element.android.features.preferences.impl.account.PreferencesAccountState
import io.element.android.features.preferences.impl.account.PreferencesAccountViewKt
import io.element.android.features.preferences.impl.root.PreferencesRootState
import io.element.android.features.preferences.impl.root.PreferencesRootViewKt
import io.element.android.features.preferences.impl.teamchat.services.`TeamChatServicesViewKt$$ExternalSyntheticLambda33`
import io.element.android.features.preferences.impl.userstatus.UserStatusViewKt
import io.element.android.features.roomdetails.impl.RoomDetailsState
import io.element.android.features.roomdetails.impl.RoomDetailsViewKt
import io.element.android.features.roomdetails.impl.`RoomDetailsViewKt$$ExternalSyntheticLambda48`
import io.element.android.features.roomdirectory.impl.root.RoomDirectoryViewKt
import io.element.android.features.securityandprivacy.impl.root.SecurityAndPrivacyViewKt
import io.element.android.features.space.impl.root.`SpaceNode$$ExternalSyntheticLambda1`
import io.element.android.features.space.impl.root.`SpaceViewKt$$ExternalSyntheticLambda38`
import io.element.android.features.startchat.impl.root.`StartChatViewKt$$ExternalSyntheticLambda15`
import io.element.android.features.teamchatnotes.impl.list.TeamChatNotesListState
import io.element.android.features.userprofile.api.UserProfileState
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.modifiers.KeyboardKt
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor
import io.element.android.libraries.designsystem.theme.TeamChatDynamicTheme
import io.element.android.libraries.designsystem.theme.components.IconKt
import io.element.android.libraries.designsystem.theme.components.`SearchBarKt$$ExternalSyntheticLambda4`
import io.element.android.libraries.designsystem.theme.components.TextKt
import io.element.android.libraries.emoji.impl.picker.SkinTonePickerKt
import io.element.android.libraries.matrix.api.core.TeamChatDisplayKt
import io.element.android.libraries.matrix.api.spaces.SpaceRoom
import io.element.android.libraries.matrix.api.timeline.item.event.ProfileDetails
import io.element.android.libraries.matrix.api.user.UserStatus
import io.element.android.libraries.matrix.ui.media.MediaRequestData
import io.element.android.libraries.matrix.ui.media.contentvalidation.ContentValidationValue
import io.element.android.libraries.matrix.ui.media.contentvalidation.NoopContentValidationState
import io.element.android.libraries.mediaviewer.impl.gallery.MediaGalleryState
import io.element.android.libraries.mediaviewer.impl.gallery.MediaGalleryViewKt
import io.element.android.libraries.mediaviewer.impl.gallery.ui.CaptionViewKt
import io.element.android.libraries.mediaviewer.impl.model.MediaItem
import io.element.android.libraries.teamchat.TeamChatCatalog
import io.element.android.libraries.teamchat.TeamChatOrderAnswer
import io.element.android.libraries.teamchat.TeamChatSecurityPolicy
import io.element.android.libraries.textcomposer.TextComposerKt
import io.element.android.libraries.voiceplayer.api.VoiceMessageState
import io.element.android.wysiwyg.compose.RichTextEditorStyle
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableSet
import kotlinx.coroutines.CoroutineScope
import org.maplibre.compose.location.`LocationPuckKt$$ExternalSyntheticLambda3`
import org.maplibre.compose.map.`MlnFfiMapViewKt$$ExternalSyntheticLambda1`
import org.maplibre.compose.sources.`Source$$ExternalSyntheticLambda0`
import java.time.LocalDate
import java.time.ZoneId
import kotlin.sequences.SequencesKt__SequenceBuilderKt
import kotlin.sequences.`SequencesKt__SequencesKt$$ExternalSyntheticLambda1`
import kotlin.text.CharsKt

/**
 * Several composable and pointer-input lambdas sharing one class: [lambdaId] selects the body that
 * [invoke] runs, and each body reads the captured values in its own order.
 */
@Suppress("UNCHECKED_CAST")
class `HomeFlowNode$$ExternalSyntheticLambda10` private constructor(
    @JvmField val lambdaId: Int,
    @JvmField val firstCapture: Any?,
    @JvmField val secondCapture: Any?,
    @JvmField val thirdCapture: Any?,
    @JvmField val fourthCapture: Any?,
    @JvmField val fifthCapture: Any?,
) : Function2<Any?, Any?, Any?> {

    /**
     * Builds body 17. The requester, done callback and text state go into the first three slots,
     * while the first State argument is moved to the fourth slot and showTrailing to the fifth,
     * which is the order case 17 casts them back in; changing only one side would read the wrong
     * state or fail a cast.
     */
    constructor(
        requester: FocusRequester,
        state: State<*>,
        onDone: Function0<*>,
        textState: TextFieldState,
        showTrailing: State<*>,
    ) : this(17, requester, onDone, textState, state, showTrailing)

    /**
     * Builds body 1. Content and provider land in the first two slots, the Modifier in the third,
     * onDismiss in the fourth and the MutableState in the fifth, where case 1 expects the state
     * that receives the laid-out position.
     */
    constructor(
        modifier: Modifier,
        state: MutableState<*>,
        content: ComposableLambdaImpl,
        provider: BasicTextContextMenuProvider,
        onDismiss: Function0<*>,
    ) : this(1, content, provider, modifier, onDismiss, state)

    /**
     * Stores the MutableState in the fifth slot and keeps the other four arguments in order. Its
     * parameter types are narrower than those of the plain six-argument constructor below, so
     * Kotlin picks this one whenever the third argument is statically a MutableState, and that
     * argument then ends up in fifthCapture rather than thirdCapture.
     */
    constructor(
        first: Any?,
        second: Any?,
        state: MutableState<*>,
        third: Any?,
        fourth: Any?,
        id: Int,
    ) : this(id, first, second, third, fourth, state)

    /**
     * Moves the Modifier into the third slot while the arguments before and after it keep their
     * relative order; unusedFlags is accepted but never stored. The bodies that cast thirdCapture
     * to Modifier rely on this placement.
     */
    constructor(
        first: Any?,
        second: Any?,
        fourth: Any?,
        fifth: Any?,
        modifier: Modifier,
        unusedFlags: Int,
        id: Int,
    ) : this(id, first, second, modifier, fourth, fifth)

    /**
     * Stores the five arguments exactly in the order given, with the id chosen by the caller.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: Any?,
        fifth: Any?,
        id: Int,
    ) : this(id, first, second, third, fourth, fifth)

    /**
     * Puts the function in the second slot and the Modifier in the third, with fourth and fifth
     * following; unusedFlags is dropped.
     */
    constructor(
        first: Any?,
        function: Function<*>,
        fourth: Any?,
        modifier: Modifier,
        fifth: Any?,
        unusedFlags: Int,
        id: Int,
    ) : this(id, first, function, modifier, fourth, fifth)

    /**
     * Same slot order as the plain constructor, but requires a Function0 for the second slot and
     * ignores unusedFlags.
     */
    constructor(
        first: Any?,
        function: Function0<*>,
        third: Any?,
        fourth: Any?,
        fifth: Any?,
        unusedFlags: Int,
        id: Int,
    ) : this(id, first, function, third, fourth, fifth)

    /**
     * Builds body 15. Choices, option and answer fill the first three slots, onSelect is written
     * to the fourth and the MutableState to the fifth, matching the casts to onAnswer and
     * otherState in case 15.
     */
    constructor(
        choices: List<*>,
        option: TeamChatCatalog.Option,
        answer: TeamChatOrderAnswer,
        state: MutableState<*>,
        onSelect: Function1<*, *>,
    ) : this(15, choices, option, answer, onSelect, state)

    /**
     * Body 18 forwards the five captures to MainActionsSection. It does not check the skip flags
     * itself and ignores p2, passing a fixed changed-flags value instead.
     */
    private fun mainActionsSectionContent(p1: Any?, p2: Any?): Any? {
        val state = firstCapture as RoomDetailsState
        val firstAction = secondCapture as Function0<Unit>
        val secondAction = thirdCapture as Function0<Unit>
        val onAction = fourthCapture as Function1<Any?, Unit>
        val thirdAction = fifthCapture as Function0<Unit>
        // p1 must be a GapComposer; the casts in every composable body assume that implementation.
        val composer = p1 as GapComposer
        RoomDetailsViewKt.MainActionsSection(
            state, firstAction, secondAction, onAction, thirdAction, composer,
            EffectsKt.updateChangedFlags(24585),
        )
        return Unit
    }

    /**
     * Body 19 emits up to three rows in a fixed order: a profile item when a UserProfileState was
     * captured, a safety-number row for encrypted rooms, and an invite item when the room allows
     * inviting. Each optional row sits in its own replace group with its own key, and the empty
     * branch still opens and closes a group, so the slot table has the same shape whichever branch
     * runs.
     */
    private fun roomDetailsRowsContent(p1: Any?, p2: Any?): Any? {
        val profileState = firstCapture as UserProfileState?
        val roomState = secondCapture as RoomDetailsState
        val onSafetyNumberClick = thirdCapture as Function1<Any?, Unit>
        val onInviteClick = fourthCapture as Function0<Unit>
        val onProfileClick = fifthCapture as Function1<Any?, Unit>
        val composer = p1 as GapComposer
        val flags = p2 as Int
        // `(flags and 3) != 2` is true unless the caller marked every parameter unchanged;
        // shouldExecute then decides whether the body runs, and when it does not, skipToGroupEnd
        // reuses the previous output.
        if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
            val empty = Composer.Empty
            if (profileState == null) {
                composer.startReplaceGroup(602075450)
                composer.end(false)
            } else {
                composer.startReplaceGroup(602075451)
                val verificationState = profileState.verificationState
                // The click lambda is rebuilt only when onProfileClick or the profile state
                // instance changes; otherwise the remembered object is handed out again, so
                // ProfileItem sees the same callback across recompositions.
                val profileChanged = composer.changed(onProfileClick) or composer.changedInstance(profileState)
                var profileAction = composer.rememberedValue()
                if (profileChanged || profileAction === empty) {
                    profileAction = `RoomDetailsViewKt$$ExternalSyntheticLambda48`(onProfileClick, profileState, 0)
                    composer.updateRememberedValue(profileAction)
                }
                RoomDetailsViewKt.ProfileItem(verificationState, profileAction as Function0<Unit>, composer, 0)
                composer.end(false)
            }
            if (roomState.isEncrypted) {
                composer.startReplaceGroup(602536576)
                val title = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_safety_number_row, composer)
                // The title and lock icon are looked up only inside the encrypted branch, so their
                // slots exist only while that group is active.
                val icon = CharsKt.vectorResource(R.drawable.ic_compound_lock_solid, 6, composer)
                // Rebuilt when the callback or the room state instance changes, because the
                // remembered lambda captures both.
                val safetyChanged = composer.changed(onSafetyNumberClick) or composer.changedInstance(roomState)
                var safetyAction = composer.rememberedValue()
                if (safetyChanged || safetyAction === empty) {
                    safetyAction = `SpaceNode$$ExternalSyntheticLambda1`(2, onSafetyNumberClick, roomState)
                    composer.updateRememberedValue(safetyAction)
                }
                val onClick = safetyAction as Function0<Unit>
                TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(
                    title, null, null, icon, TeamChatTileColor.Green, null,
                    TeamChatRowTrailing.Chevron, false, false, null, onClick, composer, 1597440, 0, 934,
                )
                composer.end(false)
            } else {
                composer.startReplaceGroup(603085307)
                composer.end(false)
            }
            if (roomState.canInvite) {
                composer.startReplaceGroup(603144951)
                RoomDetailsViewKt.InviteItem(onInviteClick, composer, 0)
                composer.end(false)
            } else {
                composer.startReplaceGroup(603333307)
                composer.end(false)
            }
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }

    /**
     * Body 20 reads the Modifier from the third slot and the placeholder from the fourth, then
     * passes them to SearchTextField in the order that call expects.
     */
    private fun searchTextFieldContent(p1: Any?, p2: Any?): Any? {
        val query = firstCapture as String
        val onQueryChange = secondCapture as Function1<Any?, Unit>
        val placeholder = fourthCapture as String
        val modifier = thirdCapture as Modifier
        val colors = fifthCapture as TextFieldColors
        val composer = p1 as GapComposer
        RoomDirectoryViewKt.SearchTextField(
            query, onQueryChange, placeholder, modifier, colors, composer,
            EffectsKt.updateChangedFlags(3073),
        )
        return Unit
    }

    /**
     * Body 21 draws two grouped rows with the blue tile colour: the room address row and the
     * room-directory visibility row.
     */
    private fun roomAddressRowsContent(p1: Any?, p2: Any?): Any? {
        val roomAddress = firstCapture as String?
        val onAddressClick = secondCapture as Function0<Unit>
        val serverName = thirdCapture as String
        val directoryVisibility = fourthCapture as AsyncData<*>
        val onVisibilityToggle = fifthCapture as Function0<Unit>
        val composer = p1 as GapComposer
        val flags = p2 as Int
        if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
            var addressTitle: String?
            if (roomAddress != null) {
                val teamChatIdInText = TeamChatDisplayKt.teamChatIdInText
                addressTitle = roomAddress.removeSuffix(":chatserver.example")
            } else {
                addressTitle = null
            }
            // A null address falls back to the add-address action text inside its own group. An
            // empty but non-null address keeps an empty title here, while the trailing choice
            // below treats it as missing, so it gets the custom trailing content instead of a
            // chevron.
            if (addressTitle == null) {
                addressTitle = `JsonReader$Token$EnumUnboxingLocalUtility`.m(
                    composer, -1701655234,
                    R.string.screen_security_and_privacy_add_room_address_action, composer, false,
                )
            } else {
                composer.startReplaceGroup(-1701656598)
                composer.end(false)
            }
            val addressFooter = SequencesKt__SequenceBuilderKt.stringResource(
                R.string.screen_security_and_privacy_room_address_section_footer,
                composer,
            )
            val linkIcon = CharsKt.vectorResource(R.drawable.ic_compound_link, 6, composer)
            // Chevron only for a non-null, non-empty address; null and empty both select the
            // custom trailing content.
            val addressTrailing: TeamChatRowTrailing = if (!roomAddress.isNullOrEmpty()) {
                TeamChatRowTrailing.Chevron
            } else {
                TeamChatRowTrailing.Custom(SecurityAndPrivacyViewKt.`lambda$1833959929`)
            }
            val color = TeamChatTileColor.Blue
            // The server name is the only format argument of the visibility description string.
            val descriptionArgs = arrayOf<Any?>(serverName)
            TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(
                addressTitle, null, addressFooter, linkIcon, color, null, addressTrailing, false, false, null,
                onAddressClick, composer, 24576, 0, 930,
            )
            val visibilityTitle = SequencesKt__SequenceBuilderKt.stringResource(
                R.string.screen_security_and_privacy_room_directory_visibility_toggle_title,
                composer,
            )
            val visibilityDescription = SequencesKt__SequenceBuilderKt.stringResource(
                R.string.screen_security_and_privacy_room_directory_visibility_toggle_description,
                descriptionArgs, composer,
            )
            val publicIcon = CharsKt.vectorResource(R.drawable.ic_compound_public, 6, composer)
            val visibilityTrailing: TeamChatRowTrailing
            // Uninitialized and Loading both show a progress trailing; only a finished load,
            // failed or successful, produces a switch.
            if (directoryVisibility !is AsyncData.Uninitialized && directoryVisibility !is AsyncData.Loading) {
                val failed = directoryVisibility is AsyncData.Failure<*>
                val empty = Composer.Empty
                // On failure the switch is shown off. Its handler is built without captured values
                // and remembered once, since nothing can change it.
                if (failed) {
                    composer.startReplaceGroup(-1701612321)
                    var noOpToggle = composer.rememberedValue()
                    if (noOpToggle === empty) {
                        noOpToggle = `SpaceViewKt$$ExternalSyntheticLambda38`(11)
                        composer.updateRememberedValue(noOpToggle)
                    }
                    val onToggle = noOpToggle as Function1<Any?, Unit>
                    visibilityTrailing = TeamChatRowTrailing.Switch(onToggle, false)
                    composer.end(false)
                } else {
                    // Any AsyncData subtype other than Uninitialized, Loading, Failure or Success
                    // ends in a throw, so a new subtype needs its own branch here.
                    if (directoryVisibility !is AsyncData.Success<*>) {
                        throw `JsonReader$Token$EnumUnboxingLocalUtility`.m(-1701618076, composer, false)
                    }
                    composer.startReplaceGroup(-1701608883)
                    // The success payload is cast to Boolean and sets the switch position.
                    val isVisible = directoryVisibility.data as Boolean
                    val toggleChanged = composer.changed(onVisibilityToggle)
                    var toggleAction = composer.rememberedValue()
                    // The toggle handler wraps onVisibilityToggle and is rebuilt only when that
                    // callback changes.
                    if (toggleChanged || toggleAction === empty) {
                        toggleAction = `SequencesKt__SequencesKt$$ExternalSyntheticLambda1`(10, onVisibilityToggle)
                        composer.updateRememberedValue(toggleAction)
                    }
                    val onToggle = toggleAction as Function1<Any?, Unit>
                    val switchTrailing = TeamChatRowTrailing.Switch(onToggle, isVisible)
                    composer.end(false)
                    visibilityTrailing = switchTrailing
                }
            } else {
                composer.startReplaceGroup(-1701615186)
                composer.end(false)
                visibilityTrailing = TeamChatRowTrailing.Progress
            }
            // This row gets no click handler, so it reacts only through its switch trailing; the
            // ninth argument is false only when loading failed.
            TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(
                visibilityTitle, null, visibilityDescription, publicIcon, color, null, visibilityTrailing, false,
                directoryVisibility !is AsyncData.Failure<*>, null, null, composer, 24576, 0, 1698,
            )
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }

    /**
     * Body 22 shows the notes list in a LazyColumn that keeps the captured scroll state.
     */
    private fun notesListContent(p1: Any?, p2: Any?): Any? {
        val padding = firstCapture as PaddingValues
        val notesState = secondCapture as TeamChatNotesListState
        val listState = thirdCapture as LazyListState
        val onAction = fourthCapture as Function0<Unit>
        val onNoteAction = fifthCapture as Function1<Any?, Unit>
        val composer = p1 as GapComposer
        val flags = p2 as Int
        if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
            // The list fills the available size, applies the scaffold padding, and marks the same
            // insets as consumed for the content inside.
            val modifier = OffsetKt.consumeWindowInsets(
                OffsetKt.padding(SizeKt.fillMaxSize(Modifier, 1.0f), padding),
                padding,
            )
            // Only the bottom content padding is set: 96 when the state reports notes and 24
            // otherwise; the other three sides stay at zero.
            val contentPadding = OffsetKt.`PaddingValues_a9UjIt4$default`(
                0.0f, 0.0f, 0.0f,
                if (notesState.hasNotes) 96.0f else 24.0f, 7,
            )
            // The item-builder lambda is keyed on the state instance and both callbacks; a change
            // to any of them builds a new one, which LazyColumn then uses for its items.
            val changed = composer.changedInstance(notesState) or composer.changed(onAction) or
                composer.changed(onNoteAction)
            var listContent = composer.rememberedValue()
            if (changed || listContent === Composer.Empty) {
                listContent = `Source$$ExternalSyntheticLambda0`(notesState, onAction, onNoteAction, 7)
                composer.updateRememberedValue(listContent)
            }
            LazyDslKt.LazyColumn(
                modifier, listState, contentPadding, false, null, null, null, false, null,
                listContent as Function1<Any?, Unit>, composer, 0, 504,
            )
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }

    /**
     * Body 23 forwards its five captures unchanged to InviteButtonsRowMolecule.
     */
    private fun inviteButtonsRowContent(p1: Any?, p2: Any?): Any? {
        val onFirstClick = firstCapture as Function0<Unit>
        val onSecondClick = secondCapture as Function0<Unit>
        val modifier = thirdCapture as Modifier
        val firstText = fourthCapture as String
        val secondText = fifthCapture as String
        val composer = p1 as GapComposer
        zzlt.InviteButtonsRowMolecule(
            onFirstClick, onSecondClick, modifier, firstText, secondText, composer,
            EffectsKt.updateChangedFlags(1),
        )
        return Unit
    }

    /**
     * Body 24 picks the colour sets for ElementTheme: a non-null dynamic theme replaces both
     * captured SemanticColors, otherwise the captured light and dark sets are used.
     */
    private fun themeContent(p1: Any?, p2: Any?): Any? {
        val dynamicTheme = firstCapture as TeamChatDynamicTheme?
        val lightColors = secondCapture as SemanticColors
        val darkColors = thirdCapture as SemanticColors
        val content = fourthCapture as ComposableLambdaImpl
        // The current Theme is read from this state during composition, so a change to it
        // recomposes this body.
        val themeState: State<*> = fifthCapture as MutableState<*>
        val composer = p1 as GapComposer
        val flags = p2 as Int
        if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
            ElementThemeKt.ElementTheme(
                themeState.value as Theme, false, false,
                if (dynamicTheme != null) dynamicTheme.light else lightColors,
                if (dynamicTheme != null) dynamicTheme.dark else darkColors,
                null, null, null, content, composer, 0, 462,
            )
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }

    /**
     * Body 25 reads the selected tone from the int state on each composition; the selection
     * handler combines onSelect and onDismiss and is rebuilt when either changes.
     */
    private fun skinTonePickerContent(p1: Any?, p2: Any?): Any? {
        val emoji = firstCapture as Emoji
        val selectedKeys = secondCapture as ImmutableSet<*>
        val onSelect = thirdCapture as Function1<Any?, Unit>
        val onDismiss = fourthCapture as Function0<Unit>
        val skinToneState = fifthCapture as ParcelableSnapshotMutableIntState
        val composer = p1 as GapComposer
        val flags = p2 as Int
        if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
            val skinTone = skinToneState.intValue
            val changed = composer.changed(onSelect) or composer.changed(onDismiss)
            var onToneSelect = composer.rememberedValue()
            if (changed || onToneSelect === Composer.Empty) {
                onToneSelect = `MlnFfiMapViewKt$$ExternalSyntheticLambda1`(4, onSelect, onDismiss)
                composer.updateRememberedValue(onToneSelect)
            }
            SkinTonePickerKt.SkinTonePicker(
                emoji, skinTone, selectedKeys, onToneSelect as Function1<Any?, Unit>, null, composer, 0,
            )
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }

    /**
     * Body 26 casts fourthCapture before thirdCapture because MediaGalleryView takes the first
     * action before the Modifier.
     */
    private fun mediaGalleryViewContent(p1: Any?, p2: Any?): Any? {
        val state = firstCapture as MediaGalleryState
        val onBack = secondCapture as Function0<Unit>
        val onFirstAction = fourthCapture as Function1<Any?, Unit>
        val modifier = thirdCapture as Modifier
        val onSecondAction = fifthCapture as Function1<Any?, Unit>
        val composer = p1 as GapComposer
        MediaGalleryViewKt.MediaGalleryView(
            state, onBack, onFirstAction, modifier, onSecondAction, composer,
            EffectsKt.updateChangedFlags(9),
        )
        return Unit
    }

    /**
     * Body 27 takes onLongClick and the validation value from the fourth and fifth slots and the
     * Modifier from the third, reordering them for AudioItemView.
     */
    private fun audioItemViewContent(p1: Any?, p2: Any?): Any? {
        val audio = firstCapture as MediaItem.Audio
        val onClick = secondCapture as Function0<Unit>
        val onLongClick = fourthCapture as Function0<Unit>
        val validation = fifthCapture as ContentValidationValue
        val modifier = thirdCapture as Modifier
        val composer = p1 as GapComposer
        CaptionViewKt.AudioItemView(
            audio, onClick, onLongClick, validation, modifier, composer,
            EffectsKt.updateChangedFlags(1),
        )
        return Unit
    }

    /**
     * Body 28 uses the same slot layout as body 27, for a file item.
     */
    private fun fileItemViewContent(p1: Any?, p2: Any?): Any? {
        val file = firstCapture as MediaItem.File
        val onClick = secondCapture as Function0<Unit>
        val onLongClick = fourthCapture as Function0<Unit>
        val validation = fifthCapture as ContentValidationValue
        val modifier = thirdCapture as Modifier
        val composer = p1 as GapComposer
        CaptionViewKt.FileItemView(
            file, onClick, onLongClick, validation, modifier, composer,
            EffectsKt.updateChangedFlags(1),
        )
        return Unit
    }

    /**
     * Dispatches on lambdaId. For composable bodies p1 is the composer and p2 the changed flags;
     * for body 5 p1 is a PointerInputChange and p2 the drag Offset. Every body returns Unit except
     * body 5, which returns null when the drag target is an unexpected subtype.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Read once here because bodies 9 and 10 both use the rectangle shape for their loaded
        // background.
        val rectangleShape = BrushKt.RectangleShape
        // Composer.Empty marks a slot that has never held a remembered value; the bodies compare
        // against it so they build their lambdas on first composition.
        val empty = Composer.Empty
        val unit = Unit
        return when (lambdaId) {
            // Body 0 builds the home screen: it remembers one callback object per navigation
            // action, then passes them all to HomeView. The remember calls must keep this order,
            // because each rememberedValue reads the next slot in the group; inserting or skipping
            // one would hand later calls the wrong objects.
            0 -> {
                val node = firstCapture as HomeFlowNode
                val activity = secondCapture as Activity
                val modifier = thirdCapture as Modifier
                val homeStateHolder = fourthCapture as State<*>
                val navigationState = fifthCapture as MutableState<*>
                val composer = p1 as GapComposer
                val flags = p2 as Int
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    val homeState = homeStateHolder.value as HomeState
                    // Wrappers for actions on node.callback are keyed by that callback's instance,
                    // so replacing the node's callback object rebuilds them. Each wrapper holds
                    // the callback together with the name and signature of the method it targets.
                    val settingsCallback = node.callback
                    val settingsCallbackChanged = composer.changedInstance(settingsCallback)
                    var navigateToSettings = composer.rememberedValue()
                    if (settingsCallbackChanged || navigateToSettings === empty) {
                        navigateToSettings = `RoomDatabase$closeBarrier$1`(
                            0, settingsCallback,
                            `LoggedInFlowNode$resolve$callback$2`::class.java, "navigateToSettings",
                            "navigateToSettings()V", 0, 18,
                        )
                        composer.updateRememberedValue(navigateToSettings)
                    }
                    val createRoomCallback = node.callback
                    val createRoomCallbackChanged = composer.changedInstance(createRoomCallback)
                    var navigateToCreateRoom = composer.rememberedValue()
                    if (createRoomCallbackChanged || navigateToCreateRoom === empty) {
                        navigateToCreateRoom = `RoomDatabase$closeBarrier$1`(
                            0, createRoomCallback,
                            `LoggedInFlowNode$resolve$callback$2`::class.java, "navigateToCreateRoom",
                            "navigateToCreateRoom()V", 0, 20,
                        )
                        composer.updateRememberedValue(navigateToCreateRoom)
                    }
                    val setUpRecoveryCallback = node.callback
                    val setUpRecoveryCallbackChanged = composer.changedInstance(setUpRecoveryCallback)
                    var navigateToSetUpRecovery = composer.rememberedValue()
                    if (setUpRecoveryCallbackChanged || navigateToSetUpRecovery === empty) {
                        navigateToSetUpRecovery = `RoomDatabase$closeBarrier$1`(
                            0, setUpRecoveryCallback,
                            `LoggedInFlowNode$resolve$callback$2`::class.java, "navigateToSetUpRecovery",
                            "navigateToSetUpRecovery()V", 0, 21,
                        )
                        composer.updateRememberedValue(navigateToSetUpRecovery)
                    }
                    val recoveryKeyCallback = node.callback
                    val recoveryKeyCallbackChanged = composer.changedInstance(recoveryKeyCallback)
                    var navigateToEnterRecoveryKey = composer.rememberedValue()
                    if (recoveryKeyCallbackChanged || navigateToEnterRecoveryKey === empty) {
                        navigateToEnterRecoveryKey = `RoomDatabase$closeBarrier$1`(
                            0, recoveryKeyCallback,
                            `LoggedInFlowNode$resolve$callback$2`::class.java, "navigateToEnterRecoveryKey",
                            "navigateToEnterRecoveryKey()V", 0, 22,
                        )
                        composer.updateRememberedValue(navigateToEnterRecoveryKey)
                    }
                    // Unlike the wrappers before it, this one targets a method taking one String,
                    // as its signature shows, so it is later cast to Function1.
                    val roomSettingsCallback = node.callback
                    val roomSettingsCallbackChanged = composer.changedInstance(roomSettingsCallback)
                    var navigateToRoomSettings = composer.rememberedValue()
                    if (roomSettingsCallbackChanged || navigateToRoomSettings === empty) {
                        navigateToRoomSettings = `NetworkFetcher$fetch$2`(
                            1, roomSettingsCallback, `LoggedInFlowNode$resolve$callback$2`::class.java,
                            "navigateToRoomSettings", "navigateToRoomSettings-iqeR7AE(Ljava/lang/String;)V", 0,
                            17,
                        )
                        composer.updateRememberedValue(navigateToRoomSettings)
                    }
                    // Actions implemented on HomeFlowNode itself are keyed by the node rather than
                    // by its callback.
                    val reportRoomChanged = composer.changed(node)
                    var navigateToReportRoom = composer.rememberedValue()
                    if (reportRoomChanged || navigateToReportRoom === empty) {
                        navigateToReportRoom = `NetworkFetcher$fetch$2`(
                            1, node, HomeFlowNode::class.java, "navigateToReportRoom",
                            "navigateToReportRoom-iqeR7AE(Ljava/lang/String;)V", 0, 18,
                        )
                        composer.updateRememberedValue(navigateToReportRoom)
                    }
                    val declineChanged = composer.changed(node)
                    var navigateToDeclineInviteAndBlockUser = composer.rememberedValue()
                    if (declineChanged || navigateToDeclineInviteAndBlockUser === empty) {
                        // Its signature takes a RoomListRoomSummary, so it is passed to HomeView
                        // as a Function1.
                        navigateToDeclineInviteAndBlockUser = `NetworkFetcher$fetch$2`(
                            1, node, HomeFlowNode::class.java,
                            "navigateToDeclineInviteAndBlockUser",
                            "navigateToDeclineInviteAndBlockUser(Lio/element/android/features/home/impl/model/RoomListRoomSummary;)V",
                            0, 19,
                        )
                        composer.updateRememberedValue(navigateToDeclineInviteAndBlockUser)
                    }
                    val secretFolderChanged = composer.changed(node)
                    var openSecretFolder = composer.rememberedValue()
                    if (secretFolderChanged || openSecretFolder === empty) {
                        openSecretFolder = `RoomDatabase$closeBarrier$1`(
                            0, node, HomeFlowNode::class.java, "openSecretFolder",
                            "openSecretFolder()V", 0, 23,
                        )
                        composer.updateRememberedValue(openSecretFolder)
                    }
                    val torSettingsCallback = node.callback
                    val torSettingsCallbackChanged = composer.changedInstance(torSettingsCallback)
                    var navigateToTorSettings = composer.rememberedValue()
                    if (torSettingsCallbackChanged || navigateToTorSettings === empty) {
                        navigateToTorSettings = `RoomDatabase$closeBarrier$1`(
                            0, torSettingsCallback,
                            `LoggedInFlowNode$resolve$callback$2`::class.java, "navigateToTorSettings",
                            "navigateToTorSettings()V", 0, 24,
                        )
                        composer.updateRememberedValue(navigateToTorSettings)
                    }
                    val moveToSecretFolderChanged = composer.changed(node)
                    var moveToSecretFolder = composer.rememberedValue()
                    if (moveToSecretFolderChanged || moveToSecretFolder === empty) {
                        moveToSecretFolder = `NetworkFetcher$fetch$2`(
                            1, node, HomeFlowNode::class.java, "moveToSecretFolder",
                            "moveToSecretFolder-iqeR7AE(Ljava/lang/String;)V", 0, 15,
                        )
                        composer.updateRememberedValue(moveToSecretFolder)
                    }
                    val notesTabChanged = composer.changed(node)
                    var openNotesTab = composer.rememberedValue()
                    if (notesTabChanged || openNotesTab === empty) {
                        openNotesTab = `RoomDatabase$closeBarrier$1`(
                            0, node, HomeFlowNode::class.java, "openNotesTab",
                            "openNotesTab()V", 0, 19,
                        )
                        composer.updateRememberedValue(openNotesTab)
                    }
                    val rootNodeActionChanged = composer.changed(node)
                    var rootNodeAction = composer.rememberedValue()
                    if (rootNodeActionChanged || rootNodeAction === empty) {
                        // Captures navigationState and the node, but is keyed only on the node;
                        // the MutableState object is not part of the key.
                        rootNodeAction = `HomeFlowNode$rootNode$1$3$12$1`(navigationState, node)
                        composer.updateRememberedValue(rootNodeAction)
                    }
                    val onRootNodeAction = rootNodeAction as Function2<Any?, Any?, Unit>
                    val onSettingsClick = navigateToSettings as Function0<Unit>
                    val onSetUpRecoveryClick = navigateToSetUpRecovery as Function0<Unit>
                    val onConfirmRecoveryKeyClick = navigateToEnterRecoveryKey as Function0<Unit>
                    val onCreateRoomClick = navigateToCreateRoom as Function0<Unit>
                    val homeViewActionChanged = composer.changed(node)
                    var homeViewAction = composer.rememberedValue()
                    if (homeViewActionChanged || homeViewAction === empty) {
                        homeViewAction = `HomeViewKt$$ExternalSyntheticLambda0`(12)
                        composer.updateRememberedValue(homeViewAction)
                    }
                    val onHomeViewAction = homeViewAction as Function0<Unit>
                    val onRoomSettingsClick = navigateToRoomSettings as Function1<Any?, Unit>
                    // Keyed on both the node and the Activity because the lambda captures both.
                    val activityActionChanged = composer.changed(node) or composer.changedInstance(activity)
                    var activityAction = composer.rememberedValue()
                    if (activityActionChanged || activityAction === empty) {
                        activityAction = `HomeFlowNode$$ExternalSyntheticLambda13`(0, node, activity)
                        composer.updateRememberedValue(activityAction)
                    }
                    val onActivityAction = activityAction as Function1<Any?, Unit>
                    val onReportRoomClick = navigateToReportRoom as Function1<Any?, Unit>
                    val onDeclineInviteAndBlockUser = navigateToDeclineInviteAndBlockUser as Function1<Any?, Unit>
                    // Composable slots for HomeView are wrapped with rememberComposableLambda
                    // under fixed keys, so the same lambda object survives recomposition and only
                    // its captured values are updated.
                    val navigationContent = Expect_jvmKt.rememberComposableLambda(
                        -1360546146, true,
                        `MenuKt$$ExternalSyntheticLambda3`(node, homeStateHolder, navigationState, 26), composer,
                    )
                    val stateContent = Expect_jvmKt.rememberComposableLambda(
                        -379795364, true,
                        `FtueFlowNode$$ExternalSyntheticLambda0`(17, node, homeStateHolder), composer,
                    )
                    val onOpenSecretFolder = openSecretFolder as Function0<Unit>
                    val onMoveToSecretFolder = moveToSecretFolder as Function1<Any?, Unit>
                    val onTorSettingsClick = navigateToTorSettings as Function0<Unit>
                    val onOpenNotesTab = openNotesTab as Function0<Unit>
                    val nodeActionChanged = composer.changed(node)
                    var nodeAction = composer.rememberedValue()
                    if (nodeActionChanged || nodeAction === empty) {
                        nodeAction = `HomeFlowNode$$ExternalSyntheticLambda0`(node, 1)
                        composer.updateRememberedValue(nodeAction)
                    }
                    // The argument order must match HomeView's parameter list exactly; several
                    // callbacks share the same function types, so a swap would still compile and
                    // wire the wrong action.
                    HomeViewKt.HomeView(
                        homeState, onRootNodeAction, onSettingsClick, onSetUpRecoveryClick, onConfirmRecoveryKeyClick,
                        onCreateRoomClick, onHomeViewAction, onRoomSettingsClick, onActivityAction, onReportRoomClick,
                        onDeclineInviteAndBlockUser, navigationContent, modifier, stateContent,
                        onOpenSecretFolder, onMoveToSecretFolder, onTorSettingsClick, onOpenNotesTab,
                        nodeAction as Function0<Unit>,
                        Expect_jvmKt.rememberComposableLambda(
                            -404087745, true,
                            `HomeFlowNode$$ExternalSyntheticLambda2`(node, 1), composer,
                        ),
                        composer, 8, 805309488, 0,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                unit
            }
            // Body 1 emits one layout node by hand, using Box's measure policy, whose children are
            // the captured content followed by the context menu.
            1 -> {
                val modifier = thirdCapture as Modifier
                val positionState = fifthCapture as MutableState<*>
                val content = firstCapture as ComposableLambdaImpl
                val provider = secondCapture as BasicTextContextMenuProvider
                val onDismiss = fourthCapture as Function0<Unit>
                val composer = p1 as GapComposer
                val flags = p2 as Int
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    var onPositioned = composer.rememberedValue()
                    // Remembered once with no key; it captures only positionState, whose identity
                    // does not change.
                    if (onPositioned === empty) {
                        onPositioned = `TooltipKt$$ExternalSyntheticLambda5`(positionState, 7)
                        composer.updateRememberedValue(onPositioned)
                    }
                    val positionedModifier = RulerKt.onGloballyPositioned(
                        modifier,
                        onPositioned as Function1<Any?, Unit>,
                    )
                    // Box's measure policy with top-start alignment; the true argument makes the
                    // children receive the parent's minimum constraints.
                    val measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.TopStart, true)
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalScope()
                    val materializedModifier = ZIndexModifierKt.materializeModifier(composer, positionedModifier)
                    // A layout node can only be emitted through a UI applier; a missing applier is
                    // reported before any node is created.
                    if (composer.applier == null) {
                        EffectsKt.invalidApplier()
                    }
                    // On first composition a new LayoutNode is created; on recomposition the
                    // existing node is reused, and the setters below update its measure policy,
                    // composition locals, key hash and modifier.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(LayoutNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.set_impl(composer, keyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, materializedModifier, ComposeUiNode.SetModifier)
                    // Both children are emitted while the node group is open, so they become
                    // children of this layout; end(true) closes the node group opened by
                    // startReusableNode.
                    content.invoke(composer, 0)
                    provider.ContextMenu(onDismiss, composer, 6)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                unit
            }
            // Body 2 forwards the join-rule options to RoomJoinRuleOptions; the parent space may
            // be null.
            2 -> {
                val options = firstCapture as ImmutableList<*>
                val selected = secondCapture as JoinRuleItem
                val onSelect = fourthCapture as Function1<Any?, Unit>
                val parentSpace = fifthCapture as SpaceRoom?
                val modifier = thirdCapture as Modifier
                val composer = p1 as GapComposer
                RoomAddress.RoomJoinRuleOptions(
                    options, selected, onSelect, parentSpace, modifier, composer,
                    EffectsKt.updateChangedFlags(1),
                )
                unit
            }
            // Body 3 shows the chosen parent space as a grouped row and, while showSheet holds
            // true, a bottom sheet listing the spaces.
            3 -> {
                val room = firstCapture as SpaceRoom?
                val scope = secondCapture as CoroutineScope
                val showSheet = fifthCapture as MutableState<*>
                val spaces = thirdCapture as ImmutableList<*>
                val onSelect = fourthCapture as Function1<Any?, Unit>
                val composer = p1 as GapComposer
                val flags = p2 as Int
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    // With no room, or a room without a display name, the title falls back to the
                    // no-space string.
                    var displayName: String? = if (room != null) room.displayName else null
                    if (displayName == null) {
                        displayName = `JsonReader$Token$EnumUnboxingLocalUtility`.m(
                            composer, -1197658981,
                            R.string.screen_create_room_space_selection_no_space_title, composer, false,
                        )
                    } else {
                        composer.startReplaceGroup(-1197660407)
                        composer.end(false)
                    }
                    // The address line comes from the canonical alias with the fixed server suffix
                    // removed; with no room or no alias the row has no address line.
                    val canonicalAlias = room?.canonicalAlias
                    val address: String?
                    if (canonicalAlias != null) {
                        val teamChatIdInText = TeamChatDisplayKt.teamChatIdInText
                        address = canonicalAlias.removeSuffix(":chatserver.example")
                    } else {
                        address = null
                    }
                    // A selected room gets its avatar and no icon; with no room, the row shows the
                    // space icon and no avatar. Each branch has its own group key, so switching
                    // between them replaces the group's slots.
                    val avatar: ComposableLambdaImpl?
                    if (room == null) {
                        composer.startReplaceGroup(1527496982)
                        composer.end(false)
                        avatar = null
                    } else {
                        composer.startReplaceGroup(1527496983)
                        avatar = Expect_jvmKt.rememberComposableLambda(
                            1472511647, true,
                            `SelectParentSpaceOptionsKt$$ExternalSyntheticLambda2`(room, 0), composer,
                        )
                        composer.end(false)
                    }
                    val icon = if (room == null) {
                        composer.startReplaceGroup(-1197636200)
                        val spaceIcon = CharsKt.vectorResource(R.drawable.ic_compound_space, 6, composer)
                        composer.end(false)
                        spaceIcon
                    } else {
                        composer.startReplaceGroup(1527996268)
                        composer.end(false)
                        null
                    }
                    // Remembered once with no key; it captures only showSheet, the same state read
                    // below to decide whether the sheet is shown.
                    var openSheet = composer.rememberedValue()
                    if (openSheet === empty) {
                        openSheet = `TooltipKt$$ExternalSyntheticLambda0`(showSheet, 17)
                        composer.updateRememberedValue(openSheet)
                    }
                    val onRowClick = openSheet as Function0<Unit>
                    TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(
                        displayName, null, address, icon,
                        TeamChatTileColor.Indigo, avatar, TeamChatRowTrailing.Chevron, false, false,
                        null, onRowClick, composer, 1597440, 6, 898,
                    )
                    if (showSheet.value as Boolean) {
                        composer.startReplaceGroup(1528247865)
                        // The sheet state allows only Hidden and Expanded and starts hidden, so
                        // there is no partially expanded stop.
                        val initialValue = SheetValue.Hidden
                        val sheetValues = arrayOf(initialValue, SheetValue.Expanded)
                        val sheetState = SheetDefaultsKt.rememberBottomSheetState(
                            initialValue, sheetValues.toSet(),
                            null, composer, 54, 4,
                        )
                        // The dismiss action captures the sheet state, the scope and showSheet,
                        // and is rebuilt when the sheet state or the scope changes.
                        val dismissChanged = composer.changed(sheetState) or composer.changedInstance(scope)
                        var dismissAction = composer.rememberedValue()
                        if (dismissChanged || dismissAction === empty) {
                            dismissAction = `WorkerUpdater$$ExternalSyntheticLambda0`(sheetState, scope, showSheet, 18)
                            composer.updateRememberedValue(dismissAction)
                        }
                        val onDismiss = dismissAction as Function0<Unit>
                        // The sheet content receives the spaces, the current room, the sheet
                        // state, the scope, onSelect and showSheet.
                        val sheetContent = Expect_jvmKt.rememberComposableLambda(
                            1341739528, true,
                            `StartChatViewKt$$ExternalSyntheticLambda15`(
                                spaces, room, sheetState, scope,
                                onSelect, showSheet, 1,
                            ),
                            composer,
                        )
                        IconKt.ModalBottomSheet_3am_VeE(
                            onDismiss, false, null, sheetState, null, 0L, 0L, 0.0f, 0L,
                            null, null, sheetContent, composer, 48, 2036,
                        )
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(1529101233)
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                unit
            }
            // Body 4 reads the Modifier from the third slot but passes it last to
            // EmojiReactionsRow.
            4 -> {
                val reactions = firstCapture as ImmutableList<*>
                val otherReactions = secondCapture as ImmutableList<*>
                val onReactionClick = fourthCapture as Function1<Any?, Unit>
                val onMoreClick = fifthCapture as Function0<Unit>
                val modifier = thirdCapture as Modifier
                val composer = p1 as GapComposer
                zzom.EmojiReactionsRow(
                    reactions, otherReactions, onReactionClick, onMoreClick, modifier, composer,
                    EffectsKt.updateChangedFlags(24577),
                )
                unit
            }
            // Body 5 handles one drag step of the crop overlay. With no active drag target the
            // event is neither consumed nor acted on. Otherwise the change is consumed, the offset
            // is turned into fractions of the image size, and a new NormalizedCropRect goes to
            // onCropChange, with every side kept between 0 and 1 and opposite sides at least 0.1
            // apart.
            5 -> {
                val scope = firstCapture as PointerInputScope
                val onCropChange = secondCapture as Function1<Any?, Unit>
                val dragTargetState: State<*> = fifthCapture as MutableState<*>
                val imageBoundsState: State<*> = thirdCapture as MutableState<*>
                val cropRectState: State<*> = fourthCapture as MutableState<*>
                val change = p1 as PointerInputChange
                val offset = p2 as Offset
                val dragTarget = dragTargetState.value as CropDragTarget?
                if (dragTarget != null) {
                    change.consume()
                    val widthBounds = imageBoundsState.value as Rect
                    val boundsWidth = widthBounds.right - widthBounds.left
                    // Falls back to the pointer area while the image bounds are not known yet.
                    val width = if (boundsWidth > 0.0f) {
                        boundsWidth
                    } else {
                        ((scope as SuspendingPointerInputModifierNodeImpl).boundsSize shr 32).toInt().toFloat()
                    }
                    val heightBounds = imageBoundsState.value as Rect
                    val boundsHeight = heightBounds.bottom - heightBounds.top
                    // The height fallback takes the lower 32 bits of the packed pointer-area size,
                    // just as the width fallback above takes the upper 32 bits.
                    val height = if (boundsHeight > 0.0f) {
                        boundsHeight
                    } else {
                        ((scope as SuspendingPointerInputModifierNodeImpl).boundsSize and 0xffffffffL).toInt().toFloat()
                    }
                    val current = cropRectState.value as NormalizedCropRect
                    // Drag distance as a fraction of the image size.
                    val dx = Float.fromBits((offset.packedValue shr 32).toInt()) / width
                    // Offset packs x as float bits in the upper half and y in the lower half. With
                    // an image 400 px high, a 40 px downward drag gives dy = 0.1.
                    val dy = Float.fromBits((offset.packedValue and 0xffffffffL).toInt()) / height
                    val right = current.right
                    val bottom = current.bottom
                    val top = current.top
                    val left = current.left
                    val rect: NormalizedCropRect
                    // Move shifts the whole rectangle, a corner changes two sides and an edge
                    // changes one; each copy call passes only the changed sides, and the rest keep
                    // their current values.
                    if (dragTarget !is CropDragTarget.Move) {
                        if (dragTarget is CropDragTarget.Corner) {
                            if (dragTarget == CropDragTarget.Corner.TopLeft) {
                                // Top-left: left stays between 0 and right minus 0.1. For example,
                                // left 0.2, right 0.8 and dx 0.7 give 0.9, which is clamped to
                                // 0.7, so the crop is never narrower than 0.1.
                                rect = NormalizedCropRect.`copy$default`(
                                    current,
                                    (left + dx).coerceIn(0.0f, right - 0.1f),
                                    (top + dy).coerceIn(0.0f, bottom - 0.1f), 0.0f, 0.0f, 12,
                                )
                            } else if (dragTarget == CropDragTarget.Corner.TopRight) {
                                // Top-right: the new right stays between left plus 0.1 and 1, and
                                // the new top between 0 and bottom minus 0.1.
                                val newRight = (right + dx).coerceIn(left + 0.1f, 1.0f)
                                rect = NormalizedCropRect.`copy$default`(
                                    current, 0.0f,
                                    (top + dy).coerceIn(0.0f, bottom - 0.1f), newRight, 0.0f, 9,
                                )
                            } else if (dragTarget == CropDragTarget.Corner.BottomRight) {
                                // Bottom-right: right and bottom each grow up to 1 and shrink to
                                // no less than 0.1 past left or top.
                                rect = NormalizedCropRect.`copy$default`(
                                    current, 0.0f, 0.0f,
                                    (right + dx).coerceIn(left + 0.1f, 1.0f),
                                    (bottom + dy).coerceIn(top + 0.1f, 1.0f), 3,
                                )
                            } else {
                                // Any other Corner value ends the callback with null and does not
                                // call onCropChange.
                                if (dragTarget != CropDragTarget.Corner.BottomLeft) {
                                    `DecodeUtils$$ExternalSyntheticBUOutline0`.`m$1`()
                                    return null
                                }
                                rect = NormalizedCropRect.`copy$default`(
                                    current,
                                    (left + dx).coerceIn(0.0f, right - 0.1f), 0.0f, 0.0f,
                                    (bottom + dy).coerceIn(top + 0.1f, 1.0f), 6,
                                )
                            }
                        } else {
                            // A target that is neither Move, Corner nor Edge also returns null
                            // without calling onCropChange.
                            if (dragTarget !is CropDragTarget.Edge) {
                                `DecodeUtils$$ExternalSyntheticBUOutline0`.`m$1`()
                                return null
                            }
                            if (dragTarget == CropDragTarget.Edge.Top) {
                                // Edges move a single side with the same 0.1 minimum; top stays
                                // between 0 and bottom minus 0.1.
                                rect = NormalizedCropRect.`copy$default`(
                                    current, 0.0f,
                                    (top + dy).coerceIn(0.0f, bottom - 0.1f), 0.0f, 0.0f, 13,
                                )
                            } else if (dragTarget == CropDragTarget.Edge.Right) {
                                rect = NormalizedCropRect.`copy$default`(
                                    current, 0.0f, 0.0f,
                                    (right + dx).coerceIn(left + 0.1f, 1.0f), 0.0f, 11,
                                )
                            } else if (dragTarget == CropDragTarget.Edge.Bottom) {
                                rect = NormalizedCropRect.`copy$default`(
                                    current, 0.0f, 0.0f, 0.0f,
                                    (bottom + dy).coerceIn(top + 0.1f, 1.0f), 7,
                                )
                            } else {
                                // Any other Edge value returns null without calling onCropChange.
                                if (dragTarget != CropDragTarget.Edge.Left) {
                                    `DecodeUtils$$ExternalSyntheticBUOutline0`.`m$1`()
                                    return null
                                }
                                rect = NormalizedCropRect.`copy$default`(
                                    current,
                                    (left + dx).coerceIn(0.0f, right - 0.1f), 0.0f, 0.0f, 0.0f, 14,
                                )
                            }
                        }
                    } else {
                        // A move keeps width and height fixed and clamps the top-left so the far
                        // sides stay within 1. For example, width 0.5, left 0.3 and dx 0.4 give
                        // 0.7, which is clamped to 0.5, so right becomes 1.0.
                        val newLeft = (left + dx).coerceIn(0.0f, 1.0f - current.width)
                        val newTop = (top + dy).coerceIn(0.0f, 1.0f - current.height)
                        val newRight = current.width + newLeft
                        val newBottom = current.height + newTop
                        rect = NormalizedCropRect(newLeft, newTop, newRight, newBottom)
                    }
                    // cropRectState is read but not written here; the next drag step sees a new
                    // rectangle only if the owner of that state updates it.
                    onCropChange.invoke(rect)
                }
                unit
            }
            // Body 6 renders the schedule button. Its click lambda captures the date, time picker
            // state, zone, onSchedule and dialog state, and is rebuilt when any of the first four
            // change.
            6 -> {
                val date = firstCapture as LocalDate
                val timeState = secondCapture as TimePickerState
                val zoneId = thirdCapture as ZoneId
                val onSchedule = fourthCapture as Function1<Any?, Unit>
                val dialogState = fifthCapture as MutableState<*>
                val composer = p1 as GapComposer
                val flags = p2 as Int
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    val label = SequencesKt__SequenceBuilderKt.stringResource(
                        R.string.teamchat_send_later_schedule,
                        composer,
                    )
                    val changed = composer.changedInstance(date) or composer.changedInstance(timeState) or
                        composer.changedInstance(zoneId) or composer.changed(onSchedule)
                    var scheduleAction = composer.rememberedValue()
                    if (changed || scheduleAction === empty) {
                        val lambda = `LocationPuckKt$$ExternalSyntheticLambda3`(
                            date,
                            timeState, zoneId, onSchedule, dialogState, 4,
                        )
                        composer.updateRememberedValue(lambda)
                        scheduleAction = lambda
                    }
                    IconKt.TextButton(
                        label, scheduleAction as Function0<Unit>, null, false, null, false, false, composer, 0, 252,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                unit
            }
            // Body 7 takes the avatar data and click from the fourth and fifth slots and the
            // Modifier from the third.
            7 -> {
                val senderId = firstCapture as String
                val details = secondCapture as ProfileDetails
                val avatarData = fourthCapture as AvatarData
                val onClick = fifthCapture as Function0<Unit>
                val modifier = thirdCapture as Modifier
                val composer = p1 as GapComposer
                TimelineItemEventRowKt.MessageSenderName_WQ6qr6o(
                    senderId, details, avatarData, onClick, modifier, composer,
                    EffectsKt.updateChangedFlags(1),
                )
                unit
            }
            // Body 8 gets the text style from TextComposerKt.common for the current composition,
            // and passes onTextLayout through measureLegacyLastTextLine_rAjV9yQ before it reaches
            // EditorStyledText.
            8 -> {
                val onTextLayout = firstCapture as Function1<Any?, Unit>
                val text = secondCapture as CharSequence
                val modifier = thirdCapture as Modifier
                val onLinkClick = fourthCapture as Function1<Any?, Unit>
                val onLinkLongClick = fifthCapture as Function1<Any?, Unit>
                val composer = p1 as GapComposer
                val flags = p2 as Int
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    val style: RichTextEditorStyle = TextComposerKt.common(composer)
                    zzcc.EditorStyledText(
                        text, modifier, null, null, onLinkClick, onLinkLongClick,
                        zzbr.measureLegacyLastTextLine_rAjV9yQ(onTextLayout, composer), style, false, composer,
                        100663296, 12,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                unit
            }
            // Body 9 draws an image thumbnail that fills the width and is cropped to fit.
            9 -> {
                val onClick = firstCapture as Function0<Unit>?
                val onLongClick = secondCapture as Function0<Unit>
                val content = thirdCapture as TimelineItemImageContent
                val description = fourthCapture as String?
                val validationState = fifthCapture as NoopContentValidationState
                val composer = p1 as GapComposer
                val flags = p2 as Int
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    var loaded = composer.rememberedValue()
                    if (loaded === empty) {
                        // The loaded flag is created false on first composition only; once it
                        // holds true, the image gains a white background.
                        loaded = EffectsKt.`mutableStateOf$default`(false)
                        composer.updateRememberedValue(loaded)
                    }
                    val isLoaded: State<*> = loaded as MutableState<*>
                    val base: Modifier = Modifier
                    // Click and context-menu handling is attached only when TalkBack is inactive
                    // and a click callback exists; otherwise this part of the chain adds nothing.
                    val imageModifier = SizeKt.fillMaxWidth(base, 1.0f)
                        .then(
                            if (isLoaded.value as Boolean) {
                                ImageKt.background_bw27NRU(base, Color.White, rectangleShape)
                            } else {
                                base
                            },
                        )
                        .then(
                            if (!Camera2ImplConfigKt.isTalkbackActive(composer) && onClick != null) {
                                KeyboardKt.onKeyboardContextMenuAction(
                                    ImageKt.`combinedClickable_hoGz1lA$default`(
                                        base,
                                        null, null, null, onLongClick, onClick, 239,
                                    ),
                                    onLongClick,
                                )
                            } else {
                                base
                            },
                        )
                    // The request uses the thumbnail data rather than the full media source.
                    val requestData = content.thumbnailMediaRequestData
                    val contentScale = `ScaleFactor$Companion`.Crop
                    // The state callback captures the content, the loaded flag and the validation
                    // state, and is rebuilt when the content or the validation state changes.
                    val changed = composer.changed(content) or composer.changed(validationState)
                    var onState = composer.rememberedValue()
                    if (changed || onState === empty) {
                        onState = `MoleculeKt$$ExternalSyntheticLambda1`(content, isLoaded, validationState, 23)
                        composer.updateRememberedValue(onState)
                    }
                    AsyncImageKt.AsyncImage_10Xjiaw(
                        requestData, description, imageModifier, onState as Function1<Any?, Unit>, contentScale,
                        null, composer, 1769472, 1928,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                unit
            }
            // Body 10 draws a sticker. It works like body 9, but fills both dimensions, builds its
            // request from the preferred source, file name and mime type, and attaches click
            // handling whenever onClick is set, whatever the TalkBack state.
            10 -> {
                val onClick = firstCapture as Function0<Unit>?
                val onLongClick = secondCapture as Function0<Unit>
                val content = thirdCapture as TimelineItemStickerContent
                val description = fourthCapture as String?
                val validationState = fifthCapture as NoopContentValidationState
                val composer = p1 as GapComposer
                val flags = p2 as Int
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    var loaded = composer.rememberedValue()
                    if (loaded === empty) {
                        loaded = EffectsKt.`mutableStateOf$default`(false)
                        composer.updateRememberedValue(loaded)
                    }
                    val isLoaded: State<*> = loaded as MutableState<*>
                    var clickModifier: Modifier = Modifier
                    val sizeModifier = SizeKt.fillMaxSize(clickModifier, 1.0f)
                        .then(
                            if (isLoaded.value as Boolean) {
                                ImageKt.background_bw27NRU(clickModifier, Color.White, rectangleShape)
                            } else {
                                clickModifier
                            },
                        )
                    // The click handler also carries the open-context-menu label, and the branch
                    // needs its own group because the string lookup is composable.
                    if (onClick != null) {
                        composer.startReplaceGroup(-1981219893)
                        clickModifier = KeyboardKt.onKeyboardContextMenuAction(
                            ImageKt.`combinedClickable_hoGz1lA$default`(
                                clickModifier,
                                null, null,
                                SequencesKt__SequenceBuilderKt.stringResource(
                                    R.string.action_open_context_menu,
                                    composer,
                                ),
                                onLongClick, onClick, 231,
                            ),
                            onLongClick,
                        )
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-1980738897)
                        composer.end(false)
                    }
                    // The click modifier is applied after the size and background modifiers.
                    val stickerModifier = sizeModifier.then(clickModifier)
                    val requestData = MediaRequestData(
                        content.preferredMediaSource,
                        MediaRequestData.Kind.File(content.filename, content.mimeType),
                    )
                    val contentScale = `ScaleFactor$Companion`.Crop
                    val changed = composer.changed(content) or composer.changed(validationState)
                    var onState = composer.rememberedValue()
                    if (changed || onState === empty) {
                        onState = `MoleculeKt$$ExternalSyntheticLambda1`(content, isLoaded, validationState, 24)
                        composer.updateRememberedValue(onState)
                    }
                    AsyncImageKt.AsyncImage_10Xjiaw(
                        requestData, description, stickerModifier, onState as Function1<Any?, Unit>, contentScale,
                        null, composer, 1769472, 1928,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                unit
            }
            // Body 11 forwards the dialog state and callbacks to SendFailureDialogView, reading
            // the Modifier from the third slot.
            11 -> {
                val state = firstCapture as SendFailureDialogState
                val onDismiss = secondCapture as Function0<Unit>
                val onFirstAction = fourthCapture as Function1<Any?, Unit>
                val onSecondAction = fifthCapture as Function1<Any?, Unit>
                val modifier = thirdCapture as Modifier
                val composer = p1 as GapComposer
                zzqf.SendFailureDialogView(
                    state, onDismiss, onFirstAction, onSecondAction, modifier, composer,
                    EffectsKt.updateChangedFlags(1),
                )
                unit
            }
            // Body 12 forwards the poll state, answer selection and two actions to
            // PollContentView.
            12 -> {
                val state = firstCapture as PollContentState
                val onSelectAnswer = secondCapture as Function2<Any?, Any?, Unit>
                val onFirstAction = fourthCapture as Function1<Any?, Unit>
                val onSecondAction = fifthCapture as Function1<Any?, Unit>
                val modifier = thirdCapture as Modifier
                val composer = p1 as GapComposer
                zzqp.PollContentView(
                    state, onSelectAnswer, onFirstAction, onSecondAction, modifier, composer,
                    EffectsKt.updateChangedFlags(1),
                )
                unit
            }
            // Body 13 uses the same slot layout as body 12, for one poll-history row.
            13 -> {
                val item = firstCapture as PollHistoryItem
                val onSelectAnswer = secondCapture as Function2<Any?, Any?, Unit>
                val onFirstAction = fourthCapture as Function1<Any?, Unit>
                val onSecondAction = fifthCapture as Function1<Any?, Unit>
                val modifier = thirdCapture as Modifier
                val composer = p1 as GapComposer
                zzqr.PollHistoryItemRow(
                    item, onSelectAnswer, onFirstAction, onSecondAction, modifier, composer,
                    EffectsKt.updateChangedFlags(1),
                )
                unit
            }
            // Body 14 emits the account privacy rows in a fixed order: blocked users, privacy,
            // last seen, Tor, then the connection rows.
            14 -> {
                val onBlockedUsersClick = firstCapture as Function0<Unit>
                val onPrivacyClick = secondCapture as Function0<Unit>
                val accountState = thirdCapture as PreferencesAccountState
                val onTorClick = fourthCapture as Function0<Unit>
                val rootState = fifthCapture as PreferencesRootState
                val composer = p1 as GapComposer
                val flags = p2 as Int
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(
                        SequencesKt__SequenceBuilderKt.stringResource(
                            R.string.common_blocked_users,
                            composer,
                        ),
                        null, null,
                        CharsKt.vectorResource(R.drawable.ic_compound_block, 6, composer),
                        TeamChatTileColor.Green, null, TeamChatRowTrailing.Chevron, false, false, null,
                        onBlockedUsersClick, composer, 1597440, 0, 934,
                    )
                    PreferencesAccountViewKt.PrivacyRow(onPrivacyClick, composer, 0)
                    PreferencesAccountViewKt.LastSeenRow(accountState, composer, 8)
                    PreferencesRootViewKt.TorRow(onTorClick, composer, 0)
                    // The VPN-warning flag defaults to true and is replaced by the policy's
                    // forcesNoVpnWarning only when a security level is set.
                    var noVpnWarning = true
                    val securityLevel = rootState.securityLevel
                    if (securityLevel != null) {
                        val standardPolicy = TeamChatSecurityPolicy.STANDARD
                        noVpnWarning = TooltipCompat.of(securityLevel).forcesNoVpnWarning
                    }
                    zzrm.TeamChatConnectionRows(0, composer, noVpnWarning)
                } else {
                    composer.skipToGroupEnd()
                }
                unit
            }
            // Body 15 shows one check row per choice, a no-match row when there are no choices,
            // and an Other row when the option allows it.
            15 -> {
                val choices = firstCapture as List<*>
                val option = secondCapture as TeamChatCatalog.Option
                val answer = thirdCapture as TeamChatOrderAnswer
                val otherState = fifthCapture as MutableState<*>
                val onAnswer = fourthCapture as Function1<Any?, Unit>
                val composer = p1 as GapComposer
                val flags = p2 as Int
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    // The loop runs inside one replace group, so each iteration's remembered
                    // action takes the next slot in order. Slots are matched by position, so the
                    // choiceText key forces a new action when a row's text changes, and a
                    // different number of choices stays inside this group.
                    composer.startReplaceGroup(849920514)
                    for (choiceText in choices as List<String>) {
                        val choice = answer as? TeamChatOrderAnswer.Choice
                        // A choice is checked only when the answer is a Choice whose value equals
                        // this text; any other answer, including Other, leaves every choice
                        // unchecked.
                        val check = TeamChatRowTrailing.Check(choice?.value == choiceText)
                        val changed = composer.changed(onAnswer) or composer.changedInstance(option) or
                            composer.changed(choiceText)
                        var selectAction = composer.rememberedValue()
                        if (changed || selectAction === empty) {
                            selectAction = `TeamChatServicesViewKt$$ExternalSyntheticLambda33`(
                                onAnswer, option, choiceText, 0,
                            )
                            composer.updateRememberedValue(selectAction)
                        }
                        TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(
                            choiceText, null, null, null, null, null, check, false,
                            false, null, selectAction as Function0<Unit>, composer, 0, 0, 958,
                        )
                    }
                    composer.end(false)
                    // With an empty list the loop emits nothing, and this single no-match row
                    // appears instead.
                    if (choices.isEmpty()) {
                        composer.startReplaceGroup(578111445)
                        TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(
                            SequencesKt__SequenceBuilderKt.stringResource(
                                R.string.teamchat_services_no_match,
                                composer,
                            ),
                            null, null, null, null, null, null, false, false, null, null, composer,
                            0, 0, 2046,
                        )
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(578218116)
                        composer.end(false)
                    }
                    if (option.allowOther) {
                        composer.startReplaceGroup(578272955)
                        val otherText = SequencesKt__SequenceBuilderKt.stringResource(
                            R.string.teamchat_services_other,
                            composer,
                        )
                        // Checked only when the current answer is Other.
                        val check = TeamChatRowTrailing.Check(answer is TeamChatOrderAnswer.Other)
                        // Also keyed on the answer instance, because the action captures the
                        // current answer along with the callback, option and state.
                        val changed = composer.changedInstance(answer) or composer.changed(otherState) or
                            composer.changed(onAnswer) or composer.changedInstance(option)
                        var otherAction = composer.rememberedValue()
                        if (changed || otherAction === empty) {
                            otherAction = `GapComposer$$ExternalSyntheticLambda0`(answer, onAnswer, option, otherState, 13)
                            composer.updateRememberedValue(otherAction)
                        }
                        TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(
                            otherText, null, null, null, null, null, check, false,
                            false, null, otherAction as Function0<Unit>, composer, 0, 0, 958,
                        )
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(578865892)
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                unit
            }
            // Body 16 forwards the status, dismiss, selection and custom-status callbacks to
            // UserStatusPickerBottomSheet.
            16 -> {
                val status = firstCapture as UserStatus
                val onDismiss = secondCapture as Function0<Unit>
                val onSelect = fourthCapture as Function1<Any?, Unit>
                val onCustomClick = fifthCapture as Function0<Unit>
                val modifier = thirdCapture as Modifier
                val composer = p1 as GapComposer
                UserStatusViewKt.UserStatusPickerBottomSheet(
                    status, onDismiss, onSelect, onCustomClick, modifier,
                    composer, EffectsKt.updateChangedFlags(1),
                )
                unit
            }
            // Body 17 shows the custom-status text field with a focus requester, a hint and a
            // filter chain. The keyboard action handler captures onDone and the state, and is
            // rebuilt when either changes.
            17 -> {
                val requester = firstCapture as FocusRequester
                val state = fourthCapture as State<*>
                val onDone = secondCapture as Function0<Unit>
                val textState = thirdCapture as TextFieldState
                val showTrailing = fifthCapture as State<*>
                val composer = p1 as GapComposer
                val flags = p2 as Int
                if (composer.shouldExecute((flags and 3) != 2, flags and 1)) {
                    val modifier = FocusRestorerKt.focusRequester(Modifier, requester)
                    val hint = SequencesKt__SequenceBuilderKt.stringResource(
                        R.string.screen_settings_user_status_custom_hint,
                        composer,
                    )
                    val filter = MaxLengthFilter()
                    val chain = FilterChain(filter)
                    val options = KeyboardOptions(0, 0, 7, 119)
                    val changed = composer.changed(state) or composer.changed(onDone)
                    var keyboardAction = composer.rememberedValue()
                    if (changed || keyboardAction === empty) {
                        keyboardAction = `SearchBarDefaults$$ExternalSyntheticLambda2`(onDone, state, 1)
                        composer.updateRememberedValue(keyboardAction)
                    }
                    val handler = keyboardAction as KeyboardActionHandler
                    val saver = `TextFieldState$Saver`.`INSTANCE$1`
                    // The trailing slot is filled only while showTrailing holds true, and its
                    // content captures the text state.
                    val trailing: ComposableLambdaImpl?
                    if (showTrailing.value as Boolean) {
                        composer.startReplaceGroup(-147327132)
                        trailing = Expect_jvmKt.rememberComposableLambda(
                            673069065, true,
                            `SearchBarKt$$ExternalSyntheticLambda4`(textState, 1), composer,
                        )
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-146861419)
                        composer.end(false)
                        trailing = null
                    }
                    TextKt.TextField(
                        textState, modifier, hint, trailing, null, false, chain, options, handler, saver, null,
                        composer, 0,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                unit
            }
            // Ids 18 to 28 call the helper bodies above; any other id falls through to the voice
            // item.
            18 -> mainActionsSectionContent(p1, p2)
            19 -> roomDetailsRowsContent(p1, p2)
            20 -> searchTextFieldContent(p1, p2)
            21 -> roomAddressRowsContent(p1, p2)
            22 -> notesListContent(p1, p2)
            23 -> inviteButtonsRowContent(p1, p2)
            24 -> themeContent(p1, p2)
            25 -> skinTonePickerContent(p1, p2)
            26 -> mediaGalleryViewContent(p1, p2)
            27 -> audioItemViewContent(p1, p2)
            28 -> fileItemViewContent(p1, p2)
            else -> {
                // In the fallback body the player state is read from the first slot and the voice
                // item from the second, with the Modifier again taken from the third.
                val playerState = firstCapture as VoiceMessageState
                val voice = secondCapture as MediaItem.Voice
                val onLongClick = fourthCapture as Function0<Unit>
                val validation = fifthCapture as ContentValidationValue
                val modifier = thirdCapture as Modifier
                val composer = p1 as GapComposer
                CaptionViewKt.VoiceItemView(
                    playerState, voice, onLongClick, validation, modifier, composer,
                    EffectsKt.updateChangedFlags(1),
                )
                unit
            }
        }
    }
}
