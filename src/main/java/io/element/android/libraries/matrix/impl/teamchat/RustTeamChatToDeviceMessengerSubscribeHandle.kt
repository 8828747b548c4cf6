/*
 * Carries one no-argument callback, exposed as the onMessage property.
 */
package io.element.android.libraries.matrix.impl.teamchat

class RustTeamChatToDeviceMessengerSubscribeHandle(
    val onMessage: () -> Unit,
)
