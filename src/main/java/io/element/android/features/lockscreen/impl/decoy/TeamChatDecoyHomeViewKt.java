package io.element.android.features.lockscreen.impl.decoy;

import androidx.camera.camera2.pipe.CameraId$$ExternalSyntheticOutline0;
import androidx.camera.core.AspectRatio;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnMeasurePolicy;
import androidx.compose.foundation.layout.LayoutWeightElement;
import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.TimePickerKt$$ExternalSyntheticLambda35;
import androidx.compose.material3.TooltipKt$$ExternalSyntheticLambda0;
import androidx.compose.material3.internal.TextFieldImplKt$$ExternalSyntheticLambda25;
import androidx.compose.runtime.Applier;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.Updater$$ExternalSyntheticLambda0;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.Expect_jvmKt;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.runtime.saveable.SaverKt;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.ZIndexModifierKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.node.LayoutNode$$ExternalSyntheticLambda0;

import app.teamchat.android.R;

import coil3.decode.DecodeUtils$$ExternalSyntheticBUOutline0;

import com.squareup.moshi.JsonReader$Token$EnumUnboxingLocalUtility;

import io.element.android.features.joinroom.impl.JoinRoomViewKt$$ExternalSyntheticLambda2;
import io.element.android.features.location.api.StaticMapViewKt$$ExternalSyntheticLambda2;
import io.element.android.features.lockscreen.impl.unlock.keypad.PinKeypadKt$$ExternalSyntheticLambda1;
import io.element.android.features.messages.impl.MessagesViewKt$$ExternalSyntheticLambda16;
import io.element.android.features.space.impl.leave.LeaveSpaceViewKt$$ExternalSyntheticLambda18;
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.designsystem.theme.components.IconKt;
import io.element.android.libraries.textcomposer.TextComposerLinkDialogKt$$ExternalSyntheticLambda8;

import kotlin.jvm.functions.Function0;
import kotlin.sequences.SequencesKt__SequenceBuilderKt;

/**
 * Composable content for the decoy home screen. The static lambdas are keyed by fixed ids, so
 * editing one changes which group Compose matches on recomposition.
 */
public abstract class TeamChatDecoyHomeViewKt {
    public static final ComposableLambdaImpl _lambda$_257681573;
    public static final ComposableLambdaImpl _lambda$_613184904;
    public static final ComposableLambdaImpl _lambda$_670634597;
    public static final ComposableLambdaImpl _lambda$_1037694353;
    public static final ComposableLambdaImpl _lambda$_1354304500;

    static {
        PinKeypadKt$$ExternalSyntheticLambda1 composableLambda = new PinKeypadKt$$ExternalSyntheticLambda1(3);
        _lambda$_670634597 = new ComposableLambdaImpl(-670634597, composableLambda, false);
        PinKeypadKt$$ExternalSyntheticLambda1 composableLambda2 = new PinKeypadKt$$ExternalSyntheticLambda1(4);
        _lambda$_257681573 = new ComposableLambdaImpl(-257681573, composableLambda2, false);
        PinKeypadKt$$ExternalSyntheticLambda1 composableLambda3 = new PinKeypadKt$$ExternalSyntheticLambda1(5);
        _lambda$_613184904 = new ComposableLambdaImpl(-613184904, composableLambda3, false);
        PinKeypadKt$$ExternalSyntheticLambda1 composableLambda4 = new PinKeypadKt$$ExternalSyntheticLambda1(6);
        _lambda$_1037694353 = new ComposableLambdaImpl(-1037694353, composableLambda4, false);
        JoinRoomViewKt$$ExternalSyntheticLambda2 settingsContent = new JoinRoomViewKt$$ExternalSyntheticLambda2(13);
        _lambda$_1354304500 = new ComposableLambdaImpl(-1354304500, settingsContent, false);
    }

