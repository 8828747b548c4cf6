/*
 * Holds two unrelated helpers. The Compose function finds which render backends the native runtime
 * supports, takes the first one (OpenGL when there are none) and a Texture or Surface kind from
 * the map options, and passes them with its own arguments to MlnFfiMapView inside a group keyed by
 * backend and surface kind. Its change flags let Compose skip the body when no tracked argument
 * changed. execSQL runs one statement and closes it whether the step succeeds or throws.
 */
package androidx.sqlite;

import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.JoinedKey;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.composer.gapbuffer.SlotReader;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.Expect_jvmKt;
import androidx.compose.ui.Modifier;
import androidx.work.ConfigurationKt;
import androidx.work.Operation$State;

import co.touchlab.kermit.Logger;
import co.touchlab.kermit.Severity;

import coil3.decode.DecodeUtils$$ExternalSyntheticBUOutline0;
import coil3.network.HttpException;

import com.google.mlkit.common.internal.zzh;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.collections.AbstractList;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.jdk7.AutoCloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.maplibre.compose.map.AndroidMapViewKt$$ExternalSyntheticLambda0;
import org.maplibre.compose.map.AndroidMapViewKt$$ExternalSyntheticLambda1;
import org.maplibre.compose.map.MapOptions;
import org.maplibre.compose.map.MaplibreMapKt$MaplibreMap$callbacks$1$1;
import org.maplibre.compose.mlnffi.AndroidMapSurfaceKind;
import org.maplibre.compose.mlnffi.MapRenderBackend;
import org.maplibre.compose.style.BaseStyle$Uri;
import org.maplibre.compose.style.SafeStyle;
import org.maplibre.nativeffi.NativeAccess;
import org.maplibre.nativeffi.internal.javacpp.MaplibreNativeC;
import org.maplibre.nativeffi.render.RenderBackend;

