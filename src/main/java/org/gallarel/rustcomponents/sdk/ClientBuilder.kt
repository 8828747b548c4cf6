/*
 * Wraps a native client-builder object, held as a Long handle, behind a fluent configuration API.
 * Each setter borrows the handle through callWithHandle, passes the lowered argument to a native
 * function and wraps the handle that comes back in a new ClientBuilder. The receiver stays a
 * separate object that still needs its own destroy or close. build then turns the final builder
 * into a Client asynchronously. An atomic call counter shared by callWithHandle and destroy keeps
 * the native object alive while any call is in flight, and whichever of them drops the counter to
 * zero frees the object through the registered cleanable.
 */
package org.gallarel.rustcomponents.sdk

import com.google.zxing.WriterException

import io.element.android.libraries.matrix.impl.RustClientSessionDelegate

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

import uniffi.matrix_sdk_base.DmRoomDefinition
import uniffi.matrix_sdk_base.FfiConverterTypeDmRoomDefinition
import uniffi.matrix_sdk_crypto.CollectStrategy
import uniffi.matrix_sdk_crypto.DecryptionSettings
import uniffi.matrix_sdk_crypto.FfiConverterTypeCollectStrategy
import uniffi.matrix_sdk_crypto.FfiConverterTypeDecryptionSettings

/**
 * Implements both Disposable and AutoCloseable, so it can be released explicitly with destroy or
 * scoped with a use block; close only forwards to destroy.
 */
class ClientBuilder: Disposable, AutoCloseable {

    /**
     * Guards destroy so the initial reference is dropped at most once, even when destroy and close
     * are called repeatedly or from several threads.
     */
    private val wasDestroyed = AtomicBoolean(false)
    /**
     * Counts the builder's own reference (the initial 1) plus one for each call currently inside
     * callWithHandle; reaching 0 means nothing can use the handle any more and triggers cleanup.
     */
    private val callCounter = AtomicLong(1L)
    /**
     * Native handle owned by this instance; uniffiCloneHandle treats 0 as having no handle.
     */
    private val handle: Long
    /**
     * Registered once per instance; cleaning it runs UniffiCleanAction, which frees the native
     * object.
     */
    private val cleanable: UniffiCleaner.Cleanable

