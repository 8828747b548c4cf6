package io.element.android.appnav.root

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.rageshake.api.detection.RageshakeDetectionState
import io.element.android.features.rageshake.impl.crash.CrashDetectionPresenter
import io.element.android.features.rageshake.impl.crash.CrashDetectionState
import io.element.android.features.rageshake.impl.detection.RageshakeDetectionPresenter
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.impl.RustSdkMetadata
import io.element.android.services.analytics.api.AnalyticsService
import io.element.android.services.apperror.api.AppErrorState
import io.element.android.services.apperror.impl.DefaultAppErrorStateService

data class RootState(
    /** The offer to report the last run's crash. */
    val crashDetectionState: CrashDetectionState,
    /** A shake offers to report a problem. */
    val rageshakeDetectionState: RageshakeDetectionState,
    /** The error the app shows over its screens, until dismissed. */
    val errorState: AppErrorState,
)

/**
 * The app's root state: a crash of the last run offered to be reported, a shake of the phone offering a report, and the
 * app's error shown over every screen.
 */
class RootPresenter(
    val crashDetectionPresenter: CrashDetectionPresenter,
    val rageshakeDetectionPresenter: RageshakeDetectionPresenter,
    val appErrorStateService: DefaultAppErrorStateService,
    @Suppress("UNUSED_PARAMETER") analyticsService: AnalyticsService,
    @Suppress("UNUSED_PARAMETER") sdkMetadata: RustSdkMetadata,
) : Presenter<RootState> {
    @Composable
    override fun present(): RootState = RootState(
        crashDetectionState = crashDetectionPresenter.present(),
        rageshakeDetectionState = rageshakeDetectionPresenter.present(),
        errorState = appErrorStateService.appErrorStateFlow.collectAsState().value,
    )

    class MetroFactory(
        private val crashDetectionPresenter: Provider<out CrashDetectionPresenter>,
        private val rageshakeDetectionPresenter: Provider<out RageshakeDetectionPresenter>,
        private val appErrorStateService: Provider<out DefaultAppErrorStateService>,
        private val analyticsService: Provider<out AnalyticsService>,
        private val sdkMetadata: Provider<out RustSdkMetadata>,
    ) : Factory<RootPresenter> {
        override fun invoke(): RootPresenter = RootPresenter(
            crashDetectionPresenter(), rageshakeDetectionPresenter(), appErrorStateService(), analyticsService(), sdkMetadata(),
        )
    }
}
