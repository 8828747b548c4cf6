package io.element.android.features.login.impl.di

import io.element.android.features.login.impl.qrcode.DefaultQrCodeLoginManager

/** What the QR code sign-in's flow takes from its graph. */
interface QrCodeLoginBindings {
    fun qrCodeLoginManager(): DefaultQrCodeLoginManager
}