public abstract class SQLite__SQLite_nonWebKt {
    /**
     * The int argument holds the caller's change flags, three bits per parameter starting at bit
     * 1; under a parameter's shift, 4 means changed and 2 means unchanged.
     */
    public static final void ComposableMapView(Modifier modifier, BaseStyle$Uri uri, SafeStyle safeStyle, Function1 function1, Function0 function0, Logger logger, MaplibreMapKt$MaplibreMap$callbacks$1$1 callbacks, MapOptions mapOptions, GapComposer composer, int i) {
        MapRenderBackend mapRenderBackend = MapRenderBackend.OPENGL;
        // Empty is the value rememberedValue returns for a slot never written, so comparing
        // against it detects first composition.
        NeverEqualPolicy neverEqualPolicy = Composer$Companion.Empty;
        // These getClass calls throw NullPointerException on a null argument; logger is not
        // checked and may be null below.
        modifier.getClass();
        uri.getClass();
        function1.getClass();
        function0.getClass();
        callbacks.getClass();
        mapOptions.getClass();
        composer.startRestartGroup(-947569958);
        int i3;
        // With no flag from the caller (bits 6 clear), the modifier is compared with the stored
        // one; e.g. i = 0 and an equal modifier give i3 = 2.
        if ((i & 6) == 0) {
            i3 = (composer.changed(modifier) ? 4 : 2) | i;
        } else {
            i3 = i;
        }
        if ((i & 48) == 0) {
            i3 |= composer.changed(uri) ? 32 : 16;
        }
        if ((i & 3072) == 0) {
            i3 |= composer.changedInstance(function1) ? 2048 : 1024;
        }
        if ((i & 24576) == 0) {
            i3 |= composer.changedInstance(function0) ? 16384 : 8192;
        }
        if ((196608 & i) == 0) {
            i3 |= composer.changedInstance(logger) ? 131072 : 65536;
        }
        if ((1572864 & i) == 0) {
            // A set 2097152 bit chooses identity comparison for callbacks instead of equality.
            i3 |= ((2097152 & i) == 0 ? composer.changed(callbacks) : composer.changedInstance(callbacks)) ? 1048576 : 524288;
        }
        int i4 = (12582912 & i) == 0 ? i3 | (composer.changed(mapOptions) ? 8388608 : 4194304) : i3;
        // Mask 4793363 covers the unchanged bit of each tracked parameter plus the lowest bit; the
        // body is skipped only when all those unchanged bits are set and the lowest bit is clear.
        // safeStyle's bits are not tested.
        if (composer.shouldExecute((i4 & 4793363) != 4793362, i4 & 1)) {
            Operation$State.EnsureMlnFfiConfigured(0, composer);
            // Render backends supported by the native runtime, remembered once per composition
            Object rememberedValue = composer.rememberedValue();
            // The library is loaded and queried only when the slot is unwritten; recompositions
            // reuse the stored set.
            if (rememberedValue == neverEqualPolicy) {
                try {
                    NativeAccess.ensureLoaded();
                    NativeAccess.ensureLoaded();
                    zzh companion = RenderBackend.Companion;
                    int mln_supported_render_backend_mask = MaplibreNativeC.mln_supported_render_backend_mask();
                    companion.getClass();
                    AbstractList abstractList = RenderBackend.$ENTRIES;
                    LinkedHashSet linkedHashSet = new LinkedHashSet();
                    for (Object obj : abstractList) {
                        // A backend is kept when its nativeMask shares a bit with the runtime
                        // mask, e.g. 4 against mask 6 is kept, against mask 3 dropped.
                        if ((mln_supported_render_backend_mask & ((RenderBackend) obj).nativeMask) != 0) {
                            linkedHashSet.add(obj);
                        }
                    }
                    LinkedHashSet linkedHashSet2 = new LinkedHashSet();
                    rememberedValue = linkedHashSet2;
                    Iterator it = linkedHashSet.iterator();
                    while (it.hasNext()) {
                        // Ordinal 0 maps to METAL, 1 to VULKAN, 2 to OPENGL and 3 is left out; any
                        // other ordinal throws, which the catch turns into an empty set.
                        int ordinal = ((RenderBackend) it.next()).ordinal();
                        MapRenderBackend runtimeBackendsToMapRenderBackends;
                        if (ordinal != 0) {
                            if (ordinal != 1) {
                                if (ordinal != 2) {
                                    if (ordinal != 3) {
                                        throw new HttpException(0);
                                    }
                                    runtimeBackendsToMapRenderBackends = null;
                                } else {
                                    runtimeBackendsToMapRenderBackends = mapRenderBackend;
                                }
                            } else {
                                runtimeBackendsToMapRenderBackends = MapRenderBackend.VULKAN;
                            }
                        } else {
                            runtimeBackendsToMapRenderBackends = MapRenderBackend.METAL;
                        }
                        if (runtimeBackendsToMapRenderBackends != null) {
                            linkedHashSet2.add(runtimeBackendsToMapRenderBackends);
                        }
                    }
                } catch (Throwable th) {
                    // VirtualMachineError propagates; any other failure is logged at Error if the
                    // logger allows that severity, and an empty set is remembered so OpenGL is
                    // chosen below.
                    if (th instanceof VirtualMachineError) {
                        throw th;
                    }
                    if (logger != null) {
                        String tag = logger.getTag();
                        Severity severity = Severity.Error;
                        if (logger.config._minSeverity.compareTo(severity) <= 0) {
                            logger.processLog(severity, tag, "Could not load the MapLibre Native FFI runtime", th);
                        }
                    }
                    rememberedValue = EmptySet.INSTANCE;
                }
                composer.updateRememberedValue(rememberedValue);
            }
            Set set = (Set) rememberedValue;
            // First supported backend, falling back to OpenGL
            boolean changed3 = composer.changed(set);
            Object rememberedValue2 = composer.rememberedValue();
            if (changed3 || rememberedValue2 == neverEqualPolicy) {
                MapRenderBackend mapRenderBackend4 = (MapRenderBackend) CollectionsKt.firstOrNull((Iterable) set);
                if (mapRenderBackend4 != null) {
                    mapRenderBackend = mapRenderBackend4;
                }
                composer.updateRememberedValue(mapRenderBackend);
                rememberedValue2 = mapRenderBackend;
            }
            MapRenderBackend mapRenderBackend5 = (MapRenderBackend) rememberedValue2;
            // Ordinal 0 uses Texture, 1 uses Surface; any other ordinal calls the outlined helper
            // and returns at once.
            int ordinal2 = mapOptions.renderOptions.preferredRenderMode.ordinal();
            AndroidMapSurfaceKind surfaceKind;
            if (ordinal2 != 0) {
                if (ordinal2 != 1) {
                    DecodeUtils$$ExternalSyntheticBUOutline0.m$1();
                    return;
                }
                surfaceKind = AndroidMapSurfaceKind.Surface;
            } else {
                surfaceKind = AndroidMapSurfaceKind.Texture;
            }
            SlotReader reader = composer.reader;
            int currentGroup = reader.currentGroup;
            Object key = EffectsKt.getKey(currentGroup < reader.currentEnd
                    ? reader.objectKey(currentGroup, reader.groups) : null, surfaceKind, mapRenderBackend5);
            // Keying the movable group by surface kind and backend (a JoinedKey when getKey
            // returns null) means switching either gives the map view a group with a different
            // key.
            composer.startMovableGroup(-81640769, key == null ? new JoinedKey(surfaceKind, mapRenderBackend5) : key);
            ComposableLambdaImpl rememberComposableLambda = Expect_jvmKt.rememberComposableLambda(-1095050226, true, new AndroidMapViewKt$$ExternalSyntheticLambda0(set, mapRenderBackend5, surfaceKind, mapOptions), composer);
            int i5 = i4 << 6;
            int i6 = i4 << 3;
            // Flags are moved to MlnFfiMapView's parameter order: shifting by 6 puts modifier in
            // slot 2 (896) and uri in slot 3 (7168), shifting by 3 moves function1 through
            // mapOptions up one slot (57344 to 234881024), and 48 is the fixed flag for the lambda
            // in slot 1.
            ConfigurationKt.MlnFfiMapView(mapRenderBackend5, rememberComposableLambda, modifier, uri, function1, function0, logger, callbacks, mapOptions, composer, i5 & 7168 | (i5 & 896 | 48) | 57344 & i6 | 458752 & i6 | 3670016 & i6 | 29360128 & i6 | i6 & 234881024);
            composer.end(false);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // The restart block keeps the same arguments and the original flags so Compose can
            // rerun just this function.
            endRestartGroup.block = new AndroidMapViewKt$$ExternalSyntheticLambda1(modifier, uri, safeStyle, function1, function0, logger, callbacks, mapOptions, i);
        }
    }

    public static final void execSQL(SQLiteConnection sQLiteConnection, String str) {
        sQLiteConnection.getClass();
        SQLiteStatement prepare = sQLiteConnection.prepare(str);
        try {
            // Only one step runs, so any rows after the first are never read.
            prepare.step();
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                // The step failure is passed to closeFinally, so a failure while closing is added
                // to it as suppressed instead of replacing it.
                AutoCloseableKt.closeFinally(prepare, th);
            }
        }
        AutoCloseableKt.closeFinally(prepare, null);
    }
}
