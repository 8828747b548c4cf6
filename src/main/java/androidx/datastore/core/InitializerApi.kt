package androidx.datastore.core

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class InitializerApi<T> internal constructor(
    private val updateLock: Mutex,
    private val initializationComplete: Ref.BooleanRef,
    private val currentData: Ref.ObjectRef<T>,
    private val store: DataStoreImpl<T>,
) {
    /**
     * Update the data in the DataStore with the result of [transform]. If the result differs
     * from the current data, it is written to storage and then made the current data.
     *
     * If [transform] or the write fails, the current data stays unchanged.
     */
    suspend fun updateData(transform: suspend (t: T) -> T): T {
        updateLock.withLock {
            // The flag is read under the same lock as the update.
            check(!initializationComplete.element) {
                "InitializerApi.updateData should not be called after initialization is complete."
            }

            val newData = transform(currentData.element)

            if (newData != currentData.element) {
                store.writeData(newData, false)
                // Set only after writeData returns, so a write that throws leaves the current data
                // as it was.
                currentData.element = newData
            }

            return currentData.element
        }
    }
}
