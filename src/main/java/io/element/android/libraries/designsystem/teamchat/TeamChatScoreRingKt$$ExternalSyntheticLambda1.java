/*
 * Draw callback for a score ring. It draws a full circular track in trackColor, then, if progress
 * is positive, a progress arc in progressColor. The arc starts at the top (-90 degrees) and sweeps
 * progress times 360 degrees.
 */
package io.element.android.libraries.designsystem.teamchat;

import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.drawscope.DrawScope;

import io.element.android.libraries.designsystem.utils.LoweredForwards;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TeamChatScoreRingKt$$ExternalSyntheticLambda1 implements Function1 {
    public final float f$0;
    public final long f$1;
    public final long f$2;
    public final State f$3;

    public TeamChatScoreRingKt$$ExternalSyntheticLambda1(float strokeWidth, long trackColor, long progressColor, State progress) {
        this.f$0 = strokeWidth;
        this.f$1 = trackColor;
        this.f$2 = progressColor;
        this.f$3 = progress;
    }

    @Override
    public final Object invoke(Object obj) {
        DrawScope drawScope = (DrawScope) obj;
        // strokeWidth is stored in dp and converted to pixels here.
        float strokeWidth = LoweredForwards.toPx(drawScope, this.f$0);
        float f = 2;
        // size packs width as float bits in the high 32 bits and height in the low 32 bits. Taking
        // one stroke width off each, and offsetting by half a stroke, keeps the stroke inside the
        // canvas. For example, a 100 by 100 px canvas with an 8 px stroke gives a 92 by 92 arc at
        // (4, 4).
        float arcWidth = Float.intBitsToFloat((int) (LoweredForwards.size(drawScope) >> 32)) - strokeWidth;
        float arcHeight = Float.intBitsToFloat((int) (LoweredForwards.size(drawScope) & 4294967295L)) - strokeWidth;
        // Repacks width and height into the same high/low float-bit layout.
        long arcSize = (Float.floatToRawIntBits(arcHeight) & 4294967295L) | ((long) Float.floatToRawIntBits(arcWidth) << 32);
        float halfStroke = strokeWidth / f;
        long topLeft = ((long) Float.floatToRawIntBits(halfStroke) << 32) | (Float.floatToRawIntBits(halfStroke) & 4294967295L);
        // Full track ring first, then the rounded progress arc on top of it.
        LoweredForwards.drawArc(drawScope, this.f$1, -90.0f, 360.0f, topLeft, arcSize, LoweredForwards.stroke(strokeWidth, 0));
        State state = this.f$3;
        // Progress of zero or less draws only the track. Progress 0.25 sweeps 90 degrees, ending
        // at the right-hand side.
        if (((Number) state.getValue()).floatValue() > 0.0f) {
            float sweep = ((Number) state.getValue()).floatValue() * 360.0f;
            LoweredForwards.drawArc(drawScope, this.f$2, -90.0f, sweep, topLeft, arcSize, LoweredForwards.stroke(strokeWidth, 1));
        }
        return Unit.INSTANCE;
    }
}
