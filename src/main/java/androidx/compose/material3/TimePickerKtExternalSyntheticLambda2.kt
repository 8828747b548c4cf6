/*
 * Bundles many composable calls into one two-argument function object: each constructor stores up
 * to three object arguments, two integers and a case number, and invoke switches on that number to
 * call the matching composable again with the composer it is given. Object arguments sit in f$0,
 * f$1 and f$2 and are cast back to their parameter types inside each branch, so the constructor
 * used and the case number must agree on which slot holds which argument. The integers sit in f$3
 * and f$5; in most branches they are the saved changed flags and the defaults bitmask, while
 * branches 0, 1, 6 and 8 pass f$3 as an ordinary argument and f$5 as the flags. Case 9 alone
 * renders content itself, laying out a catalog item's option rows followed by an add-option row.
 */
package androidx.compose.material3

import androidx.camera.core.processing.TargetUtils
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.lazy.layout.LazyLayoutPinnableItem
import androidx.compose.foundation.lazy.layout.LazyLayoutPinnedItemList
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import app.teamchat.android.R

import com.google.android.gms.internal.mlkit_vision_document_scanner.zzou
import com.squareup.moshi.`JsonReader$Token$EnumUnboxingLocalUtility`

import io.element.android.features.login.impl.screens.teamchatsignup.TeamChatSignUpState
import io.element.android.features.login.impl.screens.teamchatsignup.TeamChatSignUpView
import io.element.android.features.messages.impl.attachments.gallery.GalleryTopBar
import io.element.android.features.messages.impl.attachments.preview.imageeditor.ImageEditorTool
import io.element.android.features.messages.impl.attachments.preview.imageeditor.ImageEditorToolBar
import io.element.android.features.preferences.impl.location.LiveLocationUpdatesSection
import io.element.android.features.preferences.impl.teamchat.admin.catalog.TeamChatCatalogEditorState
import io.element.android.features.preferences.impl.teamchat.admin.catalog.TeamChatCatalogEditorView
import io.element.android.features.preferences.impl.teamchat.admin.catalog.`TeamChatCatalogEditorViewKt$$ExternalSyntheticLambda26`
import io.element.android.features.preferences.impl.teamchat.admin.catalog.`TeamChatCatalogEditorViewKt$$ExternalSyntheticLambda30`
import io.element.android.features.preferences.impl.teamchat.admin.catalog.reorderTrailing
import io.element.android.features.preferences.impl.teamchat.admin.org.TeamChatOrgSettingsState
import io.element.android.features.preferences.impl.teamchat.admin.org.TeamChatOrgSettingsView
import io.element.android.features.preferences.impl.teamchat.admin.org.TeamChatWelcomeState
import io.element.android.features.preferences.impl.teamchat.admin.org.TeamChatWelcomeView
import io.element.android.features.preferences.impl.teamchat.disguise.TeamChatDisguiseState
import io.element.android.features.preferences.impl.teamchat.disguise.TeamChatDisguiseView
import io.element.android.features.preferences.impl.teamchat.myphones.TeamChatMyPhonesState
import io.element.android.features.preferences.impl.teamchat.myphones.TeamChatMyPhonesView
import io.element.android.features.preferences.impl.teamchat.services.TeamChatServicesState
import io.element.android.features.preferences.impl.teamchat.services.TeamChatServicesView
import io.element.android.libraries.designsystem.components.BigIcon
import io.element.android.libraries.designsystem.components.async.AsyncFailure
import io.element.android.libraries.designsystem.teamchat.MockCard
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow_AB3OxVY
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.theme.components.ListSupportingText
import io.element.android.libraries.designsystem.theme.components.ListSupportingTextDefaults
import io.element.android.libraries.htmlrenderer.api.ui.RenderContext
import io.element.android.libraries.matrix.ui.components.SpaceInfoRow
import io.element.android.libraries.teamchat.TeamChatCatalog

import kotlin.sequences.SequencesKt__SequenceBuilderKt
import kotlin.text.CharsKt

import kotlinx.collections.immutable.ImmutableList

