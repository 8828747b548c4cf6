package io.element.android.features.login.impl.screens.teamchatsignup;

import androidx.camera.camera2.adapter.ZoomValue$$ExternalSyntheticOutline0;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.input.OffsetMapping$Companion;
import androidx.compose.ui.text.input.TransformedText;
import androidx.compose.ui.text.input.VisualTransformation;

/**
 * Shared stateless transformation that displays a dash in the setup code without changing the
 * stored text.
 */
public final class SetupCodeDashTransformation implements VisualTransformation {
    public static final SetupCodeDashTransformation INSTANCE;

    static {
        INSTANCE = new SetupCodeDashTransformation();
    }

    @Override
    public final TransformedText filter(final AnnotatedString annotatedString) {
        final String text = annotatedString.text;
        // With four characters or fewer no dash is shown and offsets map one to one; "ABCDEFGH"
        // displays as "ABCD-EFGH".
        if (text.length() <= 4) {
            return new TransformedText(annotatedString, OffsetMapping$Companion.Identity);
        }
        // Show a dash after the fourth character
        return new TransformedText(new AnnotatedString(ZoomValue$$ExternalSyntheticOutline0.m(text.substring(0, 4), "-", text.substring(4))),
                new SetupCodeDashTransformation$filter$1(annotatedString, 0));
    }
}
