/*
 * Builds one of ten kinds of object from five shared dependency sources, with the integer classId,
 * fixed at construction, choosing the kind. Each invoke() call calls invoke() on all five sources,
 * casts the results to the types that kind needs, and passes them to a new instance. The same five
 * fields feed every kind by position, so their names fit only the classId 0 case, and in the other
 * cases they carry unrelated types. Two constructors fix classId at 8 or 0, and a third takes it
 * as its last argument.
 */
package io.element.android.appnav;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import dev.zacsweers.metro.Provider;
import dev.zacsweers.metro.internal.Factory;
import dev.zacsweers.metro.internal.InstanceFactory;

import io.element.android.features.call.impl.utils.DefaultCurrentCallService;
import io.element.android.features.enterprise.impl.DefaultEnterpriseService;
import io.element.android.features.leaveroom.impl.TeamChatChatDeleter;
import io.element.android.features.location.impl.live.DefaultActiveLiveLocationShareManager;
import io.element.android.features.location.impl.live.LiveLocationStore;
import io.element.android.features.location.impl.live.service.LiveLocationSharingCoordinator;
import io.element.android.features.lockscreen.api.LockScreenService;
import io.element.android.features.poll.impl.history.PollHistoryPresenter;
import io.element.android.features.preferences.impl.teamchat.myphones.TeamChatDeviceGuard;
import io.element.android.features.preferences.impl.teamchat.myphones.TeamChatMyPhonesPresenter;
import io.element.android.features.teamchatnotes.impl.TeamChatNotesStore;
import io.element.android.features.teamchatnotes.impl.shared.TeamChatNoteSharing;
import io.element.android.features.teamchatnotes.impl.shared.TeamChatNoteSync;
import io.element.android.libraries.core.coroutine.CoroutineDispatchers;
import io.element.android.libraries.matrix.api.core.UserId;
import io.element.android.libraries.matrix.api.room.BaseRoom;
import io.element.android.libraries.matrix.impl.RustMatrixClient;
import io.element.android.libraries.matrix.impl.encryption.RustEncryptionService;
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom;
import io.element.android.libraries.matrix.impl.verification.RustSessionVerificationService;
import io.element.android.libraries.mediaviewer.impl.datasource.MediaItemsPostProcessor;
import io.element.android.libraries.mediaviewer.impl.datasource.LiveMediaTimeline;
import io.element.android.libraries.mediaviewer.impl.datasource.TeamChatGalleryVisibility;
import io.element.android.libraries.mediaviewer.impl.datasource.TimelineMediaGalleryDataSource;
import io.element.android.libraries.mediaviewer.impl.datasource.TimelineMediaItemsFactory;
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore;
import io.element.android.libraries.push.impl.notifications.DefaultNotificationDisplayer;
import io.element.android.libraries.push.impl.notifications.HiddenChatsNotifier;
import io.element.android.libraries.push.impl.notifications.channels.DefaultNotificationChannels;
import io.element.android.libraries.push.impl.notifications.channels.NotificationChannels;
import io.element.android.libraries.push.impl.notifications.conversations.DefaultNotificationConversationService;
import io.element.android.libraries.push.impl.notifications.factories.PendingIntentFactory;
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver;
import io.element.android.libraries.teamchat.DefaultTeamChatDataSaver;
import io.element.android.libraries.teamchat.DefaultTeamChatDeletedChats;
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats;
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenMessages;
import io.element.android.libraries.teamchat.DefaultTeamChatIntro;
import io.element.android.libraries.teamchat.DefaultTeamChatMediaDownloads;
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel;
import io.element.android.libraries.teamchat.TeamChatDisappearingMessages;
import io.element.android.libraries.teamchat.TeamChatVerifiedContacts;
import io.element.android.libraries.teamchat.TeamChatVerifiedOnlyChats;
import io.element.android.libraries.teamchat.devices.DefaultTeamChatDeviceApi;
import io.element.android.libraries.teamchat.devices.DefaultTeamChatDeviceSecurityStore;
import io.element.android.libraries.teamchat.devices.DefaultTeamChatMyPhonesNavigation;
import io.element.android.services.toolbox.api.systemclock.SystemClock;
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider;

