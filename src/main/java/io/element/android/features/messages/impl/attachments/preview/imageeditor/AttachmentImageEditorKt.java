/*
 * Rendering helpers for the image editor. drawStrokes paints freehand strokes, stored as points
 * normalized to the image size, onto a canvas through a caller-supplied matrix, with eraser
 * strokes clearing pixels. exifOrientationTransform builds a matrix and output size that rotate or
 * mirror an image according to an EXIF orientation code. A MIME check decides which still images
 * are editable.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import androidx.compose.ui.geometry.Offset;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.AbstractCollection;
import kotlin.collections.CollectionsKt;
import kotlin.math.MathKt;
import kotlin.text.StringsKt;


public abstract class AttachmentImageEditorKt {
    /**
     * Export size limits in pixels, in descending order.
     */
    public static final List EXPORT_MAX_DIMENSIONS = CollectionsKt.listOf((Object[]) new Integer[]{4096, 2048, 1024});

    /**
     * Points are fractions of width and height, and each stroke's width is a fraction of the
     * smaller side; the canvas state is restored before returning.
     */
    public static final void drawStrokes(Canvas canvas, List list, Matrix matrix, int width, int height) {
        int save = canvas.save();
        // The matrix is applied once to the whole canvas, so every stroke below is drawn in image
        // pixel coordinates.
        canvas.concat(matrix);
        // Erasers clear pixels, so they need their own layer
        Iterator it = list.iterator();
        // Opens at most one layer, covering the full width and height, as soon as the first eraser
        // stroke is found; later strokes do not open more.
        loop1: while (true) {
            if (it.hasNext()) {
                if (((DrawStroke) it.next()).isEraser) {
                    canvas.saveLayer(0.0f, 0.0f, width, height, null);
                    break loop1;
                }
            } else {
                break loop1;
            }
        }
        float minDimension = Math.min(width, height);
        Paint paint = new Paint(5);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        Iterator it2 = list.iterator();
        while (it2.hasNext()) {
            DrawStroke drawStroke = (DrawStroke) it2.next();
            // Example: width 1000, height 800 and widthFraction 0.01 give a stroke 8 pixels wide.
            float strokeWidth = drawStroke.widthFraction * minDimension;
            paint.setColor(EditorValueClasses.argb(drawStroke));
            paint.setXfermode(drawStroke.isEraser ? porterDuffXfermode : null);
            Path path = new Path();
            List points = drawStroke.points;
            int size = ((AbstractCollection) points).getSize();
            // An empty point list draws nothing, because the path stays empty and no circle is
            // drawn.
            if (size != 0) {
                if (size != 1) {
                    // Two points are joined by a straight segment, since a curve needs at least
                    // three.
                    if (size == 2) {
                        long packedValue = EditorValueClasses.packedOffset(points.get(0));
                        // Each packed long holds the x float's bits in the high 32 bits and the y
                        // float's bits in the low 32 bits.
                        float x = Float.intBitsToFloat((int) (packedValue >> 32));
                        float scaleX = width;
                        float y = Float.intBitsToFloat((int) (packedValue & 4294967295L));
                        float scaleY = height;
                        path.moveTo(x * scaleX, y * scaleY);
                        long packedValue2 = EditorValueClasses.packedOffset(points.get(1));
                        path.lineTo(Float.intBitsToFloat((int) (packedValue2 >> 32)) * scaleX, Float.intBitsToFloat((int) (packedValue2 & 4294967295L)) * scaleY);
                    } else {
                        // Three or more points: each inner point is a curve control point, and
                        // each curve ends halfway to the next point. Trace for four points p0 to
                        // p3: move to p0, curve via p1 to mid(p1, p2), curve via p2 to mid(p2,
                        // p3), then a line to p3.
                        long packedValue3 = EditorValueClasses.packedOffset(points.get(0));
                        float x2 = Float.intBitsToFloat((int) (packedValue3 >> 32));
                        float scaleX = width;
                        float y2 = Float.intBitsToFloat((int) (packedValue3 & 4294967295L));
                        float scaleY = height;
                        path.moveTo(x2 * scaleX, y2 * scaleY);
                        int lastIndex = ((AbstractCollection) points).getSize() - 1;
                        int i = 1;
                        // Smooth the stroke with quadratic curves through the midpoints
                        while (i < lastIndex) {
                            long packedValue4 = EditorValueClasses.packedOffset(points.get(i));
                            i++;
                            long packedValue5 = EditorValueClasses.packedOffset(points.get(i));
                            float midX = (Float.intBitsToFloat((int) (packedValue5 >> 32)) + Float.intBitsToFloat((int) (packedValue4 >> 32))) / 2.0f;
                            float midY = (Float.intBitsToFloat((int) (packedValue5 & 4294967295L)) + Float.intBitsToFloat((int) (packedValue4 & 4294967295L))) / 2.0f;
                            // Repacks the midpoint in the same high-x, low-y layout so it decodes
                            // the same way as the stored points.
                            long midpoint = (Float.floatToRawIntBits(midY) & 4294967295L) | ((long) Float.floatToRawIntBits(midX) << 32);
                            path.quadTo(Float.intBitsToFloat((int) (packedValue4 >> 32)) * scaleX, Float.intBitsToFloat((int) (packedValue4 & 4294967295L)) * scaleY, Float.intBitsToFloat((int) (midpoint >> 32)) * scaleX, Float.intBitsToFloat((int) (midpoint & 4294967295L)) * scaleY);
                        }
                        // The final straight line reaches the last point exactly, because the
                        // curves stop at midpoints.
                        long packedValue6 = EditorValueClasses.packedOffset(CollectionsKt.last(points));
                        path.lineTo(Float.intBitsToFloat((int) (packedValue6 >> 32)) * scaleX, Float.intBitsToFloat((int) (packedValue6 & 4294967295L)) * scaleY);
                    }
                } else {
                    // A single point becomes a filled dot whose diameter is the stroke width, and
                    // the path stays empty.
                    long packedValue7 = EditorValueClasses.packedOffset(points.get(0));
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(Float.intBitsToFloat((int) (packedValue7 >> 32)) * width, Float.intBitsToFloat((int) (packedValue7 & 4294967295L)) * height, strokeWidth / 2.0f, paint);
                }
            }
            // Style is reset to STROKE here because a single-point stroke earlier in the list may
            // have left the paint in FILL.
            if (!path.isEmpty()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                canvas.drawPath(path, paint);
            }
        }
        // Restoring to the first save count also pops any eraser layer, merging it onto the
        // canvas.
        canvas.restoreToCount(save);
    }

    /**
     * Uses the standard EXIF orientation codes; any other value, including 1, leaves the matrix as
     * identity.
     */
    public static final OrientedImage exifOrientationTransform(int orientation, int width, int height) {
        Matrix matrix = new Matrix();
        // The mirrored cases (2, 4, 5, 7) use a negative scale, and the rotated cases (5 to 8)
        // swap width and height.
        switch (orientation) {
            case 2:
                matrix.preScale(-1.0f, 1.0f);
                break;
            case 3:
                matrix.postRotate(180.0f);
                break;
            case 4:
                matrix.preScale(1.0f, -1.0f);
                break;
            case 5:
                matrix.preRotate(-90.0f);
                matrix.preScale(-1.0f, 1.0f);
                break;
            case 6:
                matrix.postRotate(90.0f);
                break;
            case 7:
                matrix.preRotate(90.0f);
                matrix.preScale(-1.0f, 1.0f);
                break;
            case 8:
                matrix.postRotate(270.0f);
                break;
        }
        RectF rectF = new RectF(0.0f, 0.0f, width, height);
        // Maps the source bounds through the matrix to find where the rotated or mirrored image
        // lands, which can be at negative coordinates.
        matrix.mapRect(rectF);
        // Shifts the result so its top-left is at the origin. Example, code 6 on 4000x3000:
        // rotating 90 degrees gives bounds (-3000, 0, 0, 4000), and translating by +3000 yields a
        // 3000x4000 image.
        matrix.postTranslate(-rectF.left, -rectF.top);
        return new OrientedImage(MathKt.roundToInt(rectF.width()), MathKt.roundToInt(rectF.height()), matrix);
    }

    public static final boolean isEditableStillImageMimeType(String mimeType) {
        // Null gives false. The match is case-sensitive, so "IMAGE/PNG" is rejected, as are gif,
        // webp and svg+xml.
        return mimeType != null && StringsKt.startsWith(mimeType, "image/", false) && !mimeType.equals("image/gif") && !mimeType.equals("image/webp") && !mimeType.equals("image/svg+xml");
    }
}
