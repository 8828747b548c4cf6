/*
 * Wraps app content in the app theme, turning stored preferences and a feature flag into the theme
 * and palettes handed to ElementTheme. The AllowBlackTheme flag flow feeds the theme flow built
 * from the stored theme name, and the collected theme drives a LaunchedEffect and ElementTheme.
 * Two more effects, keyed on the preferences store, apply the stored accent and style. Accent and
 * style are then read from TeamChatAppearanceState.INSTANCE: the style may swap each base palette,
 * and the accent is layered on top. When stored dynamic colours are on, a dynamic theme can
 * replace both palettes, and its accent goes to TeamChatDynamicColorState.INSTANCE after each
 * commit.
 */
package io.element.android.libraries.designsystem.theme;

import androidx.compose.runtime.ScopeUpdateScope;
import android.content.Context;
import android.os.Build;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.State;
import androidx.compose.runtime.StaticProvidableCompositionLocal;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.datastore.core.DataStore;


import io.element.android.compound.theme.Theme;
import io.element.android.compound.theme.ElementThemeKt;
import io.element.android.compound.theme.ThemeKt;
import io.element.android.compound.tokens.generated.SemanticColors;
import io.element.android.features.messages.impl.timeline.TimelinePresenterPresent11Lambda1;
import io.element.android.libraries.core.meta.BuildMeta;
import io.element.android.libraries.featureflag.api.FeatureFlags;
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService;
import io.element.android.libraries.preferences.api.store.TeamChatAccent;
import io.element.android.libraries.preferences.api.store.TeamChatStyle;
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.Flow;

public abstract class ElementThemeAppKt {
    /**
     * Read by code composed inside ElementThemeApp, which provides buildMeta under this local; it
     * has no usable default.
     */
    public static final StaticProvidableCompositionLocal LocalBuildMeta;

    static {
        // This is a static local, so replacing the provided value recomposes everything below the
        // provider rather than only the readers. Reading it outside ElementThemeApp fails.
        LocalBuildMeta = new StaticProvidableCompositionLocal(() -> {
            throw new IllegalStateException("No BuildMeta provided");
        });
    }

