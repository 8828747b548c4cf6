/*
 * Identifies each feature row of the comparison; SecurityComparisonRow compares its key with ==,
 * which for these enum constants means being the same constant.
 */
package io.element.android.features.preferences.impl.teamchat.securitylevel;

public enum SecurityFeatureKey {
    SCREENSHOTS,
    SCREENSHOT_ALERTS,
    WATERMARK,
    INCOGNITO_KEYBOARD,
    SHUFFLED_KEYPAD,
    PRIVACY_BLUR,
    PHOTOS_TAP,
    VIDEOS_TAP,
    FILES_FROM_OTHERS,
    LINKS,
    CLIPBOARD,
    NOTIFICATION_CONTENT,
    NOTIFICATION_PHOTOS,
    INACTIVITY_LOCK,
    CLEAR_ON_LEAVE,
    SIGN_OUT,
    ERASE,
    FACE_DOWN_LOCK,
    NO_VPN_WARNING,
    UNSAFE_PHONE,
    TRANSLATION_PACKS,
    REPORT_LOGS;

    SecurityFeatureKey() {
    }
}
