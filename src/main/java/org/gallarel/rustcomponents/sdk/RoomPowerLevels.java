/*
 * Wraps a native room power-levels object, held as a long handle. It exposes yes/no queries named
 * for the own user's rights: ban, invite, kick, pin/unpin, redact, send a given message or state
 * event type, and trigger a room notification. It also reads per-user power levels and the full
 * set of values. Every query follows one path: reserve a slot on callCounter, get a cloned handle
 * from uniffiCloneHandle, call the matching UniffiLib function with a fresh UniffiRustCallStatus,
 * check that status, convert the returned byte or RustBuffer, then release the slot. callCounter
 * starts at 1 for the object itself, and destroy or close drops that count once; whichever release
 * brings the counter to zero runs the registered cleanable. Queries made after that point never
 * reach the native library; they call _UtilJvmKt$$ExternalSyntheticLambda0.m$1 with a message and
 * return false or null.
 */
package org.gallarel.rustcomponents.sdk;

import com.google.zxing.WriterException;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.internal._UtilJvmKt$$ExternalSyntheticLambda0;

import uniffi.ruma_events.FfiConverterTypeMessageLikeEventType;
import uniffi.ruma_events.FfiConverterTypeStateEventType;
import uniffi.ruma_events.MessageLikeEventType;
import uniffi.ruma_events.StateEventType;

/**
 * Implements both Disposable and AutoCloseable, so it can be released through destroy or a
 * try-with-resources block; both routes end in the same destroy logic.
 */
public final class RoomPowerLevels implements Disposable, AutoCloseable {
    /**
     * Flipped once, by the first destroy, so the object's own count of 1 in callCounter is dropped
     * at most once however often destroy or close runs.
     */
    private final AtomicBoolean wasDestroyed = new AtomicBoolean(false);
    /**
     * Starts at 1, which stands for the object's own reference; each in-flight query adds 1 and
     * removes it when done. Zero means the native object has been cleaned and no further query may
     * start.
     */
    private final AtomicLong callCounter = new AtomicLong(1);
    /**
     * Native handle passed to the constructor. Queries never pass it directly; they pass a clone
     * made from it. A value of 0 makes uniffiCloneHandle fail.
     */
    private final long handle;
    /**
     * Cleanup registered with the library's cleaner; the release paths below call clean() on it
     * when callCounter reaches zero.
     */
    private final UniffiCleaner.Cleanable cleanable;

    /**
     * Ties the handle's release to this object: the cleanup action built from it runs when the
     * last slot on callCounter is released.
     */
    public RoomPowerLevels(long handle) {
        this.handle = handle;
        UniffiLib instance = UniffiLib.INSTANCE;
        // Registers this wrapper together with a Timeline.UniffiCleanAction built from the same
        // handle; the returned Cleanable is what destroy and every query's finally block call
        // clean() on.
        this.cleanable = UniffiLib.getCLEANER$sdk_android_release().register(this, new Timeline.UniffiCleanAction(handle, 2));
    }

