/*
 * Shares the intent data into the given rooms through the presenter and writes progress into its
 * shared state: a safety refusal only sets the file-blocked flag, otherwise the share action moves
 * from Loading to Success or Failure.
 */
package io.element.android.features.share.impl

import io.element.android.features.share.api.ShareIntentData
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.matrix.api.core.RoomId
import kotlinx.coroutines.TimeoutCancellationException
import kotlin.coroutines.cancellation.CancellationException

class SharePresenterShare(
    private val presenter: SharePresenter,
    private val roomIds: List<RoomId>,
    private val shareIntentData: ShareIntentData,
) {
    suspend operator fun invoke() {
        // The safety check runs before any loading state is shown
        if (presenter.isRefusedForSafety()) {
            presenter.isFileBlockedState.value = true
            return
        }
        val shareActionState = presenter.shareActionState
        shareActionState.value = AsyncAction.Loading
        try {
            val result = presenter.share(roomIds, shareIntentData)
            shareActionState.value = AsyncAction.Success(result)
        } catch (e: TimeoutCancellationException) {
            shareActionState.value = AsyncAction.Failure(e)
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            shareActionState.value = AsyncAction.Failure(e)
        }
    }
}
