package io.element.android.features.ftue.impl.teamchat.avatar

import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.matrix.impl.RustMatrixClient
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Decides whether the user still has to pick a profile picture.
 * The decision is cached once it has been computed.
 */
class DefaultTeamChatProfilePictureGate(
    private val client: RustMatrixClient,
) {

    /** Once computed, or set by a saved picture, the answer is kept. */
    @Volatile
    internal var decision: Boolean? = null

    suspend fun isRequired(): Boolean {
        // Concurrent first calls can each compute and write; the last write wins, and later calls
        // reuse it.
        decision?.let { return it }
        val result = needsProfilePicture(
            firebaseOnly = true,
            rustUserProfile = client.userProfile.value,
            rustFetched = { client.getUserProfile().getOrNull() },
            timeout = FETCH_TIMEOUT,
        )
        decision = result
        return result
    }

    companion object {
        /**
         * Caps how long the profile fetch may block the decision.
         */
        val FETCH_TIMEOUT: Duration = 5.seconds

        // Uses the cached profile if it already has an avatar, otherwise fetches it within the timeout.
        internal suspend fun needsProfilePicture(
            firebaseOnly: Boolean,
            rustUserProfile: MatrixUser?,
            rustFetched: suspend () -> MatrixUser?,
            timeout: Duration,
        ): Boolean {
            // A non-empty cached avatar settles it without a network call; an empty string counts
            // as missing.
            if (!rustUserProfile?.avatarUrl.isNullOrEmpty()) return false
            val fetched = withTimeoutOrNull(timeout) { rustFetched() }
            // A fetch that fails, returns null or times out counts as no avatar, so the picture is
            // still required.
            return fetched?.avatarUrl.isNullOrEmpty()
        }
    }
}