    /**
     * Returns the native answer for the ban check as a boolean; it returns false without calling
     * native code if the object is already destroyed or the counter is saturated.
     */
    public final boolean canOwnUserBan() {
        UniffiCleaner.Cleanable cleanable = this.cleanable;
        // The call counter keeps the handle alive during the call; the last release frees it.
        while (true) {
            // Rereads the counter on each pass, because another thread may have changed it since a
            // failed compareAndSet.
            AtomicLong atomicLong = this.callCounter;
            long count = atomicLong.get();
            boolean result = false;
            // Zero means destroy has already run and the last release cleaned the native object,
            // so using the handle now would be invalid.
            if (count == 0) {
                _UtilJvmKt$$ExternalSyntheticLambda0.m$1("RoomPowerLevels object has already been destroyed");
                return false;
            } else if (count == Long.MAX_VALUE) {
                _UtilJvmKt$$ExternalSyntheticLambda0.m$1("RoomPowerLevels call counter would overflow");
                return false;
            } else if (atomicLong.compareAndSet(count, count + 1)) {
                try {
                    // Asks the native side to clone the stored handle, and passes that clone
                    // rather than the stored handle to the query.
                    long uniffiCloneHandle = uniffiCloneHandle();
                    UniffiNullRustCallStatusErrorHandler uniffiNullRustCallStatusErrorHandler = UniffiNullRustCallStatusErrorHandler.INSTANCE;
                    UniffiRustCallStatus status = new UniffiRustCallStatus();
                    // A fresh status object per call receives the native call's outcome, while the
                    // returned byte carries the answer itself.
                    byte uniffi_matrix_sdk_ffi_fn_method_roompowerlevels_can_own_user_ban = UniffiLib.INSTANCE.uniffi_matrix_sdk_ffi_fn_method_roompowerlevels_can_own_user_ban(uniffiCloneHandle, status);
                    // The byte is interpreted only after the status has been passed to the check
                    // with the null error handler.
                    Matrix_sdk_ffiKt._access$uniffiCheckCallStatus(uniffiNullRustCallStatusErrorHandler, status);
                    // Any nonzero byte counts as true: 1 gives true, while 0 leaves result false.
                    if (uniffi_matrix_sdk_ffi_fn_method_roompowerlevels_can_own_user_ban != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    // Runs on every exit, including exceptions, to give the slot back. Example:
                    // during the call the counter is 2; a concurrent destroy drops it to 1; this
                    // decrement then reaches 0 and cleans the native object. So destroy never
                    // frees the object while a query is still using it.
                    if (atomicLong.decrementAndGet() == 0 && cleanable != null) {
                        cleanable.clean();
                    }
                }
            }
        }
    }

    /**
     * Uses the same counting and call pattern as canOwnUserBan, backed by the invite function;
     * returns false when the object is destroyed or the counter is saturated.
     */
    public final boolean canOwnUserInvite() {
        UniffiCleaner.Cleanable cleanable = this.cleanable;
        while (true) {
            AtomicLong atomicLong = this.callCounter;
            long count = atomicLong.get();
            boolean result = false;
            if (count == 0) {
                _UtilJvmKt$$ExternalSyntheticLambda0.m$1("RoomPowerLevels object has already been destroyed");
                return false;
            } else if (count == Long.MAX_VALUE) {
                _UtilJvmKt$$ExternalSyntheticLambda0.m$1("RoomPowerLevels call counter would overflow");
                return false;
            } else if (atomicLong.compareAndSet(count, count + 1)) {
                try {
                    long uniffiCloneHandle = uniffiCloneHandle();
                    UniffiNullRustCallStatusErrorHandler uniffiNullRustCallStatusErrorHandler = UniffiNullRustCallStatusErrorHandler.INSTANCE;
                    UniffiRustCallStatus status = new UniffiRustCallStatus();
                    // The invite function's byte is mapped to a boolean below, after the status
                    // check.
                    byte uniffi_matrix_sdk_ffi_fn_method_roompowerlevels_can_own_user_invite = UniffiLib.INSTANCE.uniffi_matrix_sdk_ffi_fn_method_roompowerlevels_can_own_user_invite(uniffiCloneHandle, status);
                    Matrix_sdk_ffiKt._access$uniffiCheckCallStatus(uniffiNullRustCallStatusErrorHandler, status);
                    if (uniffi_matrix_sdk_ffi_fn_method_roompowerlevels_can_own_user_invite != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    if (atomicLong.decrementAndGet() == 0 && cleanable != null) {
                        cleanable.clean();
                    }
                }
            }
        }
    }

    /**
     * Uses the same pattern, backed by the kick function.
     */
    public final boolean canOwnUserKick() {
        UniffiCleaner.Cleanable cleanable = this.cleanable;
        while (true) {
            AtomicLong atomicLong = this.callCounter;
            long count = atomicLong.get();
            boolean result = false;
            if (count == 0) {
                _UtilJvmKt$$ExternalSyntheticLambda0.m$1("RoomPowerLevels object has already been destroyed");
                return false;
            } else if (count == Long.MAX_VALUE) {
                _UtilJvmKt$$ExternalSyntheticLambda0.m$1("RoomPowerLevels call counter would overflow");
                return false;
            } else if (atomicLong.compareAndSet(count, count + 1)) {
                try {
                    long uniffiCloneHandle = uniffiCloneHandle();
                    UniffiNullRustCallStatusErrorHandler uniffiNullRustCallStatusErrorHandler = UniffiNullRustCallStatusErrorHandler.INSTANCE;
                    UniffiRustCallStatus status = new UniffiRustCallStatus();
                    // Receives only the cloned handle and the status; this query takes no other
                    // argument.
                    byte uniffi_matrix_sdk_ffi_fn_method_roompowerlevels_can_own_user_kick = UniffiLib.INSTANCE.uniffi_matrix_sdk_ffi_fn_method_roompowerlevels_can_own_user_kick(uniffiCloneHandle, status);
                    Matrix_sdk_ffiKt._access$uniffiCheckCallStatus(uniffiNullRustCallStatusErrorHandler, status);
                    if (uniffi_matrix_sdk_ffi_fn_method_roompowerlevels_can_own_user_kick != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    if (atomicLong.decrementAndGet() == 0 && cleanable != null) {
                        cleanable.clean();
                    }
                }
            }
        }
    }

    /**
     * Uses the same pattern, backed by the pin/unpin function.
     */
    public final boolean canOwnUserPinUnpin() {
        UniffiCleaner.Cleanable cleanable = this.cleanable;
        while (true) {
            AtomicLong atomicLong = this.callCounter;
            long count = atomicLong.get();
            boolean result = false;
            if (count == 0) {
                _UtilJvmKt$$ExternalSyntheticLambda0.m$1("RoomPowerLevels object has already been destroyed");
                return false;
            } else if (count == Long.MAX_VALUE) {
                _UtilJvmKt$$ExternalSyntheticLambda0.m$1("RoomPowerLevels call counter would overflow");
                return false;
            } else if (atomicLong.compareAndSet(count, count + 1)) {
                try {
                    long uniffiCloneHandle = uniffiCloneHandle();
                    UniffiNullRustCallStatusErrorHandler uniffiNullRustCallStatusErrorHandler = UniffiNullRustCallStatusErrorHandler.INSTANCE;
                    UniffiRustCallStatus status = new UniffiRustCallStatus();
                    byte uniffi_matrix_sdk_ffi_fn_method_roompowerlevels_can_own_user_pin_unpin = UniffiLib.INSTANCE.uniffi_matrix_sdk_ffi_fn_method_roompowerlevels_can_own_user_pin_unpin(uniffiCloneHandle, status);
                    Matrix_sdk_ffiKt._access$uniffiCheckCallStatus(uniffiNullRustCallStatusErrorHandler, status);
                    if (uniffi_matrix_sdk_ffi_fn_method_roompowerlevels_can_own_user_pin_unpin != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    if (atomicLong.decrementAndGet() == 0 && cleanable != null) {
                        cleanable.clean();
                    }
                }
            }
        }
    }

    /**
     * Uses the same pattern, backed by the function for redacting others' events.
     */
    public final boolean canOwnUserRedactOther() {
        UniffiCleaner.Cleanable cleanable = this.cleanable;
        while (true) {
            AtomicLong atomicLong = this.callCounter;
            long count = atomicLong.get();
            boolean result = false;
            if (count == 0) {
                _UtilJvmKt$$ExternalSyntheticLambda0.m$1("RoomPowerLevels object has already been destroyed");
                return false;
            } else if (count == Long.MAX_VALUE) {
                _UtilJvmKt$$ExternalSyntheticLambda0.m$1("RoomPowerLevels call counter would overflow");
                return false;
            } else if (atomicLong.compareAndSet(count, count + 1)) {
                try {
                    long uniffiCloneHandle = uniffiCloneHandle();
                    UniffiNullRustCallStatusErrorHandler uniffiNullRustCallStatusErrorHandler = UniffiNullRustCallStatusErrorHandler.INSTANCE;
                    UniffiRustCallStatus status = new UniffiRustCallStatus();
                    byte uniffi_matrix_sdk_ffi_fn_method_roompowerlevels_can_own_user_redact_other = UniffiLib.INSTANCE.uniffi_matrix_sdk_ffi_fn_method_roompowerlevels_can_own_user_redact_other(uniffiCloneHandle, status);
                    Matrix_sdk_ffiKt._access$uniffiCheckCallStatus(uniffiNullRustCallStatusErrorHandler, status);
                    if (uniffi_matrix_sdk_ffi_fn_method_roompowerlevels_can_own_user_redact_other != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    if (atomicLong.decrementAndGet() == 0 && cleanable != null) {
                        cleanable.clean();
                    }
                }
            }
        }
    }

    /**
     * Uses the same pattern, backed by the function for redacting the user's own events.
     */
    public final boolean canOwnUserRedactOwn() {
        UniffiCleaner.Cleanable cleanable = this.cleanable;
        while (true) {
            AtomicLong atomicLong = this.callCounter;
            long count = atomicLong.get();
            boolean result = false;
            if (count == 0) {
                _UtilJvmKt$$ExternalSyntheticLambda0.m$1("RoomPowerLevels object has already been destroyed");
                return false;
            } else if (count == Long.MAX_VALUE) {
                _UtilJvmKt$$ExternalSyntheticLambda0.m$1("RoomPowerLevels call counter would overflow");
                return false;
            } else if (atomicLong.compareAndSet(count, count + 1)) {
                try {
                    long uniffiCloneHandle = uniffiCloneHandle();
                    UniffiNullRustCallStatusErrorHandler uniffiNullRustCallStatusErrorHandler = UniffiNullRustCallStatusErrorHandler.INSTANCE;
                    UniffiRustCallStatus status = new UniffiRustCallStatus();
                    byte uniffi_matrix_sdk_ffi_fn_method_roompowerlevels_can_own_user_redact_own = UniffiLib.INSTANCE.uniffi_matrix_sdk_ffi_fn_method_roompowerlevels_can_own_user_redact_own(uniffiCloneHandle, status);
                    Matrix_sdk_ffiKt._access$uniffiCheckCallStatus(uniffiNullRustCallStatusErrorHandler, status);
                    if (uniffi_matrix_sdk_ffi_fn_method_roompowerlevels_can_own_user_redact_own != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    if (atomicLong.decrementAndGet() == 0 && cleanable != null) {
                        cleanable.clean();
                    }
                }
            }
        }
    }

    /**
     * The only boolean query besides canOwnUserSendState that takes an argument: a
     * MessageLikeEventType passed to the native side.
     */
    public final boolean canOwnUserSendMessage(MessageLikeEventType type) {
        UniffiCleaner.Cleanable cleanable = this.cleanable;
        while (true) {
            AtomicLong atomicLong = this.callCounter;
            long count = atomicLong.get();
            boolean result = false;
            if (count == 0) {
                _UtilJvmKt$$ExternalSyntheticLambda0.m$1("RoomPowerLevels object has already been destroyed");
                return false;
            } else if (count == Long.MAX_VALUE) {
                _UtilJvmKt$$ExternalSyntheticLambda0.m$1("RoomPowerLevels call counter would overflow");
                return false;
            } else if (atomicLong.compareAndSet(count, count + 1)) {
                try {
                    long uniffiCloneHandle = uniffiCloneHandle();
                    UniffiNullRustCallStatusErrorHandler uniffiNullRustCallStatusErrorHandler = UniffiNullRustCallStatusErrorHandler.INSTANCE;
                    UniffiRustCallStatus status = new UniffiRustCallStatus();
                    // The event type is lowered into a RustBuffer after the slot is reserved, so
                    // if that conversion throws, finally still releases the slot.
                    byte uniffi_matrix_sdk_ffi_fn_method_roompowerlevels_can_own_user_send_message = UniffiLib.INSTANCE.uniffi_matrix_sdk_ffi_fn_method_roompowerlevels_can_own_user_send_message(uniffiCloneHandle, uniffi.ruma_events.FfiConverterRustBuffer.DefaultImpls.lowerIntoRustBuffer(FfiConverterTypeMessageLikeEventType.INSTANCE, type), status);
                    Matrix_sdk_ffiKt._access$uniffiCheckCallStatus(uniffiNullRustCallStatusErrorHandler, status);
                    if (uniffi_matrix_sdk_ffi_fn_method_roompowerlevels_can_own_user_send_message != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    if (atomicLong.decrementAndGet() == 0 && cleanable != null) {
                        cleanable.clean();
                    }
                }
            }
        }
    }

    /**
     * Checks whether a given state event type may be sent, using the same counting pattern as the
     * other queries.
     */
    public final boolean canOwnUserSendState(StateEventType type) {
        UniffiCleaner.Cleanable cleanable = this.cleanable;
        // getClass() throws NullPointerException for a null type, so a null argument fails here
        // before the counter is touched.
        type.getClass();
        while (true) {
            AtomicLong atomicLong = this.callCounter;
            long count = atomicLong.get();
            boolean result = false;
            if (count == 0) {
                _UtilJvmKt$$ExternalSyntheticLambda0.m$1("RoomPowerLevels object has already been destroyed");
                return false;
            } else if (count == Long.MAX_VALUE) {
                _UtilJvmKt$$ExternalSyntheticLambda0.m$1("RoomPowerLevels call counter would overflow");
                return false;
            } else if (atomicLong.compareAndSet(count, count + 1)) {
                try {
                    long uniffiCloneHandle = uniffiCloneHandle();
                    UniffiNullRustCallStatusErrorHandler uniffiNullRustCallStatusErrorHandler = UniffiNullRustCallStatusErrorHandler.INSTANCE;
                    UniffiRustCallStatus status = new UniffiRustCallStatus();
                    // The state type is lowered like the message type, but through the state-event
                    // converter.
                    byte uniffi_matrix_sdk_ffi_fn_method_roompowerlevels_can_own_user_send_state = UniffiLib.INSTANCE.uniffi_matrix_sdk_ffi_fn_method_roompowerlevels_can_own_user_send_state(uniffiCloneHandle, uniffi.ruma_events.FfiConverterRustBuffer.DefaultImpls.lowerIntoRustBuffer(FfiConverterTypeStateEventType.INSTANCE, type), status);
                    Matrix_sdk_ffiKt._access$uniffiCheckCallStatus(uniffiNullRustCallStatusErrorHandler, status);
                    if (uniffi_matrix_sdk_ffi_fn_method_roompowerlevels_can_own_user_send_state != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    if (atomicLong.decrementAndGet() == 0 && cleanable != null) {
                        cleanable.clean();
                    }
                }
            }
        }
    }

    /**
     * Uses the same pattern, backed by the room-notification function.
     */
    public final boolean canOwnUserTriggerRoomNotification() {
        UniffiCleaner.Cleanable cleanable = this.cleanable;
        while (true) {
            AtomicLong atomicLong = this.callCounter;
            long count = atomicLong.get();
            boolean result = false;
            if (count == 0) {
                _UtilJvmKt$$ExternalSyntheticLambda0.m$1("RoomPowerLevels object has already been destroyed");
                return false;
            } else if (count == Long.MAX_VALUE) {
                _UtilJvmKt$$ExternalSyntheticLambda0.m$1("RoomPowerLevels call counter would overflow");
                return false;
            } else if (atomicLong.compareAndSet(count, count + 1)) {
                try {
                    long uniffiCloneHandle = uniffiCloneHandle();
                    UniffiNullRustCallStatusErrorHandler uniffiNullRustCallStatusErrorHandler = UniffiNullRustCallStatusErrorHandler.INSTANCE;
                    UniffiRustCallStatus status = new UniffiRustCallStatus();
                    byte uniffi_matrix_sdk_ffi_fn_method_roompowerlevels_can_own_user_trigger_room_notification = UniffiLib.INSTANCE.uniffi_matrix_sdk_ffi_fn_method_roompowerlevels_can_own_user_trigger_room_notification(uniffiCloneHandle, status);
                    Matrix_sdk_ffiKt._access$uniffiCheckCallStatus(uniffiNullRustCallStatusErrorHandler, status);
                    if (uniffi_matrix_sdk_ffi_fn_method_roompowerlevels_can_own_user_trigger_room_notification != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    if (atomicLong.decrementAndGet() == 0 && cleanable != null) {
                        cleanable.clean();
                    }
                }
            }
        }
    }

    /**
     * Synchronized so that concurrent close calls run one at a time; repeated calls still do
     * nothing after the first, because of destroy's compareAndSet.
     */
    @Override
    public final synchronized void close() {
        destroy();
    }

    /**
     * Drops the object's own count once; a second call finds wasDestroyed already true and skips
     * the decrement.
     */
    @Override
    public final void destroy() {
        // The && chain short-circuits: only the first destroy decrements, and clean runs here only
        // if no query is in flight. Example: with no query running, the counter goes from 1 to 0
        // and the native object is cleaned here; with one running, it goes from 2 to 1, and that
        // query's finally block does the cleaning.
        if (this.wasDestroyed.compareAndSet(false, true) && this.callCounter.decrementAndGet() == 0 && this.cleanable != null) {
            this.cleanable.clean();
        }
    }

    /**
     * Produces a new native handle for the same object on each query. Callers in this class hold a
     * counter slot while calling it, so the stored handle has not been cleaned yet.
     */
    public final long uniffiCloneHandle() {
        try {
            long handle = this.handle;
            // A zero handle has no native object behind it, so no clone is attempted.
            if (handle != 0) {
                UniffiRustCallStatus status = new UniffiRustCallStatus();
                long uniffi_matrix_sdk_ffi_fn_clone_roompowerlevels = UniffiLib.INSTANCE.uniffi_matrix_sdk_ffi_fn_clone_roompowerlevels(handle, status);
                Matrix_sdk_ffiKt._access$uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
                return uniffi_matrix_sdk_ffi_fn_clone_roompowerlevels;
            }
            // Thrown inside the try, so it goes through the catch and rethrow like any failure
            // from the native call.
            throw new WriterException("uniffiCloneHandle() called on NoHandle object");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns a map with String keys and Long values, lifted from the RustBuffer the native
     * function returns; it returns null when the object is destroyed or the counter is saturated.
     */
    public final Map<String, Long> userPowerLevels() {
        UniffiCleaner.Cleanable cleanable = this.cleanable;
        while (true) {
            AtomicLong atomicLong = this.callCounter;
            long count = atomicLong.get();
            if (count == 0) {
                _UtilJvmKt$$ExternalSyntheticLambda0.m$1("RoomPowerLevels object has already been destroyed");
                // Returns null here, rather than false as in the boolean queries, because the
                // return type is an object.
                return null;
            } else if (count == Long.MAX_VALUE) {
                _UtilJvmKt$$ExternalSyntheticLambda0.m$1("RoomPowerLevels call counter would overflow");
                return null;
            } else if (atomicLong.compareAndSet(count, count + 1)) {
                try {
                    long uniffiCloneHandle = uniffiCloneHandle();
                    UniffiNullRustCallStatusErrorHandler uniffiNullRustCallStatusErrorHandler = UniffiNullRustCallStatusErrorHandler.INSTANCE;
                    UniffiRustCallStatus status = new UniffiRustCallStatus();
                    RustBuffer.ByValue value = UniffiLib.INSTANCE.uniffi_matrix_sdk_ffi_fn_method_roompowerlevels_user_power_levels(uniffiCloneHandle, status);
                    Matrix_sdk_ffiKt._access$uniffiCheckCallStatus(uniffiNullRustCallStatusErrorHandler, status);
                    // FfiConverterMapStringLong decodes the buffer only after the status check,
                    // and the finally below releases the slot even if decoding throws.
                    return FfiConverterRustBuffer.DefaultImpls.lift(FfiConverterMapStringLong.INSTANCE, value);
                } finally {
                    if (atomicLong.decrementAndGet() == 0 && cleanable != null) {
                        cleanable.clean();
                    }
                }
            }
        }
    }

    /**
     * Uses the same pattern, returning a RoomPowerLevelsValues decoded from the native buffer, or
     * null when destroyed or saturated.
     */
    public final RoomPowerLevelsValues values() {
        UniffiCleaner.Cleanable cleanable = this.cleanable;
        while (true) {
            AtomicLong atomicLong = this.callCounter;
            long count = atomicLong.get();
            if (count == 0) {
                _UtilJvmKt$$ExternalSyntheticLambda0.m$1("RoomPowerLevels object has already been destroyed");
                return null;
            } else if (count == Long.MAX_VALUE) {
                _UtilJvmKt$$ExternalSyntheticLambda0.m$1("RoomPowerLevels call counter would overflow");
                return null;
            } else if (atomicLong.compareAndSet(count, count + 1)) {
                try {
                    long uniffiCloneHandle = uniffiCloneHandle();
                    UniffiNullRustCallStatusErrorHandler uniffiNullRustCallStatusErrorHandler = UniffiNullRustCallStatusErrorHandler.INSTANCE;
                    UniffiRustCallStatus status = new UniffiRustCallStatus();
                    // Like the map query, this native function returns its result as a RustBuffer
                    // rather than a byte.
                    RustBuffer.ByValue value = UniffiLib.INSTANCE.uniffi_matrix_sdk_ffi_fn_method_roompowerlevels_values(uniffiCloneHandle, status);
                    Matrix_sdk_ffiKt._access$uniffiCheckCallStatus(uniffiNullRustCallStatusErrorHandler, status);
                    // FfiConverterTypeRoomPowerLevelsValues decodes the buffer; slot release still
                    // follows in finally whether decoding succeeds or throws.
                    return FfiConverterRustBuffer.DefaultImpls.lift(FfiConverterTypeRoomPowerLevelsValues.INSTANCE, value);
                } finally {
                    if (atomicLong.decrementAndGet() == 0 && cleanable != null) {
                        cleanable.clean();
                    }
                }
            }
        }
    }

    // Rethrows any throwable unchecked, so callers need not declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so it never fails and the original throwable
        // propagates as it is. The RuntimeException return type lets call sites write throw
        // rethrow(...).
        throw (T) thrown;
    }
}
