package io.element.android.libraries.push.impl.test;

import android.content.res.Resources;

import androidx.work.Data;

// Named by a waiting case below: import dev.chrisbanes.haze.Pool;
import dev.zacsweers.metro.internal.Factory;
import dev.zacsweers.metro.internal.MapFactory;

import io.element.android.features.joinroom.impl.di.DefaultKnockRoom;
import io.element.android.features.licenses.impl.list.DependencyLicensesListPresenter;
import io.element.android.features.licenses.impl.list.LicensesProvider;
import io.element.android.features.logout.impl.DefaultLogoutUseCase;
// Named by a waiting case below: import io.element.android.features.messages.impl.draft.VolatileComposerDraftStore$MetroFactory;
import io.element.android.features.messages.impl.timeline.DefaultHtmlConverterProvider;
import io.element.android.features.messages.impl.timeline.di.TimelineItemPresenterFactories;
import io.element.android.features.messages.impl.timeline.factories.virtual.TimelineItemVirtualFactory;
import io.element.android.features.announcement.impl.store.DefaultAnnouncementStore;
import io.element.android.features.migration.impl.migrations.AppMigration01;
import io.element.android.features.rageshake.impl.logs.DefaultLogFilesRemover;
import io.element.android.features.reportroom.impl.ReportRoomPresenter;
import io.element.android.features.space.impl.leave.LeaveSpacePresenter;
import io.element.android.libraries.architecture.Presenter;
import io.element.android.libraries.featureflag.impl.PreferencesFeatureFlagProvider;
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver;
import io.element.android.libraries.mediaviewer.impl.datasource.VirtualItemFactory;
import io.element.android.libraries.network.RetrofitFactory;
import io.element.android.libraries.oauth.impl.DefaultOAuthUrlParser;
import io.element.android.libraries.oauth.impl.OAuthIntentResolver;
import io.element.android.libraries.push.impl.push.DefaultMutableBatteryOptimizationStore;
import io.element.android.libraries.push.impl.store.DefaultPushDataStore;
import io.element.android.libraries.pushstore.impl.clientsecret.DataStorePushClientSecretStore;
import io.element.android.libraries.pushstore.impl.clientsecret.DefaultPushClientSecret;
import io.element.android.libraries.textcomposer.mentions.MentionSpanProvider;
import io.element.android.libraries.voiceplayer.impl.VoiceMessagePlayer;
import io.element.android.libraries.voiceplayer.impl.VoiceMessagePlayerRegistry;
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider;
import io.element.android.x.di.AppBindingContainer;
import io.element.android.x.oidc.DefaultOAuthRedirectUrlProvider$MetroFactory;

import java.util.Map;

import kotlin.collections.SetsKt;
import kotlin.collections.builders.SetBuilder;

import okhttp3.ConnectionPool;
import okhttp3.FormBody;

/**
 * One factory class serves many bindings. The id given to the constructor picks the branch of
 * invoke(), and the branch fixes which concrete factory type the held factory must have.
 */
public final class DefaultTestPush$MetroFactory implements Factory {
    public final int $r8$classId;
    /**
     * The upstream factory's real type depends on $r8$classId. If the pairing is wrong, the cast
     * in invoke() throws ClassCastException.
     */
    public final Factory pushGatewayNotifyRequest;

    public DefaultTestPush$MetroFactory(Factory factory, int i) {
        this.$r8$classId = i;
        this.pushGatewayNotifyRequest = factory;
    }

