package io.element.android.features.contentscanner.impl.di

import io.element.android.features.contentscanner.api.ContentScannerService

/** The content scanner service of a session without a scanner: every content is taken as valid (IntentResolver$MetroFactory's case 1). */
class AlwaysValidContentScannerService : ContentScannerService
