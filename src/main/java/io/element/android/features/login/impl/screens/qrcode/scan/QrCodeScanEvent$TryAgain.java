/*
 * A marker event with no data asking the scan screen to try again; every instance compares equal
 * to every other.
 */
package io.element.android.features.login.impl.screens.qrcode.scan;

public final class QrCodeScanEvent$TryAgain implements QrCodeScanEvent {
    public static final QrCodeScanEvent$TryAgain INSTANCE = new QrCodeScanEvent$TryAgain();

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QrCodeScanEvent$TryAgain)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Returns a fixed value, consistent with equals treating all instances as one.
        return 1533640909;
    }

    @Override
    public final String toString() {
        return "TryAgain";
    }
}
