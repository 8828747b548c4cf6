package io.element.android.libraries.fullscreenintent.impl

import android.app.Application
import android.provider.Settings
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.core.app.NotificationManagerCompat
import androidx.test.core.app.ApplicationProvider
import io.element.android.features.poll.impl.history.PollHistoryPresenter
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.fullscreenintent.api.FullScreenIntentPermissionsEvent
import io.element.android.libraries.fullscreenintent.api.FullScreenIntentPermissionsState
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FullScreenIntentPermissionsPresenterTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `the banner opens the permission's settings page, and once dismissed it stays hidden`() {
        val app: Application = ApplicationProvider.getApplicationContext()
        // The merged presenter's full-screen-intent role (13), as the app graph builds it.
        val presenter = PollHistoryPresenter(
            DefaultBuildVersionSdkIntProvider(), app, BuildMeta(BuildType.DEBUG, true, "TeamChat", "1.0", 1),
            NotificationManagerCompat.from(app), DefaultPreferencesDataStoreFactory(app),
        )
        lateinit var state: FullScreenIntentPermissionsState
        showContent { state = presenter.present() as FullScreenIntentPermissionsState }
        rule.waitUntil(5_000) { state.shouldDisplayBanner }

        state.eventSink(FullScreenIntentPermissionsEvent.OpenSettings)
        assertEquals(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, shadowOf(app).nextStartedActivity.action)

        state.eventSink(FullScreenIntentPermissionsEvent.Dismiss)
        // Hidden through the stored dismissal, which the banner's state is read from.
        rule.waitUntil(5_000) { !state.shouldDisplayBanner }
    }
}
