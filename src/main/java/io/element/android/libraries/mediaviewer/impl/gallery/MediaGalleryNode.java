/*
 * An Appyx node that shows a room's media gallery. Its constructor picks the one Callback out of
 * its plugins, takes each dependency from the presenter factory's providers and builds a
 * MediaGalleryPresenter that is handed this node. View then makes the node's item presenter
 * factories available to the composition and draws the gallery content. The canForward, forward
 * and viewInTimeline methods pass straight through to the callback, so the flow that supplied the
 * callback decides what they do.
 */
package io.element.android.libraries.mediaviewer.impl.gallery;

import android.app.Activity;

import androidx.activity.compose.LocalActivityKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.EmptyNodeView;
import com.bumble.appyx.core.node.Node;
import com.bumble.appyx.core.plugin.Plugin;

import dev.zacsweers.metro.Provider;
import dev.zacsweers.metro.internal.InstanceFactory;

import io.element.android.compound.theme.ElementTheme;
import io.element.android.compound.tokens.generated.TypographyTokens;
import io.element.android.features.contentscanner.api.ContentScannerService;
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher;
import io.element.android.libraries.matrix.api.room.BaseRoom;
import io.element.android.libraries.matrix.impl.media.RustMediaLoader;
import io.element.android.libraries.mediaviewer.impl.datasource.TimelineMediaGalleryDataSource;
import io.element.android.libraries.mediaviewer.impl.gallery.di.LocalMediaItemPresenterFactoriesKt;
import io.element.android.libraries.mediaviewer.impl.gallery.di.MediaItemPresenterFactories;
import io.element.android.libraries.mediaviewer.impl.gallery.links.TimelineTeamChatChatTextsDataSource;
import io.element.android.libraries.mediaviewer.impl.local.AndroidLocalMediaFactory;
import io.element.android.libraries.mediaviewer.impl.local.AndroidLocalMediaActions;
import io.element.android.libraries.mediaviewer.impl.model.MediaItem;
import io.element.android.libraries.teamchat.DefaultTeamChatMediaDownloads;
import io.element.android.libraries.teamchat.TeamChatContentRestriction;

import java.util.ArrayList;
import java.util.List;

import io.element.android.libraries.matrix.api.core.EventId;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.collections.CollectionsKt;

public final class MediaGalleryNode extends Node {
    /**
     * Given to the composition in View, so gallery content reads these factories instead of the
     * empty default.
     */
    public final MediaItemPresenterFactories mediaItemPresenterFactories;
    /**
     * The single Callback found among the plugins; set before the presenter is built.
     */
    public final Callback callback;
    /**
     * Built once per node in the constructor, so every dependency below is resolved when the node
     * is created, not when it is first shown.
     */
    public final MediaGalleryPresenter presenter;

    /** What the gallery's flow does when an item is tapped or the gallery is left. */
    public interface Callback extends Plugin {
        void onBackClick();

        /**
         * Receives the event-backed item that was tapped.
         */
        void onItemClick(MediaItem.Event item);

        /** Whether the flow forwards a message to another chat; none does until it opens the forward screen. */
        default boolean canForward() {
            return false;
        }

        /**
         * Does nothing unless the flow overrides it.
         */
        default void onForward(EventId eventId) {
        }

        /** Shows the message of [eventId] in the chat, where the flow can open it. */
        default void onViewInTimeline(EventId eventId) {
        }
    }

    /**
     * A callback that keeps the default answers false, so forwarding stays off for such flows.
     */
    public final boolean canForward() {
        return callback.canForward();
    }

    public final void forward(EventId eventId) {
        callback.onForward(eventId);
    }

    public final void viewInTimeline(EventId eventId) {
        callback.onViewInTimeline(eventId);
    }

    /** The graph's providers of the node's presenter factory and item presenters. */
    public static final class MetroFactory {
        public final Provider<?> presenterFactory;
        public final Provider<?> itemPresenterFactories;

        public MetroFactory(Provider<?> presenterFactory, Provider<?> itemPresenterFactories) {
            this.presenterFactory = presenterFactory;
            this.itemPresenterFactories = itemPresenterFactories;
        }
    }

