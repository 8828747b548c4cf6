package io.element.android.libraries.teamchat.devices

/**
 * A received wrong-PIN alert entry for a specific sender device.
 *
 * @param senderDeviceId Matrix device ID of the sender.
 * @param deviceName     Display name of the sender device (nullable).
 * @param atMs           Epoch-millis timestamp of the alert.
 */
data class WrongPinAlert(
    val senderDeviceId: String,
    val deviceName: String?,
    val atMs: Long,
)
