package io.element.android.features.lockscreen.impl.pin

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.lockscreen.api.TeamChatLockScreenEvents
import io.element.android.features.lockscreen.impl.LockScreenConfig
import io.element.android.features.lockscreen.impl.storage.PreferencesLockScreenStore
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.cryptography.impl.AESEncryptionDecryptionService
import io.element.android.libraries.cryptography.impl.KeyStoreSecretKeyRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.withContext
import java.security.MessageDigest
import java.security.SecureRandom

/**
 * The app PIN: sets it, checks an entered one and counts the wrong entries. Each wrong entry is
 * reported through [TeamChatLockScreenEvents]; once no attempt is left the PIN unlocks nothing (the
 * unlock screen then signs every session out). The count of attempts left is sealed with this phone's
 * PIN key ([pinDeviceKey]), so an edited count reads as none left. A PIN set or entered right opens
 * [pinBoundKey] (the secure notes are sealed with it), kept wrapped with the PIN and this phone's PIN key.
 */
class DefaultPinCodeManager(
    private val lockScreenStore: PreferencesLockScreenStore,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
    val pinDeviceKey: PinDeviceKey = AndroidKeystorePinDeviceKey(),
    private val pinBoundKey: DefaultTeamChatPinBoundKey = DefaultTeamChatPinBoundKey(),
) {

    private val mutableVerified = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** Emits each time the PIN is entered right or a new one is set: the app may unlock. */
    val verified: SharedFlow<Unit> = mutableVerified

    fun hasPinCode(): Flow<Boolean> = lockScreenStore.hasPinCode()

    /** The length of the PIN, read from its stored hash; null without a PIN. */
    fun getPinCodeSize(): Int? = lockScreenStore.getEncodedPinCode()?.let(PinCodeHasher::pinCodeSize)

    suspend fun createPinCode(pinCode: String) {
        // The phone's PIN key is made with the first PIN.
        if (seal(0) == null) AndroidKeystorePinDeviceKey.generate(false)
        val newHash = PinCodeHasher.newHash(pinCode, pinDeviceKey, dispatcher)
        lockScreenStore.saveEncodedPinCode(newHash.hash)
        // A changed PIN keeps the open key, so what is sealed with it stays readable.
        wrapPinBoundKey(pinBoundKey.rawKey ?: ByteArray(32).also { SecureRandom().nextBytes(it) }, newHash.stretched)
        resetRemainingPinCodeAttempts()
        mutableVerified.tryEmit(Unit)
    }

    private suspend fun wrapPinBoundKey(key: ByteArray, stretched: ByteArray) {
        lockScreenStore.saveWrappedPinBoundKey(withContext(dispatcher) { DefaultPinCodeManagerWrapPinBoundKeyLambda(key, stretched, this@DefaultPinCodeManager).invoke() })
        pinBoundKey.`open$impl`(key)
    }

    /** Opens the PIN-bound key with the PIN entered right; a PIN set before the key existed gets a new one. */
    private suspend fun openPinBoundKey(stretched: ByteArray) {
        val wrapped = lockScreenStore.getWrappedPinBoundKey()
            ?: return wrapPinBoundKey(ByteArray(32).also { SecureRandom().nextBytes(it) }, stretched)
        val key = withContext(dispatcher) { PinBoundKeyWrapper.unwrap(wrapped, stretched, pinDeviceKey) }
        if (key != null) pinBoundKey.`open$impl`(key) else pinBoundKey.openFailed.value = true
    }

    /** Removes the PIN. No PIN opens the PIN-bound key again: its removal listeners seal again what it sealed, then it closes. */
    suspend fun deletePinCode() {
        lockScreenStore.saveEncodedPinCode(null)
        pinBoundKey.removalListeners.forEach { (it as Runnable).run() }
        pinBoundKey.rawKey = null
        pinBoundKey.unlocked.value = false
        resetRemainingPinCodeAttempts()
    }

    /** Sets the panic PIN, which is hashed like the PIN; it must differ from the PIN. */
    suspend fun createPanicPinCode(pinCode: String): Boolean {
        val pin = lockScreenStore.getEncodedPinCode()
        if (pin != null && PinCodeHasher.matches(pinCode, pin, pinDeviceKey, dispatcher)) return false
        lockScreenStore.savePanicPinCode(PinCodeHasher.hash(pinCode, pinDeviceKey, dispatcher))
        return true
    }

    /** Whether [pinCode] is the panic PIN. Checking it uses up no attempt. */
    suspend fun isPanicPinCode(pinCode: String): Boolean {
        val expected = lockScreenStore.getEncodedPanicPinCode() ?: return false
        return PinCodeHasher.matches(pinCode, expected, pinDeviceKey, dispatcher)
    }

    /** Whether [pinCode] is the PIN. A wrong one uses up an attempt; its callers (the unlock screen, the disguise's unlocker) sign out when none is left. */
    suspend fun verifyPinCode(pinCode: String): Boolean {
        val expected = lockScreenStore.getEncodedPinCode() ?: return false
        if (getRemainingPinCodeAttemptsNumber() <= 0) return false
        val check = PinCodeHasher.check(pinCode, expected, pinDeviceKey, dispatcher)
        if (check.matches) {
            openPinBoundKey(check.stretched)
            resetRemainingPinCodeAttempts()
            mutableVerified.tryEmit(Unit)
            return true
        }
        val remaining = (getRemainingPinCodeAttemptsNumber() - 1).coerceAtLeast(0)
        saveRemainingAttempts(remaining)
        TeamChatLockScreenEvents.onWrongPin()
        return false
    }

    fun getRemainingPinCodeAttemptsNumber(): Int {
        val sealed = lockScreenStore.getSealedRemainingAttempts() ?: return MAX_ATTEMPTS
        val count = sealed.substringBefore(':').toIntOrNull() ?: return 0
        val expected = seal(count) ?: return 0
        return if (MessageDigest.isEqual(expected.toByteArray(), sealed.toByteArray())) count else 0
    }

    suspend fun resetRemainingPinCodeAttempts() {
        saveRemainingAttempts(MAX_ATTEMPTS)
    }

    private fun saveRemainingAttempts(count: Int) {
        lockScreenStore.saveSealedRemainingAttempts(seal(count) ?: "$count:")
    }

    /** `count:mac`, the mac made with this phone's PIN key; null while the phone has no such key. */
    private fun seal(count: Int): String? =
        (pinDeviceKey as AndroidKeystorePinDeviceKey).mac(DefaultPinCodeManagerKt.ATTEMPTS_SEAL_LABEL + count.toString().toByteArray())
            ?.let { "$count:" + PinCodeHasher.toHex(it) }

    /**
     * Metro's factory of this binding, as the DI graph creates it. The PIN is hashed on the computation dispatcher and
     * the attempts are sealed with the graph's device key (`DefaultTeamChatPinBoundKey$MetroFactory` kind 1); the
     * keystore secret keys, the AES service and the configuration (whose refused PINs the setup screen checks) are
     * taken as the graph gives them; the PIN-bound key is the one the notes store seals with.
     */
    class MetroFactory(
        @Suppress("unused") private val keyStoreSecretKeyRepository: Provider<out KeyStoreSecretKeyRepository>,
        @Suppress("unused") private val encryptionDecryptionService: Provider<out AESEncryptionDecryptionService>,
        private val lockScreenStore: Provider<out PreferencesLockScreenStore>,
        private val dispatchers: Provider<out CoroutineDispatchers>,
        private val pinDeviceKey: Provider<*>,
        @Suppress("unused") private val lockScreenConfig: Provider<out LockScreenConfig>,
        private val pinBoundKey: Provider<*>,
    ) : Factory<DefaultPinCodeManager> {
        override fun invoke() = DefaultPinCodeManager(
            lockScreenStore(), dispatchers().computation, pinDeviceKey() as PinDeviceKey, pinBoundKey() as DefaultTeamChatPinBoundKey,
        )
    }

    private companion object {
        /** Wrong entries allowed before every session is signed out. */
        const val MAX_ATTEMPTS = 5
    }
}