    /**
     * Fails during construction unless the plugins include exactly one
     * Callback.
     */
    public MediaGalleryNode(BuildContext buildContext, List list, MediaGalleryPresenter.Factory.Impl factory, MediaItemPresenterFactories mediaItemPresenterFactories) {
        super(buildContext, EmptyNodeView.INSTANCE, list);
        this.mediaItemPresenterFactories = mediaItemPresenterFactories;
        // Filters the plugins by type and keeps their order, so the check below sees every
        // Callback present.
        List arrayList = getPlugins();
        ArrayList arrayList2 = new ArrayList();
        for (Object obj : arrayList) {
            if (obj instanceof Callback) {
                arrayList2.add(obj);
            }
        }
        // singleOrNull returns null both for no match and for two or more, so a node given two
        // Callbacks fails with the same message as one given none.
        Object singleOrNull = CollectionsKt.singleOrNull(arrayList2);
        if (singleOrNull == null) {
            throw new IllegalStateException("Make sure to actually pass a Callback plugin to your node");
        }
        this.callback = (Callback) ((Plugin) singleOrNull);
        MediaGalleryPresenter.MetroFactory delegateFactory = factory.delegateFactory;
        // The room comes from an InstanceFactory, while each other dependency comes from a
        // Provider invoked here.
        BaseRoom room = (BaseRoom) ((InstanceFactory) delegateFactory.room).invoke();
        TimelineMediaGalleryDataSource dataSource = (TimelineMediaGalleryDataSource) ((Provider) delegateFactory.dataSource).invoke();
        AndroidLocalMediaFactory localMediaFactory = (AndroidLocalMediaFactory) ((Provider) delegateFactory.localMediaFactory).invoke();
        RustMediaLoader mediaLoader = (RustMediaLoader) ((Provider) delegateFactory.mediaLoader).invoke();
        AndroidLocalMediaActions localMediaActions = (AndroidLocalMediaActions) ((Provider) delegateFactory.localMediaActions).invoke();
        SnackbarDispatcher snackbarDispatcher = (SnackbarDispatcher) ((Provider) delegateFactory.snackbarDispatcher).invoke();
        ContentScannerService contentScannerService = (ContentScannerService) ((Provider) delegateFactory.contentScannerService).invoke();
        DefaultTeamChatMediaDownloads mediaDownloads = (DefaultTeamChatMediaDownloads) ((Provider) delegateFactory.mediaDownloads).invoke();
        TeamChatContentRestriction contentRestriction = (TeamChatContentRestriction) ((Provider) delegateFactory.contentRestriction).invoke();
        TimelineTeamChatChatTextsDataSource chatTextsDataSource = (TimelineTeamChatChatTextsDataSource) ((Provider) delegateFactory.chatTextsDataSource).invoke();
        // Each getClass call dereferences its value, so a null from any of these nine providers
        // throws NullPointerException before the presenter is built.
        room.getClass();
        dataSource.getClass();
        localMediaFactory.getClass();
        mediaLoader.getClass();
        localMediaActions.getClass();
        snackbarDispatcher.getClass();
        contentScannerService.getClass();
        mediaDownloads.getClass();
        contentRestriction.getClass();
        // callback is already assigned at this point, so the node handed to the presenter can
        // already answer canForward and the other delegating methods.
        this.presenter = new MediaGalleryPresenter(this, room, dataSource, localMediaFactory, mediaLoader, localMediaActions, snackbarDispatcher, contentScannerService, mediaDownloads, contentRestriction, chatTextsDataSource);
    }

    @Override // com.bumble.appyx.core.node.Node
    public final void View(Modifier modifier, Composer composer, int changed) {
        // Dereferences modifier, so a null modifier throws at once.
        modifier.getClass();
        composer.startRestartGroup(371920984);
        // Bit 4 marks a changed modifier and 2 an unchanged one; 32 and 16 do the same for this
        // node. With changed 0 and neither changed, dirty is 2 or 16, which is 18.
        int dirty = (composer.changed(modifier) ? 4 : 2) | changed | (composer.changed(this) ? 32 : 16);
        // Mask 0x13 keeps bits 1, 2 and 16. In the example, 18 & 0x13 is 18, so the body is
        // skipped unless bit 1 forces it; a changed modifier gives 20 & 0x13, which is 16, so the
        // body runs.
        if (composer.shouldExecute((dirty & 0x13) != 18, dirty & 1)) {
            Activity activity = (Activity) composer.consume(LocalActivityKt.getLocalActivity());
            TypographyTokens typography = ElementTheme.typography;
            boolean isDarkTheme = !ElementTheme.isLightTheme(composer);
            // Provides this node's item presenter factories to everything the gallery content
            // composes.
            CompositionLocalKt.CompositionLocalProvider(LocalMediaItemPresenterFactoriesKt.LocalMediaItemPresenterFactories.provides(mediaItemPresenterFactories),
                    (Function2) ComposableLambdaKt.rememberComposableLambda(1252082584, true,
                    MediaGalleryContentKt.mediaGalleryContent(this, modifier), composer, 54), composer, 56);
        } else {
            // Inputs are unchanged, so the previous output is kept.
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope scope = composer.endRestartGroup();
        if (scope != null) {
            // Registers how to redraw this scope: View is called again with the same modifier and
            // with bit 1 set, so the body runs instead of being skipped.
            scope.updateScope((restartComposer, ignored) -> {
                View(modifier, restartComposer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            });
        }
    }
}
