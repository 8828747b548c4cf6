package io.element.android.libraries.mediaviewer.impl.gallery;

import android.app.Activity;

import androidx.activity.compose.LocalActivityKt;
import androidx.compose.material3.TextFieldKt$$ExternalSyntheticLambda5;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.internal.Expect_jvmKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.NodeChain;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.Node;
import com.bumble.appyx.core.plugin.Plugin;

import dev.zacsweers.metro.Provider;
import dev.zacsweers.metro.internal.InstanceFactory;

import io.element.android.compound.theme.ElementTheme;
import io.element.android.compound.tokens.generated.TypographyTokens;
import io.element.android.features.call.impl.ui.CallScreenPresenter;
import io.element.android.features.contentscanner.api.ContentScannerService;
import io.element.android.features.invite.impl.DefaultAcceptInvite$MetroFactory;
import io.element.android.libraries.architecture.appyx.NodeExtKt$$ExternalSyntheticLambda0;
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher;
import io.element.android.libraries.matrix.api.room.BaseRoom;
import io.element.android.libraries.matrix.impl.media.RustMediaLoader;
import io.element.android.libraries.mediaviewer.impl.datasource.MediaGalleryDataSource;
import io.element.android.libraries.mediaviewer.impl.gallery.di.LocalMediaItemPresenterFactoriesKt;
import io.element.android.libraries.mediaviewer.impl.gallery.di.MediaItemPresenterFactories;
import io.element.android.libraries.mediaviewer.impl.gallery.links.TimelineTeamChatChatTextsDataSource;
import io.element.android.libraries.mediaviewer.impl.gallery.root.MediaGalleryFlowNode$resolve$callback$1;
import io.element.android.libraries.mediaviewer.impl.local.AndroidLocalMediaFactory;
import io.element.android.libraries.mediaviewer.impl.local.LocalMediaActions;
import io.element.android.libraries.teamchat.DefaultTeamChatMediaDownloads;
import io.element.android.libraries.teamchat.TeamChatContentRestriction;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import okhttp3.internal._UtilJvmKt$$ExternalSyntheticLambda0;

/**
 * Appyx node for the media gallery. Its presenter is built once in the constructor and shared by
 * every recomposition of View.
 */
public final class MediaGalleryNode extends Node {
    public final MediaItemPresenterFactories mediaItemPresenterFactories;
    public final MediaGalleryFlowNode$resolve$callback$1 callback;
    public final CallScreenPresenter presenter;

    /**
     * Fails during construction unless the plugins include exactly one
     * MediaGalleryFlowNode$resolve$callback$1.
     */
    public MediaGalleryNode(BuildContext buildContext, List list, MediaGalleryPresenter$Factory$Impl factory, MediaItemPresenterFactories mediaItemPresenterFactories) {
        super(buildContext, list, 2);
        this.mediaItemPresenterFactories = mediaItemPresenterFactories;
        ArrayList arrayList = this.plugins;
        ArrayList arrayList2 = new ArrayList();
        for (Object obj : arrayList) {
            if (obj instanceof MediaGalleryFlowNode$resolve$callback$1) {
                arrayList2.add(obj);
            }
        }
        // singleOrNull yields null both when no callback plugin is present and when there are two
        // or more, so a duplicate is rejected like a missing one.
        Object singleOrNull = CollectionsKt.singleOrNull(arrayList2);
        if (singleOrNull == null) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$2("Make sure to actually pass a Callback plugin to your node");
            throw null;
        }
        this.callback = (MediaGalleryFlowNode$resolve$callback$1) ((Plugin) singleOrNull);
        // Each dependency comes from its own provider on the factory, so every node gets whatever
        // instances those providers hand out at construction time.
        NodeChain delegateFactory = factory.delegateFactory;
        BaseRoom room = (BaseRoom) ((InstanceFactory) delegateFactory.layoutNode).invoke();
        MediaGalleryDataSource dataSource = (MediaGalleryDataSource) ((Provider) delegateFactory.sentinelHead).invoke();
        AndroidLocalMediaFactory localMediaFactory = (AndroidLocalMediaFactory) ((Provider) delegateFactory.innerCoordinator).invoke();
        RustMediaLoader mediaLoader = (RustMediaLoader) ((Provider) delegateFactory.outerCoordinator).invoke();
        LocalMediaActions localMediaActions = (LocalMediaActions) ((Provider) delegateFactory.tail).invoke();
        SnackbarDispatcher snackbarDispatcher = (SnackbarDispatcher) ((Provider) delegateFactory.head).invoke();
        ContentScannerService contentScannerService = (ContentScannerService) ((Provider) delegateFactory.current).invoke();
        DefaultTeamChatMediaDownloads mediaDownloads = (DefaultTeamChatMediaDownloads) ((Provider) delegateFactory.buffers).invoke();
        TeamChatContentRestriction contentRestriction = (TeamChatContentRestriction) ((Provider) delegateFactory.stack).invoke();
        TimelineTeamChatChatTextsDataSource chatTextsDataSource = (TimelineTeamChatChatTextsDataSource) ((DefaultAcceptInvite$MetroFactory) delegateFactory.cachedDiffer).invoke();
        // getClass() on each dependency throws NullPointerException at once if a provider returned
        // null, rather than failing later inside the presenter.
        room.getClass();
        dataSource.getClass();
        localMediaFactory.getClass();
        mediaLoader.getClass();
        localMediaActions.getClass();
        snackbarDispatcher.getClass();
        contentScannerService.getClass();
        mediaDownloads.getClass();
        contentRestriction.getClass();
        // The node passes itself as the first argument, so the presenter is tied to this node
        // instance.
        this.presenter = new CallScreenPresenter(this, room, dataSource, localMediaFactory, mediaLoader, localMediaActions, snackbarDispatcher, contentScannerService, mediaDownloads, contentRestriction, chatTextsDataSource);
    }

    @Override // com.bumble.appyx.core.node.Node
    public final void View(Modifier modifier, GapComposer composer, int changed) {
        modifier.getClass();
        composer.startRestartGroup(371920984);
        // Changed bits: modifier adds 4 if changed or 2 if the same, and the node adds 32 if
        // changed or 16 if the same.
        int dirty = (composer.changed(modifier) ? 4 : 2) | changed | (composer.changed(this) ? 32 : 16);
        // Masking with 0x13 and comparing to 18 means "both arguments unchanged" (2 | 16 = 18).
        // Only then may the body be skipped, and only when bit 0 does not force execution.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            Activity activity = (Activity) composer.consume(LocalActivityKt.LocalActivity);
            TypographyTokens typography = ElementTheme.typography;
            boolean isDarkTheme = !ElementTheme.isLightTheme(composer);
            // Makes the node's presenter factories visible to everything composed inside the
            // lambda through the composition local.
            EffectsKt.CompositionLocalProvider(LocalMediaItemPresenterFactoriesKt.LocalMediaItemPresenterFactories.defaultProvidedValue$runtime(mediaItemPresenterFactories),
                    Expect_jvmKt.rememberComposableLambda(1252082584, true,
                    new TextFieldKt$$ExternalSyntheticLambda5(this, modifier, activity, isDarkTheme, 28), composer), composer, 56);
        } else {
            composer.skipToGroupEnd();
        }
        // The restart scope re-invokes View with the same modifier and flags when this group is
        // invalidated.
        RecomposeScopeImpl scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new NodeExtKt$$ExternalSyntheticLambda0(this, modifier, changed, 28);
        }
    }
}
