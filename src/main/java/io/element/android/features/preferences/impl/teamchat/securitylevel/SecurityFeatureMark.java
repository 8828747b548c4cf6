/*
 * Closed set of marks, ALWAYS through INFO, carrying no fields of their own.
 */
package io.element.android.features.preferences.impl.teamchat.securitylevel;

public enum SecurityFeatureMark {
    ALWAYS,
    BY_DEFAULT,
    OPTION,
    OFF,
    INFO;

    SecurityFeatureMark() {
    }
}
