/*
 * Wraps a native notification-settings object reached through UniffiLib and exposes its operations
 * as Kotlin methods, most of them suspend functions. Each method first takes a call reference on
 * callCounter, gets a cloned handle from uniffiCloneHandle, lowers its arguments with the
 * FfiConverter objects and starts the native call, then releases the reference in a finally block.
 * The async methods pass the returned future to uniffiRustCallAsync, together with poll, complete
 * and free functions that match the return type, a lift lambda and an error handler. The counter
 * and the cleanable are shared by every method and by destroy, so cleanup is triggered only by the
 * decrement that brings the count to zero.
 */
package org.gallarel.rustcomponents.sdk

import com.google.zxing.WriterException

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Holds a raw native handle and registers itself with UniffiLib.CLEANER when constructed. As both
 * Disposable and AutoCloseable, it can be released explicitly through destroy or through close,
 * for example at the end of a use block.
 */
class NotificationSettings(
    handle: Long
) : Disposable, AutoCloseable {

    /**
     * Raw native handle. Zero is treated as "no handle", which makes uniffiCloneHandle throw
     * instead of calling the native clone.
     */
    private val handle: Long
    /**
     * Cleanable returned by CLEANER.register. This class calls clean() only from the decrement
     * that brings callCounter to zero.
     */
    private val cleanable: UniffiCleaner.Cleanable
    /**
     * Flipped once by destroy, so repeated destroy or close calls remove the counter's initial
     * reference only a single time.
     */
    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    /**
     * Starts at 1, the reference owned by the object itself. Each call in progress adds one, and
     * destroy removes the initial one. Example: an idle object sits at 1; a call raises it to 2
     * and its finally block drops it back to 1; destroy then takes it to 0 and cleans. If destroy
     * runs during a call, 2 becomes 1 and the call's own finally block reaches 0 and performs the
     * clean.
     */
    private val callCounter: AtomicLong = AtomicLong(1)

    init {
        this.handle = handle
        // The clean action is built only from the handle value and a reference to the native free
        // function, not from this instance.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle, UniffiLib.INSTANCE::uniffi_matrix_sdk_ffi_fn_free_notificationsettings))
    }

    /**
     * Asks the native side for a new handle to the same object and returns it; every method passes
     * this clone instead of the stored handle. The status object is filled by the native call and
     * checked in the also block after the value comes back, so a reported failure throws before
     * the caller receives the handle.
     */
    fun uniffiCloneHandle(): Long {
        val handle = this.handle
        if (handle == 0.toLong()) {
            throw WriterException("uniffiCloneHandle() called on NoHandle object")
        }
        val status = UniffiRustCallStatus()
        return UniffiLib.INSTANCE.uniffi_matrix_sdk_ffi_fn_clone_notificationsettings(
            handle,
            status
        ).also {
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        }
    }

    /**
     * Only the first destroy gets past compareAndSet, and later calls do nothing. The decrement
     * removes the object's initial reference. clean runs here only when no call holds a reference;
     * otherwise the last call to finish runs it from its finally block.
     */
    override fun destroy() {
        if (this.wasDestroyed.compareAndSet(false, true)) {
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    /**
     * Synchronized on this instance; destroy's own compareAndSet already keeps repeated closes
     * from decrementing more than once.
     */
    @Synchronized
    override fun close() {
        this.destroy()
    }

    /**
     * Returns a Boolean through the i8 future functions, with FfiConverterBoolean lifting the raw
     * value. Errors go to UniffiNullRustCallStatusErrorHandler, because no exception type is
     * declared for this method.
     */
    suspend fun canPushEncryptedEventToDevice(): Boolean {
        // Copies the counter and the cleanable into locals that the retry loop and the finally
        // block use.
        val callCounter = callCounter
        val cleaner = cleanable

        // Take a call reference; a count of zero means the object was destroyed.
        while(true) {
            // A failed compareAndSet means another thread changed the count in the meantime, so
            // the loop re-reads the value and tries again rather than overwriting it.
            val c = callCounter.get()
            // A count of zero means the last reference is gone and the native object may already
            // be freed, so no new call may start. The break leads to the throw at the end of the
            // method.
            if (c == 0L) {
                break
            }
            // Refuses to increment at Long.MAX_VALUE so the count cannot wrap to a negative number
            // and break the zero check.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("NotificationSettings call counter would overflow")
            }
            if (callCounter.compareAndSet(c, c + 1L)) {
                // Only the creation of the future runs while the call reference is held. The
                // finally block releases the reference as soon as the native call returns or
                // throws, before the future is awaited.
                val future = try {
                    UniffiLib.INSTANCE.uniffi_matrix_sdk_ffi_fn_method_notificationsettings_can_push_encrypted_event_to_device(
                        uniffiCloneHandle(),
                    )
                } finally {
                    // Reaches zero here only if destroy ran while this call held its reference; in
                    // that case this call frees the native object.
                    if (callCounter.decrementAndGet() == 0L) {
                        cleaner?.clean()
                    }
                }
                // uniffiRustCallAsync drives the future with the given poll, complete and free
                // functions, then lifts the result or passes a failure to the error handler.
                return uniffiRustCallAsync(
                    future,
                    pollFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_poll_i8,
                    completeFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_complete_i8,
                    freeFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_free_i8,
                    liftFunc = { FfiConverterBoolean.lift(it) },
                    errorHandler = UniffiNullRustCallStatusErrorHandler,
                )
            }
        }
        // Reached only through the break taken on a zero count.
        throw IllegalStateException("NotificationSettings object has already been destroyed")
    }

    /**
     * The two flags are lowered with FfiConverterBoolean in declared order. The result comes back
     * through the rust_buffer future functions and FfiConverterTypeRoomNotificationMode lifts it
     * into the enum.
     */
    suspend fun getDefaultRoomNotificationMode(isEncrypted: Boolean, isOneToOne: Boolean): RoomNotificationMode {
        val callCounter = callCounter
        val cleaner = cleanable

        // Take a call reference; a count of zero means the object was destroyed.
        while(true) {
            val c = callCounter.get()
            if (c == 0L) {
                break
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("NotificationSettings call counter would overflow")
            }
            // Same acquire-and-retry protocol as canPushEncryptedEventToDevice; the counter rises
            // only if it was nonzero and below Long.MAX_VALUE.
            if (callCounter.compareAndSet(c, c + 1L)) {
                val future = try {
                    UniffiLib.INSTANCE.uniffi_matrix_sdk_ffi_fn_method_notificationsettings_get_default_room_notification_mode(
                        uniffiCloneHandle(),
                        FfiConverterBoolean.lower(isEncrypted),FfiConverterBoolean.lower(isOneToOne),
                    )
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleaner?.clean()
                    }
                }
                return uniffiRustCallAsync(
                    future,
                    pollFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_poll_rust_buffer,
                    completeFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_complete_rust_buffer,
                    freeFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_free_rust_buffer,
                    liftFunc = { FfiConverterTypeRoomNotificationMode.lift(it) },
                    errorHandler = UniffiNullRustCallStatusErrorHandler,
                )
            }
        }
        throw IllegalStateException("NotificationSettings object has already been destroyed")
    }

    @Throws(ClientException::class)
    suspend fun getRawPushRules(): List<RuleDef> {
        val callCounter = callCounter
        val cleaner = cleanable

        // Take a call reference; a count of zero means the object was destroyed.
        while(true) {
            val c = callCounter.get()
            if (c == 0L) {
                break
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("NotificationSettings call counter would overflow")
            }
            // The reference is released once the native call has returned the future, even though
            // the result is decoded later.
            if (callCounter.compareAndSet(c, c + 1L)) {
                val future = try {
                    UniffiLib.INSTANCE.uniffi_matrix_sdk_ffi_fn_method_notificationsettings_get_raw_push_rules(
                        uniffiCloneHandle(),
                    )
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleaner?.clean()
                    }
                }
                return uniffiRustCallAsync(
                    future,
                    pollFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_poll_rust_buffer,
                    completeFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_complete_rust_buffer,
                    freeFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_free_rust_buffer,
                    liftFunc = { FfiConverterSequenceTypeRuleDef.lift(it) },
                    errorHandler = ClientException.ErrorHandler,
                )
            }
        }
        throw IllegalStateException("NotificationSettings object has already been destroyed")
    }

    @Throws(NotificationSettingsException::class)
    suspend fun getRoomNotificationSettings(roomId: String, isEncrypted: Boolean, isOneToOne: Boolean): RoomNotificationSettings {
        val callCounter = callCounter
        val cleaner = cleanable

        // Take a call reference; a count of zero means the object was destroyed.
        while(true) {
            val c = callCounter.get()
            if (c == 0L) {
                break
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("NotificationSettings call counter would overflow")
            }
            if (callCounter.compareAndSet(c, c + 1L)) {
                val future = try {
                    UniffiLib.INSTANCE.uniffi_matrix_sdk_ffi_fn_method_notificationsettings_get_room_notification_settings(
                        uniffiCloneHandle(),
                        FfiConverterString.lower(roomId),FfiConverterBoolean.lower(isEncrypted),FfiConverterBoolean.lower(isOneToOne),
                    )
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleaner?.clean()
                    }
                }
                return uniffiRustCallAsync(
                    future,
                    pollFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_poll_rust_buffer,
                    completeFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_complete_rust_buffer,
                    freeFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_free_rust_buffer,
                    liftFunc = { FfiConverterTypeRoomNotificationSettings.lift(it) },
                    errorHandler = NotificationSettingsException.ErrorHandler,
                )
            }
        }
        throw IllegalStateException("NotificationSettings object has already been destroyed")
    }

    /**
     * Always sends true for the native optional argument, lowered by FfiConverterOptionalBoolean,
     * and callers cannot choose another value. The result is a buffer lifted into a list of
     * strings. Errors use the null handler, since nothing is declared thrown.
     */
    suspend fun getRoomsWithUserDefinedRules(): List<String> {
        val callCounter = callCounter
        val cleaner = cleanable

        // Take a call reference; a count of zero means the object was destroyed.
        while(true) {
            val c = callCounter.get()
            if (c == 0L) {
                break
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("NotificationSettings call counter would overflow")
            }
            if (callCounter.compareAndSet(c, c + 1L)) {
                val future = try {
                    UniffiLib.INSTANCE.uniffi_matrix_sdk_ffi_fn_method_notificationsettings_get_rooms_with_user_defined_rules(
                        uniffiCloneHandle(),
                        FfiConverterOptionalBoolean.lower(true),
                    )
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleaner?.clean()
                    }
                }
                return uniffiRustCallAsync(
                    future,
                    pollFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_poll_rust_buffer,
                    completeFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_complete_rust_buffer,
                    freeFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_free_rust_buffer,
                    liftFunc = { FfiConverterSequenceString.lift(it) },
                    errorHandler = UniffiNullRustCallStatusErrorHandler,
                )
            }
        }
        throw IllegalStateException("NotificationSettings object has already been destroyed")
    }

    /**
     * Returns a Boolean through the i8 future functions like canPushEncryptedEventToDevice, but
     * native errors here are turned into NotificationSettingsException.
     */
    @Throws(NotificationSettingsException::class)
    suspend fun isCallEnabled(): Boolean {
        val callCounter = callCounter
        val cleaner = cleanable

        // Take a call reference; a count of zero means the object was destroyed.
        while(true) {
            val c = callCounter.get()
            if (c == 0L) {
                break
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("NotificationSettings call counter would overflow")
            }
            if (callCounter.compareAndSet(c, c + 1L)) {
                val future = try {
                    UniffiLib.INSTANCE.uniffi_matrix_sdk_ffi_fn_method_notificationsettings_is_call_enabled(
                        uniffiCloneHandle(),
                    )
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleaner?.clean()
                    }
                }
                return uniffiRustCallAsync(
                    future,
                    pollFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_poll_i8,
                    completeFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_complete_i8,
                    freeFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_free_i8,
                    liftFunc = { FfiConverterBoolean.lift(it) },
                    errorHandler = NotificationSettingsException.ErrorHandler,
                )
            }
        }
        throw IllegalStateException("NotificationSettings object has already been destroyed")
    }

    /**
     * Boolean getter with the same i8 future functions and NotificationSettingsException error
     * mapping as isCallEnabled.
     */
    @Throws(NotificationSettingsException::class)
    suspend fun isInviteForMeEnabled(): Boolean {
        val callCounter = callCounter
        val cleaner = cleanable

        // Take a call reference; a count of zero means the object was destroyed.
        while(true) {
            val c = callCounter.get()
            if (c == 0L) {
                break
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("NotificationSettings call counter would overflow")
            }
            if (callCounter.compareAndSet(c, c + 1L)) {
                val future = try {
                    UniffiLib.INSTANCE.uniffi_matrix_sdk_ffi_fn_method_notificationsettings_is_invite_for_me_enabled(
                        uniffiCloneHandle(),
                    )
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleaner?.clean()
                    }
                }
                return uniffiRustCallAsync(
                    future,
                    pollFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_poll_i8,
                    completeFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_complete_i8,
                    freeFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_free_i8,
                    liftFunc = { FfiConverterBoolean.lift(it) },
                    errorHandler = NotificationSettingsException.ErrorHandler,
                )
            }
        }
        throw IllegalStateException("NotificationSettings object has already been destroyed")
    }

    /**
     * Boolean getter; takes no arguments beyond the cloned handle and maps failures to
     * NotificationSettingsException.
     */
    @Throws(NotificationSettingsException::class)
    suspend fun isRoomMentionEnabled(): Boolean {
        val callCounter = callCounter
        val cleaner = cleanable

        // Take a call reference; a count of zero means the object was destroyed.
        while(true) {
            val c = callCounter.get()
            if (c == 0L) {
                break
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("NotificationSettings call counter would overflow")
            }
            if (callCounter.compareAndSet(c, c + 1L)) {
                val future = try {
                    UniffiLib.INSTANCE.uniffi_matrix_sdk_ffi_fn_method_notificationsettings_is_room_mention_enabled(
                        uniffiCloneHandle(),
                    )
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleaner?.clean()
                    }
                }
                return uniffiRustCallAsync(
                    future,
                    pollFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_poll_i8,
                    completeFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_complete_i8,
                    freeFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_free_i8,
                    liftFunc = { FfiConverterBoolean.lift(it) },
                    errorHandler = NotificationSettingsException.ErrorHandler,
                )
            }
        }
        throw IllegalStateException("NotificationSettings object has already been destroyed")
    }

    /**
     * Uses the void future functions with a lift lambda that returns Unit, so completion only
     * signals success or throws NotificationSettingsException.
     */
    @Throws(NotificationSettingsException::class)
    suspend fun restoreDefaultRoomNotificationMode(roomId: String) {
        val callCounter = callCounter
        val cleaner = cleanable

        // Take a call reference; a count of zero means the object was destroyed.
        while(true) {
            val c = callCounter.get()
            if (c == 0L) {
                break
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("NotificationSettings call counter would overflow")
            }
            if (callCounter.compareAndSet(c, c + 1L)) {
                val future = try {
                    // roomId is the only lowered argument after the cloned handle.
                    UniffiLib.INSTANCE.uniffi_matrix_sdk_ffi_fn_method_notificationsettings_restore_default_room_notification_mode(
                        uniffiCloneHandle(),
                        FfiConverterString.lower(roomId),
                    )
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleaner?.clean()
                    }
                }
                return uniffiRustCallAsync(
                    future,
                    pollFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_poll_void,
                    completeFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_complete_void,
                    freeFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_free_void,
                    liftFunc = { Unit },
                    errorHandler = NotificationSettingsException.ErrorHandler,
                )
            }
        }
        throw IllegalStateException("NotificationSettings object has already been destroyed")
    }

    /**
     * mode is lowered with FfiConverterTypeRoomNotificationMode after the two flags. The order of
     * the lowered values must match the native function's parameter list.
     */
    @Throws(NotificationSettingsException::class)
    suspend fun setDefaultRoomNotificationMode(isEncrypted: Boolean, isOneToOne: Boolean, mode: RoomNotificationMode) {
        val callCounter = callCounter
        val cleaner = cleanable

        // Take a call reference; a count of zero means the object was destroyed.
        while(true) {
            val c = callCounter.get()
            if (c == 0L) {
                break
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("NotificationSettings call counter would overflow")
            }
            if (callCounter.compareAndSet(c, c + 1L)) {
                val future = try {
                    UniffiLib.INSTANCE.uniffi_matrix_sdk_ffi_fn_method_notificationsettings_set_default_room_notification_mode(
                        uniffiCloneHandle(),
                        FfiConverterBoolean.lower(isEncrypted),FfiConverterBoolean.lower(isOneToOne),FfiConverterTypeRoomNotificationMode.lower(mode),
                    )
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleaner?.clean()
                    }
                }
                // Nothing is returned to the caller; the void complete function only reports
                // whether the call succeeded.
                return uniffiRustCallAsync(
                    future,
                    pollFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_poll_void,
                    completeFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_complete_void,
                    freeFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_free_void,
                    liftFunc = { Unit },
                    errorHandler = NotificationSettingsException.ErrorHandler,
                )
            }
        }
        throw IllegalStateException("NotificationSettings object has already been destroyed")
    }

    /**
     * Lowers the single flag with FfiConverterBoolean and awaits a void future; failures surface
     * as NotificationSettingsException.
     */
    @Throws(NotificationSettingsException::class)
    suspend fun setInviteForMeEnabled(enabled: Boolean) {
        val callCounter = callCounter
        val cleaner = cleanable

        // Take a call reference; a count of zero means the object was destroyed.
        while(true) {
            val c = callCounter.get()
            if (c == 0L) {
                break
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("NotificationSettings call counter would overflow")
            }
            if (callCounter.compareAndSet(c, c + 1L)) {
                val future = try {
                    UniffiLib.INSTANCE.uniffi_matrix_sdk_ffi_fn_method_notificationsettings_set_invite_for_me_enabled(
                        uniffiCloneHandle(),
                        FfiConverterBoolean.lower(enabled),
                    )
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleaner?.clean()
                    }
                }
                return uniffiRustCallAsync(
                    future,
                    pollFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_poll_void,
                    completeFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_complete_void,
                    freeFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_free_void,
                    liftFunc = { Unit },
                    errorHandler = NotificationSettingsException.ErrorHandler,
                )
            }
        }
        throw IllegalStateException("NotificationSettings object has already been destroyed")
    }

    /**
     * Same shape as setInviteForMeEnabled, calling the room-mention native function instead.
     */
    @Throws(NotificationSettingsException::class)
    suspend fun setRoomMentionEnabled(enabled: Boolean) {
        val callCounter = callCounter
        val cleaner = cleanable

        // Take a call reference; a count of zero means the object was destroyed.
        while(true) {
            val c = callCounter.get()
            if (c == 0L) {
                break
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("NotificationSettings call counter would overflow")
            }
            if (callCounter.compareAndSet(c, c + 1L)) {
                val future = try {
                    UniffiLib.INSTANCE.uniffi_matrix_sdk_ffi_fn_method_notificationsettings_set_room_mention_enabled(
                        uniffiCloneHandle(),
                        FfiConverterBoolean.lower(enabled),
                    )
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleaner?.clean()
                    }
                }
                return uniffiRustCallAsync(
                    future,
                    pollFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_poll_void,
                    completeFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_complete_void,
                    freeFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_free_void,
                    liftFunc = { Unit },
                    errorHandler = NotificationSettingsException.ErrorHandler,
                )
            }
        }
        throw IllegalStateException("NotificationSettings object has already been destroyed")
    }

    /**
     * Lowers roomId and then mode before starting a void future; errors are mapped to
     * NotificationSettingsException.
     */
    @Throws(NotificationSettingsException::class)
    suspend fun setRoomNotificationMode(roomId: String, mode: RoomNotificationMode) {
        val callCounter = callCounter
        val cleaner = cleanable

        // Take a call reference; a count of zero means the object was destroyed.
        while(true) {
            val c = callCounter.get()
            if (c == 0L) {
                break
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("NotificationSettings call counter would overflow")
            }
            if (callCounter.compareAndSet(c, c + 1L)) {
                val future = try {
                    UniffiLib.INSTANCE.uniffi_matrix_sdk_ffi_fn_method_notificationsettings_set_room_notification_mode(
                        uniffiCloneHandle(),
                        FfiConverterString.lower(roomId),FfiConverterTypeRoomNotificationMode.lower(mode),
                    )
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleaner?.clean()
                    }
                }
                return uniffiRustCallAsync(
                    future,
                    pollFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_poll_void,
                    completeFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_complete_void,
                    freeFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_free_void,
                    liftFunc = { Unit },
                    errorHandler = NotificationSettingsException.ErrorHandler,
                )
            }
        }
        throw IllegalStateException("NotificationSettings object has already been destroyed")
    }

    /**
     * Takes the same three arguments as getRoomNotificationSettings, lowered in the same order,
     * and awaits a void future.
     */
    @Throws(NotificationSettingsException::class)
    suspend fun unmuteRoom(roomId: String, isEncrypted: Boolean, isOneToOne: Boolean) {
        val callCounter = callCounter
        val cleaner = cleanable

        // Take a call reference; a count of zero means the object was destroyed.
        while(true) {
            val c = callCounter.get()
            if (c == 0L) {
                break
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("NotificationSettings call counter would overflow")
            }
            if (callCounter.compareAndSet(c, c + 1L)) {
                val future = try {
                    UniffiLib.INSTANCE.uniffi_matrix_sdk_ffi_fn_method_notificationsettings_unmute_room(
                        uniffiCloneHandle(),
                        FfiConverterString.lower(roomId),FfiConverterBoolean.lower(isEncrypted),FfiConverterBoolean.lower(isOneToOne),
                    )
                } finally {
                    // As in every method here, this decrement pairs with the successful
                    // compareAndSet above, so each acquired reference is released exactly once.
                    if (callCounter.decrementAndGet() == 0L) {
                        cleaner?.clean()
                    }
                }
                return uniffiRustCallAsync(
                    future,
                    pollFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_poll_void,
                    completeFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_complete_void,
                    freeFunc = UniffiLib.INSTANCE::ffi_matrix_sdk_ffi_rust_future_free_void,
                    liftFunc = { Unit },
                    errorHandler = NotificationSettingsException.ErrorHandler,
                )
            }
        }
        throw IllegalStateException("NotificationSettings object has already been destroyed")
    }

    /**
     * The one synchronous method. The native call and the status check both run inside the try, so
     * the call reference is held for the whole operation, not just until a future is created. A
     * null delegate is passed through FfiConverterOptionalTypeNotificationSettingsDelegate.
     */
    fun `setDelegate`(`delegate`: NotificationSettingsDelegate?) {
        val cleaner = cleanable

        // Take a call reference; a count of zero means the object was destroyed.
        while(true) {
            // Reads callCounter inside the loop rather than before it; it is the same object on
            // every pass.
            val callCounter = callCounter
            val c = callCounter.get()
            if (c == 0L) {
                break
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("NotificationSettings call counter would overflow")
            }
            if (callCounter.compareAndSet(c, c + 1L)) {
                try {
                    // The clone runs after the reference is taken, so destroy cannot bring the
                    // count to zero before the cloned handle exists.
                    val handle = uniffiCloneHandle()
                    val status = UniffiRustCallStatus()
                    // The status is filled in by the native call and must be checked before the
                    // reference is released.
                    UniffiLib.INSTANCE.uniffi_matrix_sdk_ffi_fn_method_notificationsettings_set_delegate(handle,
                        FfiConverterOptionalTypeNotificationSettingsDelegate.lower(`delegate`),
                        status,
                    )
                    // Throws if the status reports a failure; the finally block still releases the
                    // reference.
                    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleaner?.clean()
                    }
                }
                // Returns right after the one successful attempt, so the method never falls
                // through to the destroyed-object throw below.
                return
            }
        }
        // Reached only when the loop saw a zero count, meaning destroy had already released the
        // last reference.
        throw IllegalStateException("NotificationSettings object has already been destroyed")
    }

}
