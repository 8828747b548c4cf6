/*
 * Holds the context, Matrix client, image loader holder, media downloads and dispatchers it is
 * given, and turns a fixed list of relative media subpaths into File objects under the app's cache
 * directory. A Metro factory resolves one provider for each constructor argument and passes the
 * results in the constructor's order.
 */
package io.element.android.features.preferences.impl.tasks;

import android.content.Context;

import io.element.android.libraries.core.coroutine.CoroutineDispatchers;
import io.element.android.libraries.matrix.impl.RustMatrixClient;
import io.element.android.libraries.matrix.ui.media.DefaultImageLoaderHolder;
import io.element.android.libraries.teamchat.DefaultTeamChatMediaDownloads;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import dev.zacsweers.metro.Provider;
import dev.zacsweers.metro.internal.Factory;

public final class DefaultTeamChatMediaCache {
    // Cache subdirectories holding media, relative to the app cache dir
    public static final List<String> MEDIA_DIRECTORIES = CollectionsKt.listOf(new String[]{"temp/media", "temp/voice", "temp/fileviewer", "temp/notif", "voice_recordings", "edited-media", "temp/camera"});
    public final Context context;
    public final DefaultImageLoaderHolder imageLoaderHolder;
    public final RustMatrixClient matrixClient;
    public final DefaultTeamChatMediaDownloads mediaDownloads;
    public final CoroutineDispatchers coroutineDispatchers;

    public DefaultTeamChatMediaCache(Context context, RustMatrixClient matrixClient, DefaultImageLoaderHolder imageLoaderHolder, DefaultTeamChatMediaDownloads mediaDownloads, CoroutineDispatchers coroutineDispatchers) {
        this.context = context;
        this.matrixClient = matrixClient;
        this.imageLoaderHolder = imageLoaderHolder;
        this.mediaDownloads = mediaDownloads;
        this.coroutineDispatchers = coroutineDispatchers;
    }

    /**
     * Resolves each of the seven MEDIA_DIRECTORIES entries against Context.getCacheDir() and keeps
     * the list order, so "temp/voice" becomes <cache>/temp/voice. A new list is returned on each
     * call, and no directory is created on disk, so a listed path may not exist.
     */
    public final ArrayList<File> getMediaDirectories() {
        // collectionSizeOrDefault returns the list's own size, 7, as the initial capacity because
        // MEDIA_DIRECTORIES is a Collection; 10 is only the fallback for non-collections.
        ArrayList<File> directories = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(MEDIA_DIRECTORIES, 10));
        for (Object directory : MEDIA_DIRECTORIES) {
            // getCacheDir() is called again for each entry, and the cast matches the list's String
            // elements.
            directories.add(new File(this.context.getCacheDir(), (String) directory));
        }
        return directories;
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    public static final class MetroFactory implements Factory<DefaultTeamChatMediaCache> {
        public final Provider<? extends Context> context;
        public final Provider<? extends RustMatrixClient> matrixClient;
        public final Provider<? extends DefaultImageLoaderHolder> imageLoaderHolder;
        public final Provider<? extends DefaultTeamChatMediaDownloads> mediaDownloads;
        public final Provider<? extends CoroutineDispatchers> coroutineDispatchers;

        public MetroFactory(Provider<? extends Context> context, Provider<? extends RustMatrixClient> matrixClient, Provider<? extends DefaultImageLoaderHolder> imageLoaderHolder, Provider<? extends DefaultTeamChatMediaDownloads> mediaDownloads, Provider<? extends CoroutineDispatchers> coroutineDispatchers) {
            this.context = context;
            this.matrixClient = matrixClient;
            this.imageLoaderHolder = imageLoaderHolder;
            this.mediaDownloads = mediaDownloads;
            this.coroutineDispatchers = coroutineDispatchers;
        }

        @Override
        public DefaultTeamChatMediaCache invoke() {
            // Each invoke resolves all five providers and returns a new cache object.
            return new DefaultTeamChatMediaCache(context.invoke(), matrixClient.invoke(), imageLoaderHolder.invoke(), mediaDownloads.invoke(), coroutineDispatchers.invoke());
        }
    }
}
