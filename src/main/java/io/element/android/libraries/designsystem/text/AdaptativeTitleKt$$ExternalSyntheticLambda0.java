/*
 * One Function1 class serves many small callbacks: the integer given at construction picks, inside
 * invoke, which body runs. Most bodies take a SemanticsPropertyReceiver and either mark the node
 * as a heading or leave it untouched. Others accept a Boolean, Float, String, DrawScope or
 * TextLayoutResult and only check it for null. One body sets a live region, and one turns a
 * Density into a packed offset. Every branch except that offset one returns Unit.INSTANCE, and
 * AdaptativeTitle uses id 0 for its heading semantics.
 */
package io.element.android.libraries.designsystem.text;

import androidx.compose.ui.graphics.drawscope.DrawScope;
import androidx.compose.ui.semantics.SemanticsPropertiesKt;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import androidx.compose.ui.text.TextLayoutResult;
import androidx.compose.ui.unit.Density;
import io.element.android.libraries.designsystem.utils.LoweredForwards;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AdaptativeTitleKt$$ExternalSyntheticLambda0 implements Function1 {
    /**
     * Set once in the constructor and never reassigned; it selects the switch branch on every
     * invoke.
     */
    public final int $r8$classId;

    /**
     * The id is stored as given; values outside 0 to 28 are not rejected and reach the default
     * branch.
     */
    public AdaptativeTitleKt$$ExternalSyntheticLambda0(int classId) {
        $r8$classId = classId;
    }

    @Override
    public final Object invoke(Object obj) {
        int classId = $r8$classId;
        Unit unit = Unit.INSTANCE;
        switch (classId) {
            // Ids 0, 3, 6, 7, 8, 10, 12, 13, 19, 21, 24 and the default all run this same heading
            // body.
            case 0:
                {
                    SemanticsPropertyReceiver semantics = (SemanticsPropertyReceiver) obj;
                    // getClass() here only makes a null receiver throw before heading() is
                    // reached.
                    semantics.getClass();
                    SemanticsPropertiesKt.heading(semantics);
                    return unit;
                }
            // Branches like this one only check that the value is non-null and do nothing else
            // with it.
            case 1:
                {
                    ((Boolean) obj).getClass();
                    return unit;
                }
            case 2:
                {
                    ((Float) obj).getClass();
                    return unit;
                }
            case 3:
                {
                    SemanticsPropertyReceiver semantics = (SemanticsPropertyReceiver) obj;
                    semantics.getClass();
                    SemanticsPropertiesKt.heading(semantics);
                    return unit;
                }
            case 4:
                {
                    ((String) obj).getClass();
                    return unit;
                }
            case 5:
                {
                    ((Boolean) obj).getClass();
                    return unit;
                }
            case 6:
                {
                    SemanticsPropertyReceiver semantics = (SemanticsPropertyReceiver) obj;
                    semantics.getClass();
                    SemanticsPropertiesKt.heading(semantics);
                    return unit;
                }
            case 7:
                {
                    SemanticsPropertyReceiver semantics = (SemanticsPropertyReceiver) obj;
                    semantics.getClass();
                    SemanticsPropertiesKt.heading(semantics);
                    return unit;
                }
            case 8:
                {
                    SemanticsPropertyReceiver semantics = (SemanticsPropertyReceiver) obj;
                    semantics.getClass();
                    SemanticsPropertiesKt.heading(semantics);
                    return unit;
                }
            // Leaves the semantics unchanged; ids 11, 14, 16, 17 and 18 behave the same way.
            case 9:
                {
                    ((SemanticsPropertyReceiver) obj).getClass();
                    return unit;
                }
            case 10:
                {
                    SemanticsPropertyReceiver semantics = (SemanticsPropertyReceiver) obj;
                    semantics.getClass();
                    SemanticsPropertiesKt.heading(semantics);
                    return unit;
                }
            case 11:
                {
                    ((SemanticsPropertyReceiver) obj).getClass();
                    return unit;
                }
            case 12:
                {
                    SemanticsPropertyReceiver semantics = (SemanticsPropertyReceiver) obj;
                    semantics.getClass();
                    SemanticsPropertiesKt.heading(semantics);
                    return unit;
                }
            case 13:
                {
                    SemanticsPropertyReceiver semantics = (SemanticsPropertyReceiver) obj;
                    semantics.getClass();
                    SemanticsPropertiesKt.heading(semantics);
                    return unit;
                }
            case 14:
                {
                    ((SemanticsPropertyReceiver) obj).getClass();
                    return unit;
                }
            case 15:
                {
                    SemanticsPropertyReceiver semantics = (SemanticsPropertyReceiver) obj;
                    semantics.getClass();
                    // Mode 0 is passed unchanged to LoweredForwards.liveRegion.
                    LoweredForwards.liveRegion(semantics, 0);
                    return unit;
                }
            case 16:
                {
                    ((SemanticsPropertyReceiver) obj).getClass();
                    return unit;
                }
            case 17:
                {
                    ((SemanticsPropertyReceiver) obj).getClass();
                    return unit;
                }
            case 18:
                {
                    ((SemanticsPropertyReceiver) obj).getClass();
                    return unit;
                }
            case 19:
                {
                    SemanticsPropertyReceiver semantics = (SemanticsPropertyReceiver) obj;
                    semantics.getClass();
                    SemanticsPropertiesKt.heading(semantics);
                    return unit;
                }
            case 20:
                {
                    Density density = (Density) obj;
                    density.getClass();
                    // Both coordinates come from the same call with -2.0F, so the x and y halves
                    // of the packed value are equal.
                    int x = LoweredForwards.roundToPx(density, -2.0F);
                    // Packs x into the high and y into the low 32 bits.
                    long packed = LoweredForwards.roundToPx(density, -2.0F) & 0xffffffffL | (long) x << 32;
                    return LoweredForwards.intOffset(packed);
                }
            case 21:
                {
                    SemanticsPropertyReceiver semantics = (SemanticsPropertyReceiver) obj;
                    semantics.getClass();
                    SemanticsPropertiesKt.heading(semantics);
                    return unit;
                }
            // The DrawScope branches, ids 22 and 23, draw nothing.
            case 22:
                {
                    ((DrawScope) obj).getClass();
                    return unit;
                }
            case 23:
                {
                    ((DrawScope) obj).getClass();
                    return unit;
                }
            case 24:
                {
                    SemanticsPropertyReceiver semantics = (SemanticsPropertyReceiver) obj;
                    semantics.getClass();
                    SemanticsPropertiesKt.heading(semantics);
                    return unit;
                }
            // Ids 25 to 28 accept a TextLayoutResult and ignore it.
            case 25:
                {
                    ((TextLayoutResult) obj).getClass();
                    return unit;
                }
            case 26:
                {
                    ((TextLayoutResult) obj).getClass();
                    return unit;
                }
            case 27:
                {
                    ((TextLayoutResult) obj).getClass();
                    return unit;
                }
            case 28:
                {
                    ((TextLayoutResult) obj).getClass();
                    return unit;
                }
            // Any id without a case of its own, including 29 and negative ids, lands here and
            // marks the node as a heading, just like case 0.
            default:
                {
                    SemanticsPropertyReceiver semantics = (SemanticsPropertyReceiver) obj;
                    semantics.getClass();
                    SemanticsPropertiesKt.heading(semantics);
                    return unit;
                }
        }
    }
}
