/*
 * Maps cursor and selection offsets between a setup code as typed and the same code as shown with
 * a dash. With kind 0, offsets past the fourth character shift by one to step over the dash. Other
 * kinds keep offsets as they are, clamped only when mapping back to the typed text.
 */
package io.element.android.features.login.impl.screens.teamchatsignup;

import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.input.OffsetMapping;

public final class SetupCodeDashTransformation$filter$1 implements OffsetMapping {
    // 0: mapping for the dash inserted after the fourth character; otherwise identity clamped to the text length
    public final int kind;
    public final AnnotatedString text;

    public SetupCodeDashTransformation$filter$1(AnnotatedString text, int kind) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public final int originalToTransformed(int offset) {
        switch (kind) {
            case 0:
                // Offsets up to 4 stay before the dash: offset 4 maps to 4, and offset 5 maps to
                // 6.
                return offset > 4 ? offset + 1 : offset;
            default:
                return offset;
        }
    }

    @Override
    public final int transformedToOriginal(int offset) {
        switch (kind) {
            case 0:
                // Undoes the shift, then clamps to the typed length. For the 8-character code
                // "ABCDEFGH", shown offset 9 gives 8, and shown offset 4 stays 4.
                if (offset > 4) {
                    offset--;
                    int length = text.getText().length();
                    if (offset > length) {
                        offset = length;
                    }
                }
                return offset;
            default:
                {
                    // With no dash, only clamping applies, so an offset beyond the text becomes
                    // the text's length.
                    int length = text.getText().length();
                    return offset > length ? length : offset;
                }
        }
    }
}
