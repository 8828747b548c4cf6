/*
 * Supplies, by class id, either a new file-backed storage connection for the DataStore's file or
 * the coordinator of the connection already held by the store's storage connection delegate.
 */
package androidx.datastore.core

import androidx.work.WorkerFunction0

// The class id selects which of the merged lambda bodies runs.
internal class DataStoreImplFunction0(
    private val impl: DataStoreImpl<Any?>,
    private val classId: Int,
) : Function0<Any?> {
    override fun invoke(): Any? =
        when (classId) {
            0 -> {
                // Canonicalizing the file first makes different spellings of one path produce the
                // same key, so they collide in the registry below.
                val file = impl.storage.produceFile().canonicalFile
                // The check and the add run under one shared lock, so a second registration of the
                // same path throws IllegalStateException from check and is never added twice.
                synchronized(FileStorage.activeFilesLock) {
                    val path = file.absolutePath
                    check(!FileStorage.activeFiles.contains(path)) {
                        "There are multiple DataStores active for the same file: $path. " +
                            "You should either maintain your DataStore as a singleton or confirm " +
                            "that there is no two DataStore's active on the same file (by " +
                            "confirming that the scope is cancelled)."
                    }
                    FileStorage.activeFiles.add(path)
                }
                // The cast throws ClassCastException if the producer returns any other coordinator
                // type.
                val coordinator =
                    impl.storage.coordinatorProducer(file) as SingleProcessCoordinator
                FileStorageConnection(file, coordinator, WorkerFunction0(6, file))
            }
            else -> impl.storageConnectionDelegate.value.coordinator
        }
}
