package io.element.android.features.call.impl.utils

import android.content.Context

/**
 * The app's active-call manager, as the call entry point holds it; nothing calls a member of it yet.
 */
class DefaultActiveCallManager(
    private val context: Context,
)