    /**
     * Every call builds a new object and caches nothing. Any id outside 0 to 16, including a
     * negative one, falls through to the string-provider branch.
     */
    public final Object invoke() {
        Object set;
        Factory factory = this.pushGatewayNotifyRequest;
        // The class id selects which binding this shared factory creates.
        switch ($r8$classId) {
            /* Case 0 waits: R8's holder class of this case is named by no file, and no graph binding builds this id.
            case 0:
                // This invokes another instance of this class. The chain must end at a branch that
                // does not recurse, or the calls overflow the stack.
                return new ConnectionPool(8, (ConnectionPool) ((DefaultTestPush$MetroFactory) factory).invoke());
            */
            /* Case 1 waits: R8's LeaveSpacePresenter stands for a class over the announcement store that no file
               declares; DefaultAnnouncementService, which the graph hands it to, never reads it.
            case 1: {
                DefaultAnnouncementStore store = (DefaultAnnouncementStore) ((DefaultAnnouncementStore.MetroFactory) factory).invoke();
                set = new LeaveSpacePresenter(1, store);
                return set;
            }
            */
            /* Case 2 waits: R8's holder class of this case is named by no file, and no graph binding builds this id.
            case 2: {
                ReportRoomPresenter presenter = (ReportRoomPresenter) ((DefaultLogoutUseCase.MetroFactory) factory).invoke();
                set = new Pool(presenter);
                return set;
            }
            */
            case 3:
                set = new DependencyLicensesListPresenter((LicensesProvider) ((LicensesProvider.MetroFactory) factory).invoke());
                return set;
            /* Case 4 waits: R8's RoomMembershipObserver stands for the composer's draft service over the volatile
               composer draft store and DefaultKnockRoom #18's value, the room's draft store over the client (the first
               commit's ComposerDraftLambda loads a room's draft through presenter.draftService.updates); no file
               declares the service or either store, and the composer presenter reads no draft service.
            case 4: {
                // The builder comes from a shared singleton factory, not from the held factory.
                Data.Builder builder = (Data.Builder) VolatileComposerDraftStore$MetroFactory.INSTANCE.invoke();
                DefaultKnockRoom room = (DefaultKnockRoom) ((DefaultKnockRoom.MetroFactory) factory).invoke();
                set = new RoomMembershipObserver(builder, room);
                return set;
            }
            */
            case 5:
                set = new DefaultHtmlConverterProvider((MentionSpanProvider) ((MentionSpanProvider.MetroFactory) factory).invoke());
                return set;
            case 6:
                set = new TimelineItemPresenterFactories((Map) ((MapFactory) factory).invoke());
                return set;
            case 7: {
                // R8's LogoutNode$MetroFactory stands for the timeline's virtual item factory, TimelineItemsFactory's.
                VirtualItemFactory itemFactory = (VirtualItemFactory) ((VirtualItemFactory.MetroFactory) factory).invoke();
                set = new TimelineItemVirtualFactory(itemFactory);
                return set;
            }
            case 8: {
                DefaultLogFilesRemover remover = (DefaultLogFilesRemover) ((DefaultLogFilesRemover.MetroFactory) factory).invoke();
                set = new AppMigration01(remover);
                return set;
            }
            /* Case 9 waits: R8's LeaveSpacePresenter stands for the analytics settings' presenter (the first commit's
               LabsNodeAssistedFactory$Impl case 8 hands it to AnalyticsSettingsNode), over a presenter of the analytics
               service and build meta (DefaultLogoutUseCase #2) that no file declares; the graph builds
               AnalyticsSettingsPresenter from its own factory, so no binding builds this id.
            case 9: {
                Presenter presenter = (Presenter) ((DefaultLogoutUseCase.MetroFactory) factory).invoke();
                set = new LeaveSpacePresenter(10, presenter);
                return set;
            }
            */
            case 10: {
                PreferencesFeatureFlagProvider provider = (PreferencesFeatureFlagProvider) ((PreferencesFeatureFlagProvider.MetroFactory) factory).invoke();
                // This yields an immutable set that always holds exactly the one provider.
                SetBuilder setBuilder = new SetBuilder();
                setBuilder.add(provider);
                return SetsKt.build(setBuilder);
            }
            case 11:
                set = new OAuthIntentResolver((DefaultOAuthUrlParser) ((DefaultOAuthUrlParser.MetroFactory) factory).invoke());
                return set;
            case 12: {
                DefaultPushDataStore store = (DefaultPushDataStore) ((DefaultPushDataStore.MetroFactory) factory).invoke();
                set = new DefaultMutableBatteryOptimizationStore(store);
                return set;
            }
            /* Case 13 waits: R8's holder class of this case is named by no file, and no graph binding builds this id.
            case 13:
                set = new ConnectionPool(6, (FormBody.Builder) ((RetrofitFactory.MetroFactory) factory).invoke());
                return set;
            */
            /* Case 14 waits: R8's holder class of this case is named by no file, and no graph binding builds this id.
            case 14:
                // This recurses through another instance of this class, so the same chain rule as
                // id 0 applies.
                set = new ConnectionPool(7, (ConnectionPool) ((DefaultTestPush$MetroFactory) factory).invoke());
                return set;
            */
            case 15: {
                DataStorePushClientSecretStore store = (DataStorePushClientSecretStore) ((DefaultOAuthRedirectUrlProvider$MetroFactory) factory).invoke();
                set = new DefaultPushClientSecret(store);
                return set;
            }
            case 16:
                set = new VoiceMessagePlayerRegistry((VoiceMessagePlayer.Factory) ((VoiceMessagePlayer.Factory.MetroFactory) factory).invoke());
                return set;
            default:
                Resources resources = (Resources) ((AppBindingContainer.ProvidesResourcesMetroFactory) factory).invoke();
                set = new AndroidStringProvider(resources);
                return set;
        }
    }
}
