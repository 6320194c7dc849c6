/*
 * A titled dialog with one message and one button, styled with the library Holo light dialog theme
 * and dimmed over the activity. Title, message, button text, button click listener and cancel
 * callback can be set before or after the views exist. Before onViewCreated, the setters keep the
 * values in fields; onViewCreated then applies them, and later calls write straight to the views.
 * Text is passed through TextFormatter with the FontLoader made in onCreateDialog.
 */
package unnamed;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zalvaren.fc10bapro.R;

public class EnhancedDialogFragment extends DialogFragment {

    /**
     * Notified when the dialog is cancelled, before DialogFragment's own cancel handling.
     */
    interface DialogCancelListener {
        void onDialogCancelled();
    }

    /**
     * -1 and null mean nothing pending for onViewCreated to apply.
     */
    int titleResId = -1;
    int contentResId = -1;
    int buttonResId = -1;
    String contentText = null;
    View.OnClickListener buttonClickListener = null;
    /**
     * Made in onCreateDialog; setters that write directly to views rely on it being set by then.
     */
    FontLoader fontLoader;

    public void setTitleRes(int resId) {
        if (titleView != null) {
            titleView.setText(TextFormatter.format(getString(resId), fontLoader));
        } else {
            titleResId = resId;
        }
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        if (button != null) {
            button.setOnClickListener(listener);
        } else {
            buttonClickListener = listener;
        }
    }

    /**
     * Pending text takes precedence over a pending content resource, because onViewCreated applies
     * it last.
     */
    public void setContentText(String text) {
        if (contentView != null) {
            contentView.setText(TextFormatter.format(text, fontLoader));
        } else {
            contentText = text;
        }
    }

    public void setCancelListener(DialogCancelListener listener) {
        cancelListener = listener;
    }

    public void setContentRes(int resId) {
        if (contentView != null) {
            contentView.setText(TextFormatter.format(getString(resId), fontLoader));
        } else {
            contentResId = resId;
        }
    }

    public void setButtonText(int resId) {
        if (button != null) {
            button.setText(getString(resId));
        } else {
            buttonResId = resId;
        }
    }

    TextView titleView;
    TextView contentView;
    Button button;
    DialogCancelListener cancelListener = null;

    @Override
    public void onCancel(DialogInterface dialog) {
        if (cancelListener != null) {
            cancelListener.onDialogCancelled();
        }
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflates the dialog layout at no less than 90% of the activity's visible frame. The
        // views that onViewCreated looks up belong to the separate copy returned by onCreateView.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        fontLoader = new FontLoader(getActivity(), "");

        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View custom = inflater.inflate(R.layout.fragment_dialog_enhanced, null);

        custom.setMinimumWidth((int) (displayRectangle.width() * 0.9f));
        custom.setMinimumHeight((int) (displayRectangle.height() * 0.9f));

        dialog.setContentView(custom);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_enhanced, container, false);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The fragment's own view gets at least half the screen width.
        view.setMinimumWidth((int) (screenWidth * 0.5));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.dialogTitle);
        contentView = view.findViewById(R.id.dialogContent);
        button = view.findViewById(R.id.btn);

        // Pending values are replayed here once the views exist. After this, the setters update
        // the views directly.
        if (titleResId != -1) {
            titleView.setText(TextFormatter.format(getString(titleResId), fontLoader));
        }
        if (contentResId != -1) {
            contentView.setText(TextFormatter.format(getString(contentResId), fontLoader));
        }
        if (contentText != null) {
            contentView.setText(TextFormatter.format(contentText, fontLoader));
        }
        if (buttonResId != -1) {
            button.setText(getString(buttonResId));
        }
        if (buttonClickListener != null) {
            button.setOnClickListener(buttonClickListener);
        }

        Dialog dialog = getDialog();
        // Only the back key or code can dismiss it, which is when onCancel reaches cancelListener.
        dialog.setCanceledOnTouchOutside(false);

        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.dimAmount = 0.7f;
            dialog.getWindow().setAttributes(lp);
            // A transparent window background leaves only the layout's own background visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
