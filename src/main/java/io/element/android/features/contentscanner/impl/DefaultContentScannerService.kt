package io.element.android.features.contentscanner.impl

import io.element.android.features.contentscanner.api.ContentScannerService
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.impl.scanner.RustContentScanner
import kotlinx.coroutines.CoroutineScope

/** The content scanner service of a session whose server has a [scanner] (IntentResolver$MetroFactory's case 1). */
class DefaultContentScannerService(
    @Suppress("unused") private val scanner: RustContentScanner,
    @Suppress("unused") private val scope: CoroutineScope,
    @Suppress("unused") private val dispatchers: CoroutineDispatchers,
) : ContentScannerService
