package io.element.android.libraries.teamchat

/**
 * Inputs the flow reads besides events; the count may be zero.
 */
data class Facts(val secretFolderCount: Int, val hasPin: Boolean)
