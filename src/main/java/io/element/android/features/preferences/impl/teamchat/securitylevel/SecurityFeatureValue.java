/*
 * Common type for feature values; it declares no methods of its own.
 */
package io.element.android.features.preferences.impl.teamchat.securitylevel;

public interface SecurityFeatureValue {
}