import okhttp3.internal.http2.`Http2Connection$ReaderRunnable$$ExternalSyntheticLambda0`

// Shared restart lambda: $r8$classId selects which composable is invoked again.
class `TimePickerKt$$ExternalSyntheticLambda2` : Function2<Any?, Any?, Any?> {
    /**
     * Selects the branch in invoke; any value not matched by cases 0 to 21 reaches the final
     * SpaceInfoRow branch.
     */
    @JvmField val `$r8$classId`: Int
    @JvmField val `f$1`: Any?
    @JvmField val `f$0`: Any?
    @JvmField val `f$2`: Any?
    @JvmField val `f$3`: Int
    /**
     * Together with f$3, holds the integer arguments; which of the two carries the changed flags
     * depends on the branch that reads them.
     */
    @JvmField val `f$5`: Int

    /**
     * Fixes case 18: the modifier goes in f$1 and the shape in f$0, the same slots case 18 reads
     * back when calling MockCard.
     */
    constructor(modifier: Modifier, shape: RoundedCornerShape, content: ComposableLambdaImpl, changed: Int, defaults: Int) {
        this.`$r8$classId` = 18
        this.`f$1` = modifier
        this.`f$0` = shape
        this.`f$2` = content
        this.`f$3` = changed
        this.`f$5` = defaults
    }

    /**
     * Fixes case 9: both integer slots hold indices and f$2 holds the fallback label, so no flags
     * are stored; case 9 takes its flags from invoke's second argument instead.
     */
    constructor(item: TeamChatCatalog.Item, function: Function1<*, *>, itemIndex: Int, sectionIndex: Int, fallbackLabel: String) {
        this.`$r8$classId` = 9
        this.`f$0` = item
        this.`f$1` = function
        this.`f$3` = itemIndex
        this.`f$5` = sectionIndex
        this.`f$2` = fallbackLabel
    }

    /**
     * Puts the integer in f$3 right after the first object and a function in f$2, the shape that
     * branches 1, 6 and 8 cast back.
     */
    constructor(first: Any?, number: Int, second: Any?, function: Function<*>, flags: Int, classId: Int) {
        this.`$r8$classId` = classId
        this.`f$0` = first
        this.`f$3` = number
        this.`f$1` = second
        this.`f$2` = function
        this.`f$5` = flags
    }

    /**
     * Stores the modifier in f$1 and the second object in f$2, the layout that branches such as 5,
     * 7 and 10 to 15 read back.
     */
    constructor(first: Any?, second: Any?, modifier: Modifier, number: Int, flags: Int, classId: Int) {
        this.`$r8$classId` = classId
        this.`f$0` = first
        this.`f$2` = second
        this.`f$1` = modifier
        this.`f$3` = number
        this.`f$5` = flags
    }

    /**
     * Stores the three objects in argument order, for branches whose composables take them as f$0,
     * f$1, f$2.
     */
    constructor(first: Any?, second: Any?, third: Any?, number: Int, flags: Int, classId: Int) {
        this.`$r8$classId` = classId
        this.`f$0` = first
        this.`f$1` = second
        this.`f$2` = third
        this.`f$3` = number
        this.`f$5` = flags
    }

