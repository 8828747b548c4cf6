/*
 * Builds a table from IdentityState ordinal to compact case numbers: ordinals 0, 3, 1, 2 map to 1,
 * 2, 3, 4, and every other ordinal keeps 0, which a switch can treat as its default.
 */
package io.element.android.libraries.teamchat;

import io.element.android.libraries.matrix.api.encryption.identity.IdentityState;

public abstract class TeamChatVerifiedContactsRules$WhenMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] iArr = new int[IdentityState.values().length];
        try {
            iArr[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[3] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[1] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[2] = 4;
        } catch (NoSuchFieldError unused) {
        }
        $EnumSwitchMapping$0 = iArr;
    }
}
