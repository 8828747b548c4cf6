/*
 * Supplies many small fixed pieces of Compose UI through one Function2 whose integer classId picks
 * a single branch inside invoke. Each call renders with the GapComposer and changed flags the
 * caller passes, and most branches first ask composer.shouldExecute whether they may skip before
 * they emit anything. Two branches build layout nodes by hand. They start a reusable node, write
 * its measure policy, locals, key hash and modifier through Updater, emit the children, and then
 * close every node with composer.end(true) in the reverse order it was opened. invoke reads
 * nothing but classId and its two arguments, so the same classId always selects the same content.
 */
package io.element.android.features.lockscreen.impl.unlock.keypad

import androidx.compose.foundation.Image
import androidx.compose.foundation.background_bw27NRU
import androidx.compose.foundation.border_xT4_qwU
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.Top
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height_3ABfNKs
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding_3ABfNKs
import androidx.compose.foundation.layout.size_3ABfNKs
import androidx.compose.foundation.shape.RoundedCornerShape_0680j_4
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3._localMaterialTheme
import androidx.compose.material3.Text_Nvy7gAk
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.StaticProvidableCompositionLocal
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import app.teamchat.android.R
import com.google.android.gms.internal.mlkit_common.zzor
import com.google.android.gms.internal.mlkit_translate.zzne
import com.google.android.gms.internal.mlkit_translate.zznq
import com.google.android.gms.internal.mlkit_translate.zznr
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzlz
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzmc
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.lockscreen.impl.decoy.`_lambda$_257681573`
import io.element.android.features.lockscreen.impl.setup.biometric.SetupBiometricHeader
import io.element.android.features.login.impl.screens.classic.loginwithclassic.LoginWithClassicState
import io.element.android.features.login.impl.screens.onboarding.OnBoardingContent
import io.element.android.features.login.impl.screens.onboarding.OnBoardingContentItems
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.designsystem.components.avatar.AvatarType
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow_AB3OxVY
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroLogo_rAjV9yQ
import io.element.android.libraries.designsystem.teamchat.TeamChatShieldBadge_DzVHIIc
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator_h1eT_Ww
import io.element.android.libraries.designsystem.theme.components.Icon_ww6aTOc_2
import io.element.android.libraries.designsystem.theme.components.Text_7emL0lc
import io.element.android.libraries.designsystem.theme.teamChatCardBorder

/**
 * Shared composable content lambda; [classId] selects which content is emitted.
 */
