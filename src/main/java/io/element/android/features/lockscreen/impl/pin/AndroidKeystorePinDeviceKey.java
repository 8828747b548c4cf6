/*
 * Creates and uses an HMAC-SHA256 key kept in the Android Keystore under a fixed alias. The app
 * asks the keystore to compute MACs and never holds the key bytes itself. generate makes the key,
 * optionally in StrongBox. mac looks the key up on each call and returns null when it is missing.
 */
package io.element.android.features.lockscreen.impl.pin;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;

import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;

public final class AndroidKeystorePinDeviceKey implements PinDeviceKey {
    public static void generate(boolean z) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder("teamchat.pin_device_key", 4);
        // StrongBox is requested only when asked for and on API 28 or later, where
        // setIsStrongBoxBacked exists; otherwise the key gets default keystore backing.
        if (z && Build.VERSION.SDK_INT >= 28) {
            builder.setIsStrongBoxBacked(true);
        }
        KeyGenParameterSpec keyGenParameterSpecBuild = builder.build();
        keyGenParameterSpecBuild.getClass();
        KeyGenerator keyGenerator = KeyGenerator.getInstance("HmacSHA256", "AndroidKeyStore");
        keyGenerator.init(keyGenParameterSpecBuild);
        keyGenerator.generateKey();
    }

    public final byte[] mac(byte[] bArr) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // A KeyStore must be loaded before getKey; passing null loads the Android Keystore
            // without a stream or password.
            keyStore.load(null);
            Key key = keyStore.getKey("teamchat.pin_device_key", null);
            SecretKey secretKey = null;
            if (key instanceof SecretKey) {
                secretKey = (SecretKey) key;
            }
            // Returns null, rather than throwing, when the alias holds no key or holds a key that
            // is not a SecretKey.
            if (secretKey == null) {
                return null;
            }
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(secretKey);
            return mac.doFinal(bArr);
        } catch (Throwable th) {
            // rethrow never returns, so writing throw here only ends the method for the compiler;
            // the original exception, checked or not, reaches the caller.
            throw rethrow(th);
        }
    }

    // Rethrows any throwable unchanged, without wrapping checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
