package io.element.android.features.preferences.impl.developer

import android.database.sqlite.SQLiteDatabase
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Provider
import io.element.android.features.preferences.impl.developer.appsettings.AppDeveloperSettingsPresenter
import io.element.android.features.preferences.impl.developer.appsettings.AppDeveloperSettingsState
import io.element.android.features.preferences.impl.tasks.DefaultClearCacheUseCase
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.timeline.ReceiptType
import io.element.android.libraries.matrix.impl.notificationsettings.RustNotificationSettingsService
import io.element.android.libraries.roomselect.impl.RoomSelectEventHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.File

/** The signed-in developer settings' state: the app's developer settings (the features' switches) and the cache's clearing. */
data class DeveloperSettingsState(
    val appDeveloperSettingsState: AppDeveloperSettingsState,
    val clearCacheAction: AsyncAction<Unit>,
    val eventSink: (DeveloperSettingsEvent) -> Unit,
)

sealed interface DeveloperSettingsEvent {
    data object ClearCache : DeveloperSettingsEvent

    /** Sets the brand colour ([color], `#RRGGBB`) or, null, goes back to the app's own. */
    data class ChangeBrandColor(val color: String?) : DeveloperSettingsEvent

    data class SetShowColorPicker(val show: Boolean) : DeveloperSettingsEvent

    data object VacuumStores : DeveloperSettingsEvent

    /** Marks every joined chat read, once confirmed. */
    data class MarkAllRoomsAsRead(val needsConfirmation: Boolean) : DeveloperSettingsEvent

    data object DismissMarkAllRoomsAsReadConfirmation : DeveloperSettingsEvent

    data object OpenPushRules : DeveloperSettingsEvent

    data object DismissPushRulesError : DeveloperSettingsEvent
}

/** The signed-in developer settings: the app's own developer settings, shown inside the settings, and clearing the cache. */
class DeveloperSettingsPresenter(
    private val appDeveloperSettingsPresenter: AppDeveloperSettingsPresenter,
    private val clearCacheUseCase: DefaultClearCacheUseCase,
    private val sessionId: SessionId,
    private val enterpriseService: DefaultEnterpriseService,
    private val notificationSettingsService: RustNotificationSettingsService,
) : Presenter<DeveloperSettingsState> {
    fun interface Factory {
        fun create(): DeveloperSettingsPresenter

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(): DeveloperSettingsPresenter = delegateFactory.invoke()
        }
    }

    /**
     * Metro's factory in the form the graph calls: the app's developer settings first, then the session id,
     * the cache's clearing, the enterprise service, the file size formatter, the build's facts and the
     * notification settings. This build's developer settings show the app's and clear the cache.
     */
    class MetroFactory(
        private val appDeveloperSettingsPresenter: Provider<*>,
        private val sessionId: Provider<*>,
        private val clearCacheUseCase: Provider<*>,
        private val enterpriseService: Provider<*>,
        @Suppress("unused") private val fileSizeFormatter: Provider<*>,
        @Suppress("unused") private val buildMeta: Provider<*>,
        private val notificationSettingsService: Provider<*>,
    ) {
        fun invoke(): DeveloperSettingsPresenter = DeveloperSettingsPresenter(
            appDeveloperSettingsPresenter() as AppDeveloperSettingsPresenter,
            clearCacheUseCase() as DefaultClearCacheUseCase,
            sessionId() as SessionId,
            enterpriseService() as DefaultEnterpriseService,
            notificationSettingsService() as RustNotificationSettingsService,
        )
    }

    @Composable
    override fun present(): DeveloperSettingsState {
        val scope = rememberCoroutineScope()
        val clearCacheAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        // The mark-all-read and push rules actions, and the colour picker: no view of this build shows them yet.
        val eventSink = remember {
            RoomSelectEventHandler(this, scope, clearCacheAction, mutableStateOf(AsyncAction.Uninitialized), mutableStateOf(AsyncAction.Uninitialized), mutableStateOf(false))
        }
        return DeveloperSettingsState(appDeveloperSettingsPresenter.present(), clearCacheAction.value, eventSink)
    }

    internal suspend fun clearCache(action: MutableState<AsyncAction<Unit>>) = suspend { clearCacheUseCase() }.runCatchingUpdatingState(action)

    internal fun changeBrandColor(showColorPicker: MutableState<Boolean>, event: DeveloperSettingsEvent.ChangeBrandColor) {
        enterpriseService.overrideBrandColor(sessionId, event.color)
        showColorPicker.value = false
    }

    /** Gives back the space that deleted rows left in the session's SQLite stores. */
    internal suspend fun vacuumStores() = withContext(Dispatchers.IO) {
        notificationSettingsService.client.sessionPaths.fileDirectory.walkTopDown().filter { it.isFile && it.isSqlite() }.forEach { file ->
            runCatching { SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READWRITE).use { it.execSQL("VACUUM") } }
                .onFailure { Timber.w(it, "Could not vacuum ${file.name}") }
        }
    }

    private fun File.isSqlite() = length() >= SQLITE_HEADER.size && inputStream().use { it.readNBytes(SQLITE_HEADER.size) }.contentEquals(SQLITE_HEADER)

    internal suspend fun markAllRoomsAsRead(action: MutableState<AsyncAction<Unit>>) = suspend {
        val client = notificationSettingsService.client
        client.roomListService.allRooms.summaries.value.forEach { summary ->
            client.getRoom(summary.roomId)?.markAsRead(ReceiptType.READ)?.getOrThrow()
        }
    }.runCatchingUpdatingState(action)

    internal suspend fun openPushRules(action: MutableState<AsyncAction<*>>) {
        action.value = AsyncAction.Loading
        action.value = notificationSettingsService.getRawPushRules().fold({ AsyncAction.Success(it) }, { AsyncAction.Failure(it) })
    }
}

private val SQLITE_HEADER = "SQLite format 3\u0000".toByteArray()