    /**
     * Only case 9 reads the changed argument; every other branch ignores it and replays the flags
     * stored at construction.
     */
    override fun invoke(composer: Any?, changed: Any?): Any? {
        val unit = Unit
        when (this.`$r8$classId`) {
            0 -> {
                // ORing 1 into the stored flags marks the call as forced, so the replayed
                // composable runs instead of skipping; here f$3 is a plain argument and f$5 the
                // flags.
                TimePickerImpl_NdgjQFA(this.`f$0` as TimePickerState, this.`f$1` as Modifier, this.`f$2` as TimePickerColors, this.`f$3`, composer as GapComposer, updateChangedFlags(this.`f$5` or 1))
                return unit
            }
            1 -> {
                LazyLayoutPinnableItem(this.`f$0`, this.`f$3`, this.`f$1` as LazyLayoutPinnedItemList, this.`f$2` as ComposableLambdaImpl, composer as GapComposer, updateChangedFlags(this.`f$5` or 1))
                return unit
            }
            2 -> {
                // From here most branches treat f$3 as the changed flags and f$5 as the defaults
                // bitmask, which is passed through unchanged.
                SnackbarHost(this.`f$0` as SnackbarHostState, this.`f$1` as Modifier, this.`f$2` as Function3<*, *, *, *>, composer as GapComposer, updateChangedFlags(this.`f$3` or 1), this.`f$5`)
                return unit
            }
            3 -> {
                AndroidView(this.`f$0` as Function1<*, *>, this.`f$1` as Modifier, this.`f$2` as Function1<*, *>, composer as GapComposer, updateChangedFlags(this.`f$3` or 1), this.`f$5`)
                return unit
            }
            4 -> {
                Dialog(this.`f$0` as Function0<*>, this.`f$1` as DialogProperties, this.`f$2` as ComposableLambdaImpl, composer as GapComposer, updateChangedFlags(this.`f$3` or 1), this.`f$5`)
                return unit
            }
            5 -> {
                // The callback is read from f$2 and the modifier from f$1, matching the
                // constructor layout that stores them that way.
                TeamChatSignUpView(this.`f$0` as TeamChatSignUpState, this.`f$2` as Function0<*>, this.`f$1` as Modifier, composer as GapComposer, updateChangedFlags(this.`f$3` or 1), this.`f$5`)
                return unit
            }
            6 -> {
                // f$0 is cast to a nullable Int, so a stored null passes through; f$3 supplies the
                // second Int argument.
                GalleryTopBar(this.`f$0` as Int?, this.`f$3`, this.`f$1` as Function0<*>, this.`f$2` as Function0<*>, composer as GapComposer, updateChangedFlags(this.`f$5` or 1))
                return unit
            }
            7 -> {
                ImageEditorToolBar(this.`f$0` as ImageEditorTool, this.`f$2` as Function1<*, *>, this.`f$1` as Modifier, composer as GapComposer, updateChangedFlags(this.`f$3` or 1), this.`f$5`)
                return unit
            }
            8 -> {
                LiveLocationUpdatesSection(this.`f$0` as ColumnScopeInstance, this.`f$3`, this.`f$1` as Function1<*, *>, this.`f$2` as Function0<*>, composer as GapComposer, updateChangedFlags(this.`f$5` or 1))
                return unit
            }
            9 -> {
                val item = this.`f$0` as TeamChatCatalog.Item
                val function1 = this.`f$1` as Function1<*, *>
                val str = this.`f$2` as String
                val gapComposer = composer as GapComposer
                // When the low two bits of the mask equal 2, no parameter changed and
                // shouldExecute may let the body be skipped; for example a mask of 2 skips to the
                // group end, while 0 or 3 runs it.
                val intValue = changed as Int
                if (gapComposer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    // Fixed-key replace groups wrap each conditional block so the slot table stays
                    // aligned when the number of options or the branch taken changes.
                    gapComposer.startReplaceGroup(-1037362125)
                    val list = item.options
                    val it = list.iterator()
                    // i2 is the option's zero-based position, used for the reorder trailing and as
                    // a key input for the remembered handlers.
                    var i2 = 0
                    val itemIndex = this.`f$3`
                    val sectionIndex = this.`f$5`
                    val empty = Composer.Empty
                    while (it.hasNext()) {
                        val next = it.next()
                        val i3 = i2 + 1
                        // A negative counter means the index wrapped past Int.MAX_VALUE; the
                        // overflow helper is called, and a NullPointerException is thrown in case
                        // it returns.
                        if (i2 < 0) {
                            TargetUtils.throwIndexOverflow()
                            throw NullPointerException()
                        }
                        val option = next as TeamChatCatalog.Option
                        val label = option.label
                        val list2 = option.choices
                        // A blank label such as "  " falls back to the label text stored in f$2.
                        val title = if (label.isBlank()) str else label
                        val stringResource: String
                        // Free-text options get one fixed text-answer string; other options get a
                        // plural count of their choices, e.g. 3 choices selects the plural form
                        // for 3 and formats it with 3.
                        if (option.freeText) {
                            stringResource = `JsonReader$Token$EnumUnboxingLocalUtility`.m(gapComposer, -1948282403, R.string.teamchat_catalog_text_answer, gapComposer, false)
                        } else {
                            gapComposer.startReplaceGroup(-1948182614)
                            stringResource = SequencesKt__SequenceBuilderKt.pluralStringResource(R.plurals.teamchat_catalog_choices_count, list2.size, arrayOf<Any?>(list2.size), gapComposer)
                            gapComposer.end(false)
                        }
                        // size is the total option count, given to reorderTrailing together with
                        // the row position.
                        val size = list.size
                        // The move handler is rebuilt only when the callback, either index or the
                        // row position changes; on first composition the slot holds
                        // Composer.Empty, which also forces creation.
                        val changed1 = gapComposer.changed(function1) or gapComposer.changed(itemIndex) or gapComposer.changed(sectionIndex) or gapComposer.changed(i2)
                        var rememberedValue = gapComposer.rememberedValue()
                        if (changed1 || rememberedValue === empty) {
                            rememberedValue = `TeamChatCatalogEditorViewKt$$ExternalSyntheticLambda30`(i2, itemIndex, sectionIndex, 2, function1)
                            gapComposer.updateRememberedValue(rememberedValue)
                        }
                        val trailing: TeamChatRowTrailing.Custom = reorderTrailing(i2, size, rememberedValue as Function1<*, *>)
                        // A second remembered slot holds the row's click handler, keyed on the
                        // same four inputs; the two remember calls must stay in this order because
                        // slots are matched by position.
                        val changed2 = gapComposer.changed(function1) or gapComposer.changed(itemIndex) or gapComposer.changed(sectionIndex) or gapComposer.changed(i2)
                        var rememberedValue2 = gapComposer.rememberedValue()
                        if (changed2 || rememberedValue2 === empty) {
                            rememberedValue2 = `TeamChatCatalogEditorViewKt$$ExternalSyntheticLambda26`(function1, itemIndex, sectionIndex, i2, 3)
                            gapComposer.updateRememberedValue(rememberedValue2)
                        }
                        TeamChatGroupedRow_AB3OxVY(title, null, stringResource, null, null, null, trailing, false, false, null, rememberedValue2 as Function0<*>, gapComposer, 0, 0, 954)
                        i2 = i3
                    }
                    // Closes the replace group opened before the option loop.
                    gapComposer.end(false)
                    // The add-option row appears only while the item has fewer than 6 options:
                    // with 5 it is shown, with 6 an empty group takes its place.
                    if (list.size < 6) {
                        gapComposer.startReplaceGroup(-2092653792)
                        val stringResource2 = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_catalog_add_option, gapComposer)
                        val vectorResource: ImageVector = CharsKt.vectorResource(R.drawable.ic_compound_plus, 6, gapComposer)
                        // The add handler depends only on the callback and the two indices, never
                        // on a row position.
                        val changed3 = gapComposer.changed(function1) or gapComposer.changed(itemIndex) or gapComposer.changed(sectionIndex)
                        var rememberedValue3 = gapComposer.rememberedValue()
                        if (changed3 || rememberedValue3 === empty) {
                            rememberedValue3 = `Http2Connection$ReaderRunnable$$ExternalSyntheticLambda0`(itemIndex, sectionIndex, 3, function1)
                            gapComposer.updateRememberedValue(rememberedValue3)
                        }
                        TeamChatGroupedRow_AB3OxVY(stringResource2, null, null, vectorResource, null, null, null, false, false, null, rememberedValue3 as Function0<*>, gapComposer, 0, 0, 1014)
                        gapComposer.end(false)
                    } else {
                        // An empty group under its own key keeps the two outcomes structurally
                        // distinct in the slot table.
                        gapComposer.startReplaceGroup(-2092077192)
                        gapComposer.end(false)
                    }
                    return unit
                } else {
                    // Skipping leaves the previously composed rows in place.
                    gapComposer.skipToGroupEnd()
                }
                return unit
            }
            10 -> {
                TeamChatCatalogEditorView(this.`f$0` as TeamChatCatalogEditorState, this.`f$2` as Function0<*>, this.`f$1` as Modifier, composer as GapComposer, updateChangedFlags(this.`f$3` or 1), this.`f$5`)
                return unit
            }
            11 -> {
                TeamChatOrgSettingsView(this.`f$0` as TeamChatOrgSettingsState, this.`f$2` as Function0<*>, this.`f$1` as Modifier, composer as GapComposer, updateChangedFlags(this.`f$3` or 1), this.`f$5`)
                return unit
            }
            12 -> {
                TeamChatWelcomeView(this.`f$0` as TeamChatWelcomeState, this.`f$2` as Function0<*>, this.`f$1` as Modifier, composer as GapComposer, updateChangedFlags(this.`f$3` or 1), this.`f$5`)
                return unit
            }
            13 -> {
                TeamChatDisguiseView(this.`f$0` as TeamChatDisguiseState, this.`f$2` as Function0<*>, this.`f$1` as Modifier, composer as GapComposer, updateChangedFlags(this.`f$3` or 1), this.`f$5`)
                return unit
            }
            14 -> {
                TeamChatMyPhonesView(this.`f$0` as TeamChatMyPhonesState, this.`f$2` as Function0<*>, this.`f$1` as Modifier, composer as GapComposer, updateChangedFlags(this.`f$3` or 1), this.`f$5`)
                return unit
            }
            15 -> {
                TeamChatServicesView(this.`f$0` as TeamChatServicesState, this.`f$2` as Function0<*>, this.`f$1` as Modifier, composer as GapComposer, updateChangedFlags(this.`f$3` or 1), this.`f$5`)
                return unit
            }
            16 -> {
                val style = this.`f$2` as BigIcon.Style
                val modifier = this.`f$1` as Modifier
                (this.`f$0` as BigIcon).invoke(style, modifier, composer as GapComposer, updateChangedFlags(this.`f$3` or 1), this.`f$5`)
                return unit
            }
            17 -> {
                AsyncFailure(this.`f$0` as Throwable, this.`f$2` as Function0<*>, this.`f$1` as Modifier, composer as GapComposer, updateChangedFlags(this.`f$3` or 1), this.`f$5`)
                return unit
            }
            18 -> {
                // Reads f$1 as the modifier and f$0 as the shape, matching the dedicated
                // constructor for case 18.
                MockCard(this.`f$1` as Modifier, this.`f$0` as RoundedCornerShape, this.`f$2` as ComposableLambdaImpl, composer as GapComposer, updateChangedFlags(this.`f$3` or 1), this.`f$5`)
                return unit
            }
            19 -> {
                // Cases 19 and 20 reach different ListSupportingText overloads, an AnnotatedString
                // one here and a String one next, so the stored f$0 must match the case number or
                // the cast fails.
                ListSupportingText(this.`f$0` as AnnotatedString, this.`f$1` as Modifier, this.`f$2` as ListSupportingTextDefaults.Padding, composer as GapComposer, updateChangedFlags(this.`f$3` or 1), this.`f$5`)
                return unit
            }
            20 -> {
                ListSupportingText(this.`f$0` as String, this.`f$1` as Modifier, this.`f$2` as ListSupportingTextDefaults.Padding, composer as GapComposer, updateChangedFlags(this.`f$3` or 1), this.`f$5`)
                return unit
            }
            21 -> {
                zzou.BlockNodes(this.`f$0` as ImmutableList<*>, this.`f$2` as RenderContext, this.`f$1` as Modifier, composer as GapComposer, updateChangedFlags(this.`f$3` or 1), this.`f$5`)
                return unit
            }
            else -> {
                // Any case number not matched above lands here; if the stored objects are not a
                // String, Modifier and ImageVector, the casts throw ClassCastException.
                SpaceInfoRow(this.`f$0` as String, this.`f$1` as Modifier, this.`f$2` as ImageVector, composer as GapComposer, updateChangedFlags(this.`f$3` or 1), this.`f$5`)
                return unit
            }
        }
    }
}
