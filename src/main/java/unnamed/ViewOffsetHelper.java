/*
 * Keeps a view shifted by target offsets from its last captured position. captureOffsets records
 * top and left and reapplies the targets. The setters reapply only when a target actually changes,
 * and return false when it does not.
 */
package unnamed;

import android.support.v4.view.ViewCompat;
import android.view.View;

class ViewOffsetHelper {
    private int savedTop;
    private int savedLeft;
    private int targetTop;
    private int targetLeft;
    private final View view;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    /**
     * Moves the view by the target minus its current shift. For example, with a saved top of 100,
     * the view at 110 and a target of 25, it moves by 25 - 10 = 15, ending at 125.
     */
    private void applyOffsets() {
        ViewCompat.offsetTopAndBottom(this.view, this.targetTop - (this.view.getTop() - this.savedTop));
        ViewCompat.offsetLeftAndRight(this.view, this.targetLeft - (this.view.getLeft() - this.savedLeft));
    }

    public void captureOffsets() {
        this.savedTop = this.view.getTop();
        this.savedLeft = this.view.getLeft();
        applyOffsets();
    }

    public boolean setTargetTop(int i) {
        if (this.targetTop == i) {
            return false;
        }
        this.targetTop = i;
        applyOffsets();
        return true;
    }

    public int getTargetTop() {
        return this.targetTop;
    }

    public boolean setTargetLeft(int i) {
        if (this.targetLeft == i) {
            return false;
        }
        this.targetLeft = i;
        applyOffsets();
        return true;
    }
}
