/*
 * Renders one of thirty small pieces of Compose UI around one captured string, and the integer id
 * fixed at construction picks which piece. A caller invokes the object as a two-argument function,
 * passing a GapComposer and, for most ids, an Int of change flags. invoke casts both arguments,
 * runs the chosen body against that composer and returns Unit. Most bodies are gated by
 * shouldExecute and otherwise skip to the end of their group, while some forward the string
 * straight to another composable with flags from updateChangedFlags(1). Ids 11 and 25 emit their
 * own layout node by hand and must close it with end(true); the string and id are read-only vals.
 */
package androidx.compose.material3

import androidx.camera.camera2.pipe.`CameraId$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.graphics.BrushKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.semantics.SemanticsModifierKt
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle

import app.teamchat.android.R

import com.google.android.gms.internal.mlkit_translate.zzmp
import com.google.android.gms.internal.mlkit_translate.zznq
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzlx

import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.TypographyTokens
import io.element.android.features.messages.impl.timeline.components.MessagesReactionButtonKt
import io.element.android.features.messages.impl.translate.TeamChatTranslationViewsKt
import io.element.android.features.preferences.impl.developer.DeveloperSettingsViewKt
import io.element.android.features.preferences.impl.userstatus.UserStatusViewKt
import io.element.android.features.rolesandpermissions.impl.roles.ChangeRolesViewKt
import io.element.android.features.roomdetails.impl.RoomDetailsViewKt
import io.element.android.libraries.designsystem.components.AnnouncementKt
import io.element.android.libraries.designsystem.teamchat.TeamChatEmptyStateKt
import io.element.android.libraries.designsystem.teamchat.TeamChatIllustration
import io.element.android.libraries.designsystem.text.AdaptativeTitleKt
import io.element.android.libraries.designsystem.utils.AnnotatedStringKt
import io.element.android.libraries.matrix.api.core.TeamChatDisplayKt

import kotlin.sequences.SequencesKt__SequenceBuilderKt
import kotlin.text.CharsKt

import kotlinx.collections.immutable.ExtensionsKt

/**
 * Composable content lambdas that capture a single string; `$r8$classId` selects which body runs.
 */
class DateInputLambda1(
    @JvmField val `f$0`: String,
    @JvmField val `$r8$classId`: Int,
) : Function2<Any?, Any?, Any?> {

    // The middle argument is ignored; only the last one selects the body.
    constructor(value: String, ignored: Int, classId: Int) : this(value, classId)

    /**
     * Dispatches on `$r8$classId`. Both arguments arrive untyped, so the cast fails with a
     * ClassCastException if the first argument is not a GapComposer, or if a gated body gets a
     * second argument that is not an Int. Ids 0 through 28 each have their own body, and every
     * other value, negative ones included, falls into the else body.
     */
    override fun invoke(composerObject: Any?, changed: Any?): Any? {
        val classId = `$r8$classId`
        // These node setters and LayoutNode.Constructor are read on every call, although only ids
        // 11 and 25 emit a layout node and use them.
        val setModifier = ComposeUiNode.Companion.SetModifier
        val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
        val setResolvedCompositionLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
        val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
        val layoutNodeConstructor = LayoutNode.Constructor
        // Composer.Companion.Empty marks a slot where nothing has been remembered yet; ids 0 and
        // 27 compare the slot value against it by identity.
        val emptyValue = Composer.Companion.Empty
        val modifierCompanion = Modifier.Companion
        // value and `f$0` hold the same captured string, so bodies that read one or the other
        // render the same text.
        val value = `f$0`
        val unit = Unit
        when (classId) {
            0 -> {
                val composer = composerObject as GapComposer
                val intValue = changed as Int
                // The body runs only when shouldExecute returns true. The first argument is false
                // only when the low two bits of changed equal 2: changed = 2 gives false, while 3
                // or 0 gives true. On the false path skipToGroupEnd leaves the earlier output in
                // place.
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    // The semantics lambda is built only when the slot still holds Empty, which is
                    // the first composition at this position. It is then stored, so later
                    // recompositions pass the same instance to clearAndSetSemantics and do not
                    // allocate a new one each time.
                    var remembered = composer.rememberedValue()
                    if (remembered === emptyValue) {
                        remembered = androidx.compose.material.`TextKt$$ExternalSyntheticLambda0`(15)
                        composer.updateRememberedValue(remembered)
                    }
                    // clearAndSetSemantics drops the semantics the Text below would report and
                    // leaves on this node only the properties that the remembered lambda sets.
                    @Suppress("UNCHECKED_CAST")
                    val modifier = SemanticsModifierKt.clearAndSetSemantics(
                        modifierCompanion,
                        remembered as (SemanticsPropertyReceiver) -> Unit
                    )
                    // This Text_Nvy7gAk is the material3 TextKt of this package, not the
                    // designsystem TextKt used by ids 3 and later.
                    TextKt.Text_Nvy7gAk(`f$0`, modifier, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null,
                        composer, 0, 0, 262140)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            1 -> {
                val composer = composerObject as GapComposer
                val intValue = changed as Int
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    // Ids 1 and 2 make the same call as id 0 but pass null where id 0 passes the
                    // semantics modifier, so the text keeps its own semantics.
                    TextKt.Text_Nvy7gAk(`f$0`, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null,
                        composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            2 -> {
                val composer = composerObject as GapComposer
                val intValue = changed as Int
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    TextKt.Text_Nvy7gAk(`f$0`, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null,
                        composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            3 -> {
                val composer = composerObject as GapComposer
                val intValue = changed as Int
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    // Ids 3, 18, 19, 20, 23 and 24 all make this identical designsystem Text call,
                    // setting only the string and the composer.
                    io.element.android.libraries.designsystem.theme.components.TextKt.Text_7emL0lc(`f$0`, null, 0L,
                        null, null, 0, false, 0, 0, null, null, composer, 0, 0, 4094)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            4 -> {
                val composer = composerObject as GapComposer
                val intValue = changed as Int
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    // The string passes through withoutTeamChatServerName before display, so the
                    // text shown here can differ from the captured string. Other arguments also
                    // differ from the id 3 call.
                    io.element.android.libraries.designsystem.theme.components.TextKt.Text_7emL0lc(
                        TeamChatDisplayKt.withoutTeamChatServerName(value),
                        null, 0L, null, null, 0, false, 0, 1, null, null, composer, 805306368, 0, 3582)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            5 -> {
                val composer = composerObject as GapComposer
                val intValue = changed as Int
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    // Same designsystem Text as id 3 but with the fontBodyMdRegular token as its
                    // style. Id 22 does the same with fontBodyLgMedium.
                    val fontBodyMdRegular = TypographyTokens.fontBodyMdRegular
                    io.element.android.libraries.designsystem.theme.components.TextKt.Text_7emL0lc(`f$0`, null, 0L,
                        null, null, 0, false, 0, 0, null, fontBodyMdRegular, composer, 0, 0, 2046)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            6 -> {
                val composer = composerObject as GapComposer
                val intValue = changed as Int
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    val fontHeadingLgBold = TypographyTokens.fontHeadingLgBold
                    val fontHeadingSmMedium = TypographyTokens.fontHeadingSmMedium
                    // AdaptativeTitle receives the string together with two typography tokens,
                    // fontHeadingLgBold and fontHeadingSmMedium.
                    AdaptativeTitleKt.AdaptativeTitle(`f$0`, fontHeadingLgBold, fontHeadingSmMedium, null, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            7 -> {
                val composer = composerObject as GapComposer
                val intValue = changed as Int
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    // The empty state spans the full width. The captured string goes only into the
                    // subtitle, as its one format argument, and the title resource takes no
                    // argument; the else body does the reverse.
                    val modifier = SizeKt.fillMaxWidth(modifierCompanion, 1.0f)
                    val title = SequencesKt__SequenceBuilderKt.stringResource(R.string.search_no_results_title,
                        composer)
                    val subtitle = SequencesKt__SequenceBuilderKt.stringResource(R.string.search_no_results_subtitle,
                        arrayOf<Any>(value), composer)
                    // The search vector icon and TeamChatIllustration.Search are passed along with
                    // the title, the subtitle and the full-width modifier.
                    TeamChatEmptyStateKt.TeamChatEmptyState(title,
                        CharsKt.vectorResource(R.drawable.ic_compound_search, 6, composer), modifier, subtitle, null,
                        null, null, false, TeamChatIllustration.Search, null, composer, 100663680, 752)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            8 -> {
                val composer = composerObject as GapComposer
                val intValue = changed as Int
                // This body is gated like the others but passes 0 as flags, whereas id 9 calls the
                // same zzmp.Content ungated with updateChangedFlags(1).
                if (composer.shouldExecute((intValue and 3) != 2, 1 and intValue)) {
                    zzmp.Content(value, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            9 -> {
                val composer = composerObject as GapComposer
                // Ids 9, 10, 12, 15, 16, 17, 26 and 28 never read the second argument, so it may
                // be of any type. Each one forwards the string to a single composable, with flags
                // from updateChangedFlags(1).
                zzmp.Content(value, composer, EffectsKt.updateChangedFlags(1))
                return unit
            }
            10 -> {
                val composer = composerObject as GapComposer
                // zzmp.Digits here and zznq.Digits in id 12 are different functions that share a
                // name; the id alone decides which one runs.
                zzmp.Digits(value, composer, EffectsKt.updateChangedFlags(1))
                return unit
            }
            11 -> {
                val composer = composerObject as GapComposer
                val intValue = changed as Int
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    val modifier = SizeKt.fillMaxWidth(modifierCompanion, 1.0f)
                    // A Column with Top arrangement and Start alignment, filling the width, is
                    // emitted by hand. Its measure policy, key hash, composition locals and
                    // materialized modifier are all gathered before the node is opened, because
                    // the Updater calls below write them into that node.
                    val columnPolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top,
                        Alignment.Companion.Start, composer, 0)
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalScope()
                    val materialized = ZIndexModifierKt.materializeModifier(composer, modifier)
                    // A null applier leaves nothing to receive the node, so invalidApplier is
                    // called and the body throws before any node is started.
                    if (composer.applier == null) {
                        EffectsKt.invalidApplier()
                        throw NullPointerException()
                    }
                    // The node sequence is: startReusableNode opens the node group; createNode
                    // builds a new LayoutNode while inserting, or useNode reuses the existing one;
                    // the Updater calls then set the measure policy, locals, key hash and
                    // modifier; the children follow, and end(true) closes the node. Reordering
                    // these steps or skipping end(true) leaves the composer's groups unbalanced.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(layoutNodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, localMap, setResolvedCompositionLocals)
                    Updater.set_impl(composer, keyHash, setCompositeKeyHash)
                    // reconcile_impl runs after the key hash is set and before the modifier is
                    // set, the same order that id 25 uses.
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, materialized, setModifier)
                    // Children of the column, from top to bottom: a 40 dp spacer, a three-item
                    // numbered list, a 32 dp spacer and the warning text.
                    OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(modifierCompanion, 40.0f))
                    // Step one formats its resource with the captured string. Step two fetches the
                    // action string twice: once as the format argument of the step-two resource,
                    // and once as the second argument to annotatedTextWithBold. Step three takes
                    // no argument, and persistentListOf keeps the three items in that order.
                    zzlx.NumberedListOrganism(0, 2, composer, null,
                        ExtensionsKt.persistentListOf(
                            AnnotatedString(SequencesKt__SequenceBuilderKt.stringResource(
                                R.string.screen_link_new_device_desktop_step1,
                                arrayOf<Any>(value), composer)),
                            AnnotatedStringKt.annotatedTextWithBold(SequencesKt__SequenceBuilderKt.stringResource(
                                R.string.screen_link_new_device_mobile_step2,
                                arrayOf<Any>(SequencesKt__SequenceBuilderKt.stringResource(
                                    R.string.screen_link_new_device_mobile_step2_action,
                                    composer)), composer),
                                SequencesKt__SequenceBuilderKt.stringResource(
                                    R.string.screen_link_new_device_mobile_step2_action,
                                    composer)),
                            AnnotatedString(SequencesKt__SequenceBuilderKt.stringResource(
                                R.string.screen_link_new_device_desktop_step3,
                                composer))))
                    OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(modifierCompanion, 32.0f))
                    // The warning's modifier clips to a 12 dp rounded rectangle first, so the
                    // bgCriticalSubtle background drawn next, with RectangleShape, fills only the
                    // rounded area. The 16 dp padding added after the background insets the text
                    // inside the tinted area, and fillMaxWidth is applied last.
                    val clipped = ClipKt.clip(modifierCompanion,
                        RoundedCornerShapeKt.RoundedCornerShape_0680j_4(12.0f))
                    val warningModifier = SizeKt.fillMaxWidth(OffsetKt.padding_3ABfNKs(ImageKt.background_bw27NRU(clipped,
                        ElementTheme.getColors(composer).bgCriticalSubtle, BrushKt.RectangleShape), 16.0f),
                        1.0f)
                    val warning = SequencesKt__SequenceBuilderKt.stringResource(
                        R.string.screen_link_new_device_desktop_warning,
                        composer)
                    val fontBodyMdMedium = TypographyTokens.fontBodyMdMedium
                    io.element.android.libraries.designsystem.theme.components.TextKt.Text_7emL0lc(warning,
                        warningModifier,
                        ElementTheme.getColors(composer).textCriticalPrimary, null, null, 0, false, 0, 0, null,
                        fontBodyMdMedium, composer, 0, 0, 2040)
                    // end(true) closes the node opened by startReusableNode. It runs only on the
                    // executing path, which is the only path that opened a node.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            12 -> {
                val composer = composerObject as GapComposer
                zznq.Digits(value, composer, EffectsKt.updateChangedFlags(1))
                return unit
            }
            13 -> {
                val composer = composerObject as GapComposer
                val intValue = changed as Int
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    // The icon is the restart vector at a fixed 20 dp size. Its second argument is
                    // the reset-adjustment resource formatted with the captured string.
                    io.element.android.libraries.designsystem.theme.components.IconKt.Icon_ww6aTOc_2(
                        CharsKt.vectorResource(R.drawable.ic_compound_restart, 6, composer),
                        SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_media_editor_reset_adjustment,
                            arrayOf<Any>(value), composer),
                        SizeKt.size_3ABfNKs(modifierCompanion, 20.0f), 0L, composer, 384, 8)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            14 -> {
                val composer = composerObject as GapComposer
                val intValue = changed as Int
                if (composer.shouldExecute((intValue and 3) != 2, 1 and intValue)) {
                    // padding_VpY3zN4 gives 10 dp of horizontal and 3 dp of vertical padding
                    // around the text, which is drawn in textSecondary with fontBodySmMedium.
                    val modifier = OffsetKt.padding_VpY3zN4(modifierCompanion, 10.0f, 3.0f)
                    val fontBodySmMedium = TypographyTokens.fontBodySmMedium
                    val textSecondary = ElementTheme.getColors(composer).textSecondary
                    io.element.android.libraries.designsystem.theme.components.TextKt.Text_7emL0lc(`f$0`, modifier,
                        textSecondary, null, null, 0, false, 0, 0, null, fontBodySmMedium, composer, 48, 0, 2040)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            15 -> {
                val composer = composerObject as GapComposer
                MessagesReactionButtonKt.TextContent(value, composer, EffectsKt.updateChangedFlags(1))
                return unit
            }
            16 -> {
                val composer = composerObject as GapComposer
                TeamChatTranslationViewsKt.StatusText(value, composer, EffectsKt.updateChangedFlags(1))
                return unit
            }
            17 -> {
                val composer = composerObject as GapComposer
                DeveloperSettingsViewKt.SessionCategory_8fgQ4xU(value, composer, EffectsKt.updateChangedFlags(1))
                return unit
            }
            18 -> {
                val composer = composerObject as GapComposer
                val intValue = changed as Int
                if (composer.shouldExecute((intValue and 3) != 2, 1 and intValue)) {
                    io.element.android.libraries.designsystem.theme.components.TextKt.Text_7emL0lc(`f$0`, null, 0L,
                        null, null, 0, false, 0, 0, null, null, composer, 0, 0, 4094)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            19 -> {
                val composer = composerObject as GapComposer
                val intValue = changed as Int
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    io.element.android.libraries.designsystem.theme.components.TextKt.Text_7emL0lc(`f$0`, null, 0L,
                        null, null, 0, false, 0, 0, null, null, composer, 0, 0, 4094)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            20 -> {
                val composer = composerObject as GapComposer
                val intValue = changed as Int
                if (composer.shouldExecute((intValue and 3) != 2, 1 and intValue)) {
                    io.element.android.libraries.designsystem.theme.components.TextKt.Text_7emL0lc(`f$0`, null, 0L,
                        null, null, 0, false, 0, 0, null, null, composer, 0, 0, 4094)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            21 -> {
                val composer = composerObject as GapComposer
                val intValue = changed as Int
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    val fontBodyMdRegular = TypographyTokens.fontBodyMdRegular
                    // Like id 5, this uses fontBodyMdRegular, but it also colors the text with
                    // textSecondary.
                    val textSecondary = ElementTheme.getColors(composer).textSecondary
                    io.element.android.libraries.designsystem.theme.components.TextKt.Text_7emL0lc(`f$0`, null,
                        textSecondary, null, null, 0, false, 0, 0, null, fontBodyMdRegular, composer, 0, 0, 2042)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            22 -> {
                val composer = composerObject as GapComposer
                val intValue = changed as Int
                if (composer.shouldExecute((intValue and 3) != 2, 1 and intValue)) {
                    val fontBodyLgMedium = TypographyTokens.fontBodyLgMedium
                    io.element.android.libraries.designsystem.theme.components.TextKt.Text_7emL0lc(`f$0`, null, 0L,
                        null, null, 0, false, 0, 0, null, fontBodyLgMedium, composer, 0, 0, 2046)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            23 -> {
                val composer = composerObject as GapComposer
                val intValue = changed as Int
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    io.element.android.libraries.designsystem.theme.components.TextKt.Text_7emL0lc(`f$0`, null, 0L,
                        null, null, 0, false, 0, 0, null, null, composer, 0, 0, 4094)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            24 -> {
                val composer = composerObject as GapComposer
                val intValue = changed as Int
                if (composer.shouldExecute((intValue and 3) != 2, 1 and intValue)) {
                    io.element.android.libraries.designsystem.theme.components.TextKt.Text_7emL0lc(`f$0`, null, 0L,
                        null, null, 0, false, 0, 0, null, null, composer, 0, 0, 4094)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            25 -> {
                val composer = composerObject as GapComposer
                val intValue = changed as Int
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    // The Box centers its content, and false is passed as the second argument of
                    // maybeCachedBoxMeasurePolicy. Its modifier is the bare Modifier companion, so
                    // the box adds no size or padding of its own.
                    val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.Center, false)
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalScope()
                    val modifier = ZIndexModifierKt.materializeModifier(composer, modifierCompanion)
                    if (composer.applier == null) {
                        EffectsKt.invalidApplier()
                        throw NullPointerException()
                    }
                    // Same node sequence as id 11, with EmojiText of the captured string as the
                    // only child before end(true).
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(layoutNodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, boxPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, localMap, setResolvedCompositionLocals)
                    Updater.set_impl(composer, keyHash, setCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, modifier, setModifier)
                    UserStatusViewKt.EmojiText(value, composer, 0)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            26 -> {
                val composer = composerObject as GapComposer
                ChangeRolesViewKt.ListSectionHeader(value, composer, EffectsKt.updateChangedFlags(1))
                return unit
            }
            27 -> {
                val composer = composerObject as GapComposer
                val intValue = changed as Int
                if (composer.shouldExecute((intValue and 3) != 2, 1 and intValue)) {
                    // The link text fills the width and has 16 dp of horizontal and 14 dp of
                    // vertical padding, with the padding applied after fillMaxWidth.
                    val modifier = OffsetKt.padding_VpY3zN4(SizeKt.fillMaxWidth(modifierCompanion, 1.0f), 16.0f, 14.0f)
                    val remembered = composer.rememberedValue()
                    // When the slot holds a value, that value is used as the interaction source;
                    // otherwise the value comes from the helper call. Either way the result is
                    // cast to MutableInteractionSourceImpl, so a value of any other type fails the
                    // cast.
                    val interactionSource = (if (remembered === emptyValue)
                        `CameraId$$ExternalSyntheticOutline0`.m(composer) else remembered) as MutableInteractionSourceImpl
                    // The style is a copy of fontBodyMdRegular with textPrimary as its color, and
                    // it is passed to ClickableLinkText together with the string, the interaction
                    // source and the padded modifier.
                    val style = TextStyle.`copy_p1EtxEg$default`(TypographyTokens.fontBodyMdRegular,
                        ElementTheme.getColors(composer).textPrimary, 0L, null, null, null, 0L, null, null, 0L,
                        null, null, 16777214)
                    AnnouncementKt.ClickableLinkText_FItCLgY_2(`f$0`, interactionSource, modifier, false, null, null,
                        null, style, 0L, null, composer, 432, 888)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            28 -> {
                val composer = composerObject as GapComposer
                RoomDetailsViewKt.TopicSection(value, composer, EffectsKt.updateChangedFlags(1))
                return unit
            }
            else -> {
                val composer = composerObject as GapComposer
                val intValue = changed as Int
                // Any id outside 0 to 28 lands here and shows a full-width members empty-search
                // state. Unlike id 7, the captured string formats the title, the subtitle takes no
                // argument, and the illustration is Members rather than Search.
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    val modifier = SizeKt.fillMaxWidth(modifierCompanion, 1.0f)
                    val title = SequencesKt__SequenceBuilderKt.stringResource(
                        R.string.screen_room_member_list_empty_search_title,
                        arrayOf<Any>(value), composer)
                    val subtitle = SequencesKt__SequenceBuilderKt.stringResource(
                        R.string.screen_room_member_list_empty_search_subtitle,
                        composer)
                    TeamChatEmptyStateKt.TeamChatEmptyState(title,
                        CharsKt.vectorResource(R.drawable.ic_compound_search, 6, composer), modifier, subtitle, null,
                        null, null, false, TeamChatIllustration.Members, null, composer, 100663680, 752)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
        }
    }
}
