/*
 * Defines three event types for the organisation settings screen. Edit carries a
 * TeamChatOrgSettings value, while Retry and Save carry no data and are exposed as shared INSTANCE
 * objects. Each type overrides equals, hashCode and toString, so events compare and print by
 * value.
 */
package io.element.android.features.preferences.impl.teamchat.admin.org;

import io.element.android.libraries.teamchat.TeamChatOrgSettings;

/**
 * Events from the organisation settings screen.
 */
public interface TeamChatOrgSettingsEvent {
    /**
     * Two Edit events are equal when their settings are equal by equals. The settings value must
     * not be null, because equals and hashCode call methods on it.
     */
    final class Edit implements TeamChatOrgSettingsEvent {
        public final TeamChatOrgSettings settings;

        public Edit(TeamChatOrgSettings settings) {
            this.settings = settings;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof Edit)) return false;
            Edit that = (Edit) obj;
            return this.settings.equals(that.settings);
        }

        @Override
        public final int hashCode() {
            return settings.hashCode();
        }

        @Override
        public final String toString() {
            return "Edit(settings=" + settings + ")";
        }
    }

    /**
     * Retry holds no state, so any two Retry objects are equal. Use INSTANCE, although the
     * implicit public constructor can still create other instances.
     */
    final class Retry implements TeamChatOrgSettingsEvent {
        public static final Retry INSTANCE = new Retry();

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof Retry)) return false;
            return true;
        }

        @Override
        public final int hashCode() {
            // A fixed hash is consistent with equals here, because every Retry equals every other
            // Retry.
            return -1007231164;
        }

        @Override
        public final String toString() {
            return "Retry";
        }
    }

    /**
     * Save follows the same stateless pattern as Retry: all instances are equal and share one
     * fixed hash.
     */
    final class Save implements TeamChatOrgSettingsEvent {
        public static final Save INSTANCE = new Save();

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof Save)) return false;
            return true;
        }

        @Override
        public final int hashCode() {
            return 798818657;
        }

        @Override
        public final String toString() {
            return "Save";
        }
    }
}