import kotlinx.coroutines.CoroutineScope;

public final class TeamChatIntroController$MetroFactory implements Factory {
    // Selects which object invoke() builds
    public final int classId;
    /**
     * Supplies the first constructor argument in cases 0 and 8 and the second in every other case.
     * Its type changes per case, for example DefaultTeamChatDeletedChats in case 1 and
     * NotificationManagerCompat in case 8, and a source of another type fails its cast with a
     * ClassCastException when invoke() runs.
     */
    public final Provider intro;
    /**
     * Like intro, these three change type per case, but they always reach the constructor in the
     * order lockScreenService, currentCallService, securityLevel. Only context moves: it comes
     * last in case 0, first in cases 1 to 7 and the default, and third in case 8.
     */
    public final Provider lockScreenService;
    public final Provider currentCallService;
    public final Provider securityLevel;
    /**
     * Held as an InstanceFactory rather than a Provider and read in every case. It is a Context in
     * cases 0, 7, 8 and the default, a RustMatrixClient in cases 1, 2, 4 and 5, a JoinedRustRoom
     * in case 3 and a BaseRoom in case 6.
     */
    public final InstanceFactory context;

    /**
     * Fixes classId at 8, so invoke() builds DefaultNotificationChannels. Here the InstanceFactory
     * comes third, while the last constructor takes it last and fixes classId at 0, so the
     * position of that argument alone picks which kind a caller gets.
     */
    public TeamChatIntroController$MetroFactory(Provider intro, Provider lockScreenService, InstanceFactory context, Provider currentCallService, Provider securityLevel) {
        this.classId = 8;
        this.intro = intro;
        this.lockScreenService = lockScreenService;
        this.context = context;
        this.currentCallService = currentCallService;
        this.securityLevel = securityLevel;
    }

