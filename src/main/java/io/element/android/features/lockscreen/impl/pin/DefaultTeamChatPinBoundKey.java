/*
 * Holds a raw AES key in memory once it has been opened. It exposes whether it is unlocked as a
 * read-only state flow. Until open$impl runs, keyOrNull returns null and isUnlocked is false.
 */
package io.element.android.features.lockscreen.impl.pin;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.spec.SecretKeySpec;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class DefaultTeamChatPinBoundKey {

    public final StateFlow isUnlocked;

    /**
     * Volatile, so another thread sees the new key copy as soon as open$impl stores it.
     */
    public volatile byte[] rawKey;

    public final CopyOnWriteArrayList removalListeners = new CopyOnWriteArrayList();

    public final MutableStateFlow openFailed = StateFlowKt.MutableStateFlow(Boolean.FALSE);

    public final MutableStateFlow unlocked = StateFlowKt.MutableStateFlow(Boolean.FALSE);

    public DefaultTeamChatPinBoundKey() {
        this.isUnlocked = FlowKt.asStateFlow(this.unlocked);
    }

    public final SecretKeySpec keyOrNull() {
        byte[] bArr = this.rawKey;
        if (bArr != null) {
            // Builds a new SecretKeySpec over the stored bytes on each call.
            return new SecretKeySpec(bArr, "AES");
        }
        return null;
    }

    public final void open$impl(byte[] bArr) {
        bArr.getClass();
        // The key is copied, so later changes to or wiping of the caller's array leave the stored
        // key intact. It is written before unlocked turns true, so anything reacting to the unlock
        // already finds the key.
        this.rawKey = Arrays.copyOf(bArr, bArr.length);
        // A successful open clears any earlier failure flag.
        this.openFailed.setValue(Boolean.FALSE);
        this.unlocked.setValue(Boolean.TRUE);
    }
}
