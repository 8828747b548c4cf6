/*
 * Lays out and draws one piece of editor text in one of three visual styles. The text's
 * StaticLayout, and for the background-filled style a rounded background path, are built at a
 * reference font size and cached on the instance. Later draws at nearby sizes only scale the
 * canvas. Each draw positions, rotates and centers the text on the placement's offset, with
 * optional translucency.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.StaticLayout;
import android.text.TextPaint;

import kotlin.NoWhenBranchMatchedException;
import kotlin.ranges.RangesKt;

public final class EditorTextLayout {
    /**
     * Cached layout, background path and the font size they were built at; they are replaced
     * together whenever draw rebuilds.
     */
    public StaticLayout layout;
    public Path backgroundPath;
    public final String brokenText;
    public final Paint backgroundPaint;
    public final TextPaint paint;
    public final EditorTextStyle style;
    public float layoutFontSize;
    /**
     * Width and height in em units, used to bound the translucency layer around the text's center.
     */
    public final float heightEm;
    public final float widthEm;
    public final float maxLineWidthEm;

    public EditorTextLayout(EditorTextStyle style, String brokenText, float maxLineWidthEm, float widthEm, float heightEm) {
        this.style = style;
        this.brokenText = brokenText;
        this.maxLineWidthEm = maxLineWidthEm;
        this.widthEm = widthEm;
        this.heightEm = heightEm;
        // The paint starts at text size 100 with a bold default typeface; draw resets the size
        // before each rebuild.
        TextPaint textPaint = new TextPaint(193);
        textPaint.setTextSize(100.0f);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
        this.paint = textPaint;
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.FILL);
        this.backgroundPaint = paint;
    }

    /**
     * Does nothing when the font size or opacity is zero or negative. Otherwise it may rebuild the
     * cached layout, then always restores the canvas to its entry state, except when it throws on
     * an unknown style.
     */
    public final void draw_9LQNqLg(Canvas canvas, TextPlacement textPlacement, long color, float opacity) {
        StaticLayout staticLayout;
        canvas.getClass();
        long offset = EditorValueClasses.packedOffset(textPlacement);
        float fontSize = textPlacement.fontSize;
        if (fontSize <= 0.0f || opacity <= 0.0f) {
            return;
        }
        StaticLayout cachedLayout = this.layout;
        EditorTextStyle editorTextStyle = this.style;
        TextPaint textPaint = this.paint;
        // Rebuild the layout only when the font size changed by more than 3%
        if (cachedLayout == null || !(Math.abs(fontSize / this.layoutFontSize - 1.0f) <= 0.03f)) {
            textPaint.setTextSize(fontSize);
            // Wrap width is the maximum line width in ems at this size, plus 10% and 4 pixels,
            // rounded up. Example: 5 em at size 40 gives 224.
            staticLayout = TeamChatMarkupKt.staticLayout(this.brokenText, textPaint, (int) (float) Math.ceil(this.maxLineWidthEm * fontSize * 1.1f + 4.0f));
            this.layoutFontSize = fontSize;
            this.layout = staticLayout;
            Path fillBackground = null;
            // Only the Filled style gets a background path; for every other style backgroundPath
            // is set to null.
            if (editorTextStyle == EditorTextStyle.Filled) {
                // Union of rounded rectangles behind each non-empty line
                Path path = new Path();
                StaticLayout layout = staticLayout;
                // Background padding is 0.3 em horizontally and 0.08 em vertically, with a corner
                // radius of 0.24 em.
                float f = 0.3f * fontSize;
                float f2 = 0.08f * fontSize;
                float f3 = 0.24f * fontSize;
                for (int i = 0; i < layout.getLineCount(); i++) {
                    float lineLeft = layout.getLineLeft(i);
                    float lineRight = layout.getLineRight(i);
                    // Lines with no visible width, such as empty lines, get no background box.
                    if (!(lineRight - lineLeft <= 0.0f)) {
                        Path path2 = new Path();
                        path2.addRoundRect(new RectF(lineLeft - f, layout.getLineTop(i) - f2, lineRight + f, layout.getLineBottom(i) + f2), f3, f3, Path.Direction.CW);
                        path.op(path2, Path.Op.UNION);
                    }
                }
                fillBackground = path;
            }
            this.backgroundPath = fillBackground;
        } else {
            staticLayout = cachedLayout;
        }
        StaticLayout layout2 = staticLayout;
        // Scale factor between the requested size and the cached layout's size; this is 1 right
        // after a rebuild.
        float scale = fontSize / this.layoutFontSize;
        int save = canvas.save();
        // Transform order matters: move to the anchor, then rotate and scale about it, so the text
        // pivots around its own center.
        canvas.translate(Float.intBitsToFloat((int) (offset >> 32)), Float.intBitsToFloat((int) (offset & 4294967295L)));
        canvas.rotate(textPlacement.rotationDegrees);
        canvas.scale(scale, scale);
        // A translucent layer is only opened when opacity is below 1, so fully opaque text skips
        // the extra offscreen pass.
        if (opacity < 1.0f) {
            float f5 = this.layoutFontSize;
            float f6 = this.widthEm * f5;
            float f7 = this.heightEm * f5;
            // Bounds are plus or minus the width and height in ems, in layout units centered on
            // the anchor. Alpha is 255 times the opacity, truncated and clamped; for example, 0.5
            // gives 127.
            canvas.saveLayerAlpha(-f6, -f7, f6, f7, RangesKt.coerceIn((int) (255.0f * opacity), 0, 255));
        }
        // Shifts by half the layout's size so the text's center sits on the anchor point.
        canvas.translate(-(layout2.getWidth() / 2.0f), -(layout2.getHeight() / 2.0f));
        int argb = EditorValueClasses.argb(color);
        // Branches on the ordinal: 0 draws shadowed fill, 1 draws the background path then
        // contrasting text, and 2 draws a contrasting outline then the fill.
        switch (editorTextStyle.ordinal()) {
            case 0:
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setColor(argb);
                // Shadow blur and offset scale with the cached layout's size, so the canvas scale
                // keeps them proportional.
                textPaint.setShadowLayer(this.layoutFontSize * 0.12f, 0.0f, this.layoutFontSize * 0.03f, 1929379840);
                layout2.draw(canvas);
                break;
            case 1:
                // Case 1 reads backgroundPath, which is non-null only if the layout was built for
                // the Filled style.
                textPaint.clearShadowLayer();
                Paint paint = this.backgroundPaint;
                paint.setColor(argb);
                Path path3 = this.backgroundPath;
                if (path3 != null) {
                    canvas.drawPath(path3, paint);
                }
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setColor(EditorValueClasses.contrastingArgb(color));
                layout2.draw(canvas);
                break;
            case 2:
                textPaint.clearShadowLayer();
                // The outline is drawn first so the fill drawn over it covers its inner half,
                // leaving only the outer edge visible.
                textPaint.setStyle(Paint.Style.STROKE);
                textPaint.setStrokeJoin(Paint.Join.ROUND);
                textPaint.setStrokeWidth(this.layoutFontSize * 0.14f);
                textPaint.setColor(EditorValueClasses.contrastingArgb(color));
                layout2.draw(canvas);
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setColor(argb);
                layout2.draw(canvas);
                break;
            default:
                // An unknown style throws before restoreToCount, leaving the canvas saved.
                throw new NoWhenBranchMatchedException();
        }
        // Pops the rotation, scale and any alpha layer opened above in a single call.
        canvas.restoreToCount(save);
    }
}
