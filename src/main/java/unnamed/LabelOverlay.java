/*
 * Draws one optional line of text at a fixed scaled position over a canvas; setText and clearText
 * change it, and draw does nothing while the text is null. init has to run before draw is called
 * with text set, because the Paint is only created there.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class LabelOverlay {
    private static String text;
    private static Paint paint;

    static void clearText(){
        text = null;
    }

    public static void init(Context context) {
        initPaint(context);
    }

    public static void draw(Canvas cvs) {
        if (text != null) {
            cvs.drawText(text, ScreenScaler.unscaleOffsetX(20), ScreenScaler.unscaleOffsetY(42), paint);
        }
    }

    static void setText(String text) {
        LabelOverlay.text = text;
    }

    private static void initPaint(Context context) {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        // An alpha of 127 out of 255 draws the text at about half opacity.
        paint.setAlpha(127);
        // The text size goes through the same ScreenScaler as the draw position, so the label
        // keeps its proportions on every screen.
        paint.setTextSize(ScreenScaler.unscaleX(30));
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        paint.setTextScaleX(0.9f);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        paint.setTypeface(tf);
    }
}
