/*
 * A last-in first-out stack of NumberHolder. Pops and peeks write the top holder's value into a
 * holder the caller supplies, instead of returning the stacked holder. popInto reports an empty
 * stack through AppState.raiseError, while the try variants return false and leave the caller's
 * holder untouched.
 */
package unnamed;

import com.zalvaren.fc10bapro.R;

import java.util.Stack;

final class NumberStack {
    private Stack<NumberHolder> stack = new Stack<>();

    void push(NumberHolder n) {
        stack.push(n);
    }

    boolean isEmpty() {
        return stack.empty();
    }

    void clear() {
        stack.clear();
    }

    void popInto(NumberHolder n) {
        if (stack.empty())
            AppState.raiseError(R.string.INVALID_INPUT);
        else {
            NumberHolder temp = stack.pop();
            // This assigns the RoundedDecimal reference from the popped holder, and the popped
            // holder itself is dropped.
            n.value = temp.value; // we need to copy values
        }
    }

    boolean tryPopInto(NumberHolder n) {
        if (stack.empty())
            return false;
        else {
            NumberHolder temp = stack.pop();
            n.value = temp.value; // we need to copy values
            return true;
        }
    }

    /**
     * Returns the elements in Stack's storage order, so index 0 is the bottom and the last index
     * is the current top.
     */
    NumberHolder[] toArray() {
        Object[] objArray = null;
        try {
            objArray = new NumberHolder[stack.size()];
            objArray = stack.toArray((NumberHolder[]) objArray);
        } catch (Exception ignored) {
        }
        return (NumberHolder[]) objArray;
    }

    /**
     * Unlike tryPopInto, this leaves the top element on the stack.
     */
    boolean tryPeekInto(NumberHolder n) {
        if (stack.empty())
            return false;
        else {
            NumberHolder temp = stack.peek();
            n.value = temp.value; // we need to copy values
            return true;
        }
    }
}
