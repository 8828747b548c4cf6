package io.element.android.libraries.matrix.api.encryption

import io.element.android.libraries.matrix.api.core.DeviceId

/** One of an account's devices, as far as encryption is concerned. */
data class UserDevice(
    val deviceId: DeviceId,
    val displayName: String?,
    val isCrossSigningReady: Boolean,
    val areDehydratedDevicesSupported: Boolean,
)
