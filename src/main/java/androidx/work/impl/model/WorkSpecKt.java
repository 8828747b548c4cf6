/*
 * Builds a work-generation id, and opens a MapLibre native runtime for a cache path. open first
 * tries to create the cache's parent directory, where failure is only logged, then copies the
 * native default event mask into options with the cache path and creates the runtime through an
 * out-pointer. It then builds a resource provider from function1, wraps runtime and provider in a
 * FrameImpl, installs the provider and logs the creation. Each step that fails releases what came
 * before: the options scope after creation, the runtime if the provider factory throws, the frame
 * if installing or logging throws.
 */
package androidx.work.impl.model;

import androidx.camera.camera2.pipe.internal.FrameImpl;
import androidx.work.OperationKt;

import co.touchlab.kermit.Logger;
import co.touchlab.kermit.Severity;

import java.io.File;
import java.io.IOException;

import kotlin.Result;
import kotlin.Result$Failure;
import kotlin.Unit;
import kotlin.jdk7.AutoCloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.io.files.FileSystemJvmKt;
import kotlinx.io.files.Path;

import org.bytedeco.javacpp.LongPointer;
import org.maplibre.compose.resource.MlnFfiResourceProvider;
import org.maplibre.nativeffi.NativeAccess;
import org.maplibre.nativeffi.internal.javacpp.MaplibreNativeC;
import org.maplibre.nativeffi.internal.status.Status;
import org.maplibre.nativeffi.runtime.RuntimeEventMask;
import org.maplibre.nativeffi.runtime.RuntimeHandle;
import org.maplibre.nativeffi.runtime.RuntimeOptions;
import org.maplibre.nativeffi.runtime.RuntimeOptionsScope;

public abstract class WorkSpecKt {
    public static final WorkGenerationalId generationalId(WorkSpec workSpec) {
        workSpec.getClass();
        return new WorkGenerationalId(workSpec.id, workSpec.generation);
    }

    /**
     * function0 supplies a nullable Logger each time one is needed and is also handed to the
     * provider factory and the frame; str names the object in the Info message.
     */
    public static FrameImpl open(Path path, Function0 function0, String str, Function1 function1) {
        function1.getClass();
        Path normalizeMlnFfiPath = OperationKt.normalizeMlnFfiPath(path);
        Object obj;
        try {
            File parentFile = normalizeMlnFfiPath.file.getParentFile();
            Path parent;
            // A path with no parent component skips directory creation entirely.
            if (parentFile == null) {
                parent = null;
            } else {
                parent = new Path(parentFile);
            }
            if (parent != null) {
                FileSystemJvmKt.SystemFileSystem.getClass();
                File file = parent.file;
                // mkdirs also returns false for an existing directory, so only an existing regular
                // file counts as an error.
                if (!file.mkdirs() && file.isFile()) {
                    throw new IOException("Path already exists and it's a file: " + parent);
                }
                obj = Unit.INSTANCE;
            } else {
                obj = null;
            }
        } catch (Throwable th) {
            // Any failure becomes a Result failure, so a directory problem never stops runtime
            // creation.
            obj = new Result$Failure(th);
        }
        Throwable cacheDirError = Result.exceptionOrNull_impl(obj);
        if (cacheDirError != null) {
            Logger logger = (Logger) function0.invoke();
            if (logger != null) {
                String tag = logger.getTag();
                Severity severity = Severity.Warn;
                if (logger.config._minSeverity.compareTo(severity) <= 0) {
                    logger.processLog(severity, tag, "Could not create the MapLibre cache directory", cacheDirError);
                }
            }
        }
        RuntimeOptions runtimeOptions = new RuntimeOptions();
        NativeAccess.ensureLoaded();
        MaplibreNativeC.mln_runtime_options defaultOptions = MaplibreNativeC.mln_runtime_options_default();
        long j;
        try {
            // Only the event mask is copied from the native defaults struct, which is closed right
            // after, whether or not the read succeeds.
            j = defaultOptions.event_mask();
            // Forces initialization of RuntimeEventMask
            int clinit = RuntimeEventMask.$r8$clinit;
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                AutoCloseableKt.closeFinally(defaultOptions, th);
            }
        }
        AutoCloseableKt.closeFinally(defaultOptions, null);
        runtimeOptions.eventMask = j;
        runtimeOptions.cachePath = normalizeMlnFfiPath.toString();
        NativeAccess.ensureLoaded();
        RuntimeOptionsScope runtimeOptionsScope = new RuntimeOptionsScope(runtimeOptions);
        RuntimeHandle runtimeHandle;
        try {
            try (LongPointer pointer = new LongPointer(1L)) {
                // The out slot starts at 0, so a 0 after a checked status means no runtime was
                // returned.
                pointer.put(0L, 0L);
                Status.check(MaplibreNativeC.mln_runtime_create(runtimeOptionsScope.options, pointer));
                long j2 = pointer.get();
                if (j2 == 0L) {
                    throw new IllegalArgumentException("mln_runtime_create returned a null runtime");
                }
                runtimeHandle = new RuntimeHandle(j2);
            }
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                // The options scope is closed once creation finishes or fails, so options need
                // only live through the create call.
                AutoCloseableKt.closeFinally(runtimeOptionsScope, th);
            }
        }
        AutoCloseableKt.closeFinally(runtimeOptionsScope, null);
        MlnFfiResourceProvider provider;
        try {
            provider = (MlnFfiResourceProvider) function1.invoke(function0);
        } catch (Throwable th2) {
            // Release the runtime; the original failure is rethrown
            try {
                // A failure closing the runtime is swallowed so the factory's exception is the one
                // thrown.
                runtimeHandle.close();
            } catch (Throwable th3) {
            }
            throw th2;
        }
        // From here the frame owns runtime and provider and closes them if a later step throws.
        FrameImpl frame = new FrameImpl(runtimeHandle, provider, function0);
        try {
            runtimeHandle.setResourceProvider(provider);
            Logger logger = (Logger) function0.invoke();
            if (logger != null) {
                String tag = logger.getTag();
                Severity severity = Severity.Info;
                if (logger.config._minSeverity.compareTo(severity) <= 0) {
                    String name = Thread.currentThread().getName();
                    name.getClass();
                    // E.g. str "map runtime" on thread "main" logs "Created the map runtime on
                    // main".
                    logger.processLog(severity, tag, "Created the " + str + " on " + name, null);
                }
            }
            return frame;
        } catch (Throwable th4) {
            frame.close();
            throw th4;
        }
    }
}