    /**
     * Renders the decoy tab screen: a full-size column with the current tab's page above a bottom
     * navigation bar. function0 is called from the page's settings action.
     */
    public static final void DecoyHome(Function0 function0, GapComposer composer, int i) {
        int dirty;
        composer.startRestartGroup(-1271803486);
        // Bits 6 hold function0's change state: 4 means changed, 2 means unchanged. It is only
        // checked when the caller left those bits at 0.
        if ((i & 6) == 0) {
            dirty = (composer.changedInstance(function0) ? 4 : 2) | i;
        } else {
            dirty = i;
        }
        Modifier$Companion companion = Modifier$Companion.$$INSTANCE;
        // Bits 48 hold the modifier's state in the same way: 32 means changed, 16 means unchanged.
        if ((i & 48) == 0) {
            dirty |= composer.changed(companion) ? 32 : 16;
        }
        // The body is skipped only when both parameters are known unchanged (16 | 2 = 18) and bit
        // 1 does not force a run.
        if (composer.shouldExecute(dirty & 1, (dirty & 19) != 18)) {
            Object rememberedValue = composer.rememberedValue();
            NeverEqualPolicy empty = Composer$Companion.Empty;
            // The initial-state factory is created once and kept in the composition, so
            // rememberSaveable gets the same instance on each pass.
            if (rememberedValue == empty) {
                rememberedValue = new StaticMapViewKt$$ExternalSyntheticLambda2(12);
                composer.updateRememberedValue(rememberedValue);
            }
            // The selected tab survives configuration changes and process recreation because
            // rememberSaveable is used.
            MutableState mutableState = (MutableState) SaverKt.rememberSaveable(new Object[0], (Function0) rememberedValue, composer, 48);
            // Back goes to the chats tab when another tab is selected.
            boolean backEnabled = (DecoyTab) mutableState.getValue() != DecoyTab.CHATS;
            boolean changed = composer.changed(mutableState);
            Object rememberedValue2 = composer.rememberedValue();
            // The back callback is rebuilt only when the state object changes, so it always writes
            // to the current tab state.
            if (changed || rememberedValue2 == empty) {
                rememberedValue2 = new MessagesViewKt$$ExternalSyntheticLambda16(mutableState, 1);
                composer.updateRememberedValue(rememberedValue2);
            }
            // When back is disabled, the system handles back, so pressing back on the chats tab
            // leaves the decoy screen.
            AspectRatio.BackHandler(0, 0, composer, (Function0) rememberedValue2, backEnabled);
            Modifier fillMaxSize = SizeKt.fillMaxSize(companion, 1.0f);
            ColumnMeasurePolicy columnMeasurePolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment$Companion.Start, composer, 0);
            int hashCode = Long.hashCode(composer.compositeKeyHashCode);
            PersistentCompositionLocalHashMap currentCompositionLocalScope = composer.currentCompositionLocalScope();
            Modifier materializeModifier = ZIndexModifierKt.materializeModifier(composer, fillMaxSize);
            Applier applier = composer.applier;
            // A column cannot be emitted without an applier, so this fails before any node is
            // started.
            if (applier == null) {
                EffectsKt.invalidApplier();
                throw null;
            }
            composer.startReusableNode();
            LayoutNode$$ExternalSyntheticLambda0 constructor = LayoutNode.Constructor;
            // While inserting, a new layout node is created. Otherwise the existing node is reused
            // and its properties are updated below.
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            Updater$$ExternalSyntheticLambda0 setMeasurePolicy = ComposeUiNode$Companion.SetMeasurePolicy;
            // The measure policy, composition locals, key hash and modifier must be set in this
            // order. reconcile_impl then runs between the key hash and the modifier.
            Updater.set_impl(composer, columnMeasurePolicy, setMeasurePolicy);
            Updater$$ExternalSyntheticLambda0 setResolvedCompositionLocals = ComposeUiNode$Companion.SetResolvedCompositionLocals;
            Updater.set_impl(composer, currentCompositionLocalScope, setResolvedCompositionLocals);
            Updater$$ExternalSyntheticLambda0 setCompositeKeyHash = ComposeUiNode$Companion.SetCompositeKeyHash;
            Updater.set_impl(composer, Integer.valueOf(hashCode), setCompositeKeyHash);
            Updater.reconcile_impl(composer);
            Updater$$ExternalSyntheticLambda0 setModifier = ComposeUiNode$Companion.SetModifier;
            // Applies the column modifier and returns a weight(1f) modifier for the content box.
            LayoutWeightElement weight = JsonReader$Token$EnumUnboxingLocalUtility.m(composer, materializeModifier, setModifier, 1.0f, true);
            // The content box fills the column's remaining height through weight 1f, which leaves
            // the navigation bar at its natural height below it.
            MeasurePolicy boxMeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment$Companion.TopStart, false);
            int hashCode2 = Long.hashCode(composer.compositeKeyHashCode);
            PersistentCompositionLocalHashMap currentCompositionLocalScope2 = composer.currentCompositionLocalScope();
            Modifier materializeModifier2 = ZIndexModifierKt.materializeModifier(composer, weight);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            Updater.set_impl(composer, boxMeasurePolicy, setMeasurePolicy);
            Updater.set_impl(composer, currentCompositionLocalScope2, setResolvedCompositionLocals);
            // Sets the composite key hash of the box node.
            CameraId$$ExternalSyntheticOutline0.m(hashCode2, composer, setCompositeKeyHash, composer);
            Updater.set_impl(composer, materializeModifier2, setModifier);
            // Tab ordinals map in enum order: 0 is chats, 1 is calls, 2 is notes. Reordering
            // DecoyTab changes every title.
            int ordinal = ((DecoyTab) mutableState.getValue()).ordinal();
            int titleRes;
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        DecodeUtils$$ExternalSyntheticBUOutline0.m$1();
                        return;
                    }
                    titleRes = R.string.teamchat_decoy_tab_notes;
                } else {
                    titleRes = R.string.teamchat_decoy_tab_calls;
                }
            } else {
                titleRes = R.string.teamchat_decoy_tab_chats;
            }
            // The page title follows the selected tab. The second lambda draws that tab's content
            // from the same state.
            TeamChatHeroKt.TeamChatListPage(SequencesKt__SequenceBuilderKt.stringResource(titleRes, composer), null, null,
                    Expect_jvmKt.rememberComposableLambda(308853208, true, new TextFieldImplKt$$ExternalSyntheticLambda25(6, function0), composer),
                    null, null, true,
                    Expect_jvmKt.rememberComposableLambda(-58365244, true, new TextComposerLinkDialogKt$$ExternalSyntheticLambda8(mutableState, 1), composer),
                    composer, 14158848, 54);
            // Closes the content box node. The matching call below closes the column, and both
            // must pair with the startReusableNode calls above.
            composer.end(true);
            // Tab items read and write the shared tab state, so a tap switches both the page and
            // the title.
            IconKt.NavigationBar_HsRjFd4(null, 0L, 0L, null,
                    Expect_jvmKt.rememberComposableLambda(1246670143, true, new TextComposerLinkDialogKt$$ExternalSyntheticLambda8(mutableState, 2), composer),
                    composer, 196608);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // On invalidation, the screen is recomposed with the same callback and the original
            // flags.
            endRestartGroup.block = new LeaveSpaceViewKt$$ExternalSyntheticLambda18(i, 1, function0);
        }
    }

    /**
     * Renders the decoy settings page with a fixed title. function0 is passed to the page as its
     * navigation action, and the body comes from the static settings lambda.
     */
    public static final void DecoySettings(Function0 function0, GapComposer composer, int i) {
        int dirty;
        composer.startRestartGroup(-1819302938);
        if ((i & 6) == 0) {
            dirty = (composer.changedInstance(function0) ? 4 : 2) | i;
        } else {
            dirty = i;
        }
        Modifier$Companion companion = Modifier$Companion.$$INSTANCE;
        if ((i & 48) == 0) {
            dirty |= composer.changed(companion) ? 32 : 16;
        }
        if (composer.shouldExecute(dirty & 1, (dirty & 19) != 18)) {
            // The flags shift function0's change bits from the first slot into the third-parameter
            // slot (shift by 6, mask 896) and keep the modifier's bits. 12582912 marks the static
            // content lambda as stable.
            TeamChatHeroKt.TeamChatListPage(SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_decoy_settings, composer), companion, function0, null, null, null, false, _lambda$_1354304500, composer, (dirty & 112) | 12582912 | ((dirty << 6) & 896), 120);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new LeaveSpaceViewKt$$ExternalSyntheticLambda18(i, 2, function0);
        }
    }

    /**
     * Switches between the decoy home and decoy settings based on a saved boolean that each
     * screen's callback toggles.
     */
    public static final void TeamChatDecoyHomeView(Modifier modifier, GapComposer composer, int i) {
        composer.startRestartGroup(-6151610);
        // OR with 6 marks the modifier as static, so only the force bit and bit 1 decide whether
        // this runs.
        int dirty = i | 6;
        if (composer.shouldExecute(dirty & 1, (dirty & 3) != 2)) {
            Object rememberedValue = composer.rememberedValue();
            NeverEqualPolicy empty = Composer$Companion.Empty;
            if (rememberedValue == empty) {
                rememberedValue = new StaticMapViewKt$$ExternalSyntheticLambda2(11);
                composer.updateRememberedValue(rememberedValue);
            }
            MutableState mutableState = (MutableState) SaverKt.rememberSaveable(new Object[0], (Function0) rememberedValue, composer, 48);
            if (((Boolean) mutableState.getValue()).booleanValue()) {
                // Each branch gets its own replace group key, so switching screens discards the
                // other screen's remembered state.
                composer.startReplaceGroup(1421136770);
                boolean changed = composer.changed(mutableState);
                Object rememberedValue2 = composer.rememberedValue();
                if (changed || rememberedValue2 == empty) {
                    // The two callbacks are kept separate and rebuilt only when the state object
                    // changes. Variant 28 is used from settings and 29 from home.
                    rememberedValue2 = new TooltipKt$$ExternalSyntheticLambda0(mutableState, 28);
                    composer.updateRememberedValue(rememberedValue2);
                }
                DecoySettings((Function0) rememberedValue2, composer, 48);
                composer.end(false);
            } else {
                composer.startReplaceGroup(1421231971);
                boolean changed2 = composer.changed(mutableState);
                Object rememberedValue3 = composer.rememberedValue();
                if (changed2 || rememberedValue3 == empty) {
                    rememberedValue3 = new TooltipKt$$ExternalSyntheticLambda0(mutableState, 29);
                    composer.updateRememberedValue(rememberedValue3);
                }
                DecoyHome((Function0) rememberedValue3, composer, 48);
                composer.end(false);
            }
            // The modifier is replaced with the default before the restart block captures it, so
            // restarts always use the plain Modifier.
            modifier = Modifier$Companion.$$INSTANCE;
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // Restarts with the captured modifier and the original flags.
            endRestartGroup.block = new TimePickerKt$$ExternalSyntheticLambda35(modifier, i, 8);
        }
    }
}
