/*
 * Holds the shared static expression state: a level counter, the current operator token and a
 * number holder, all readable and replaceable by other classes. Until replaced, the token is an
 * Operator with symbol '!' and precedence 0.
 */
package unnamed;

final class CalcState {
    private static int level = 0;
    private static Operator token = new Operator();
    private static NumberHolder holder = new NumberHolder();

    static int getLevel() {
        return level;
    }

    static void setLevel(int value) {
        CalcState.level = value;
    }

    static void setHolder(NumberHolder holder) {
        CalcState.holder = holder;
    }

    static void setToken(Operator token) {
        CalcState.token = token;
    }

    static Operator getToken() {
        return token;
    }

    static NumberHolder getHolder() {
        return holder;
    }


}
