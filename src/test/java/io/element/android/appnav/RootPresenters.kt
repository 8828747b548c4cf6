package io.element.android.appnav

import android.content.Context
import io.element.android.appnav.root.RootPresenter
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.features.rageshake.impl.DefaultRageshakeFeatureAvailability
import io.element.android.features.rageshake.impl.crash.PreferencesCrashDataStore
import io.element.android.features.rageshake.impl.detection.RageshakeDetectionPresenter
import io.element.android.features.rageshake.impl.preferences.DefaultRageshakePreferencesPresenter
import io.element.android.features.rageshake.impl.rageshake.DefaultRageShake
import io.element.android.features.rageshake.impl.rageshake.PreferencesRageshakeDataStore
import io.element.android.features.rageshake.impl.reporter.DefaultBugReporterUrlProvider
import io.element.android.features.rageshake.impl.screenshot.DefaultScreenshotHolder
import io.element.android.features.rageshake.impl.teamchat.TeamChatProblemReports
import io.element.android.libraries.androidutils.json.DefaultJsonProvider
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory

/** The app's root presenter with its rageshake detection, as the root flow's tests build it. */
fun rootPresenter(
    context: Context,
    accounts: StandInAccounts,
    buildMeta: BuildMeta,
    problemReports: TeamChatProblemReports,
    crashStore: PreferencesCrashDataStore,
): RootPresenter {
    val rageShake = DefaultRageShake(context)
    val urlProvider = DefaultBugReporterUrlProvider.MetroFactory.newInstance(
        DefaultEnterpriseService(RoomMembershipObserver(null, null), DefaultJsonProvider(), buildMeta),
        accounts.store,
    )
    val preferences = DefaultRageshakePreferencesPresenter(
        rageShake,
        PreferencesRageshakeDataStore(DefaultPreferencesDataStoreFactory(context)),
        DefaultRageshakeFeatureAvailability(urlProvider),
    )
    return RootPresenter(problemReports, crashStore, RageshakeDetectionPresenter(DefaultScreenshotHolder(context), rageShake, preferences))
}
