/*
 * Names the three single-operand operations: square, factorial and percent.
 */
package unnamed;

enum UnaryOperation {
    SQUARE, FACTORIAL, PERCENT
}
