package io.element.android.features.share.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import dev.zacsweers.metro.Provider
import io.element.android.features.share.api.ShareIntentData
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.core.filesafety.TeamChatFileSafety
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.mediaupload.impl.DefaultMediaOptimizationConfigProvider
import io.element.android.libraries.mediaupload.impl.DefaultMediaSenderRoomFactory
import io.element.android.libraries.teamchat.DefaultTeamChatSessionSendGuard
import io.element.android.services.appnavstate.impl.DefaultActiveRoomsHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Shares what another app handed over ([shareIntentData]) into the rooms the user picks; the work runs in the
 * session's scope ([SharePresenterShare]), so it goes on when the screen closes.
 */
class SharePresenter(
    private val shareIntentData: ShareIntentData,
    private val sessionCoroutineScope: CoroutineScope,
    val matrixClient: RustMatrixClient,
    val mediaSenderRoomFactory: DefaultMediaSenderRoomFactory,
    val activeRoomsHolder: DefaultActiveRoomsHolder,
    val mediaOptimizationConfigProvider: DefaultMediaOptimizationConfigProvider,
    val sendGuard: DefaultTeamChatSessionSendGuard,
) : Presenter<ShareState> {
    fun interface Factory {
        fun create(shareIntentData: ShareIntentData): SharePresenter

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(shareIntentData: ShareIntentData): SharePresenter = delegateFactory.invoke(shareIntentData)
        }
    }

    /**
     * The graph passes one more provider, the sixth: the upload safety check (DefaultTeamChatUploadSafety), kept unread
     * (the shared files are checked with TeamChatFileSafety).
     */
    class MetroFactory(
        private val sessionCoroutineScope: Provider<out CoroutineScope>,
        private val matrixClient: Provider<out RustMatrixClient>,
        private val mediaSenderRoomFactory: Provider<out DefaultMediaSenderRoomFactory>,
        private val activeRoomsHolder: Provider<out DefaultActiveRoomsHolder>,
        private val mediaOptimizationConfigProvider: Provider<out DefaultMediaOptimizationConfigProvider>,
        @JvmField val uploadSafety: Provider<*>,
        private val sendGuard: Provider<out DefaultTeamChatSessionSendGuard>,
    ) {
        fun invoke(shareIntentData: ShareIntentData): SharePresenter = SharePresenter(
            shareIntentData,
            sessionCoroutineScope.invoke(),
            matrixClient.invoke(),
            mediaSenderRoomFactory.invoke(),
            activeRoomsHolder.invoke(),
            mediaOptimizationConfigProvider.invoke(),
            sendGuard.invoke(),
        )
    }

    val shareActionState = mutableStateOf<AsyncAction<List<RoomId>>>(AsyncAction.Uninitialized)
    val isFileBlockedState = mutableStateOf(false)

    @Composable
    override fun present(): ShareState {
        return ShareState(
            shareAction = shareActionState.value,
            isFileBlocked = isFileBlockedState.value,
            hasSeveralFiles = ((shareIntentData as? ShareIntentData.Uris)?.uris?.size ?: 0) > 1,
            eventSink = ::handleEvent,
        )
    }

    /** The screen's events, also sent by the node when the picker hands over the chosen rooms. */
    fun onEvent(event: ShareEvent) = handleEvent(event)

    private fun handleEvent(event: ShareEvent) {
        when (event) {
            is ShareEvent.ShareToRooms -> sessionCoroutineScope.launch { SharePresenterShare(this@SharePresenter, event.roomIds, shareIntentData)() }
            ShareEvent.ClearError -> shareActionState.value = AsyncAction.Uninitialized
            ShareEvent.DismissFileBlocked -> {
                isFileBlockedState.value = false
                shareActionState.value = AsyncAction.Uninitialized
            }
        }
    }

    suspend fun share(roomIds: List<RoomId>, data: ShareIntentData): List<RoomId> = shareToRooms(roomIds, data)

    suspend fun getJoinedRoom(roomId: RoomId): JoinedRustRoom? = matrixClient.getJoinedRoom(roomId)

    /** A shared file whose name or type is a harmful kind is refused before anything is sent. */
    fun isRefusedForSafety(): Boolean = (shareIntentData as? ShareIntentData.Uris)?.uris.orEmpty().any {
        TeamChatFileSafety.check(it.uri.lastPathSegment, it.mimeType) is TeamChatFileSafety.Verdict.Blocked
    }

    /** The files made ready for the uploads are no longer needed once every room had its share. */
    fun onSharedData(data: ShareIntentData) {
        if (data is ShareIntentData.Uris) mediaSenderRoomFactory.preProcessor.cleanUp()
    }
}
