package io.element.android.libraries.teamchat

import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes

/**
 * The security and privacy settings that apply at each [TeamChatSecurityLevel.Level].
 * Pure values and functions, no side effects and no UI, so the screens read them from one place.
 *
 * - [sessionTimeout] caps the chosen timeout at [sessionTimeoutLongest] when a limit is set.
 * - [showsPhotoInNotification] requires the user's choice, photo auto-download, photos in
 *   notifications and notification content to all be on.
 */
data class TeamChatSecurityPolicy(
    val level: TeamChatSecurityLevel.Level,
    /** Photos arriving in chats begin downloading on their own. */
    val allowsAutoDownloadPhotos: Boolean,
    /** Videos arriving in chats begin downloading on their own. */
    val allowsAutoDownloadVideos: Boolean,
    /** A photo's notification may show the photo itself. */
    val showsPhotosInNotifications: Boolean,
    /** Notifications show their content. */
    val showsNotificationContent: Boolean,
    /** Screenshots and screen capture of the app are blocked. */
    val blocksScreenshots: Boolean,
    /** The keyboard is asked not to keep what you type. */
    val usesIncognitoKeyboard: Boolean,
    /** How links are opened. */
    val links: LinkRule,
    /** How documents sent by others are opened. */
    val documentsFromOthers: DocumentRule,
    /** Text copied out of this app is flagged sensitive. */
    val marksCopiedTextSensitive: Boolean,
    /** How long copied text stays on the clipboard, at most. Null: it is never cleared. */
    val clearsCopiedTextAfter: Duration?,
    /** The PIN keypad is shuffled by default. */
    val shufflesPinKeypadByDefault: Boolean,
    /** Photos, videos and files already opened are removed from the phone on leaving. */
    val clearsMediaOnLeave: Boolean,
    /** The session timeout used until you choose otherwise. */
    val sessionTimeoutDefault: TeamChatSessionTimeoutOption,
    /** The longest session timeout allowed at this level. Null: no limit. */
    val sessionTimeoutLongest: TeamChatSessionTimeoutOption?,
    /** The default inactivity lock, in minutes. */
    val inactivityLockDefaultMinutes: Int,
    /** Translation may download its language pack; false: only what shipped on the phone. */
    val allowsTranslationPackDownload: Boolean,
    /** A report includes this device's recent logs by default. */
    val includesLogsInReportsByDefault: Boolean,
    /** The no-VPN warning is always shown. */
    val forcesNoVpnWarning: Boolean,
    /** A watermark is always applied. */
    val forcesWatermark: Boolean,
    /** An unsafe phone is refused. */
    val refusesUnsafePhone: Boolean,
) {
    /**
     * Each rule includes the checks of the one above it, so the order runs from least to most
     * cautious.
     */
    enum class LinkRule {
        /** Opens without asking. */
        OPEN,

        /** Shows the address being opened; the open happens only after agreeing. */
        ASK,

        /** ASK, and an address that isn't secure is flagged as such. */
        ASK_SECURE_ONLY,
    }

    /**
     * Ordered from least to most restrictive handling of files sent by others.
     */
    enum class DocumentRule {
        /** Opens in another app that can read it. */
        OPEN,

        /** Warns before opening. */
        WARN,

        /** Opens only in this app's own viewer. */
        KEEP_IN_APP,
    }

    /**
     * A null choice means the user has not picked one, so the level's default applies before the
     * cap is checked.
     */
    fun sessionTimeout(chosen: TeamChatSessionTimeoutOption?): TeamChatSessionTimeoutOption {
        val effective = chosen ?: sessionTimeoutDefault
        // A chosen or default timeout longer than the limit is replaced by the limit; equal or
        // shorter ones pass through unchanged, and with no limit the effective value is returned
        // as is. Example at SAFEST: choosing NINETY_DAYS gives SEVEN_DAYS.
        return sessionTimeoutLongest?.takeIf { effective.days > it.days } ?: effective
    }

    /** Does a photo's notification show the photo? */
    fun showsPhotoInNotification(chosen: Boolean): Boolean =
        chosen && allowsAutoDownloadPhotos && showsPhotosInNotifications && showsNotificationContent

    /** What opening a link does. */
    sealed interface LinkDecision {
        /**
         * Open carries no address because nothing is shown to the user before opening.
         */
        data object Open : LinkDecision
        data class Ask(val url: String) : LinkDecision
        /**
         * Keeps the address so the flag can be shown alongside it before the user agrees.
         */
        data class NotSecure(val url: String) : LinkDecision
    }

    /**
     * The three presets are plain values with no side effects, so screens can compare against them
     * or copy them.
     */
    companion object {
        /**
         * The base for the other levels; changing a value here also changes SAFER wherever SAFER
         * does not override it.
         */
        val STANDARD = TeamChatSecurityPolicy(
            level = TeamChatSecurityLevel.Level.STANDARD,
            allowsAutoDownloadPhotos = true,
            allowsAutoDownloadVideos = true,
            showsPhotosInNotifications = true,
            showsNotificationContent = true,
            blocksScreenshots = false,
            usesIncognitoKeyboard = false,
            links = LinkRule.OPEN,
            documentsFromOthers = DocumentRule.OPEN,
            marksCopiedTextSensitive = false,
            clearsCopiedTextAfter = null,
            shufflesPinKeypadByDefault = false,
            clearsMediaOnLeave = false,
            sessionTimeoutDefault = TeamChatSessionTimeoutOption.NINETY_DAYS,
            sessionTimeoutLongest = null,
            inactivityLockDefaultMinutes = 5,
            allowsTranslationPackDownload = true,
            includesLogsInReportsByDefault = true,
            forcesNoVpnWarning = false,
            forcesWatermark = false,
            refusesUnsafePhone = false,
        )

        /**
         * Also built from STANDARD, but overrides every field, so a new field added to the
         * constructor must be set here too or SAFEST silently inherits STANDARD's looser value.
         */
        val SAFEST = STANDARD.copy(
            level = TeamChatSecurityLevel.Level.SAFEST,
            allowsAutoDownloadPhotos = false,
            allowsAutoDownloadVideos = false,
            showsPhotosInNotifications = false,
            showsNotificationContent = false,
            blocksScreenshots = true,
            usesIncognitoKeyboard = true,
            links = LinkRule.ASK_SECURE_ONLY,
            documentsFromOthers = DocumentRule.KEEP_IN_APP,
            marksCopiedTextSensitive = true,
            clearsCopiedTextAfter = 1.minutes,
            shufflesPinKeypadByDefault = true,
            clearsMediaOnLeave = true,
            sessionTimeoutDefault = TeamChatSessionTimeoutOption.SEVEN_DAYS,
            sessionTimeoutLongest = TeamChatSessionTimeoutOption.SEVEN_DAYS,
            inactivityLockDefaultMinutes = 1,
            allowsTranslationPackDownload = false,
            includesLogsInReportsByDefault = false,
            forcesNoVpnWarning = true,
            forcesWatermark = true,
            refusesUnsafePhone = true,
        )

        /**
         * Built from STANDARD, so every field not listed here keeps STANDARD's value: photos still
         * auto-download, notification content still shows, the inactivity lock stays 5 minutes and
         * there is no session timeout limit.
         */
        val SAFER = STANDARD.copy(
            level = TeamChatSecurityLevel.Level.SAFER,
            allowsAutoDownloadVideos = false,
            showsPhotosInNotifications = false,
            blocksScreenshots = true,
            usesIncognitoKeyboard = true,
            links = LinkRule.ASK,
            documentsFromOthers = DocumentRule.WARN,
            marksCopiedTextSensitive = true,
            clearsCopiedTextAfter = 2.minutes,
            sessionTimeoutDefault = TeamChatSessionTimeoutOption.THIRTY_DAYS,
        )

        /** The policy used while the security level is not yet known: the strictest one. */
        val WHILE_UNKNOWN: TeamChatSecurityPolicy = SAFEST
    }
}
