/*
 * Replaces the spanned text with the same text plus a fixed suffix given at construction, measured
 * and drawn with the line's paint. getSize adds the widths of the text and the suffix, so the
 * space reserved in the line matches what draw paints.
 */
package app.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import kotlin.jvm.internal.Intrinsics;

public final class SuffixSpan extends ReplacementSpan {
    public final String spanText;

    public SuffixSpan(String spanText) {
        // A null suffix makes checkNotNullParameter throw, so spanText is never null in draw and
        // getSize.
        if (spanText == null) Intrinsics.checkNotNullParameter(spanText, "spanText");

        this.spanText = spanText;
    }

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

        // Example: with spanText " sec" over the text "30", draw paints "30 sec" from x on
        // baseline y. top and bottom are not used.
        canvas.drawText(text.subSequence(start, end).toString() + spanText, x, y, paint);
    }

    @Override public int getSize(
            Paint paint,
            CharSequence text,
            int start,
            int end,
            Paint.FontMetricsInt fm) {
        if (paint == null) Intrinsics.checkNotNullParameter(paint, "paint");
        if (text == null) Intrinsics.checkNotNullParameter(text, "text");

        float suffixSize = paint.measureText(spanText, 0, spanText.length());
        float textSize = paint.measureText(text, start, end);

        // The width must match what draw paints, so suffixSize measures the whole spanText. The
        // cast truncates: 18.6 + 7.9 = 26.5 gives 26.
        return (int) (textSize + suffixSize);
    }
}
