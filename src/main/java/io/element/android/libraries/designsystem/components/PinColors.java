package io.element.android.libraries.designsystem.components;

import androidx.camera.camera2.pipe.CameraId$$ExternalSyntheticOutline0;
import androidx.compose.ui.graphics.Color;

import kotlin.ULong;

public final class PinColors {
    public final long fill;
    public final long stroke;
    public final long dot;
    public final long avatarStroke;
    public final long avatarBackground;
    public final long avatarForeground;

    public PinColors(long j, long j2, long j3, long j4, long j5, long j6) {
        this.fill = j;
        this.stroke = j2;
        this.dot = j3;
        this.avatarStroke = j4;
        this.avatarBackground = j5;
        this.avatarForeground = j6;
    }

    /**
     * Colours are compared as raw packed longs, so equality is exact bit equality per field.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PinColors)) {
            return false;
        }
        PinColors pinColors = (PinColors) obj;
        // Any new field must be added here and in hashCode to keep the two consistent.
        return ULong.equals_impl0(this.fill, pinColors.fill) && ULong.equals_impl0(this.stroke, pinColors.stroke) && ULong.equals_impl0(this.dot, pinColors.dot) && ULong.equals_impl0(this.avatarStroke, pinColors.avatarStroke) && ULong.equals_impl0(this.avatarBackground, pinColors.avatarBackground) && ULong.equals_impl0(this.avatarForeground, pinColors.avatarForeground);
    }

    /**
     * Folds the fields in the same order equals checks them, multiplying by 31 between steps, with
     * avatarForeground added last.
     */
    public final int hashCode() {
        int ignored = Color.$r8$clinit;
        return Long.hashCode(this.avatarForeground) + CameraId$$ExternalSyntheticOutline0.m(CameraId$$ExternalSyntheticOutline0.m(CameraId$$ExternalSyntheticOutline0.m(CameraId$$ExternalSyntheticOutline0.m(Long.hashCode(this.fill) * 31, 31, this.stroke), 31, this.dot), 31, this.avatarStroke), 31, this.avatarBackground);
    }

    /**
     * Each colour is rendered through Color's own formatter rather than as the raw long.
     */
    public final String toString() {
        String fillHex = Color.toString_impl(this.fill);
        String strokeHex = Color.toString_impl(this.stroke);
        String dotHex = Color.toString_impl(this.dot);
        String avatarStrokeHex = Color.toString_impl(this.avatarStroke);
        String avatarBgHex = Color.toString_impl(this.avatarBackground);
        String avatarFgHex = Color.toString_impl(this.avatarForeground);
        StringBuilder sb = new StringBuilder("PinColors(fill=");
        sb.append(fillHex);
        sb.append(", stroke=");
        sb.append(strokeHex);
        sb.append(", dot=");
        CameraId$$ExternalSyntheticOutline0.m_6(sb, dotHex, ", avatarStroke=", avatarStrokeHex, ", avatarBackground=");
        return CameraId$$ExternalSyntheticOutline0.m(sb, avatarBgHex, ", avatarForeground=", avatarFgHex, ")");
    }
}
