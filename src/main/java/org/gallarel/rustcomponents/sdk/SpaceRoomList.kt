/*
 * SpaceRoomList wraps a native space room list handle and exposes its operations to Kotlin:
 * reading and resetting pagination, paging, and listening for state, room and space updates. A
 * reference count in callCounter keeps the native object alive, and every method goes through
 * callWithHandle, which passes a freshly cloned handle to the native function. Synchronous methods
 * use rustCall and lift the result with an FFI converter. Suspending methods start a native future
 * and hand it to uniffiRustCallAsync with matching poll, complete and free functions. When destroy
 * has run and no call is still in flight, the registered cleaner frees the native object.
 */
package org.gallarel.rustcomponents.sdk

import com.google.zxing.WriterException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import uniffi.matrix_sdk_ui.FfiConverterTypeSpaceRoomListPaginationState
import uniffi.matrix_sdk_ui.SpaceRoomListPaginationState

class SpaceRoomList(
    private val handle: Long
) : Disposable, AutoCloseable
{

    // Guards destroy so that the owner's single reference is released only once, however many
    // times destroy or close is called.
    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    // Starts at 1 for the owner's reference, and each in-flight call adds one. For example, 1
    // becomes 2 during a call; if destroy runs mid-call the count falls to 1, and the call's
    // finally block brings it to 0 and frees the handle.
    private val callCounter: AtomicLong = AtomicLong(1)

    override fun destroy() {
        // Only allow a single call to this method.
        // TODO: maybe we should log a warning if called more than once?
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Whichever side brings the count to zero runs the clean action, and a Java
                // Cleanable runs its action at most once.
                cleanable.clean()
            }
        }
    }

    @Synchronized
    override fun close() {
        // Lets use blocks and other AutoCloseable callers release the native object through the
        // same counted path.
        this.destroy()
    }

    internal inline fun <R> callWithHandle(block: (handle: Long) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.get()
            // A count of zero means the owner's reference is gone and cleanup has run, so the
            // handle must not be used.
            if (c == 0L) {
                throw IllegalStateException("SpaceRoomList object has already been destroyed")
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("SpaceRoomList call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the handle being freed concurrently.
        try {
            // The block receives a clone from uniffiCloneHandle rather than the stored handle.
            return block(this.uniffiCloneHandle())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }


        // The clean action only holds the raw handle, so the cleanable does not keep `this` reachable.
        private val cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))

    // A nested class, not inner, so it holds no reference to the enclosing SpaceRoomList.
    private class UniffiCleanAction(private val handle: Long) : Runnable {
        override fun run() {
            // A zero handle has no native object behind it, so there is nothing to free.
            if (handle == 0L) {
                return
            }
            rustCall() { status ->
                UniffiLib.uniffi_matrix_sdk_ffi_fn_free_spaceroomlist(handle, status)
            }
        }
    }

    /**
     * Clones `self.handle` and returns a new handle to it.
     *
     * Intended to only be used in uniffi method/constructor defn
     */
    fun uniffiCloneHandle(): Long {
        // A zero handle cannot be cloned, so this throws before any native call.
        if (handle == 0L) {
            throw WriterException("uniffiCloneHandle() called on NoHandle object")
        }
        return rustCall() { status ->
            UniffiLib.uniffi_matrix_sdk_ffi_fn_clone_spaceroomlist(handle, status)
        }
    }
    
    @Throws(ClientException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    suspend fun `paginate`() {
        // callWithHandle only covers starting the native future; the suspension then polls and
        // completes it through the void functions, frees it, and maps a failure status through
        // ClientException.ErrorHandler.
        return uniffiRustCallAsync(
        callWithHandle {
            UniffiLib.uniffi_matrix_sdk_ffi_fn_method_spaceroomlist_paginate(
                it
            )
        },
        { future, continuation -> UniffiLib.ffi_matrix_sdk_ffi_rust_future_poll_void(future, continuation) },
        { future, continuation -> UniffiLib.ffi_matrix_sdk_ffi_rust_future_complete_void(future, continuation) },
        { future -> UniffiLib.ffi_matrix_sdk_ffi_rust_future_free_void(future) },

        { Unit },

        ClientException.ErrorHandler
    )
    }

        
    
        
    
    
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    suspend fun `reset`() {
        // Follows the same void future path as paginate, but uses the null error handler and
        // declares no ClientException.
        return uniffiRustCallAsync(
        callWithHandle {
            UniffiLib.uniffi_matrix_sdk_ffi_fn_method_spaceroomlist_reset(
                it
            )
        },
        { future, continuation -> UniffiLib.ffi_matrix_sdk_ffi_rust_future_poll_void(future, continuation) },
        { future, continuation -> UniffiLib.ffi_matrix_sdk_ffi_rust_future_complete_void(future, continuation) },
        { future -> UniffiLib.ffi_matrix_sdk_ffi_rust_future_free_void(future) },

        { Unit },

        UniffiNullRustCallStatusErrorHandler
    )
    }

        
    
        
    
    
    fun `paginationState`(): SpaceRoomListPaginationState {
        // Runs synchronously on the calling thread, and the converter turns the returned native
        // value into a SpaceRoomListPaginationState.
        return FfiConverterTypeSpaceRoomListPaginationState.lift(
    callWithHandle {
    rustCall() { uniffiRustCallStatus ->
    UniffiLib.uniffi_matrix_sdk_ffi_fn_method_spaceroomlist_pagination_state(
        it,
        uniffiRustCallStatus)
}
    }
    )
        }

        
    
        
    
    
    fun `space`(): SpaceRoom? {
        // The optional converter can yield null, so callers must handle having no SpaceRoom.
        return FfiConverterOptionalTypeSpaceRoom.lift(
    callWithHandle {
    rustCall() { uniffiRustCallStatus ->
    UniffiLib.uniffi_matrix_sdk_ffi_fn_method_spaceroomlist_space(
        it,
        uniffiRustCallStatus)
}
    }
    )
        }

        
    
        
    
    
    fun `subscribeToPaginationStateUpdates`(`listener`: SpaceRoomListPaginationStateListener): TaskHandle {
        // The listener is lowered to its FFI form, and the returned native value is lifted into a
        // TaskHandle for the subscription.
        return FfiConverterTypeTaskHandle.lift(
    callWithHandle {
    rustCall() { uniffiRustCallStatus ->
    UniffiLib.uniffi_matrix_sdk_ffi_fn_method_spaceroomlist_subscribe_to_pagination_state_updates(
        it,
        FfiConverterTypeSpaceRoomListPaginationStateListener.lower(`listener`),
        uniffiRustCallStatus)
}
    }
    )
        }

        
    
    
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    suspend fun `subscribeToRoomUpdate`(`listener`: SpaceRoomListEntriesListener): TaskHandle {
        // Uses the u64 future functions, and FfiConverterTypeTaskHandle::lift turns the completed
        // value into the TaskHandle.
        return uniffiRustCallAsync(
        callWithHandle {
            UniffiLib.uniffi_matrix_sdk_ffi_fn_method_spaceroomlist_subscribe_to_room_update(
                it,
                FfiConverterTypeSpaceRoomListEntriesListener.lower(`listener`)
            )
        },
        { future, continuation -> UniffiLib.ffi_matrix_sdk_ffi_rust_future_poll_u64(future, continuation) },
        { future, continuation -> UniffiLib.ffi_matrix_sdk_ffi_rust_future_complete_u64(future, continuation) },
        { future -> UniffiLib.ffi_matrix_sdk_ffi_rust_future_free_u64(future) },

        FfiConverterTypeTaskHandle::lift,

        UniffiNullRustCallStatusErrorHandler
    )
    }

        
    
        
    
    
    // Matches subscribeToPaginationStateUpdates, but registers a SpaceRoomListSpaceListener for
    // space updates.
    fun `subscribeToSpaceUpdates`(`listener`: SpaceRoomListSpaceListener): TaskHandle {
        return FfiConverterTypeTaskHandle.lift(
    callWithHandle {
    rustCall() { uniffiRustCallStatus ->
    UniffiLib.uniffi_matrix_sdk_ffi_fn_method_spaceroomlist_subscribe_to_space_updates(
        it,
        FfiConverterTypeSpaceRoomListSpaceListener.lower(`listener`),
        uniffiRustCallStatus)
}
    }
    )
        }

}
