/*
 * An operator token holding a symbol and an integer precedence; the no-argument form has symbol
 * '!' and precedence 0. hasLowerPrecedence is strict, so equal precedences return false.
 */
package unnamed;

final class Operator {
    char symbol;
    int precedence;

    Operator() {
        symbol = '!';
    }

    Operator(char sym, int prec) {
        symbol = sym;
        precedence = prec;
    }

    boolean hasLowerPrecedence(Operator t) {
        return (precedence < t.precedence);
    }
}
