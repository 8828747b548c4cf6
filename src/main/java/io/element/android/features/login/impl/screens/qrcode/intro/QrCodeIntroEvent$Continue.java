/*
 * A marker event with no data whose instances all compare equal, used on the QR code login
 * introduction screen.
 */
package io.element.android.features.login.impl.screens.qrcode.intro;

public final class QrCodeIntroEvent$Continue {
    public static final QrCodeIntroEvent$Continue INSTANCE = new QrCodeIntroEvent$Continue();

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QrCodeIntroEvent$Continue)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Returns a fixed value, which is consistent with equals treating every instance of this
        // class as equal.
        return -197425073;
    }

    @Override
    public final String toString() {
        return "Continue";
    }
}
