/*
 * Draws the pressed-key image for one key by copying that key's cell out of a preloaded board
 * bitmap onto the matching scaled screen spot, then optionally placing a highlight bitmap near the
 * key. init loads the bitmaps and builds three Rects once, sizing them from KeyLayout and
 * ScreenScaler. draw calls init on first use and afterwards only moves those Rects with offsetTo.
 * All state is static and shared between calls, so loadBoard and loadHighlight swap the images
 * that later draws use.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.zalvaren.fc10bapro.R;

public class BoardPainter {
    private static int keyHalfWidth, keyHalfHeight, highlightHalfWidth, highlightHalfHeight, bottomGap;
    private static Rect boardSource = null, boardDest = null, highlightDest = null;
    private static Bitmap boardBitmap = null, highlightBitmap = null;

    public static void init(Context context) {
        // The board is decoded only while none is loaded, but the highlight is decoded again on
        // every init. A different board therefore needs an explicit loadBoard call.
        if (boardBitmap == null)
            loadBoard(context, Settings.getBoard());
        loadHighlight(context, Settings.getHighlight());
        boardSource = new Rect(0, 0, KeyLayout.getCellWidth(), KeyLayout.getCellHeight());
        // Both corners go through ScreenScaler, so the destination keeps the cell's proportions at
        // screen scale, while boardSource stays in bitmap pixels.
        boardDest = new Rect(ScreenScaler.unscaleOffsetX(0), ScreenScaler.unscaleOffsetY(0),
                ScreenScaler.unscaleOffsetX(KeyLayout.getCellWidth()), ScreenScaler.unscaleOffsetY(KeyLayout.getCellHeight()));
        // Only the size of this 300 by 300 unscaled square matters here, because draw moves it to
        // each key before use.
        highlightDest = new Rect(ScreenScaler.unscaleOffsetX(0), ScreenScaler.unscaleOffsetY(0),
                ScreenScaler.unscaleOffsetX(300), ScreenScaler.unscaleOffsetY(300));
        highlightHalfWidth = BoardPainter.highlightDest.width() / 2;
        highlightHalfHeight = BoardPainter.highlightDest.height() / 2;
        BoardPainter.keyHalfWidth = KeyLayout.getFullWidth() / 2;
        BoardPainter.keyHalfHeight = KeyLayout.getFullHeight() / 2;
        // The cell is taller than the visible key by this much, for example 120 minus 100 gives
        // 20, and draw adds it to push the highlight centre downward.
        bottomGap = KeyLayout.getCellHeight() - KeyLayout.getFullHeight();
    }

    /**
     * Variant 2 selects yellow and every other value selects white. Whether the highlight is drawn
     * at all depends on the highlight setting being non-zero in draw.
     */
    public static void loadHighlight(Context context, int variant) {
        switch (variant) {
            case 2:
                highlightBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.highlight_yellow); // from res>drawable
                break;
            default:
                highlightBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.highlight_white); // from res>drawable
                break;
        }
    }

    public static void draw(Context context, Canvas cvs, int keyIndex) {
        // A null boardSource means init has not run yet, since init always creates it.
        if (boardSource == null)
            init(context);
        // offsetTo moves the top-left corner and keeps width and height, so the same Rects serve
        // every key without new allocations.
        boardSource.offsetTo(KeyRegistry.getKeyX(keyIndex), KeyRegistry.getKeyY(keyIndex));
        boardDest.offsetTo(ScreenScaler.unscaleOffsetX(KeyRegistry.getKeyX(keyIndex)),
                ScreenScaler.unscaleOffsetY(KeyRegistry.getKeyY(keyIndex)));
        cvs.drawBitmap(boardBitmap, boardSource, boardDest, null);
        if (Settings.getHighlight() != 0) {
            // The highlight is centred on the key's horizontal middle and on its vertical middle
            // plus bottomGap. That point is scaled first and then half the highlight size is
            // subtracted. For example, with key x 100 and half width 40, the unscaled centre x is
            // 140.
            highlightDest.offsetTo(ScreenScaler.unscaleOffsetX(KeyRegistry.getKeyX(keyIndex) + BoardPainter.keyHalfWidth) - highlightHalfWidth,
                    ScreenScaler.unscaleOffsetY(KeyRegistry.getKeyY(keyIndex) + BoardPainter.keyHalfHeight + bottomGap) - highlightHalfHeight);
            cvs.drawBitmap(highlightBitmap, null, highlightDest, null);
        }
    }

    /**
     * Variants 3 and 4 share the editor image. Any other variant leaves boardBitmap as it was.
     */
    public static void loadBoard(Context context, int variant) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inScaled=false; // Do not scale the high-res images
        switch (variant) {
            case 0:
                boardBitmap = BitmapFactory.decodeResource(context.getResources(), SkinResources.getSelectedPressedThumb(), o); // from res>drawable
                break;
            case 1:
                boardBitmap = BitmapFactory.decodeResource(context.getResources(), SkinResources.getSelectedForexPressedThumb(), o); // from res>drawable
                break;
            case 2:
                boardBitmap = BitmapFactory.decodeResource(context.getResources(), SkinResources.getSelectedStatPressedThumb(), o); // from res>drawable
                break;
            case 3:
            case 4:
                boardBitmap = BitmapFactory.decodeResource(context.getResources(), SkinResources.getSelectedEditorPressedThumb(), o); // from res>drawable
                break;
        }
    }
}
