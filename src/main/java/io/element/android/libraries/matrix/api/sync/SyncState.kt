/*
 * The four states the session's sync can report.
 */
package io.element.android.libraries.matrix.api.sync

enum class SyncState {
    Idle, Running, Error, Offline
}
