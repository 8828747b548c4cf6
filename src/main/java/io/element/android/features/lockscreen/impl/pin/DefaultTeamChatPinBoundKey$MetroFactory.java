/*
 * Two ready-made instances share this class, and each picks what to build from the kind fixed at
 * construction. INSTANCE uses kind 0 and INSTANCE$1 uses kind 1.
 */
package io.element.android.features.lockscreen.impl.pin;

import dev.zacsweers.metro.internal.Factory;

// Shared factory: kind 0 creates the pin bound key, any other kind the keystore device key.
public final class DefaultTeamChatPinBoundKey$MetroFactory implements Factory {
    public static final DefaultTeamChatPinBoundKey$MetroFactory INSTANCE$1 = new DefaultTeamChatPinBoundKey$MetroFactory(1);
    public static final DefaultTeamChatPinBoundKey$MetroFactory INSTANCE = new DefaultTeamChatPinBoundKey$MetroFactory(0);
    public final int $r8$classId;

    public DefaultTeamChatPinBoundKey$MetroFactory(int classId) {
        this.$r8$classId = classId;
    }

    @Override
    public final Object invoke() {
        switch (this.$r8$classId) {
            case 0:
                // Every invoke returns a fresh key object, so two calls give two keys with
                // separate unlocked state and raw bytes.
                return new DefaultTeamChatPinBoundKey();
            default:
                return new AndroidKeystorePinDeviceKey();
        }
    }
}
