package io.element.android.features.login.impl.di

import io.element.android.libraries.architecture.NodeFactoriesBindings

/** The graph of one sign-in by QR code: its screens' factories, with one [QrCodeLoginBindings.qrCodeLoginManager] for them all. */
interface QrCodeLoginGraph : NodeFactoriesBindings {
    interface Factory {
        fun create(): QrCodeLoginGraph
    }
}
