/*
 * A last-in first-out stack of Operator tokens. Pops and peeks copy both symbol and precedence
 * into the caller's Operator, and on an empty stack they return false and leave it unchanged.
 */
package unnamed;

import java.util.Stack;

final class OperatorStack {
    private Stack<Operator> stack = new Stack<>();

    void push(Operator n) {
        stack.push(n);
    }

    boolean isEmpty() {
        return stack.empty();
    }

    void clear() {
        stack.clear();
    }

    boolean tryPopInto(Operator t) {
        if (stack.empty())
            return false;
        else {
            Operator temp = stack.pop();
            t.symbol = temp.symbol; // we need to copy values
            t.precedence = temp.precedence;
            return true;
        }
    }

    boolean tryPeekInto(Operator t) {
        if (stack.empty())
            return false;
        else {
            // Copies the top token's fields without removing it from the stack.
            Operator temp = stack.peek();
            t.symbol = temp.symbol; // we need to copy values
            t.precedence = temp.precedence;
            return true;
        }
    }

    /**
     * Returns the tokens in Stack's storage order, so index 0 is the bottom and the last index is
     * the top.
     */
    Operator[] toArray() {
        Object[] objArray = null;
        try {
            objArray = new Operator[stack.size()];
            objArray = stack.toArray((Operator[]) objArray);
        } catch (Exception ignored) {
        }
        return (Operator[]) objArray;
    }
}
