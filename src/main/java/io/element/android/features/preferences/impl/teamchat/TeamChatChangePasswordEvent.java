/*
 * Events that the change-password screen sends to its state's event sink. Three of them carry the
 * text from the current, new and confirmation fields, and two singletons ask to clear the error
 * and to submit. The text events compare by value, so two SetNewPassword events with the same
 * string are equal. Each singleton is equal to any instance of its own class.
 */
package io.element.android.features.preferences.impl.teamchat;

public interface TeamChatChangePasswordEvent {

    /**
     * Built by the current-password field's change callback from the string that callback
     * receives.
     */
    final class SetCurrentPassword implements TeamChatChangePasswordEvent {
        public final String value;

        public SetCurrentPassword(String value) {
            this.value = value;
        }

        public String toString() {
            return "SetCurrentPassword(value=" + this.value + ")";
        }

        public int hashCode() {
            // value must be non-null, because hashCode and equals both dereference it and would
            // throw NullPointerException on null.
            return this.value.hashCode();
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof SetCurrentPassword)) {
                return false;
            }
            SetCurrentPassword event = (SetCurrentPassword) other;
            // Equality rests on String.equals, so two events match only when their character
            // sequences are identical.
            if (this.value.equals(event.value)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Same shape and equality rules as SetCurrentPassword, but for the new-password field.
     */
    final class SetNewPassword implements TeamChatChangePasswordEvent {
        public final String value;

        public SetNewPassword(String value) {
            this.value = value;
        }

        public String toString() {
            return "SetNewPassword(value=" + this.value + ")";
        }

        public int hashCode() {
            return this.value.hashCode();
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof SetNewPassword)) {
                return false;
            }
            SetNewPassword event = (SetNewPassword) other;
            if (this.value.equals(event.value)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Same shape and equality rules as the other text events, but for the confirmation field.
     */
    final class SetConfirmation implements TeamChatChangePasswordEvent {
        public final String value;

        public SetConfirmation(String value) {
            this.value = value;
        }

        public String toString() {
            return "SetConfirmation(value=" + this.value + ")";
        }

        public int hashCode() {
            return this.value.hashCode();
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof SetConfirmation)) {
                return false;
            }
            SetConfirmation event = (SetConfirmation) other;
            if (this.value.equals(event.value)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Carries no state, so INSTANCE can be reused. The constant hashCode keeps equal instances
     * hashing alike, and equals accepts any ClearError, so a second instance still matches.
     */
    final class ClearError implements TeamChatChangePasswordEvent {
        public static final ClearError INSTANCE = new ClearError();

        public String toString() {
            return "ClearError";
        }

        public int hashCode() {
            return 1494796520;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ClearError)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Sent both by the submit button and by the confirmation field's submit callback; its constant
     * hashCode and class-based equals follow the same pattern as ClearError.
     */
    final class Submit implements TeamChatChangePasswordEvent {
        public static final Submit INSTANCE = new Submit();

        public String toString() {
            return "Submit";
        }

        public int hashCode() {
            return -429026363;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Submit)) {
                return false;
            }
            return true;
        }
    }
}
