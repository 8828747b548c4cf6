/*
 * The common type for events sent to the QR code scan screen.
 */
package io.element.android.features.login.impl.screens.qrcode.scan;

public interface QrCodeScanEvent {
}
