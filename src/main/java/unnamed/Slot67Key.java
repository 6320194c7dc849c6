package unnamed;

/**
 * Placeholder that keeps the key registry's indices aligned; no cell is ever resolved to index 67.
 */
final class Slot67Key extends ButtonLayout {

    public Slot67Key(int x, int y, int w, int h) {
        super(x, y, w, h);
    }
}
