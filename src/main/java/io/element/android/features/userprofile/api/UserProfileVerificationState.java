/*
 * Lists the four verification states a user profile can take.
 */
package io.element.android.features.userprofile.api;

public enum UserProfileVerificationState {
    UNKNOWN,
    VERIFIED,
    UNVERIFIED,
    VERIFICATION_VIOLATION,
}
