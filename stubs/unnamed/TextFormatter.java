/*
 * Replacement for the formatter of an HTML-with-fonts library that no registry serves, written
 * from its callers (the dialogs): android.text.Html parses the string, and each <font face="name">
 * run gets the typeface that the FontLoader returns for that name.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.text.style.TypefaceSpan;

public class TextFormatter {

    public static CharSequence format(String source, FontLoader fonts) {
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(source));
        // Html marks a face run with a TypefaceSpan of that family name.
        for (TypefaceSpan span : text.getSpans(0, text.length(), TypefaceSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            int flags = text.getSpanFlags(span);
            text.removeSpan(span);
            text.setSpan(new FontSpan(fonts.getTypeface(span.getFamily())), start, end, flags);
        }
        return text;
    }

    private static class FontSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        FontSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            updateMeasureState(paint);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            // Keeps the bold or italic style of an enclosing run.
            Typeface old = paint.getTypeface();
            paint.setTypeface(Typeface.create(typeface, old == null ? Typeface.NORMAL : old.getStyle()));
        }
    }
}
