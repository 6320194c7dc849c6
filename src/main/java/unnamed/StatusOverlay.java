/*
 * Paints the calculator's status indicators onto a canvas. The current Settings mode selects a
 * shift arrow icon and labels such as STO, RCL, INV and HYP. While no editor is open, a row of
 * setting labels follows. All state is static, and init must run before draw because draw uses the
 * icons, bounds and paint that init creates. Every coordinate passes through ScreenScaler before
 * use.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.zalvaren.fc10bapro.R;

public class StatusOverlay {
    private static Paint paint;
    private static Rect bounds;
    private static Bitmap shiftDownIcon;
    private static Bitmap shiftUpIcon;
    /**
     * Holds a requested transparency only until the paint exists; initPaint applies it.
     */
    private static int alpha = 127;

    /**
     * Before init, the value is stored for initPaint. After init, it goes straight to the paint
     * and the stored field is left unchanged, so a later init call reapplies the older stored
     * value.
     */
    public static void setAlpha(int newAlpha) {
        if (paint != null) {
            paint.setAlpha(newAlpha);
        } else {
            alpha = newAlpha;
        }
    }

    public static void init(Context context) {
        shiftDownIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.shift_down);
        shiftUpIcon = BitmapFactory.decodeResource(
                context.getResources(), R.drawable.shift_up);
        // One rectangle, passed through ScreenScaler, is the target that both shift icons are
        // stretched into.
        bounds = new Rect(
                ScreenScaler.unscaleOffsetX(40),
                ScreenScaler.unscaleOffsetY(125),
                ScreenScaler.unscaleOffsetX(68),
                ScreenScaler.unscaleOffsetY(142));
        // The paint comes last; draw needs all of these set before its first call.
        initPaint(context);
    }

    public static void draw(Canvas canvas) {
        // Modes not listed here, such as 0, draw nothing in this area, but the setting labels
        // below still draw.
        switch (Settings.getMode()) {
            case 1:
            case 9:
                canvas.drawBitmap(shiftDownIcon, null, bounds, null);
                break;
            case 2:
                // Mode labels share x 80 and y 140, except HYP at x 130, which lets it sit beside
                // INV in modes 25 and 26.
                canvas.drawText("STO", ScreenScaler.unscaleOffsetX(80),
                        ScreenScaler.unscaleOffsetY(140), paint);
                break;
            case 3:
                canvas.drawText("RCL", ScreenScaler.unscaleOffsetX(80),
                        ScreenScaler.unscaleOffsetY(140), paint);
                break;
            case 7:
                canvas.drawBitmap(shiftDownIcon, null, bounds, null);
                canvas.drawText("RCL", ScreenScaler.unscaleOffsetX(80),
                        ScreenScaler.unscaleOffsetY(140), paint);
                break;
            case 10:
                canvas.drawBitmap(shiftDownIcon, null, bounds, null);
                canvas.drawText("STO", ScreenScaler.unscaleOffsetX(80),
                        ScreenScaler.unscaleOffsetY(140), paint);
                break;
            case 12:
                canvas.drawText("STO  ADD", ScreenScaler.unscaleOffsetX(80),
                        ScreenScaler.unscaleOffsetY(140), paint);
                break;
            case 13:
                canvas.drawText("STO  SUB", ScreenScaler.unscaleOffsetX(80),
                        ScreenScaler.unscaleOffsetY(140), paint);
                break;
            case 14:
                canvas.drawText("STO  MUL", ScreenScaler.unscaleOffsetX(80),
                        ScreenScaler.unscaleOffsetY(140), paint);
                break;
            case 15:
                canvas.drawText("STO  DIV", ScreenScaler.unscaleOffsetX(80),
                        ScreenScaler.unscaleOffsetY(140), paint);
                break;
            case 17:
            case 20:
                canvas.drawBitmap(shiftUpIcon, null, bounds, null);
                break;
            case 18:
                canvas.drawBitmap(shiftUpIcon, null, bounds, null);
                canvas.drawText("RCL", ScreenScaler.unscaleOffsetX(80),
                        ScreenScaler.unscaleOffsetY(140), paint);
                break;
            case 19:
                canvas.drawBitmap(shiftUpIcon, null, bounds, null);
                canvas.drawText("STO", ScreenScaler.unscaleOffsetX(80),
                        ScreenScaler.unscaleOffsetY(140), paint);
                break;
            case 21:
                canvas.drawText("INV", ScreenScaler.unscaleOffsetX(80),
                        ScreenScaler.unscaleOffsetY(140), paint);
                break;
            case 22:
                canvas.drawBitmap(shiftDownIcon, null, bounds, null);
                canvas.drawText("INV", ScreenScaler.unscaleOffsetX(80),
                        ScreenScaler.unscaleOffsetY(140), paint);
                break;
            case 23:
                canvas.drawText("HYP", ScreenScaler.unscaleOffsetX(130),
                        ScreenScaler.unscaleOffsetY(140), paint);
                break;
            case 24:
                canvas.drawBitmap(shiftDownIcon, null, bounds, null);
                canvas.drawText("HYP", ScreenScaler.unscaleOffsetX(130),
                        ScreenScaler.unscaleOffsetY(140), paint);
                break;
            case 25:
                canvas.drawText("INV", ScreenScaler.unscaleOffsetX(80),
                        ScreenScaler.unscaleOffsetY(140), paint);
                canvas.drawText("HYP", ScreenScaler.unscaleOffsetX(130),
                        ScreenScaler.unscaleOffsetY(140), paint);
                break;
            case 26:
                canvas.drawBitmap(shiftDownIcon, null, bounds, null);
                canvas.drawText("INV", ScreenScaler.unscaleOffsetX(80),
                        ScreenScaler.unscaleOffsetY(140), paint);
                canvas.drawText("HYP", ScreenScaler.unscaleOffsetX(130),
                        ScreenScaler.unscaleOffsetY(140), paint);
                break;
            default:
                break;
        }

        // The second-row indicators appear only while no editor is open (editor 0).
        if (Settings.getEditor() == 0) {
            // Board 0 shows every setting; board 2 shows only the DEG/RAD indicator.
            if (Settings.getBoard() == 0) {
                // Each label is a two-way choice, with 0 picking the first text and any other
                // value the second; for example, payment timing 0 shows BEGIN.
                canvas.drawText(Settings.getPaymentTiming() == 0 ? "BEGIN" : "END", ScreenScaler.unscaleOffsetX(450),
                        ScreenScaler.unscaleOffsetY(140), paint);
                canvas.drawText(Settings.getDayCountBasis() == 0 ? "360" : "ACTUAL", ScreenScaler.unscaleOffsetX(540),
                        ScreenScaler.unscaleOffsetY(140), paint);
                // Coupon frequency sits at x 310, left of the timing and day-count labels, even
                // though it is drawn after them.
                canvas.drawText(Settings.getCouponFrequency() == 0 ? "SEMI" : "ANNUAL", ScreenScaler.unscaleOffsetX(310),
                        ScreenScaler.unscaleOffsetY(140), paint);
            }

            // DEG or RAD is the only setting label shared by boards 0 and 2.
            if (Settings.getBoard() == 0 || Settings.getBoard() == 2) {
                canvas.drawText(Settings.getAngleMode() == 0 ? "DEG" : "RAD", ScreenScaler.unscaleOffsetX(645),
                        ScreenScaler.unscaleOffsetY(140), paint);
            }

            // INPUT appears whenever ValueHistory reports it is initialized, on any board.
            if (ValueHistory.isInitialized()) {
                canvas.drawText("INPUT", ScreenScaler.unscaleOffsetX(220),
                        ScreenScaler.unscaleOffsetY(140), paint);
            }

            // K shows for CalcState levels 2 and 3 only.
            if (CalcState.getLevel() == 3 || CalcState.getLevel() == 2) {
                canvas.drawText("K", ScreenScaler.unscaleOffsetX(190),
                        ScreenScaler.unscaleOffsetY(140), paint);
            }
        }
    }

    /**
     * Text is white at the stored alpha and left-aligned, so the x values mark where labels start;
     * size 20 passes through ScreenScaler.
     */
    private static void initPaint(Context context) {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAlpha(alpha);
        paint.setTextSize(ScreenScaler.unscaleX(20));
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        // The typeface is read from the app assets on each init call, apart from FontLoader's
        // cache.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
        paint.setTypeface(tf);
    }
}
