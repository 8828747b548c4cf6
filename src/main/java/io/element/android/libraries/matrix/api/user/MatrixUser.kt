package io.element.android.libraries.matrix.api.user

import io.element.android.libraries.matrix.api.core.UserId

data class MatrixUser(
    @JvmField val userId: UserId,
    @JvmField val displayName: String? = null,
    @JvmField val avatarUrl: String? = null,
    /** The status the user shows beside their name, if any. */
    @JvmField val displayedStatus: DisplayedStatus? = null,
)
