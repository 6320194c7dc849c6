package unnamed;

/**
 * Key grid geometry: rows, columns, cell sizes, origins and hit
 * tolerances, with helpers for converting between touch coordinates
 * and logical key indices.
 */
public class KeyLayout {
    // slot 0 is used for layout 0, slot 1 for any other layout
    private static int[] rowCount = {8, 0}; // number of rows
    private static int[] colCount = {5, 0}; // number of columns

    private static int[] fullWidth = {125, 0};
    private static int[] fullHeight = {88, 0};

    private static int[] cellWidth = {141, 0}; // width of a key cell
    private static int[] cellHeight = {119, 0}; // height of a key cell above the split
    private static int[] cellHeightAlt = {119, 0}; // height of a key cell below the split

    private static int[] originX = {10, 0}; // x of the first column
    private static int[] originY = {158, 0}; // y of the first row above the split
    private static int[] originYAlt = {158, 0}; // y of the first row below the split
    private static int[] splitY = {1119, 0}; // y up to which the first grid applies
    private static int[] maxY = {1119, 0}; // y beyond which nothing is hit
    private static double[] toleranceX = {1, 0}; // max fraction of a cell width that still counts as a hit
    private static double[] toleranceY = {1, 0}; // max fraction of a cell height that still counts as a hit
    private static double[] toleranceYAlt = {1, 0}; // same, below the split

    private static int lastKeyIndex;
    private static int lastCell;


    static int getFullWidth() {
        return fullWidth[0];
    }

    static int getFullHeight() {
        return fullHeight[0];
    }


    public static int getCellWidth() {
        return cellWidth[0];
    }

    public static int getCellHeight() {
        return cellHeight[0];
    }


    /**
     * Returns the x of the key's column in layout 0. If the index equals the last hit's key index,
     * that hit's grid cell is used instead, so remapped indices such as 80 resolve to their cell.
     * Indices outside the 40 cells give 0. Example: cell 12 is column 2, so 10 + 2 × 141 = 292.
     */
    static int resolveCellX(int keyIndex) {
        if (keyIndex == KeyLayout.lastKeyIndex) {
            keyIndex = KeyLayout.lastCell;
        }

        if (keyIndex < 0 || keyIndex >= KeyLayout.colCount[0] * KeyLayout.rowCount[0]) {
            return 0;
        }

        int col = keyIndex % KeyLayout.colCount[0];
        int offsetX = col * KeyLayout.cellWidth[0];

        return KeyLayout.originX[0] + offsetX;
    }

    /**
     * Returns the y of the key's row, with the same last-hit substitution. Example: cell 12 is row
     * 2, so 158 + 2 × 119 = 396.
     */
    static int resolveCellY(int keyIndex) {
        if (keyIndex == KeyLayout.lastKeyIndex) {
            keyIndex = KeyLayout.lastCell;
        }

        if (keyIndex < 0 || keyIndex >= KeyLayout.colCount[0] * KeyLayout.rowCount[0]) {
            return 0;
        }

        int row = keyIndex / KeyLayout.colCount[0];
        int offsetY = row * KeyLayout.cellHeight[0];

        return KeyLayout.originY[0] + offsetY;
    }


    /**
     * Maps a touch to a key index, or -1 on a miss. Example for layout 0, board 0: x 300 and y
     * 400 give column 290 / 141 = 2 and row 242 / 119 = 2, so cell 2 × 5 + 2 = 12.
     */
    public static int hitTest(int x, int y, int layout) {
        int IDX = (layout == 0) ? 0 : 1;
        int resultX;
        int resultY;

        if (y <= splitY[IDX]) {
            resultX = x - KeyLayout.originX[IDX];
            resultY = y - KeyLayout.originY[IDX];

            resultX /= KeyLayout.cellWidth[IDX];
            resultY /= KeyLayout.cellHeight[IDX];

            int newX = x - KeyLayout.originX[IDX];
            int mod3 = newX / cellWidth[IDX];

            // Integer division truncates toward zero, so without the newX < 0 test a touch just
            // left of the origin would land in column 0. With a tolerance of 1 the fraction never
            // exceeds it, so the whole cell counts.
            if (newX < 0 || 1.0 * newX / cellWidth[IDX] - mod3 > KeyLayout.toleranceX[IDX]) {
                resultX = -1;
            }
            mod3 = y - KeyLayout.originY[IDX];
            int mod = (mod3 / KeyLayout.cellHeight[IDX]);
            if (mod3 < 0 || 1.0 * mod3 / KeyLayout.cellHeight[IDX] - mod > KeyLayout.toleranceY[IDX]) {
                resultY = -1;
            } else {
                resultY += 0;
            }
        } else {
            // Below the split, touches past maxY miss.
            if (y > maxY[IDX]) {
                return -1;
            }

            resultX = x - KeyLayout.originX[IDX];
            resultY = y - KeyLayout.originYAlt[IDX];

            resultX /= KeyLayout.cellWidth[IDX];
            resultY /= KeyLayout.cellHeightAlt[IDX];

            int newX = x - KeyLayout.originX[IDX];
            int mod3 = newX / KeyLayout.cellWidth[IDX];

            if (newX < 0 || 1.0 * newX / KeyLayout.cellWidth[IDX] - mod3 > KeyLayout.toleranceX[IDX]) {
                resultX = -1;
            }
            mod3 = y - KeyLayout.originYAlt[IDX];
            int mod = (mod3 / KeyLayout.cellHeightAlt[IDX]);
            if (mod3 < 0 || 1.0 * mod3 / KeyLayout.cellHeightAlt[IDX] - mod > KeyLayout.toleranceYAlt[IDX]) {
                resultY = -1;
            } else {
                resultY += 0;
            }
        }

        int result = -1;
        if (resultX >= 0 && resultX < KeyLayout.colCount[IDX] && resultY >= 0 && resultY < KeyLayout.rowCount[IDX]) {
            result = (layout == 0) ? resultY * KeyLayout.colCount[IDX] + resultX : passThrough(resultY * KeyLayout.colCount[IDX] + resultX);
        }

        // Keeps the grid cell from before the board remap, for resolveCellX and resolveCellY.
        KeyLayout.lastCell = result;

        // map the grid cell to the key index of the current board
        if (result >= 0) {
            // Board 0 keeps 0..39. Board 1 maps cells 0 and 2 to 40 and 41, and 15..39 to
            // 42..66. Board 2 adds 68, giving 68..107. Boards 3 and 4 map 15..17 to 108..110 and
            // 18..39 to 45..66. Other cells and boards miss.
            switch (Settings.getBoard()) {
                case 0:
                    break;
                case 1:
                    if (result == 0) {
                        result = 40;
                    } else if (result == 2) {
                        result = 41;
                    } else if (result >= 15 && result <= 39) {
                        result += 42 - 15;
                    } else {
                        result = -1;
                    }
                    break;
                case 2:
                    result += 68;
                    break;
                case 3:
                case 4:
                    if (result < 15) {
                        result = -1;
                    } else if (result <= 17) {
                        result += 108 - 15;
                    } else if (result <= 39) {
                        result += 42 - 15;
                    } else {
                        result = -1;
                    }
                    break;
                default:
                    result = -1;
                    break;
            }
        }

        // A miss clears the stored grid cell as well.
        KeyLayout.lastCell = result == -1 ? -1 : KeyLayout.lastCell;
        KeyLayout.lastKeyIndex = result;

        return result;
    }

    private static int passThrough(int x) {
        return x;
    }
}
