/*
 * Holds a key's rectangle bounds and kind, and provides static helpers that pick a help popup by
 * the current Settings mode and move that mode through a shift table. setShiftMode sends key code
 * 1 to modes 1, 7, 9, 10, 22, 24 or 26 and key code 2 to modes 17 to 20, the same groups
 * showPopupForLayout uses to choose the down or up title and content. Every popup helper calls
 * Settings.updateMode before opening a ClosePopup.
 */
package unnamed;

import android.view.View;

public class ButtonLayout {
    private int kind;
    public int [] xBounds;
    public int [] yBounds;

    /**
     * Bounds are stored as {x1, x2} and {y1, y2} pairs; kind starts at 3 until setKind changes it.
     */
    ButtonLayout(int x1, int y1, int x2, int y2) {
        this.xBounds = new int[]{x1, x2};
        this.yBounds = new int[]{y1, y2};
        this.kind = 3;
    }

    static void showPopup(View view, int titleId, int contentId) {
        Settings.updateMode();
        new ClosePopup(view, titleId, contentId);
    }

    static void showPopupForMode(View view, int downTitleId,
                                 int downContentId, int titleId, int contentId) {
        // Only the down pair and the plain pair are offered here, so modes 17 to 20 fall to the
        // default and show titleId and contentId.
        switch (Settings.getMode()) {
            case 1:
            case 7:
            case 9:
            case 10:
            case 22:
            case 24:
            case 26:
                Settings.updateMode();
                new ClosePopup(view, downTitleId, downContentId);
                break;
            default:
                Settings.updateMode();
                new ClosePopup(view, titleId, contentId);
                break;
        }
    }
    /**
     * Modes 17 to 20 show the shift-up pair. Unlisted modes show the tap pair.
     */
    static void showPopupForLayout(View view, int downTitleId, int downContentId,
                                   int upTitleId, int upContentId,
                                   int titleId, int contentId) {
        switch (Settings.getMode()) {
            case 1:
            case 7:
            case 9:
            case 10:
            case 22:
            case 24:
            case 26:
                Settings.updateMode();
                new ClosePopup(view, downTitleId, downContentId);
                break;
            case 17:
            case 18:
            case 19:
            case 20:
                Settings.updateMode();
                new ClosePopup(view, upTitleId, upContentId);
                break;
            default:
                Settings.updateMode();
                new ClosePopup(view, titleId, contentId);
                break;
        }
    }

    /**
     * Example: in mode 2, key code 1 gives mode 10, key code 2 gives 19 and any other code keeps
     * 2. Mode 11 with another code becomes 0, modes 21, 23 and 25 ignore key code 2, and unlisted
     * modes are left unchanged.
     */
    public static void setShiftMode(final int keyCode) {
        switch (Settings.getMode()) {
            case 0:
            case 11:
                Settings.setMode(keyCode == 2 ? 17 :
                        keyCode == 1 ? 1 : 0);
                break;
            case 2:
                Settings.setMode(keyCode == 2 ? 19 :
                        keyCode == 1 ? 10 : 2);
                break;
            case 3:
                Settings.setMode(keyCode == 2 ? 18 :
                        keyCode == 1 ? 7 : 3);
                break;
            case 4:
                Settings.setMode(keyCode == 2 ? 17 :
                        keyCode == 1 ? 1 : 4);
                break;
            case 8:
                Settings.setMode(keyCode == 2 ? 20 :
                        keyCode == 1 ? 9 : 8);
                break;
            case 21:
                Settings.setMode(keyCode == 1 ? 22 : 21);
                break;
            case 23:
                Settings.setMode(keyCode == 1 ? 24 : 23);
                break;
            case 25:
                Settings.setMode(keyCode == 1 ? 26 : 25);
                break;
        }
    }

    void setKind(int value) {
        this.kind = value;
    }
    public int getKind() { return this.kind; }

    /**
     * Default hooks: onPressed reports false and the view callbacks do nothing unless overridden.
     */
    public boolean onPressed() { return false; }
    public void onAttachView(View view) {}
    public void onBindView(View view, int keyCode) {}
}
