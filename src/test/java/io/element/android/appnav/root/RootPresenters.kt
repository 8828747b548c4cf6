package io.element.android.appnav.root

import android.content.Context
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.features.rageshake.impl.DefaultRageshakeFeatureAvailability
import io.element.android.features.rageshake.impl.crash.PreferencesCrashDataStore
import io.element.android.features.rageshake.impl.detection.RageshakeDetectionPresenter
import io.element.android.features.rageshake.impl.preferences.DefaultRageshakePreferencesPresenter
import io.element.android.features.rageshake.impl.rageshake.DefaultRageShake
import io.element.android.features.rageshake.impl.rageshake.PreferencesRageshakeDataStore
import io.element.android.features.rageshake.impl.reporter.DefaultBugReporterUrlProvider
import io.element.android.features.rageshake.impl.screenshot.DefaultScreenshotHolder
import io.element.android.features.rageshake.impl.teamchat.DefaultTeamChatProblemReportSender
import io.element.android.features.rageshake.impl.teamchat.TeamChatProblemReports
import io.element.android.libraries.androidutils.json.DefaultJsonProvider
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import okhttp3.OkHttpClient

/** The root presenter as the app builds it: the crash of the last run and a shake of [rageShake] offer a report. */
fun rootPresenter(
    context: Context,
    sessionStore: DatabaseSessionStore,
    buildMeta: BuildMeta,
    rageShake: DefaultRageShake = DefaultRageShake(context),
    crashStore: PreferencesCrashDataStore = PreferencesCrashDataStore(DefaultPreferencesDataStoreFactory(context)),
): RootPresenter {
    val urlProvider = DefaultBugReporterUrlProvider.MetroFactory.newInstance(
        DefaultEnterpriseService(RoomMembershipObserver(null, null), DefaultJsonProvider(), buildMeta),
        sessionStore,
    )
    return RootPresenter(
        TeamChatProblemReports(buildMeta, crashStore, DefaultTeamChatProblemReportSender({ OkHttpClient() }, sessionStore)),
        crashStore,
        RageshakeDetectionPresenter(
            DefaultScreenshotHolder(context),
            rageShake,
            DefaultRageshakePreferencesPresenter(
                rageShake,
                PreferencesRageshakeDataStore(DefaultPreferencesDataStoreFactory(context)),
                DefaultRageshakeFeatureAvailability(urlProvider),
            ),
        ),
    )
}
