/*
 * An event carrying the raw bytes read from a scanned QR code.
 */
package io.element.android.features.login.impl.screens.qrcode.scan;

import java.util.Arrays;

public final class QrCodeScanEvent$QrCodeScanned implements QrCodeScanEvent {
    public final byte[] code;

    public QrCodeScanEvent$QrCodeScanned(final byte[] code) {
        this.code = code;
    }

    @Override
    public final boolean equals(final Object o) {
        return this == o || (o instanceof QrCodeScanEvent$QrCodeScanned && this.code.equals(((QrCodeScanEvent$QrCodeScanned) o).code));
    }

    @Override
    public final String toString() {
        // Prints the bytes as a bracketed list of numbers rather than the array's identity string.
        return "QrCodeScanned(code=" + Arrays.toString(this.code) + ")";
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.code);
    }
}
