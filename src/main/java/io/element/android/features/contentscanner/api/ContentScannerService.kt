package io.element.android.features.contentscanner.api

/**
 * The session's scanner of media content, which the media screens are handed. No member is asked of it in this
 * tree: its implementations (the server's scanner and the always-valid one) and their callers are not here.
 */
interface ContentScannerService
