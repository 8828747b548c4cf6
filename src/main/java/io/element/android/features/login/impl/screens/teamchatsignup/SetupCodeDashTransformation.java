/*
 * Displays a setup code with a dash after its fourth character while the edited text itself stays
 * without the dash. filter returns the shown text together with the offset mapping from
 * SetupCodeDashTransformation$filter$1, which converts cursor positions in both directions. One
 * shared INSTANCE is created in the static initializer.
 */
package io.element.android.features.login.impl.screens.teamchatsignup;

import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.input.OffsetMapping;
import androidx.compose.ui.text.input.TransformedText;
import androidx.compose.ui.text.input.VisualTransformation;

public final class SetupCodeDashTransformation implements VisualTransformation {
    public static final SetupCodeDashTransformation INSTANCE;

    static {
        INSTANCE = new SetupCodeDashTransformation();
    }

    @Override
    public final TransformedText filter(final AnnotatedString annotatedString) {
        final String text = annotatedString.getText();
        // With four or fewer characters there is no dash to show, so text and offsets pass through
        // unchanged. "ABCDE", for example, becomes "ABCD-E". The dashed string is built from the
        // plain text only.
        if (text.length() <= 4) {
            return new TransformedText(annotatedString, OffsetMapping.Companion.getIdentity());
        }
        // Show a dash after the fourth character
        return new TransformedText(new AnnotatedString(text.substring(0, 4) + "-" + text.substring(4), java.util.Collections.emptyList()),
                new SetupCodeDashTransformation$filter$1(annotatedString, 0));
    }
}
