/*
 * Opens a dialog with the given title and content strings and a close button that dismisses it,
 * shown through the Activity found behind the view.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.zalvaren.fc10bapro.R;

public class ClosePopup {
    private PopupDialog dialog;

    public ClosePopup(View view, int titleId, int contentId) {
        final Activity activity = findActivity(view);
        dialog = new PopupDialog();
        dialog.setTitle(titleId);
        dialog.setContent(contentId);
        dialog.setButtonText(R.string.close);
        dialog.setButtonListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }));
        if (activity != null) {
            dialog.show(activity.getFragmentManager(), null);
        }
    }

    /**
     * Unwraps ContextWrapper layers through getBaseContext until one is an Activity; if none is
     * found, the dialog is built but never shown.
     */
    private Activity findActivity(View view) {
        Activity result = null;
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                result = (Activity) context;
                break;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return (result);
    }
}
