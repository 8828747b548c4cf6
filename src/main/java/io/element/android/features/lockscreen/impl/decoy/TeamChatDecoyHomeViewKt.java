/*
 * Draws a decoy home screen: a saved flag picks between DecoyHome, a tabbed page with a bottom
 * navigation bar, and DecoySettings, a list page. Each screen gets a callback that flips the flag,
 * so the home header's callback opens settings and the settings page's callback returns home.
 * DecoyHome keeps the selected DecoyTab in one saved state that the title, page body, bar
 * selection and back handler all read, so a single tab click updates them together. Every
 * composable here computes dirty flags, skips when nothing changed, and registers a restart lambda
 * that reruns it with bit 1 set.
 */
package io.element.android.features.lockscreen.impl.decoy;

import androidx.activity.compose.BackHandlerKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.NavigationBarKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.saveable.RememberSaveableKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.res.StringResources_androidKt;

import app.teamchat.android.R;

import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.designsystem.utils.LoweredForwards;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public abstract class TeamChatDecoyHomeViewKt {
    /**
     * These lambdas capture no outer values, so they are built once in the static initializer with
     * fixed keys and shared by every composition.
     */
    public static final ComposableLambdaImpl _lambda$_257681573;
    public static final ComposableLambdaImpl _lambda$_613184904;
    public static final ComposableLambdaImpl _lambda$_670634597;
    public static final ComposableLambdaImpl _lambda$_1037694353;
    public static final ComposableLambdaImpl _lambda$_1354304500;

    static {
        // The avatars and settings rows R8 merged into PinKeypadLambda (cases 3 to 6), and the settings body.
        Function2<Composer, Integer, Unit> composableLambda = (c, ch) -> skippable(c, ch, () -> TeamChatDecoyContentKt.DecoyTopBarAvatar(c, 0));
        // Each of the first four wraps its content in skippable, so a caller passing unchanged
        // flags skips it.
        _lambda$_670634597 = new ComposableLambdaImpl(-670634597, false, composableLambda);
        Function2<Composer, Integer, Unit> composableLambda2 = (c, ch) -> skippable(c, ch, () -> TeamChatDecoyContentKt.DecoyProfileAvatar(c, 0));
        _lambda$_257681573 = new ComposableLambdaImpl(-257681573, false, composableLambda2);
        Function2<Composer, Integer, Unit> composableLambda3 = (c, ch) -> skippable(c, ch, () -> TeamChatDecoyContentKt.DecoyProfileRow(c, 0));
        _lambda$_613184904 = new ComposableLambdaImpl(-613184904, false, composableLambda3);
        Function2<Composer, Integer, Unit> composableLambda4 = (c, ch) -> skippable(c, ch, () -> TeamChatDecoyContentKt.DecoySettingsRows(c, 0));
        _lambda$_1037694353 = new ComposableLambdaImpl(-1037694353, false, composableLambda4);
        Function3<ColumnScope, Composer, Integer, Unit> settingsContent = (scope, c, ch) -> {
            TeamChatDecoyContentKt.DecoySettingsContent(scope, c, 0);
            return Unit.INSTANCE;
        };
        // The settings body takes a ColumnScope receiver and ignores its incoming flags, calling
        // DecoySettingsContent with 0 each time; DecoySettings passes it to the list page as
        // content.
        _lambda$_1354304500 = new ComposableLambdaImpl(-1354304500, false, settingsContent);
    }

    /** Runs [content] unless the caller's flags say nothing changed (bit 1 forces a run). */
    private static Unit skippable(Composer composer, int changed, Runnable content) {
        // With changed = 2 (inputs unchanged, no forced run) the check is false and the composer
        // may skip to the group end; with 0, 1 or 3 it is true and content runs. Returning Unit
        // lets the lambdas use it as their result.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            content.run();
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Lays out a full-size column that holds a weighted box with the list page for the selected
     * tab, followed by the navigation bar; function0 goes to the page header.
     */
    public static final void DecoyHome(Function0 function0, Composer composer, int i) {
        int dirty;
        composer.startRestartGroup(-1271803486);
        // Mask 6 covers function0: when the caller leaves it at 0, changedInstance decides between
        // 4 (changed) and 2 (same). For example, i = 48 with an unchanged callback gives dirty =
        // 50.
        if ((i & 6) == 0) {
            dirty = (composer.changedInstance(function0) ? 4 : 2) | i;
        } else {
            dirty = i;
        }
        Modifier companion = Modifier.Companion;
        // Mask 48 covers the modifier slot; callers in this file pass 48, so the changed check on
        // Modifier.Companion is not made.
        if ((i & 48) == 0) {
            dirty |= composer.changed(companion) ? 32 : 16;
        }
        // Mask 19 keeps bit 1 and the "same" bits 2 and 16, so the result equals 18 only when both
        // inputs are unchanged and no rerun is forced. Traced: dirty 50 gives 18 and may skip;
        // dirty 52, a new callback, gives 16 and runs.
        if (composer.shouldExecute((dirty & 19) != 18, dirty & 1)) {
            Object rememberedValue = composer.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            // Composer.Empty marks a slot that was never written, so the state factory is created
            // on first composition and the same instance is reused afterwards.
            if (rememberedValue == empty) {
                rememberedValue = (Function0) () -> SnapshotStateKt.mutableStateOf(DecoyTab.CHATS, SnapshotStateKt.structuralEqualityPolicy());
                composer.updateRememberedValue(rememberedValue);
            }
            // rememberSaveable with no inputs keeps the selected tab across recomposition and
            // saved-state restoration, starting at CHATS.
            MutableState mutableState = (MutableState) RememberSaveableKt.rememberSaveable(new Object[0], (Function0) rememberedValue, composer, 48);
            // Back goes to the chats tab when another tab is selected.
            boolean backEnabled = (DecoyTab) mutableState.getValue() != DecoyTab.CHATS;
            // The back callback is rebuilt whenever the state object changes, so it never writes
            // to an old state instance.
            boolean changed = composer.changed(mutableState);
            Object rememberedValue2 = composer.rememberedValue();
            if (changed || rememberedValue2 == empty) {
                MutableState tabState = mutableState;
                rememberedValue2 = (Function0) () -> {
                    tabState.setValue(DecoyTab.CHATS);
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(rememberedValue2);
            }
            // On the chats tab the handler is disabled, so a back press there is left to handlers
            // further out.
            BackHandlerKt.BackHandler(backEnabled, (Function0) rememberedValue2, composer, 0, 0);
            Modifier fillMaxSize = SizeKt.fillMaxSize(companion, 1.0f);
            MeasurePolicy columnMeasurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.getTop(), Alignment.Companion.getStart(), composer, 0);
            int hashCode = Long.hashCode(composer.getCompositeKeyHashCode());
            CompositionLocalMap currentCompositionLocalScope = composer.getCurrentCompositionLocalMap();
            Modifier materializeModifier = ComposedModifierKt.materializeModifier(composer, fillMaxSize);
            // Emitting a layout node needs an applier; without one, invalidApplier raises an error
            // instead of creating the node.
            if (composer.getApplier() == null) {
                ComposablesKt.invalidApplier();
                throw null;
            }
            // On first composition (inserting) a new layout node is created; on later passes the
            // existing node is reused and its properties are set again below.
            composer.startReusableNode();
            Function0 constructor = ComposeUiNode.Companion.getConstructor();
            if (composer.getInserting()) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            Function2 setMeasurePolicy = ComposeUiNode.Companion.getSetMeasurePolicy();
            LoweredForwards.updaterSet(composer, columnMeasurePolicy, setMeasurePolicy);
            Function2 setResolvedCompositionLocals = ComposeUiNode.Companion.getSetResolvedCompositionLocals();
            LoweredForwards.updaterSet(composer, currentCompositionLocalScope, setResolvedCompositionLocals);
            Function2 setCompositeKeyHash = ComposeUiNode.Companion.getSetCompositeKeyHash();
            LoweredForwards.updaterSet(composer, Integer.valueOf(hashCode), setCompositeKeyHash);
            LoweredForwards.updaterReconcile(composer);
            Function2 setModifier = ComposeUiNode.Companion.getSetModifier();
            // Applies the column modifier and returns a weight(1f) modifier for the content box.
            LoweredForwards.updaterSet(composer, materializeModifier, setModifier);
            // A weight of 1 with fill true gives the box all the column height left after the
            // navigation bar, which keeps the bar at the bottom.
            Modifier weight = ColumnScopeInstance.INSTANCE.weight(Modifier.Companion, 1.0f, true);
            MeasurePolicy boxMeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.getTopStart(), false);
            int hashCode2 = Long.hashCode(composer.getCompositeKeyHashCode());
            CompositionLocalMap currentCompositionLocalScope2 = composer.getCurrentCompositionLocalMap();
            Modifier materializeModifier2 = ComposedModifierKt.materializeModifier(composer, weight);
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            LoweredForwards.updaterSet(composer, boxMeasurePolicy, setMeasurePolicy);
            LoweredForwards.updaterSet(composer, currentCompositionLocalScope2, setResolvedCompositionLocals);
            // Sets the composite key hash of the box node.
            LoweredForwards.updaterSet(composer, Integer.valueOf(hashCode2), setCompositeKeyHash);
            LoweredForwards.updaterReconcile(composer);
            LoweredForwards.updaterSet(composer, materializeModifier2, setModifier);
            // The title follows the selected tab's ordinal: 0 uses the chats string, 1 calls and 2
            // notes, and any other ordinal throws NoWhenBranchMatchedException.
            int ordinal = ((DecoyTab) mutableState.getValue()).ordinal();
            int titleRes;
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        throw new NoWhenBranchMatchedException();
                    }
                    titleRes = R.string.teamchat_decoy_tab_notes;
                } else {
                    titleRes = R.string.teamchat_decoy_tab_calls;
                }
            } else {
                titleRes = R.string.teamchat_decoy_tab_chats;
            }
            MutableState pageTab = mutableState;
            // The header and page lambdas are remembered under fixed keys; the page reads pageTab
            // inside its body, so a tab change recomposes the page with the new tab.
            Function2<Composer, Integer, Unit> header = (c, ch) -> skippable(c, ch, () -> TeamChatDecoyContentKt.DecoyHomeHeader(function0, c, 0));
            Function3<ColumnScope, Composer, Integer, Unit> page = (scope, c, ch) -> {
                TeamChatDecoyContentKt.DecoyTabPage(scope, (DecoyTab) pageTab.getValue(), c, 0);
                return Unit.INSTANCE;
            };
            TeamChatHeroKt.TeamChatListPage(StringResources_androidKt.stringResource(titleRes, composer, 0), null, null,
                    (Function2) ComposableLambdaKt.rememberComposableLambda(308853208, true, header, composer, 54),
                    null, null, true,
                    (Function3) ComposableLambdaKt.rememberComposableLambda(-58365244, true, page, composer, 54),
                    composer, 14158848, 54);
            // Closes the box before the navigation bar is emitted, so the bar becomes the column's
            // second child; the later endNode closes the column.
            composer.endNode();
            // Adds one item per DecoyTab in declaration order. An item is selected when its tab
            // equals the current value, and clicking it stores that tab, which updates the title,
            // page and back handler. DecoyTabLambda variant 0 supplies the icon and variant 1 the
            // label.
            Function3<RowScope, Composer, Integer, Unit> items = (row, c, ch) -> {
                for (DecoyTab tab : DecoyTab.values()) {
                    NavigationBarKt.NavigationBarItem(row, pageTab.getValue() == tab, () -> {
                        pageTab.setValue(tab);
                        return Unit.INSTANCE;
                    }, (Function2) new ComposableLambdaImpl(1435833083, false, new DecoyTabLambda(tab, 0)), null, false,
                            (Function2) new ComposableLambdaImpl(1435837762, false, new DecoyTabLambda(tab, 1)), false, null, null, c, 0, 472);
                }
                return Unit.INSTANCE;
            };
            TeamChatDecoyContentKt.DecoyNavigationBar((Function3) ComposableLambdaKt.rememberComposableLambda(1246670143, true, items, composer, 54), composer, 6);
            composer.endNode();
        } else {
            composer.skipToGroupEnd();
        }
        // endRestartGroup returns null when the body read nothing that can invalidate it;
        // otherwise the scope reruns DecoyHome with the same callback and bit 1 set, so the rerun
        // does not skip.
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope((c, x) -> {
                DecoyHome(function0, c, RecomposeScopeImplKt.updateChangedFlags(i | 1));
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Shows the settings list page titled with teamchat_decoy_settings, passing function0 and the
     * shared settings body into the page.
     */
    public static final void DecoySettings(Function0 function0, Composer composer, int i) {
        int dirty;
        composer.startRestartGroup(-1819302938);
        if ((i & 6) == 0) {
            dirty = (composer.changedInstance(function0) ? 4 : 2) | i;
        } else {
            dirty = i;
        }
        Modifier companion = Modifier.Companion;
        if ((i & 48) == 0) {
            dirty |= composer.changed(companion) ? 32 : 16;
        }
        if (composer.shouldExecute((dirty & 19) != 18, dirty & 1)) {
            // The flags are remapped to the list page's parameter slots: the modifier bits (mask
            // 112) stay in place and function0's bits move up six places into mask 896. For dirty
            // 52, 52 & 112 is 48 and (52 << 6) & 896 is 256.
            TeamChatHeroKt.TeamChatListPage(StringResources_androidKt.stringResource(R.string.teamchat_decoy_settings, composer, 0), companion, function0, null, null, null, false, (Function3) _lambda$_1354304500, composer, (dirty & 112) | 12582912 | ((dirty << 6) & 896), 120);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope((c, x) -> {
                DecoySettings(function0, c, RecomposeScopeImplKt.updateChangedFlags(i | 1));
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Switches between DecoySettings and DecoyHome on a saved boolean and gives each screen the
     * callback that flips it.
     */
    public static final void TeamChatDecoyHomeView(Modifier modifier, Composer composer, int i) {
        composer.startRestartGroup(-6151610);
        // OR-ing 6 marks the modifier slot as "same", so (dirty & 3) is 2 unless bit 1 is set; the
        // parameter check then reports a change only on a forced rerun.
        int dirty = i | 6;
        if (composer.shouldExecute((dirty & 3) != 2, dirty & 1)) {
            Object rememberedValue = composer.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            if (rememberedValue == empty) {
                // The flag starts false, so the home screen is shown first; rememberSaveable keeps
                // it across saved-state restoration.
                rememberedValue = (Function0) () -> SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
                composer.updateRememberedValue(rememberedValue);
            }
            MutableState mutableState = (MutableState) RememberSaveableKt.rememberSaveable(new Object[0], (Function0) rememberedValue, composer, 48);
            // The two branches use different replace-group keys, so switching screens discards one
            // subtree and composes the other instead of reusing its slots.
            if (((Boolean) mutableState.getValue()).booleanValue()) {
                composer.startReplaceGroup(1421136770);
                boolean changed = composer.changed(mutableState);
                Object rememberedValue2 = composer.rememberedValue();
                if (changed || rememberedValue2 == empty) {
                    MutableState settingsShown = mutableState;
                    rememberedValue2 = (Function0) () -> {
                        settingsShown.setValue(Boolean.FALSE);
                        return Unit.INSTANCE;
                    };
                    composer.updateRememberedValue(rememberedValue2);
                }
                // Its callback sets the flag to false, which returns to home; 48 marks the
                // modifier slot as already decided.
                DecoySettings((Function0) rememberedValue2, composer, 48);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(1421231971);
                boolean changed2 = composer.changed(mutableState);
                Object rememberedValue3 = composer.rememberedValue();
                if (changed2 || rememberedValue3 == empty) {
                    MutableState settingsShown = mutableState;
                    rememberedValue3 = (Function0) () -> {
                        settingsShown.setValue(Boolean.TRUE);
                        return Unit.INSTANCE;
                    };
                    composer.updateRememberedValue(rememberedValue3);
                }
                // Its callback sets the flag to true, which shows settings; DecoyHome hands it on
                // to the home header.
                DecoyHome((Function0) rememberedValue3, composer, 48);
                composer.endReplaceGroup();
            }
            modifier = Modifier.Companion;
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            Modifier restartModifier = modifier;
            endRestartGroup.updateScope((c, x) -> {
                TeamChatDecoyHomeView(restartModifier, c, RecomposeScopeImplKt.updateChangedFlags(i | 1));
                return Unit.INSTANCE;
            });
        }
    }
}
