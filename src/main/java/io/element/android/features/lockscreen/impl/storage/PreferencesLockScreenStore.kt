package io.element.android.features.lockscreen.impl.storage

import android.content.Context
import android.content.SharedPreferences
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * The lock screen's stored values, in the app's private preferences: the hashed PIN code, the
 * sealed count of PIN attempts left and the wrapped PIN-bound key.
 */
class PreferencesLockScreenStore(context: Context) {
    private val preferences = context.getSharedPreferences("teamchat_lock_screen", Context.MODE_PRIVATE)
    private val encodedPinCode = MutableStateFlow(preferences.getString(KEY_PIN_CODE, null))

    fun getEncodedPinCode(): String? = encodedPinCode.value

    fun hasPinCode(): Flow<Boolean> = encodedPinCode.map { it != null }.distinctUntilChanged()

    /** Stores [code]; null removes it. Written before returning. */
    fun saveEncodedPinCode(code: String?) {
        preferences.edit().apply { if (code == null) remove(KEY_PIN_CODE) else putString(KEY_PIN_CODE, code) }.commit()
        encodedPinCode.value = code
    }

    fun getSealedRemainingAttempts(): String? = preferences.getString(KEY_REMAINING_ATTEMPTS, null)

    fun saveSealedRemainingAttempts(sealed: String) {
        preferences.edit().putString(KEY_REMAINING_ATTEMPTS, sealed).commit()
    }

    /** The PIN-bound key, wrapped with the PIN and this phone's PIN key (PinBoundKeyWrapper); null before a PIN was set. */
    fun getWrappedPinBoundKey(): String? = preferences.getString(KEY_PIN_BOUND_KEY, null)

    fun saveWrappedPinBoundKey(wrapped: String?) {
        preferences.edit().apply { if (wrapped == null) remove(KEY_PIN_BOUND_KEY) else putString(KEY_PIN_BOUND_KEY, wrapped) }.commit()
    }

    private val encodedPanicPinCode = MutableStateFlow(preferences.getString(KEY_PANIC_PIN_CODE, null))

    fun hasPanicPinCode(): Flow<Boolean> = encodedPanicPinCode.map { it != null }.distinctUntilChanged()

    fun getEncodedPanicPinCode(): String? = encodedPanicPinCode.value

    /** Stores the hashed panic PIN; null turns the panic PIN off. */
    fun savePanicPinCode(code: String?) {
        preferences.edit().apply { if (code == null) remove(KEY_PANIC_PIN_CODE) else putString(KEY_PANIC_PIN_CODE, code) }.commit()
        encodedPanicPinCode.value = code
    }

    private val biometricUnlockAllowed = MutableStateFlow(preferences.getBoolean(KEY_BIOMETRIC_UNLOCK, false))

    fun isBiometricUnlockAllowed(): Flow<Boolean> = biometricUnlockAllowed

    fun setIsBiometricUnlockAllowed(allowed: Boolean) {
        preferences.edit().putBoolean(KEY_BIOMETRIC_UNLOCK, allowed).commit()
        biometricUnlockAllowed.value = allowed
    }

    private val mutableInactivityLockMinutes =
        MutableStateFlow(if (preferences.contains(KEY_INACTIVITY_MINUTES)) preferences.getInt(KEY_INACTIVITY_MINUTES, 0) else null)

    /** The chosen inactivity lock in minutes (0 is off); null while none was chosen: the security level's default applies. */
    val inactivityLockMinutes: Flow<Int?> = mutableInactivityLockMinutes

    fun getInactivityLockMinutes(): Int? = mutableInactivityLockMinutes.value

    fun setInactivityLockMinutes(minutes: Int) {
        preferences.edit().putInt(KEY_INACTIVITY_MINUTES, minutes).commit()
        mutableInactivityLockMinutes.value = minutes
    }

    // The DI graph makes a store for each of its holders: what another store of this file writes reaches this one's flows.
    private val changes = SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->
        when (key) {
            KEY_PIN_CODE -> encodedPinCode.value = prefs.getString(KEY_PIN_CODE, null)
            KEY_PANIC_PIN_CODE -> encodedPanicPinCode.value = prefs.getString(KEY_PANIC_PIN_CODE, null)
            KEY_BIOMETRIC_UNLOCK -> biometricUnlockAllowed.value = prefs.getBoolean(KEY_BIOMETRIC_UNLOCK, false)
            KEY_INACTIVITY_MINUTES ->
                mutableInactivityLockMinutes.value = if (prefs.contains(KEY_INACTIVITY_MINUTES)) prefs.getInt(KEY_INACTIVITY_MINUTES, 0) else null
        }
    }

    init {
        preferences.registerOnSharedPreferenceChangeListener(changes)
    }

    /** Metro's factory of this binding, as the DI graph creates it: the store opens its file in the context of the app's preference stores. */
    class MetroFactory(
        private val preferencesDataStoreFactory: Provider<out DefaultPreferencesDataStoreFactory>,
    ) : Factory<PreferencesLockScreenStore> {
        override fun invoke() = PreferencesLockScreenStore(preferencesDataStoreFactory().context)
    }

    private companion object {
        const val KEY_PANIC_PIN_CODE = "encoded_panic_pin_code"
        const val KEY_BIOMETRIC_UNLOCK = "biometric_unlock_allowed"
        const val KEY_INACTIVITY_MINUTES = "inactivity_lock_minutes"
        const val KEY_PIN_CODE = "encoded_pin_code"
        const val KEY_PIN_BOUND_KEY = "wrapped_pin_bound_key"
        const val KEY_REMAINING_ATTEMPTS = "remaining_pin_code_attempts"
    }
}
