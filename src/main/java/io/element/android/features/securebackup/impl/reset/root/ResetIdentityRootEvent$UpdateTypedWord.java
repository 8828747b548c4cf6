/*
 * Event carrying one word string; its equality, hash and text all follow that word alone.
 */
package io.element.android.features.securebackup.impl.reset.root;

public final class ResetIdentityRootEvent$UpdateTypedWord implements ResetIdentityRootEvent {
    public final String word;

    public ResetIdentityRootEvent$UpdateTypedWord(String str) {
        this.word = str;
    }

    public final boolean equals(Object obj) {
        // Distinct objects are equal only when both are this event type and their words match by
        // String.equals. Two events each built with "abc" therefore compare equal.
        if (this != obj) {
            return (obj instanceof ResetIdentityRootEvent$UpdateTypedWord) && this.word.equals(((ResetIdentityRootEvent$UpdateTypedWord) obj).word);
        }
        return true;
    }

    public final int hashCode() {
        return this.word.hashCode();
    }

    public final String toString() {
        return "UpdateTypedWord(word=" + this.word + ")";
    }
}
