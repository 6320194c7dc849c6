package unnamed;

import android.os.Handler;
import android.view.View;

/**
 * KeyHighlighter manages button press visual states and automatic release timing.
 * Provides utility methods to mark a button as pressed and automatically clear the state.
 */
public final class KeyHighlighter {

    static private boolean released = false; // True when the button is in a released state
    static private boolean pressed = false; // True when the button is currently visually pressed

    /**
     * Handler() binds to the Looper of the thread that first loads this class, so that must be the
     * main thread. The release task runs there.
     */
    static private Handler handler = new Handler(); // Handler and Runnable for delayed state reset
    final static private Runnable releaseTask = new Runnable() {
        @Override
        public void run() {
            KeyHighlighter.handler.removeCallbacks(this);
            Settings.setMode(0);
            KeyHighlighter.setPressed(false); // Reset pressed state

            // In sub-mode 2 the entry is also cleared when the highlight times out.
            if (Settings.getSubMode() == 2) {
                CalculatorEngine.clearEntry();
            }

            CalculatorEngine.updateDisplay(); // Update UI
        }
    };

    /**
     * Marks a button as pressed and schedules its automatic release after a delay.
     * @param view The button's view object for which the pressed state is set
     */
    final static public void markPressed(View view) {
        KeyHighlighter.released = false;
        KeyHighlighter.pressed = true;

        // Cancelling first leaves at most one pending release, so each press restarts the 500 ms
        // window. The redraw below uses the same delay, so the view repaints when the release
        // runs.
        KeyHighlighter.handler.removeCallbacks(KeyHighlighter.releaseTask);

        KeyHighlighter.handler.postDelayed(KeyHighlighter.releaseTask, 500);

        view.postInvalidateDelayed(500); // Delayed call 500 ms to redraw the view
    }

    static void setReleased(boolean value) {
        KeyHighlighter.released = value;
    }

    /**
     * Checks whether the button is explicitly in a released state.
     */
    static public boolean isReleased() {
        return KeyHighlighter.released;
    }

    /**
     * Checks whether the button is currently marked as pressed.
     */
    static public boolean isPressed() {
        return KeyHighlighter.pressed;
    }

    /**
     * Immediately resets the pressed and released states and removes any pending release callbacks.
     */
    static public void clearPressed() {
        KeyHighlighter.pressed = false;
        KeyHighlighter.released = false;
        // Cancels the pending task, so its mode reset and entry clearing do not run.
        KeyHighlighter.handler.removeCallbacks(KeyHighlighter.releaseTask);
    }

    static private void setPressed(boolean value) {
        KeyHighlighter.pressed = value;
    }
}
