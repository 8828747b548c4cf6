/*
 * Immutable value that pairs an order reference with a message. Equality, hashing and the string
 * form all use both fields, so two confirmations with the same reference and message are
 * interchangeable.
 */
package io.element.android.features.preferences.impl.teamchat.services;


public final class TeamChatOrderConfirmation {
    public final String message;
    public final String reference;

    public TeamChatOrderConfirmation(String reference, String message) {
        this.reference = reference;
        this.message = message;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // Both fields must be non-null: a null reference or message throws
            // NullPointerException here and in hashCode.
            return (obj instanceof TeamChatOrderConfirmation) && this.reference.equals(((TeamChatOrderConfirmation) obj).reference) && this.message.equals(((TeamChatOrderConfirmation) obj).message);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31 multiplier, so order matters. For example, a reference hash of 2 and a
        // message hash of 5 give 5 + 2*31 = 67.
        return this.message.hashCode() + (this.reference.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "TeamChatOrderConfirmation(reference=" + this.reference + ", message=" + this.message + ")";
    }
}
