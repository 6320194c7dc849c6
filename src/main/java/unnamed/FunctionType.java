/*
 * Names the one-argument functions: trigonometric, inverse trigonometric, hyperbolic and their
 * inverses, exp, ln, log, square root, reciprocal and round.
 */
package unnamed;

enum FunctionType {
    SIN, COS, TAN, ASIN, ACOS, ATAN, SINH, COSH, TANH, ASINH, ACOSH, ATANH, EXP, LN, LOG,
    SQRT, RECIPROCAL, ROUND
}
