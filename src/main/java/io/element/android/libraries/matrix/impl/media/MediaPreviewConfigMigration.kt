package io.element.android.libraries.matrix.impl.media

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import kotlinx.coroutines.CoroutineScope

/**
 * The migration of the media preview config the signed-in flow takes (the first commit's RootFlowNodeAssistedFactory$Impl
 * case 2 `mediaPreviewConfigMigration`), over the account's media preview service, the app's preferences and the session's
 * scope. No file calls a member of it yet: the signed-in flow only takes it.
 */
class MediaPreviewConfigMigration(
    @Suppress("unused") private val mediaPreviewService: RustMediaPreviewService,
    @Suppress("unused") private val appPreferencesStore: DefaultAppPreferencesStore,
    @Suppress("unused") private val sessionCoroutineScope: CoroutineScope,
) {
    class MetroFactory(
        private val mediaPreviewService: Provider<out RustMediaPreviewService>,
        private val appPreferencesStore: Provider<out DefaultAppPreferencesStore>,
        private val sessionCoroutineScope: Provider<out CoroutineScope>,
    ) : Factory<MediaPreviewConfigMigration> {
        override fun invoke(): MediaPreviewConfigMigration =
            newInstance(mediaPreviewService(), appPreferencesStore(), sessionCoroutineScope())

        companion object {
            fun create(
                mediaPreviewService: Provider<out RustMediaPreviewService>,
                appPreferencesStore: Provider<out DefaultAppPreferencesStore>,
                sessionCoroutineScope: Provider<out CoroutineScope>,
            ) = MetroFactory(mediaPreviewService, appPreferencesStore, sessionCoroutineScope)

            fun newInstance(
                mediaPreviewService: RustMediaPreviewService,
                appPreferencesStore: DefaultAppPreferencesStore,
                sessionCoroutineScope: CoroutineScope,
            ) = MediaPreviewConfigMigration(mediaPreviewService, appPreferencesStore, sessionCoroutineScope)
        }
    }
}
