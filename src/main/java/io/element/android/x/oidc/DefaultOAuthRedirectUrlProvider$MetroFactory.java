/*
 * Builds one of sixteen branches' objects on demand, the branch chosen by an integer fixed at
 * construction. Each instance holds one provider and that id. invoke casts the provider to a
 * Kotlin Function0, calls it to get the single dependency, null-checks it, and then either wraps
 * it in a new object or returns it as is. One factory class thus serves many bindings, and any id
 * outside 0 to 14 falls to the last branch rather than failing.
 */
package io.element.android.x.oidc;

import dev.zacsweers.metro.Provider;
import dev.zacsweers.metro.internal.Factory;

import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory;
import io.element.android.libraries.push.impl.store.DefaultPushDataStore;
import io.element.android.libraries.pushstore.impl.clientsecret.DataStorePushClientSecretStore;
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore;
import io.element.android.libraries.teamchat.DefaultTeamChatAdmin;
import io.element.android.libraries.teamchat.DefaultTeamChatAdminInsights;
import io.element.android.libraries.teamchat.DefaultTeamChatInvitesApi;
import io.element.android.libraries.teamchat.DefaultTeamChatNetWhoAmI;
import io.element.android.libraries.teamchat.DefaultTeamChatOrgApi;
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel;
import io.element.android.libraries.teamchat.DefaultTeamChatSendGuard;
import io.element.android.libraries.teamchat.TeamChatVerifiedOnlyChats;
import io.element.android.libraries.teamchat.apps.DefaultTeamChatWorkAppsApi;
import io.element.android.libraries.teamchat.devices.DefaultTeamChatDeviceApi;
import io.element.android.libraries.voiceplayer.impl.PreferencesPlayedVoiceMessagesStore;
import io.element.android.libraries.voicerecorder.impl.audio.AudioConfig;
import io.element.android.libraries.voicerecorder.impl.audio.WavEncoder;
import io.element.android.services.apperror.impl.DefaultAppErrorStateService;
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider;

import kotlin.jvm.functions.Function0;

/**
 * Implements the Metro Factory, whose invoke comes from Provider. It keeps no cache, so each call
 * repeats the provider call, and where a branch constructs it returns a fresh object.
 */
public final class DefaultOAuthRedirectUrlProvider$MetroFactory implements Factory {
    /**
     * Chooses the branch in invoke. Values 0 to 14 have their own case, and anything else,
     * negatives included, takes the default.
     */
    public final int classId;
    /**
     * Supplies the dependency for every branch, not only strings. Depending on classId it must
     * yield an AndroidStringProvider, DefaultPushDataStore, DefaultPreferencesDataStoreFactory,
     * DatabaseSessionStore, DefaultTeamChatSecurityLevel, TeamChatVerifiedOnlyChats or
     * AudioConfig.
     */
    public final Provider stringProvider;

    /**
     * The provider comes first and the id second. The pair must match, because invoke casts the
     * provider's result to the type the id expects, and a mismatch throws ClassCastException.
     */
    public DefaultOAuthRedirectUrlProvider$MetroFactory(Provider provider, int i) {
        this.classId = i;
        this.stringProvider = provider;
    }