    public static final void ElementThemeApp(DefaultAppPreferencesStore preferencesStore,
            DefaultFeatureFlagService featureFlags, SemanticColors lightColorScheme, SemanticColors darkColorScheme,
            BuildMeta buildMeta, ComposableLambdaImpl content, GapComposer composer, int i) {
        SemanticColors lightColors = lightColorScheme;
        SemanticColors darkColors = darkColorScheme;
        preferencesStore.getClass();
        DataStore store = preferencesStore.store;
        featureFlags.getClass();
        lightColorScheme.getClass();
        darkColorScheme.getClass();
        buildMeta.getClass();
        composer.startRestartGroup(166555451);
        // There are five three-bit argument slots, where the higher value means changed, for
        // example 4 or 2 for preferencesStore and 16384 or 8192 for buildMeta. buildMeta is
        // compared by identity through changedInstance.
        int dirty = i | (composer.changed(preferencesStore) ? 4 : 2) | (composer.changed(featureFlags) ? 32 : 16)
                | (composer.changed(lightColorScheme) ? 256 : 128) | (composer.changed(darkColorScheme) ? 2048 : 1024)
                | (composer.changedInstance(buildMeta) ? 16384 : 8192);
        // The body is skipped only when the masked flags equal 74898 (0x12492), the unchanged bit
        // of every slot from preferencesStore through content, with no force bit.
        if (composer.shouldExecute((0x12493 & dirty) != 74898, dirty & 1)) {
            Object rememberedValue = composer.rememberedValue();
            Object neverEqualPolicy = Composer.Companion.getEmpty();
            // The flag flow is created on first composition only; later passes reuse it even if
            // featureFlags is a different instance.
            if (rememberedValue == neverEqualPolicy) {
                rememberedValue = featureFlags.isFeatureEnabledFlow(FeatureFlags.AllowBlackTheme);
                composer.updateRememberedValue(rememberedValue);
            }
            Flow allowBlackThemeFlow = (Flow) rememberedValue;
            Boolean initialFalse = Boolean.FALSE;
            // Until the flow emits, the black theme counts as not allowed.
            State allowBlackThemeState = SnapshotStateKt.collectAsState(allowBlackThemeFlow, initialFalse, null, composer, 48, 2);
            // The theme flow is rebuilt whenever the collected flag flips. For example, false to
            // true yields mapToTheme(storedThemeName, true), and collectAsState then follows the
            // new flow.
            boolean changed = composer.changed(((Boolean) allowBlackThemeState.getValue()).booleanValue());
            Object rememberedValue2 = composer.rememberedValue();
            if (changed || rememberedValue2 == neverEqualPolicy) {
                Flow data = store.getData();
                Flow storedThemeName = StoredAppearanceKt.storedThemeName(store);
                boolean booleanValue = (Boolean) allowBlackThemeState.getValue();
                Flow themeFlow = ThemeKt.mapToTheme(storedThemeName, booleanValue);
                composer.updateRememberedValue(themeFlow);
                rememberedValue2 = themeFlow;
            }
            // Theme.Dark applies until the theme flow first emits.
            MutableState themeState = (MutableState) SnapshotStateKt.collectAsState((Flow) rememberedValue2, Theme.Dark, null, composer, 48, 2);
            Theme currentTheme = (Theme) themeState.getValue();
            // The effect below restarts whenever the collected theme differs from the previous
            // pass; its block is rebuilt only when themeState changes identity.
            boolean changed2 = composer.changed(themeState);
            Object rememberedValue3 = composer.rememberedValue();
            if (changed2 || rememberedValue3 == neverEqualPolicy) {
                rememberedValue3 = new TimelinePresenterPresent11Lambda1(7, themeState, null);
                composer.updateRememberedValue(rememberedValue3);
            }
            EffectsKt.LaunchedEffect(currentTheme, (Function2) rememberedValue3, composer, 0);
            // storeFlags is 4 only when composer.changed reported a new preferencesStore. So the
            // accent and style effect blocks are rebuilt only for a new store, and both
            // LaunchedEffects keyed on the store restart then.
            int storeFlags = dirty & 0xe;
            int changed3 = storeFlags != 4 ? 0 : 1;
            Object rememberedValue4 = composer.rememberedValue();
            if (changed3 != 0 || rememberedValue4 == neverEqualPolicy) {
                rememberedValue4 = StoredAppearanceKt.applyStoredAccent(preferencesStore);
                composer.updateRememberedValue(rememberedValue4);
            }
            EffectsKt.LaunchedEffect(preferencesStore, (Function2) rememberedValue4, composer, 0);
            int changed4 = storeFlags != 4 ? 0 : 1;
            Object rememberedValue5 = composer.rememberedValue();
            if (changed4 != 0 || rememberedValue5 == neverEqualPolicy) {
                rememberedValue5 = StoredAppearanceKt.applyStoredStyle(preferencesStore);
                composer.updateRememberedValue(rememberedValue5);
            }
            EffectsKt.LaunchedEffect(preferencesStore, (Function2) rememberedValue5, composer, 0);
            Object rememberedValue6 = composer.rememberedValue();
            // Like the flag flow, the dynamic-colour flow is built once from the store seen at
            // first composition, and its collected value starts as false.
            if (rememberedValue6 == neverEqualPolicy) {
                rememberedValue6 = StoredAppearanceKt.storedDynamicColor(store);
                composer.updateRememberedValue(rememberedValue6);
            }
            State dynamicColorsState = SnapshotStateKt.collectAsState((Flow) rememberedValue6, initialFalse, null, composer, 48, 2);
            Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
            // Accent and style come from the process-wide TeamChatAppearanceState.INSTANCE, not
            // from a flow collected in this function.
            TeamChatAccent teamChatAccent = TeamChatAppearanceState.INSTANCE.getAccent();
            TeamChatStyle style = TeamChatAppearanceState.INSTANCE.getStyle();
            // Style is keyed by ordinal. The light palette is rebuilt when the style changes or
            // when lightFlags equals 256, which marks a new lightColorScheme.
            boolean changed5 = composer.changed(style.ordinal());
            int lightFlags = dirty & 0x380;
            boolean lightChanged = lightFlags == 256 | changed5;
            Object rememberedValue7 = composer.rememberedValue();
            TeamChatStyle signalStyle = TeamChatStyle.SIGNAL;
            if (lightChanged || rememberedValue7 == neverEqualPolicy) {
                // The Signal style replaces the base palette before the accent is applied.
                if (style == signalStyle) {
                    rememberedValue7 = TeamChatSignalColorsKt.withTeamChatSignal(lightColorScheme);
                } else {
                    rememberedValue7 = lightColors;
                }
                composer.updateRememberedValue(rememberedValue7);
            }
            SemanticColors styledLightColors = (SemanticColors) rememberedValue7;
            boolean changed6 = composer.changed(style.ordinal());
            // Mirrors the light case: 2048 in the 0x1c00 slot marks a new darkColorScheme.
            int darkFlags = dirty & 0x1c00;
            boolean darkChanged = darkFlags == 2048 | changed6;
            Object rememberedValue8 = composer.rememberedValue();
            if (darkChanged || rememberedValue8 == neverEqualPolicy) {
                if (style == signalStyle) {
                    rememberedValue8 = TeamChatSignalColorsKt.withTeamChatSignal(darkColorScheme);
                } else {
                    rememberedValue8 = darkColors;
                }
                composer.updateRememberedValue(rememberedValue8);
            }
            SemanticColors styledDarkColors = (SemanticColors) rememberedValue8;
            // A bitwise | runs both composer.changed calls on every pass, keeping the slot
            // sequence stable; with || the second call would be skipped whenever the first
            // returned true.
            boolean changed7 = composer.changed(teamChatAccent.ordinal()) | composer.changed(styledLightColors);
            Object rememberedValue9 = composer.rememberedValue();
            if (changed7 || rememberedValue9 == neverEqualPolicy) {
                // Recomputed when the accent ordinal changes or the styled light palette differs
                // from the last pass.
                rememberedValue9 = TeamChatAppearanceColorsKt.withTeamChatAccent(styledLightColors, teamChatAccent);
                composer.updateRememberedValue(rememberedValue9);
            }
            SemanticColors accentLightColors = (SemanticColors) rememberedValue9;
            boolean changed8 = composer.changed(teamChatAccent.ordinal()) | composer.changed(styledDarkColors);
            Object rememberedValue10 = composer.rememberedValue();
            if (changed8 || rememberedValue10 == neverEqualPolicy) {
                rememberedValue10 = TeamChatAppearanceColorsKt.withTeamChatAccent(styledDarkColors, teamChatAccent);
                composer.updateRememberedValue(rememberedValue10);
            }
            SemanticColors accentDarkColors = (SemanticColors) rememberedValue10;
            // The dynamic theme is recomputed when the dynamic-colour flag, either base palette
            // argument or the Context changes.
            boolean changed9 = composer.changed(((Boolean) dynamicColorsState.getValue()).booleanValue())
                    | lightFlags == 256 | darkFlags == 2048 | composer.changed(context);
            Object rememberedValue11 = composer.rememberedValue();
            if (changed9 || rememberedValue11 == neverEqualPolicy) {
                TeamChatDynamicTheme dynamicTheme;
                // Dynamic system colours need Android 12 (API 31) or later.
                if ((Boolean) dynamicColorsState.getValue() && Build.VERSION.SDK_INT >= 31) {
                    try {
                        // Built from the raw lightColorScheme and darkColorScheme arguments, so
                        // neither the Signal style nor the accent feeds into it.
                        dynamicTheme = TeamChatDynamicColorsKt.teamChatDynamicTheme(context, lightColorScheme, darkColorScheme);
                    } catch (Throwable th) {
                        // Any Throwable, including errors, leaves the dynamic theme absent.
                        dynamicTheme = null;
                    }
                } else {
                    dynamicTheme = null;
                }
                // A null result is cached too; it differs from the empty sentinel, so it is not
                // recomputed until one of its keys changes.
                composer.updateRememberedValue(dynamicTheme);
                rememberedValue11 = dynamicTheme;
            }
            TeamChatDynamicTheme teamChatDynamicTheme = (TeamChatDynamicTheme) rememberedValue11;
            // changedInstance compares by identity, so the publishing lambda is rebuilt whenever a
            // new dynamic theme object is cached.
            boolean changedInstance = composer.changedInstance(teamChatDynamicTheme);
            Object rememberedValue12 = composer.rememberedValue();
            if (changedInstance || rememberedValue12 == neverEqualPolicy) {
                rememberedValue12 = (Function0) () -> {
                    // With no dynamic theme this writes null, clearing any accent published
                    // earlier.
                    TeamChatDynamicColorState.INSTANCE.setAccent(teamChatDynamicTheme == null ? null : teamChatDynamicTheme.accent);
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(rememberedValue12);
            }
            // This runs after every committed composition and hands over the current dynamic
            // theme's accent, which may be null.
            EffectsKt.SideEffect((Function0) rememberedValue12, composer, 0);
            // Content receives the dynamic theme, the accented light and dark palettes and the
            // theme state. buildMeta reaches it through LocalBuildMeta.
            // A non-null dynamic theme replaces both the light and the dark palette together.
            Function2<Composer, Integer, Unit> themedContent = (c, flags) -> {
                // When the low bits equal 2 (nothing changed) and the force bit is clear, the
                // previous content is kept.
                if (c.shouldExecute((flags & 3) != 2, flags & 1)) {
                    // The theme is read from themeState inside the lambda at render time, rather
                    // than from the captured currentTheme.
                    ElementThemeKt.ElementTheme((Theme) themeState.getValue(),
                            teamChatDynamicTheme != null ? teamChatDynamicTheme.light : accentLightColors,
                            teamChatDynamicTheme != null ? teamChatDynamicTheme.dark : accentDarkColors,
                            (Function2) content, c, 0, 0);
                } else {
                    c.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            };
            // rememberComposableLambda keeps one lambda object across passes and updates the block
            // it runs, so the captured palettes stay current.
            CompositionLocalKt.CompositionLocalProvider(LocalBuildMeta.defaultProvidedValue$runtime(buildMeta),
                    (Function2) ComposableLambdaKt.rememberComposableLambda(695014395, true, themedContent, composer, 54),
                    composer, 48);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        // A null scope means nothing read in this pass can invalidate it; otherwise the restart
        // lambda calls ElementThemeApp again with i | 1 passed through updateChangedFlags.
        if (endRestartGroup != null) {
            endRestartGroup.updateScope((c, flags) -> {
                ElementThemeApp(preferencesStore, featureFlags, lightColorScheme, darkColorScheme, buildMeta, content,
                        (GapComposer) c, RecomposeScopeImplKt.updateChangedFlags(i | 1));
                return Unit.INSTANCE;
            });
        }
    }
}
