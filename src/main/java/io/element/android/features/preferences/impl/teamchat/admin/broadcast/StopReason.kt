package io.element.android.features.preferences.impl.teamchat.admin.broadcast

/**
 * Why a broadcast run stopped.
 */
enum class StopReason { Finished, Offline }