    @Override // dev.zacsweers.metro.Provider
    public final Object invoke() {
        final int i = this.classId;
        Provider provider = this.stringProvider;
        // The provider is also cast to Function0, so it must be one as well as a Provider, or that
        // cast throws ClassCastException.
        switch (i) {
            case 0:
                AndroidStringProvider androidStringProvider = (AndroidStringProvider) ((Function0) provider).invoke();
                // getClass is called only for its null check, so a null dependency throws
                // NullPointerException here instead of reaching a constructor.
                androidStringProvider.getClass();
                return new DefaultOAuthRedirectUrlProvider(androidStringProvider);
            case 1:
                DefaultPushDataStore defaultPushDataStore = (DefaultPushDataStore) ((Function0) provider).invoke();
                defaultPushDataStore.getClass();
                // Case 1 builds nothing and returns the provided store itself, so sharing depends
                // on what the provider returns. Case 5 does the same.
                return defaultPushDataStore;
            case 2:
                DefaultPreferencesDataStoreFactory defaultPreferencesDataStoreFactory = (DefaultPreferencesDataStoreFactory) ((Function0) provider).invoke();
                defaultPreferencesDataStoreFactory.getClass();
                return new DataStorePushClientSecretStore(defaultPreferencesDataStoreFactory);
            case 3:
                DatabaseSessionStore databaseSessionStore = (DatabaseSessionStore) ((Function0) provider).invoke();
                databaseSessionStore.getClass();
                // Cases 3, 4, 6, 7, 8, 10 and 11 all take a DatabaseSessionStore and differ only
                // in the class they construct.
                return new DefaultTeamChatAdmin(databaseSessionStore);
            case 4:
                DatabaseSessionStore databaseSessionStore2 = (DatabaseSessionStore) ((Function0) provider).invoke();
                databaseSessionStore2.getClass();
                return new DefaultTeamChatAdminInsights(databaseSessionStore2);
            case 5:
                DefaultTeamChatSecurityLevel defaultTeamChatSecurityLevel = (DefaultTeamChatSecurityLevel) ((Function0) provider).invoke();
                defaultTeamChatSecurityLevel.getClass();
                return defaultTeamChatSecurityLevel;
            case 6:
                DatabaseSessionStore databaseSessionStore3 = (DatabaseSessionStore) ((Function0) provider).invoke();
                databaseSessionStore3.getClass();
                return new DefaultTeamChatInvitesApi(databaseSessionStore3);
            case 7:
                DatabaseSessionStore databaseSessionStore4 = (DatabaseSessionStore) ((Function0) provider).invoke();
                databaseSessionStore4.getClass();
                return new DefaultTeamChatNetWhoAmI(databaseSessionStore4);
            case 8:
                DatabaseSessionStore databaseSessionStore5 = (DatabaseSessionStore) ((Function0) provider).invoke();
                databaseSessionStore5.getClass();
                return new DefaultTeamChatOrgApi(databaseSessionStore5);
            case 9:
                TeamChatVerifiedOnlyChats teamChatVerifiedOnlyChats = (TeamChatVerifiedOnlyChats) ((Function0) provider).invoke();
                teamChatVerifiedOnlyChats.getClass();
                return new DefaultTeamChatSendGuard(teamChatVerifiedOnlyChats);
            case 10:
                DatabaseSessionStore databaseSessionStore6 = (DatabaseSessionStore) ((Function0) provider).invoke();
                databaseSessionStore6.getClass();
                return new DefaultTeamChatWorkAppsApi(databaseSessionStore6);
            case 11:
                DatabaseSessionStore databaseSessionStore7 = (DatabaseSessionStore) ((Function0) provider).invoke();
                databaseSessionStore7.getClass();
                return new DefaultTeamChatDeviceApi(databaseSessionStore7);
            case 12:
                DefaultPreferencesDataStoreFactory defaultPreferencesDataStoreFactory2 = (DefaultPreferencesDataStoreFactory) ((Function0) provider).invoke();
                defaultPreferencesDataStoreFactory2.getClass();
                return new PreferencesPlayedVoiceMessagesStore(defaultPreferencesDataStoreFactory2);
            // Cases 12 and 13 are identical, so either id builds a
            // PreferencesPlayedVoiceMessagesStore.
            case 13:
                DefaultPreferencesDataStoreFactory defaultPreferencesDataStoreFactory3 = (DefaultPreferencesDataStoreFactory) ((Function0) provider).invoke();
                defaultPreferencesDataStoreFactory3.getClass();
                return new PreferencesPlayedVoiceMessagesStore(defaultPreferencesDataStoreFactory3);
            case 14:
                AudioConfig audioConfig = (AudioConfig) ((Function0) provider).invoke();
                audioConfig.getClass();
                return new WavEncoder(audioConfig);
            // Covers 15 and every unmatched id. For example, classId 99 builds a
            // DefaultAppErrorStateService and needs an AndroidStringProvider from the provider.
            default:
                AndroidStringProvider androidStringProvider2 = (AndroidStringProvider) ((Function0) provider).invoke();
                androidStringProvider2.getClass();
                return new DefaultAppErrorStateService(androidStringProvider2);
        }
    }
}
