/*
 * Draws an icon for a button when Compose invokes it, with kind fixed by which constructor ran.
 * Both branches skip drawing and call skipToGroupEnd when the changed mask allows it. The only
 * state is the icon, its description and one colour, and that colour plays a different role per
 * kind: it fills the background for kind 0 and tints the icon for kind 1.
 */
package io.element.android.libraries.designsystem.theme.components;

import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.draw.ClipKt;
import androidx.compose.ui.graphics.RectangleShapeKt;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.graphics.vector.ImageVector;

import io.element.android.compound.theme.ElementTheme;
import io.element.android.compound.tokens.generated.TypographyTokens;
import io.element.android.libraries.designsystem.utils.LoweredForwards;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Shared icon content lambda; {@code kind} 0 draws the icon on a filled circle,
 * any other kind draws the plain tinted icon.
 */
public final class IconColorButtonComposableLambda implements Function2 {
    public final int kind;
    public final long color;
    public final ImageVector icon;
    public final String contentDescription;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        GapComposer composer = (GapComposer) composerArg;
        // Unlike the restart lambdas, this one reads the incoming mask, because it decides whether
        // the body may be skipped.
        int intValue = ((Integer) changedArg).intValue();
        switch (this.kind) {
            case 0:
                // If the low two mask bits equal 2, the first argument is false and the composer
                // may skip. For example, 2 & 3 = 2 allows skipping, while a mask of 0 or 1 runs
                // the body.
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    // The clip comes before the background, so the rectangular fill drawn later is
                    // cut to a 30-wide circle.
                    Modifier modifier = LoweredForwards.size(ClipKt.clip(Modifier.Companion, RoundedCornerShapeKt.getCircleShape()), 30.0f);
                    Shape rectangleShape = RectangleShapeKt.getRectangleShape();
                    // Padding of 3 on each side leaves 30 − 2 × 3 = 24 for the icon inside the
                    // filled circle.
                    Modifier modifier2 = LoweredForwards.padding(LoweredForwards.background(modifier, this.color, rectangleShape), 3.0f);
                    TypographyTokens typographyTokens = ElementTheme.typography;
                    // Here the tint comes from the theme, and the stored color only fills the
                    // circle.
                    long iconColor = ElementTheme.getColors(composer).iconOnSolidPrimary;
                    IconKt.Icon_ww6aTOc_2(this.icon, this.contentDescription, modifier2, iconColor, composer, 0, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    Modifier size = LoweredForwards.size(Modifier.Companion, 22.0f);
                    // Kind 1 uses the stored color as the icon tint at size 22, with no
                    // background.
                    IconKt.Icon_ww6aTOc_2(this.icon, this.contentDescription, size, this.color, composer, 384, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }

    /**
     * Kind 0 overload; only the parameter order, with the long first, separates it from kind 1.
     */
    public IconColorButtonComposableLambda(long color, ImageVector imageVector, String contentDescription) {
        this.kind = 0;
        this.color = color;
        this.icon = imageVector;
        this.contentDescription = contentDescription;
    }

    /**
     * Kind 1 overload with the colour last; choosing this order instead of kind 0's changes what
     * is drawn.
     */
    public IconColorButtonComposableLambda(ImageVector imageVector, String contentDescription, long color) {
        this.kind = 1;
        this.icon = imageVector;
        this.contentDescription = contentDescription;
        this.color = color;
    }
}
