package io.element.android.features.securityandprivacy.impl.root

import dev.zacsweers.metro.Provider
import io.element.android.features.enterprise.impl.DefaultSessionEnterpriseService
import io.element.android.features.poll.impl.history.PollHistoryPresenter
import io.element.android.features.securityandprivacy.impl.BackstackSecurityAndPrivacyNavigator
import io.element.android.features.securityandprivacy.impl.manageauthorizedspaces.SpaceSelectionStateHolder
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom

/**
 * A room's security and privacy's presenter factories: the app's presenter is the first commit's merged
 * PollHistoryPresenter in its security-and-privacy role (classId 10), whose events the first commit's
 * TimelinePresentEventHandler.SecurityAndPrivacyHandler handles: who may join the room (invited people, those who ask,
 * anyone, or the members of spaces, picked on the authorized spaces screen when the user has several), whether it is
 * encrypted (turned on after a confirmation), who may read its history and whether the room directory lists it. Edits
 * are kept until Save applies the changed ones; leaving with unsaved edits asks first. Once saved or left, the
 * navigator closes the flow.
 */
object SecurityAndPrivacyPresenter {
    fun interface Factory {
        fun create(navigator: BackstackSecurityAndPrivacyNavigator): Presenter<SecurityAndPrivacyState>

        /** The node factory's form, over the providers its [delegateFactory] holds. */
        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(navigator: BackstackSecurityAndPrivacyNavigator) = delegateFactory.create(navigator)
        }
    }

    /**
     * Metro's factory in the plain form: the selection holder, the client, the room, the feature flags and the session's
     * enterprise service, handed on to the merged PollHistoryPresenter's security-and-privacy role (10); the navigator
     * comes with each screen.
     */
    class MetroFactory(
        @JvmField val spaceSelectionStateHolder: Provider<*>,
        @JvmField val client: Provider<*>,
        @JvmField val room: Provider<*>,
        @JvmField val featureFlagService: Provider<*>,
        @JvmField val enterpriseService: Provider<*>,
    ) {
        @Suppress("UNCHECKED_CAST")
        fun create(navigator: BackstackSecurityAndPrivacyNavigator) = PollHistoryPresenter(
            navigator,
            spaceSelectionStateHolder() as SpaceSelectionStateHolder,
            client() as RustMatrixClient,
            room() as JoinedRustRoom,
            featureFlagService() as DefaultFeatureFlagService,
            enterpriseService() as DefaultSessionEnterpriseService,
        ) as Presenter<SecurityAndPrivacyState>
    }
}
