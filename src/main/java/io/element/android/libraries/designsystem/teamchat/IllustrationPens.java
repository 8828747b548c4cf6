/*
 * Groups drawing settings: a thin Stroke, three long values named accent, line and fill, and a
 * float u. Each is assigned once in the constructor.
 */
package io.element.android.libraries.designsystem.teamchat;

import androidx.compose.ui.graphics.drawscope.Stroke;

public final class IllustrationPens {
    public final long accent;
    public final long fill;
    public final long line;
    public final Stroke thin;

    public final float u;

    /**
     * After the two Strokes, the longs arrive as accent, line, fill, with u last.
     */
    public IllustrationPens(Stroke stroke, Stroke thin, long accent, long line, long fill, float u) {
        this.thin = thin;
        this.accent = accent;
        this.line = line;
        this.fill = fill;
        this.u = u;
    }
}
