/*
 * Offers attach and detach hooks that take a Context; both do nothing.
 */
package unnamed;

import android.content.Context;

public class LifecycleHooks {

    LifecycleHooks() {

    }

    public void attach(Context context) {
    }

    public void detach(Context context) {
    }
}
