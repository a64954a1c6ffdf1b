/*
 * Replaces the spanned text in a line with that text followed by " : ", painted with the line's
 * paint. getSize reports the width of the text plus one colon and two spaces, so layout reserves
 * room for exactly what draw paints.
 */
package app.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import kotlin.jvm.internal.Intrinsics;

public final class ColonSpan extends ReplacementSpan {
    @Override public void draw(
            Canvas canvas,
            CharSequence text,
            int start,
            int end,
            float x,
            int top, int y, int bottom,
            Paint paint) {
        if (canvas == null) Intrinsics.checkNotNullParameter(canvas, "canvas");
        if (text == null) Intrinsics.checkNotNullParameter(text, "text");
        if (paint == null) Intrinsics.checkNotNullParameter(paint, "paint");

        // top and bottom are unused, and the text sits on baseline y starting at x.
        canvas.drawText(text.subSequence(start, end).toString() + " : ", x, y, paint);
    }

    @Override public int getSize(
            Paint paint,
            CharSequence text,
            int start,
            int end,
            Paint.FontMetricsInt fm) {
        if (paint == null) Intrinsics.checkNotNullParameter(paint, "paint");
        if (text == null) Intrinsics.checkNotNullParameter(text, "text");

        float colonSize = paint.measureText(":", 0, 1);
        float spaceSize = paint.measureText(" ", 0, 1);
        float textSize = paint.measureText(text, start, end);

        // Example: a colon of 5.2, a space of 4.0 and text of 30.5 give 5.2 + 8.0 + 30.5 = 43.7,
        // which is cast down to 43.
        return (int) (colonSize + spaceSize * 2 + textSize);
    }
}