    constructor(handle: Long) {
        this.handle = handle
        // Only the Long handle goes into the action, so the pending cleanup does not keep this
        // builder reachable.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }

    /**
     * Create a new `ClientBuilder` with default parameters.
     */
    constructor() :
        this(
            uniffiRustCall { status ->
                UniffiLib.uniffi_matrix_sdk_ffi_fn_constructor_clientbuilder_new(status)
            }
        )

    /**
     * Example: with one call in flight the counter is 2; destroy brings it to 1 and does not
     * clean, and that call's own decrement to 0 frees the object once it finishes.
     */
    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    @Synchronized
    override fun close() {
        // The lock only serializes concurrent close calls; destroy itself relies on the
        // compare-and-set on wasDestroyed to run once.
        this.destroy()
    }

    internal inline fun<R> callWithHandle(block: (handle: Long) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.get()
            // Zero means the last reference has already been released and the native object may be
            // freed, so no handle is handed out.
            if (c == 0L) {
                throw IllegalStateException("ClientBuilder object has already been destroyed")
            }
            // Stops before c + 1 would wrap around to a negative count.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("ClientBuilder call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the handle being freed concurrently.
        try {
            // The block receives a fresh clone from uniffiCloneHandle rather than the stored
            // handle, which stays owned by this instance.
            return block(this.uniffiCloneHandle())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    // Frees the native object once this builder has been cleaned up.
    private class UniffiCleanAction(private val handle: Long) : Runnable {
        /**
         * Nested rather than inner, so the action holds only the handle and no reference back to
         * the builder.
         */
        override fun run() {
            uniffiRustCall { status ->
                UniffiLib.uniffi_matrix_sdk_ffi_fn_free_clientbuilder(handle, status)
            }
        }
    }

    /**
     * Returns a new handle to the object.
     */
    fun uniffiCloneHandle(): Long {
        // A zero handle is rejected before any native call is made.
        if (this.handle == 0L) {
            throw WriterException("uniffiCloneHandle() called on NoHandle object")
        }
        return uniffiRustCall() { status ->
            UniffiLib.uniffi_matrix_sdk_ffi_fn_clone_clientbuilder(this.handle, status)
        }
    }

    /**
     * Like every setter in this class, returns a new ClientBuilder wrapping the handle the native
     * call returned; the receiver is still a separate object that must be destroyed or closed on
     * its own.
     */
    fun homeserverUrl(url: kotlin.String): ClientBuilder {
        return ClientBuilder(
            callWithHandle { handle ->
                uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) { status ->
                    UniffiLib.uniffi_matrix_sdk_ffi_fn_method_clientbuilder_homeserver_url(
                        handle, FfiConverterString.lower(url), status)
                }
            }
        )
    }

    @Throws(ClientBuildException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    suspend fun build(): Client {
        // callWithHandle only covers creating the native future. The counter is decremented as
        // soon as the future handle comes back, before any polling, so destroying this builder
        // while build is suspended is not held up by it. The poll, complete and free lambdas use
        // the u64 variants, and FfiConverterTypeClient.lift turns the resulting value into a
        // Client. Failures are mapped through ClientBuildException.ErrorHandler.
        return uniffiRustCallAsync(
            callWithHandle { handle ->
                UniffiLib.uniffi_matrix_sdk_ffi_fn_method_clientbuilder_build(handle)
            },
            { future, callback, continuation -> UniffiLib.ffi_matrix_sdk_ffi_rust_future_poll_u64(future, callback, continuation) },
            { future, continuation -> UniffiLib.ffi_matrix_sdk_ffi_rust_future_complete_u64(future, continuation) },
            { future -> UniffiLib.ffi_matrix_sdk_ffi_rust_future_free_u64(future) },
            { FfiConverterTypeClient.lift(it) },
            ClientBuildException.ErrorHandler,
        )
    }

    /**
     * The proxy string is lowered as given; no parsing or validation happens on the Kotlin side.
     */
    fun proxy(proxy: kotlin.String): ClientBuilder {
        return ClientBuilder(
            callWithHandle { handle ->
                uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) { status ->
                    UniffiLib.uniffi_matrix_sdk_ffi_fn_method_clientbuilder_proxy(
                        handle, FfiConverterString.lower(proxy), status)
                }
            }
        )
    }

    /**
     * The RequestConfig is lowered through its converter within the same call, while the handle is
     * still counted as in use.
     */
    fun requestConfig(config: RequestConfig): ClientBuilder {
        return ClientBuilder(
            callWithHandle { handle ->
                uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) { status ->
                    UniffiLib.uniffi_matrix_sdk_ffi_fn_method_clientbuilder_request_config(
                        handle, FfiConverterTypeRequestConfig.lower(config), status)
                }
            }
        )
    }

    /*
     * Set a custom user agent to be used by the client.
     */
    fun userAgent(userAgent: kotlin.String): ClientBuilder {
        return ClientBuilder(
            callWithHandle { handle ->
                uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) { status ->
                    UniffiLib.uniffi_matrix_sdk_ffi_fn_method_clientbuilder_user_agent(
                        handle, FfiConverterString.lower(userAgent), status)
                }
            }
        )
    }