class PinKeypadLambda(
    val classId: Int,
) : Function2<GapComposer, Int, Unit> {
    // The state is not used; this variant always renders the welcome header.
    constructor(state: LoginWithClassicState) : this(17)

    // The first argument is ignored.
    constructor(unused: Int, classId: Int) : this(classId)

    /**
     * Dispatches on classId to exactly one branch. In the branches that test changed, the first
     * argument to shouldExecute is false only when the low two bits of changed equal 2. For
     * example, changed = 2 gives (2 and 3) = 2, so false is passed and the composer may skip,
     * while changed = 0 or 1 gives true and the content is emitted. The lowest bit of changed is
     * passed as the second argument alongside that test.
     */
    override fun invoke(
        composer: GapComposer,
        changed: Int,
    ) {
        // Values 0 through 28 each have their own branch. Any other value, negatives included,
        // falls to else and shows the take-photo icon, so an out-of-range classId still renders
        // something instead of failing.
        when (classId) {
            0 -> {
                // Forwards fixed flags built by updateChangedFlags(1) instead of changed, so
                // nothing is skipped here and any skip decision is left to ObscuredTapHint.
                ObscuredTapHint(updateChangedFlags(1), composer)
            }

            1 -> {
                // Emits only the live-location share label. Every other Text_7emL0lc parameter is
                // passed as null, zero or false.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    Text_7emL0lc(
                        stringResource(R.string.action_share_live_location, composer),
                        null,
                        0L,
                        null,
                        null,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        0,
                        0,
                        4094,
                    )
                } else {
                    // When shouldExecute returns false, skipToGroupEnd must run so the composer
                    // keeps the content it emitted before. Every skipping branch below ends the
                    // same way.
                    composer.skipToGroupEnd()
                }
            }

            2 -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Every styling argument to the drag handle is null or zero, so its appearance
                    // depends on how DragHandle_lgZ2HuY treats those values.
                    BottomSheetDefaults.DragHandle_lgZ2HuY(
                        null,
                        0f,
                        0f,
                        null,
                        0L,
                        composer,
                        196608,
                        31,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            3 -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The profile-name string becomes the avatar's display name. A separate
                    // settings string becomes its content description.
                    val name = stringResource(R.string.teamchat_decoy_profile_name, composer)
                    // The id is the fixed string "decoy", so every call of this branch builds the
                    // same AvatarData apart from the resolved name.
                    val data = AvatarData("decoy", name, null, AvatarSize.CurrentUserTopBar)
                    val contentDescription = stringResource(R.string.teamchat_decoy_settings, composer)
                    // Unlike the next branch, this call passes a content description and uses the
                    // CurrentUserTopBar size.
                    zzmc.Avatar_zX9VqPk(
                        data,
                        AvatarType.User,
                        null,
                        contentDescription,
                        null,
                        false,
                        composer,
                        48,
                        52,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            4 -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Uses the same decoy id and name as the previous branch, but with the
                    // UserPreference size and a null content description.
                    val name = stringResource(R.string.teamchat_decoy_profile_name, composer)
                    zzmc.Avatar_zX9VqPk(
                        AvatarData("decoy", name, null, AvatarSize.UserPreference),
                        AvatarType.User,
                        null,
                        null,
                        null,
                        false,
                        composer,
                        48,
                        60,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            5 -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Only the title and the lambda `_lambda$_257681573`, passed as the sixth
                    // argument, are set. All other row parameters stay null or false.
                    TeamChatGroupedRow_AB3OxVY(
                        stringResource(R.string.teamchat_decoy_profile_name, composer),
                        null,
                        null,
                        null,
                        null,
                        `_lambda$_257681573`,
                        null,
                        false,
                        false,
                        null,
                        null,
                        composer,
                        196608,
                        0,
                        2014,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            6 -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Three rows are emitted in a fixed order within one group, and reordering
                    // these calls reorders them on screen. Each row pairs a title, a vector icon
                    // and a tile colour: this first one uses Red.
                    TeamChatGroupedRow_AB3OxVY(
                        stringResource(R.string.teamchat_decoy_notifications, composer),
                        null,
                        null,
                        vectorResource(R.drawable.ic_compound_notifications, 6, composer),
                        TeamChatTileColor.Red,
                        null,
                        null,
                        false,
                        false,
                        null,
                        null,
                        composer,
                        24576,
                        0,
                        2022,
                    )
                    // The second row uses Indigo and the theme icon.
                    TeamChatGroupedRow_AB3OxVY(
                        stringResource(R.string.teamchat_decoy_appearance, composer),
                        null,
                        null,
                        vectorResource(R.drawable.ic_compound_theme, 6, composer),
                        TeamChatTileColor.Indigo,
                        null,
                        null,
                        false,
                        false,
                        null,
                        null,
                        composer,
                        24576,
                        0,
                        2022,
                    )
                    // The third row uses Gray and the info icon.
                    TeamChatGroupedRow_AB3OxVY(
                        stringResource(R.string.teamchat_decoy_about, composer),
                        null,
                        null,
                        vectorResource(R.drawable.ic_compound_info, 6, composer),
                        TeamChatTileColor.Gray,
                        null,
                        null,
                        false,
                        false,
                        null,
                        null,
                        composer,
                        24576,
                        0,
                        2022,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            7 -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The empty-state message is resolved first so that it can be passed as the
                    // first Text argument.
                    val emptyNotesText =
                        stringResource(R.string.teamchat_disguise_notes_empty, composer)
                    // Theme values are read from the composition local _localMaterialTheme through
                    // composer.consume. The text therefore follows whichever MaterialTheme values
                    // an ancestor provides, not a fixed colour.
                    val materialTheme: StaticProvidableCompositionLocal<MaterialTheme.Values> =
                        _localMaterialTheme
                    // bodyLarge is passed as the text style further down, so its size and line
                    // height apply unless an explicit argument overrides them.
                    val bodyLarge = composer.consume(materialTheme).typography.bodyLarge
                    val onSurfaceVariant = composer.consume(materialTheme).colorScheme.onSurfaceVariant

                    // Filling the full width while using TextAlign.Center centres the message
                    // across the available width, whatever its length.
                    Text_Nvy7gAk(
                        emptyNotesText,
                        Modifier.fillMaxWidth(1.0f),
                        onSurfaceVariant,
                        0L,
                        null,
                        null,
                        0L,
                        TextAlign.Center,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        bodyLarge,
                        composer,
                        48,
                        0,
                        130040,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            8 -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The clip comes before the background, so the surfaceVariant fill is cut to
                    // the 24 rounded corners. Passing RectangleShape to background is enough
                    // because of that.
                    val clipped = Modifier.fillMaxWidth(1.0f).clip(RoundedCornerShape_0680j_4(24.0f))
                    val materialTheme: StaticProvidableCompositionLocal<MaterialTheme.Values> =
                        _localMaterialTheme
                    // The padding comes after the background, so the fill covers the padded area.
                    // For a card width W, the content width is W − 48.
                    val cardModifier = clipped
                        .background_bw27NRU(
                            composer.consume(materialTheme).colorScheme.surfaceVariant,
                            RectangleShape,
                        )
                        .padding_3ABfNKs(24.0f)
                    // A column measure policy with Top arrangement and horizontal centring, so the
                    // children stack from the top and each is centred on its own line.
                    val measurePolicy = columnMeasurePolicy(Top, Alignment.CenterHorizontally, composer, 48)
                    // The key hash, local scope and materialized modifier are all captured before
                    // the node starts, because the Updater calls below write them into the new or
                    // reused node.
                    val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalScope()
                    val materialized = composer.materializeModifier(cardModifier)
                    // The applier is checked before any node is created. Without an applier,
                    // invalidApplier is reached instead of a node being inserted.
                    if (composer.applier == null) {
                        invalidApplier()
                    }
                    // Opens the column node that the children below attach to. It must be paired
                    // with the composer.end(true) at the end of this branch.
                    composer.startReusableNode()
                    // On first insertion a new LayoutNode is created. On recomposition the
                    // existing node is reused through useNode, so the Updater calls only have to
                    // apply values that changed.
                    if (composer.inserting) {
                        composer.createNode(LayoutNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    // The measure policy, resolved locals and key hash are written first.
                    // reconcile_impl then runs before the materialized modifier is set, and any
                    // new node property should keep to this sequence.
                    Updater.set_impl(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.set_impl(composer, compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, materialized, ComposeUiNode.SetModifier)

                    // A fixed placeholder reading drawn at 64 sp with a light weight and the
                    // onSurface colour. It does not depend on any data.
                    Text_Nvy7gAk(
                        "--\u00b0",
                        null,
                        composer.consume(materialTheme).colorScheme.onSurface,
                        64.sp,
                        null,
                        FontWeight.Light,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        1597446,
                        0,
                        262058,
                    )
                    // An 8 dp gap separates the large placeholder from the explanatory text below
                    // it.
                    Spacer(composer, Modifier.height_3ABfNKs(8.0f))
                    val unavailableText =
                        stringResource(R.string.teamchat_disguise_weather_unavailable, composer)
                    val bodyLarge = composer.consume(materialTheme).typography.bodyLarge
                    // The unavailable message uses onSurfaceVariant and bodyLarge, centred, to
                    // contrast with the larger reading above it.
                    Text_Nvy7gAk(
                        unavailableText,
                        null,
                        composer.consume(materialTheme).colorScheme.onSurfaceVariant,
                        0L,
                        null,
                        null,
                        0L,
                        TextAlign.Center,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        bodyLarge,
                        composer,
                        0,
                        0,
                        130042,
                    )
                    // Closes the column node opened above. Dropping this call would leave the node
                    // open, and later content would nest inside it.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }

            9 -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Renders the shield badge at a size of 80, with the remaining optional
                    // arguments left null.
                    TeamChatShieldBadge_DzVHIIc(
                        null,
                        80.0f,
                        null,
                        composer,
                        48,
                        13,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            10 -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Passes 0 as the flags only after this branch's own skip check, whereas the
                    // next branch always calls SetupBiometricHeader with forced flags.
                    SetupBiometricHeader(0, composer)
                } else {
                    composer.skipToGroupEnd()
                }
            }

            11 -> {
                // No local skip test: updateChangedFlags(1) is passed regardless of changed.
                SetupBiometricHeader(updateChangedFlags(1), composer)
            }

            12 -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Passes a null first argument and zero flags to zzne.TeamChatLockVisual.
                    zzne.TeamChatLockVisual(null, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }

            13 -> {
                // When shouldExecute returns true this branch emits no content. Only the skip path
                // does any work. Branches 15 and 16 behave the same way.
                if (composer.shouldExecute(
                        (changed and 3) != 2,
                        changed and 1,
                    )
                ) {
                } else {
                    composer.skipToGroupEnd()
                }
            }

            14 -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Delegates to zzlz.OnboardingBackground with zero flags.
                    zzlz.OnboardingBackground(0, composer)
                } else {
                    composer.skipToGroupEnd()
                }
            }

            15 -> {
                // Same empty-body pattern as branch 13.
                if (composer.shouldExecute(
                        (changed and 3) != 2,
                        changed and 1,
                    )
                ) {
                } else {
                    composer.skipToGroupEnd()
                }
            }

            16 -> {
                // Same empty-body pattern as branch 13.
                if (composer.shouldExecute(
                        (changed and 3) != 2,
                        changed and 1,
                    )
                ) {
                } else {
                    composer.skipToGroupEnd()
                }
            }

            17 -> {
                if (composer.shouldExecute(
                        (changed and 3) != 2,
                        changed and 1,
                    )
                ) {
                    // A full-width column that centres the logo tile and the title horizontally.
                    val columnModifier = Modifier.fillMaxWidth(1.0f)
                    val measurePolicy = columnMeasurePolicy(Top, Alignment.CenterHorizontally, composer, 48)
                    val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalScope()
                    val materialized = composer.materializeModifier(columnModifier)
                    // This is the only applier check in this branch. The nested box further down
                    // relies on it having already passed.
                    if (composer.applier == null) {
                        invalidApplier()
                    }
                    // Opens the outer column node, which is closed at the end of this branch after
                    // the last spacer.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(LayoutNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.set_impl(composer, compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, materialized, ComposeUiNode.SetModifier)

                    // A 40 dp top gap before the logo tile.
                    Spacer(composer, Modifier.height_3ABfNKs(40.0f))

                    // Logo tile
                    val logoBoxModifier = Modifier.size_3ABfNKs(54.0f)
                        .background_bw27NRU(
                            ElementTheme.getColors(composer).bgCanvasDefault,
                            RoundedCornerShape_0680j_4(15.0f),
                        )
                        .border_xT4_qwU(
                            1.0f,
                            ElementTheme.getColors(composer).teamChatCardBorder,
                            RoundedCornerShape_0680j_4(15.0f),
                        )
                    // The box centres its single child. Passing false to
                    // maybeCachedBoxMeasurePolicy means the box's minimum constraints are not
                    // forced onto the image.
                    val boxMeasurePolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                    val boxCompositeKeyHash = composer.compositeKeyHashCode.hashCode()
                    val boxLocalMap = composer.currentCompositionLocalScope()
                    val boxMaterialized = composer.materializeModifier(logoBoxModifier)
                    // Opens the nested logo box inside the column. It is closed right after the
                    // image, so only the image becomes its child.
                    composer.startReusableNode()
                    // The same insert-or-reuse choice as for the column, applied here to the box
                    // node.
                    if (composer.inserting) {
                        composer.createNode(LayoutNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    // The same write order as the column: measure policy, locals, key hash,
                    // reconcile, then modifier.
                    Updater.set_impl(composer, boxMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, boxLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.set_impl(composer, boxCompositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, boxMaterialized, ComposeUiNode.SetModifier)
                    // The logo is 37.5 dp inside the 54 dp tile. With centring this leaves (54 −
                    // 37.5) / 2 = 8.25 dp on each side inside the 1 dp border.
                    Image(
                        zzor.painterResource(R.drawable.element_foss_logo, 0, composer),
                        null,
                        Modifier.size_3ABfNKs(37.5f),
                        null,
                        null,
                        0.0f,
                        null,
                        composer,
                        440,
                        120,
                    )
                    // Closes the box. The spacer and title that follow therefore become column
                    // children and are not drawn inside the tile.
                    composer.end(true)

                    // Fixed vertical spacing in this column totals 40 + 54 + 8 + 10 = 112 dp, plus
                    // the title's own height.
                    Spacer(composer, Modifier.height_3ABfNKs(8.0f))
                    val title = stringResource(R.string.screen_onboarding_welcome_title, composer)
                    // The welcome title is centred and uses the fontHeadingMdBold typography with
                    // textPrimary from ElementTheme, not MaterialTheme.
                    Text_7emL0lc(
                        title,
                        null,
                        ElementTheme.getColors(composer).textPrimary,
                        null,
                        TextAlign.Center,
                        0,
                        false,
                        0,
                        0,
                        null,
                        ElementTheme.typography.fontHeadingMdBold,
                        composer,
                        0,
                        0,
                        2010,
                    )
                    // A 10 dp bottom gap that ends the header.
                    Spacer(composer, Modifier.height_3ABfNKs(10.0f))
                    // Closes the outer column. Together with the box close above, this balances
                    // both startReusableNode calls in this branch.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }

            18 -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // A progress indicator with every optional argument left null or zero.
                    CircularProgressIndicator_h1eT_Ww(
                        null,
                        0L,
                        0L,
                        0.0f,
                        composer,
                        0,
                        15,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            19 -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // A 20 dp user-profile icon with a null content description, so no text
                    // description is attached to it.
                    Icon_ww6aTOc_2(
                        vectorResource(
                            R.drawable.ic_compound_user_profile,
                            6,
                            composer,
                        ),
                        null,
                        Modifier.size_3ABfNKs(20.0f),
                        0L,
                        composer,
                        432,
                        8,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            20 -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Same size and null description as the profile icon, but with the lock
                    // drawable.
                    Icon_ww6aTOc_2(
                        vectorResource(
                            R.drawable.ic_compound_lock,
                            6,
                            composer,
                        ),
                        null,
                        Modifier.size_3ABfNKs(20.0f),
                        0L,
                        composer,
                        432,
                        8,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            21 -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The settings icon carries the developer-options string as its content
                    // description and keeps the callee's default size.
                    Icon_ww6aTOc_2(
                        vectorResource(
                            R.drawable.ic_compound_settings_solid,
                            6,
                            composer,
                        ),
                        stringResource(
                            R.string.common_developer_options,
                            composer,
                        ),
                        null,
                        0L,
                        composer,
                        0,
                        12,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            22 -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The close icon is described with the cancel action string and keeps its
                    // default size.
                    Icon_ww6aTOc_2(
                        vectorResource(
                            R.drawable.ic_compound_close,
                            6,
                            composer,
                        ),
                        stringResource(R.string.action_cancel, composer),
                        null,
                        0L,
                        composer,
                        0,
                        12,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            23 -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Renders the hero logo at 104, with the remaining optional arguments left at
                    // their defaults.
                    TeamChatHeroLogo_rAjV9yQ(null, 104f, composer, 48, 1)
                } else {
                    composer.skipToGroupEnd()
                }
            }

            24 -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Three feature rows are emitted in a fixed order, each with a title, a
                    // subtitle string, an icon and a tile colour. This first one uses Green with
                    // the solid lock icon.
                    TeamChatGroupedRow_AB3OxVY(
                        stringResource(R.string.teamchat_design_encrypted, composer),
                        null,
                        stringResource(R.string.teamchat_design_encrypted_text, composer),
                        vectorResource(R.drawable.ic_compound_lock_solid, 6, composer),
                        TeamChatTileColor.Green,
                        null,
                        null,
                        false,
                        false,
                        null,
                        null,
                        composer,
                        24576,
                        0,
                        2018,
                    )
                    // The PIN feature row uses Blue with the dial-pad icon.
                    TeamChatGroupedRow_AB3OxVY(
                        stringResource(R.string.teamchat_onboarding_feature_pin_title, composer),
                        null,
                        stringResource(R.string.teamchat_onboarding_feature_pin_text, composer),
                        vectorResource(R.drawable.ic_compound_dial_pad, 6, composer),
                        TeamChatTileColor.Blue,
                        null,
                        null,
                        false,
                        false,
                        null,
                        null,
                        composer,
                        24576,
                        0,
                        2018,
                    )
                    // The privacy feature row uses Violet with the visibility-off icon.
                    TeamChatGroupedRow_AB3OxVY(
                        stringResource(
                            R.string.teamchat_onboarding_feature_private_title,
                            composer,
                        ),
                        null,
                        stringResource(
                            R.string.teamchat_onboarding_feature_private_text,
                            composer,
                        ),
                        vectorResource(R.drawable.ic_compound_visibility_off, 6, composer),
                        TeamChatTileColor.Violet,
                        null,
                        null,
                        false,
                        false,
                        null,
                        null,
                        composer,
                        24576,
                        0,
                        2018,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            25 -> {
                // Like the other forced-flag branches, this ignores changed and lets
                // OnBoardingContent decide whether to skip.
                OnBoardingContent(
                    updateChangedFlags(1),
                    composer,
                )
            }

            26 -> {
                // Forced flags again. changed is not consulted before calling
                // OnBoardingContentItems.
                OnBoardingContentItems(
                    updateChangedFlags(1),
                    composer,
                )
            }

            27 -> {
                // Calls zznq.WaitingForOtherDevice with updateChangedFlags(1), without a local
                // skip test.
                zznq.WaitingForOtherDevice(
                    updateChangedFlags(1),
                    composer,
                )
            }

            28 -> {
                // Unlike the other forced-flag branches, this one passes updateChangedFlags(7) to
                // zznr.InsecureChannelDetectedError.
                zznr.InsecureChannelDetectedError(
                    updateChangedFlags(7),
                    composer,
                )
            }

            else -> {
                // The fallback for every classId that no numbered branch matches. It still honours
                // the same skip test as the other branches.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // A solid take-photo icon with no content description and the callee's default
                    // modifier and tint.
                    Icon_ww6aTOc_2(
                        vectorResource(
                            R.drawable.ic_compound_take_photo_solid,
                            6,
                            composer,
                        ),
                        null,
                        null,
                        0L,
                        composer,
                        48,
                        12,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
