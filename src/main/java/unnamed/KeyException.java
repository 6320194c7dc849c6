/*
 * Unchecked exception carrying one int code, read back through getCode.
 */
package unnamed;

final class KeyException extends RuntimeException {
     private int code;

    KeyException(int param) {
        this.code = param;
    }

    public int getCode() {
        return this.code;
    }
}