    // Always enables automatic backups.
    fun autoEnableBackups(): ClientBuilder {
        return ClientBuilder(
            callWithHandle { handle ->
                uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) { status ->
                    UniffiLib.uniffi_matrix_sdk_ffi_fn_method_clientbuilder_auto_enable_backups(
                        handle, FfiConverterBoolean.lower(true), status)
                }
            }
        )
    }

    // Always enables automatic cross-signing.
    fun autoEnableCrossSigning(): ClientBuilder {
        return ClientBuilder(
            callWithHandle { handle ->
                uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) { status ->
                    UniffiLib.uniffi_matrix_sdk_ffi_fn_method_clientbuilder_auto_enable_cross_signing(
                        handle, FfiConverterBoolean.lower(true), status)
                }
            }
        )
    }

    /**
     * Set the server by server name.
     */
    fun serverName(serverName: kotlin.String): ClientBuilder {
        // The server name is forwarded unchanged. Choosing between this, serverNameOrHomeserverUrl
        // and homeserverUrl is left to the caller.
        return ClientBuilder(
            callWithHandle { handle ->
                uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) { status ->
                    UniffiLib.uniffi_matrix_sdk_ffi_fn_method_clientbuilder_server_name(
                        handle, FfiConverterString.lower(serverName), status)
                }
            }
        )
    }

    /**
     * Set the server by server name or an homeserver URL.
     */
    fun serverNameOrHomeserverUrl(serverNameOrUrl: kotlin.String): ClientBuilder {
        return ClientBuilder(
            callWithHandle { handle ->
                uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) { status ->
                    UniffiLib.uniffi_matrix_sdk_ffi_fn_method_clientbuilder_server_name_or_homeserver_url(
                        handle, FfiConverterString.lower(serverNameOrUrl), status)
                }
            }
        )
    }

    fun slidingSyncVersionBuilder(versionBuilder: SlidingSyncVersionBuilder): ClientBuilder {
        return ClientBuilder(
            callWithHandle { handle ->
                uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) { status ->
                    UniffiLib.uniffi_matrix_sdk_ffi_fn_method_clientbuilder_sliding_sync_version_builder(
                        handle, FfiConverterTypeSlidingSyncVersionBuilder.lower(versionBuilder), status)
                }
            }
        )
    }

    /**
     * The app-layer RustClientSessionDelegate is handed to
     * FfiConverterTypeClientSessionDelegate.lower, so only delegates that converter accepts can be
     * set here.
     */
    fun setSessionDelegate(sessionDelegate: RustClientSessionDelegate): ClientBuilder {
        return ClientBuilder(
            callWithHandle { handle ->
                uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) { status ->
                    UniffiLib.uniffi_matrix_sdk_ffi_fn_method_clientbuilder_set_session_delegate(
                        handle, FfiConverterTypeClientSessionDelegate.lower(sessionDelegate), status)
                }
            }
        )
    }

    // Always uses the single-process lock configuration.
    fun crossProcessLockConfig(): ClientBuilder {
        return ClientBuilder(
            callWithHandle { handle ->
                uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) { status ->
                    UniffiLib.uniffi_matrix_sdk_ffi_fn_method_clientbuilder_cross_process_lock_config(
                        handle, FfiConverterTypeCrossProcessLockConfig.lower(CrossProcessLockConfig.SingleProcess), status)
                }
            }
        )
    }

    /**
     * Lowers nothing besides the handle, unlike sqliteStore, which also passes a store handle.
     */
    fun inMemoryStore(): ClientBuilder {
        return ClientBuilder(
            callWithHandle { handle ->
                uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) { status ->
                    UniffiLib.uniffi_matrix_sdk_ffi_fn_method_clientbuilder_in_memory_store(
                        handle, status)
                }
            }
        )
    }

    /**
     * The store config is passed as config.uniffiCloneHandle() directly, not through config's own
     * callWithHandle, so config's call counter is not raised while this call runs.
     */
    fun sqliteStore(config: SqliteStoreBuilder): ClientBuilder {
        return ClientBuilder(
            callWithHandle { handle ->
                uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) { status ->
                    UniffiLib.uniffi_matrix_sdk_ffi_fn_method_clientbuilder_sqlite_store(
                        handle, config.uniffiCloneHandle(), status)
                }
            }
        )
    }

    fun withSearchIndexStore(
        storePath: kotlin.String,
        passphrase: kotlin.String?): ClientBuilder {
        // The passphrase goes through FfiConverterOptionalString, so null reaches the native side
        // as an absent value rather than as a string.
        return ClientBuilder(
            callWithHandle { handle ->
                uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) { status ->
                    UniffiLib.uniffi_matrix_sdk_ffi_fn_method_clientbuilder_with_search_index_store(
                        handle, FfiConverterString.lower(storePath), FfiConverterOptionalString.lower(passphrase), status)
                }
            }
        )
    }

    // Always enables sharing history on invite.
    fun enableShareHistoryOnInvite(): ClientBuilder {
        return ClientBuilder(
            callWithHandle { handle ->
                uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) { status ->
                    UniffiLib.uniffi_matrix_sdk_ffi_fn_method_clientbuilder_enable_share_history_on_invite(
                        handle, FfiConverterBoolean.lower(true), status)
                }
            }
        )
    }

    /**
     * Uses the identity-based [`CollectStrategy`] for sharing room keys.
     */
    fun roomKeyRecipientStrategy(): ClientBuilder {
        val strategy = CollectStrategy.IDENTITY_BASED_STRATEGY
        return ClientBuilder(
            callWithHandle { handle ->
                uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) { status ->
                    UniffiLib.uniffi_matrix_sdk_ffi_fn_method_clientbuilder_room_key_recipient_strategy(
                        handle, FfiConverterTypeCollectStrategy.lower(strategy), status)
                }
            }
        )
    }

    /**
     * The settings for decrypting messages.
     * 
     * * `settings` - The `DecryptionSettings` used to decrypt
     * messages
     */
    fun decryptionSettings(settings: DecryptionSettings): ClientBuilder {
        // Lowered by FfiConverterTypeDecryptionSettings from the crypto package imported above,
        // not by a converter in this package.
        return ClientBuilder(
            callWithHandle { handle ->
                uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) { status ->
                    UniffiLib.uniffi_matrix_sdk_ffi_fn_method_clientbuilder_decryption_settings(
                        handle, FfiConverterTypeDecryptionSettings.lower(settings), status)
                }
            }
        )
    }

    // Always uses the two-members DM room definition.
    fun dmRoomDefinition(): ClientBuilder {
        val definition = DmRoomDefinition.TWO_MEMBERS
        return ClientBuilder(
            callWithHandle { handle ->
                uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) { status ->
                    UniffiLib.uniffi_matrix_sdk_ffi_fn_method_clientbuilder_dm_room_definition(
                        handle, FfiConverterTypeDmRoomDefinition.lower(definition), status)
                }
            }
        )
    }

    // The second flag is always passed as false.
    fun threadsEnabled(enabled: kotlin.Boolean): ClientBuilder {
        // Example: threadsEnabled(true) sends true then false, and threadsEnabled(false) sends
        // false then false.
        return ClientBuilder(
            callWithHandle { handle ->
                uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) { status ->
                    UniffiLib.uniffi_matrix_sdk_ffi_fn_method_clientbuilder_threads_enabled(
                        handle, FfiConverterBoolean.lower(enabled), FfiConverterBoolean.lower(false), status)
                }
            }
        )
    }

    fun enableAutomaticBackPagination(enabled: kotlin.Boolean): ClientBuilder {
        // Unlike the auto-enable methods, this one forwards the caller's flag, so false can also
        // be passed through.
        return ClientBuilder(
            callWithHandle { handle ->
                uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler) { status ->
                    UniffiLib.uniffi_matrix_sdk_ffi_fn_method_clientbuilder_enable_automatic_back_pagination(
                        handle, FfiConverterBoolean.lower(enabled), status)
                }
            }
        )
    }

}