    @Override // dev.zacsweers.metro.Provider
    public final Object invoke() {
        // Any classId outside 0 to 8, negative values included, falls through to the default, so
        // classId 9 and -1 both build DefaultTeamChatMediaDownloads.
        switch (this.classId) {
            case 0: {
                // Case 0 resolves the sources into locals in field order and reads context last,
                // matching its place as the last constructor argument. The other cases call
                // invoke() inline, and Java evaluates arguments left to right, so those cases
                // resolve context first, except case 8, which resolves it third.
                DefaultTeamChatIntro teamChatIntro = (DefaultTeamChatIntro) this.intro.invoke();
                LockScreenService lockService = (LockScreenService) this.lockScreenService.invoke();
                DefaultCurrentCallService callService = (DefaultCurrentCallService) this.currentCallService.invoke();
                DefaultTeamChatSecurityLevel level = (DefaultTeamChatSecurityLevel) this.securityLevel.invoke();
                Context appContext = (Context) this.context.invoke();
                return new TeamChatIntroController(teamChatIntro, lockService, callService, level, appContext);
            }
            case 1:
                return new TeamChatChatDeleter((RustMatrixClient) this.context.invoke(), (DefaultTeamChatDeletedChats) this.intro.invoke(), (TeamChatDisappearingMessages) this.lockScreenService.invoke(), (DefaultTeamChatHiddenMessages) this.currentCallService.invoke(), (DefaultNotificationConversationService) this.securityLevel.invoke());
            case 2:
                return new DefaultActiveLiveLocationShareManager((RustMatrixClient) this.context.invoke(), (LiveLocationSharingCoordinator) this.intro.invoke(), (LiveLocationStore) this.lockScreenService.invoke(), (SystemClock) this.currentCallService.invoke(), (DefaultSessionObserver) this.securityLevel.invoke());
            case 3:
                return new PollHistoryPresenter((JoinedRustRoom) this.context.invoke(), (RustEncryptionService) this.intro.invoke(), (TeamChatVerifiedContacts) this.lockScreenService.invoke(), (TeamChatVerifiedOnlyChats) this.currentCallService.invoke(), (RustSessionVerificationService) this.securityLevel.invoke());
            case 4:
                return new TeamChatMyPhonesPresenter((RustMatrixClient) this.context.invoke(), (TeamChatDeviceGuard) this.intro.invoke(), (DefaultTeamChatDeviceApi) this.lockScreenService.invoke(), (DefaultTeamChatDeviceSecurityStore) this.currentCallService.invoke(), (DefaultTeamChatMyPhonesNavigation) this.securityLevel.invoke());
            case 5:
                // The third source must yield a UserId, and only its value field reaches the
                // constructor, not the UserId itself.
                return new TeamChatNoteSharing((RustMatrixClient) this.context.invoke(), (TeamChatNotesStore) this.intro.invoke(), ((UserId) this.lockScreenService.invoke()).value, (TeamChatNoteSync) this.currentCallService.invoke(), (CoroutineScope) this.securityLevel.invoke());
            case 6:
                return new TimelineMediaGalleryDataSource((BaseRoom) this.context.invoke(), (LiveMediaTimeline) this.intro.invoke(), (TimelineMediaItemsFactory) this.lockScreenService.invoke(), (MediaItemsPostProcessor) this.currentCallService.invoke(), (TeamChatGalleryVisibility) this.securityLevel.invoke());
            case 7:
                return new HiddenChatsNotifier((Context) this.context.invoke(), (NotificationChannels) this.intro.invoke(), (DefaultNotificationDisplayer) this.lockScreenService.invoke(), (PendingIntentFactory) this.currentCallService.invoke(), (DefaultTeamChatHiddenChats) this.securityLevel.invoke());
            case 8:
                return new DefaultNotificationChannels((NotificationManagerCompat) this.intro.invoke(), (AndroidStringProvider) this.lockScreenService.invoke(), (Context) this.context.invoke(), (DefaultEnterpriseService) this.currentCallService.invoke(), (DefaultAppPreferencesStore) this.securityLevel.invoke());
            default:
                // Reached for every unlisted classId. Intro is cast to a CoroutineScope here, so a
                // factory built with an unintended classId fails at this cast when invoke() runs,
                // not when it is constructed.
                return new DefaultTeamChatMediaDownloads((Context) this.context.invoke(), (CoroutineScope) this.intro.invoke(), (CoroutineDispatchers) this.lockScreenService.invoke(), (DefaultTeamChatSecurityLevel) this.currentCallService.invoke(), (DefaultTeamChatDataSaver) this.securityLevel.invoke());
        }
    }

    /**
     * Takes classId explicitly as the last argument, with context first. Nothing checks the value,
     * so the switch in invoke() decides the kind; classId 3, for example, needs context to supply
     * a JoinedRustRoom and the four providers to supply the encryption, verified-contacts,
     * verified-only-chats and session-verification dependencies.
     */
    public TeamChatIntroController$MetroFactory(InstanceFactory context, Provider intro, Provider lockScreenService, Provider currentCallService, Provider securityLevel, int classId) {
        this.classId = classId;
        this.context = context;
        this.intro = intro;
        this.lockScreenService = lockScreenService;
        this.currentCallService = currentCallService;
        this.securityLevel = securityLevel;
    }

    /**
     * Fixes classId at 0, the TeamChatIntroController case, and takes the InstanceFactory last.
     * Passing the same four providers in the same order but with context third selects the classId
     * 8 constructor instead.
     */
    public TeamChatIntroController$MetroFactory(Provider intro, Provider lockScreenService, Provider currentCallService, Provider securityLevel, InstanceFactory context) {
        this.classId = 0;
        this.intro = intro;
        this.lockScreenService = lockScreenService;
        this.currentCallService = currentCallService;
        this.securityLevel = securityLevel;
        this.context = context;
    }
}
