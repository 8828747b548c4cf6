/*
 * Holds a device's Android release, SDK level, model, manufacturer and language as one value.
 */
package io.element.android.features.rageshake.impl.teamchat

data class TeamChatDeviceInfo(
    val androidRelease: String,
    val androidSdk: Int,
    val model: String,
    val manufacturer: String,
    val language: String,
) {
    companion object
}
