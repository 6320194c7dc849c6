/*
 * A DialogFragment that shows a title, some content and one button, all from string resources.
 * Each setter works before or after the view exists: with no view yet it stores the resource id or
 * listener, and onViewCreated applies what was stored; afterwards it writes straight to the view.
 * Title and content text go through TextFormatter with the FontLoader made in onCreateDialog. Once
 * the fragment has been stopped, it dismisses itself on the next resume.
 */
package unnamed;

import android.app.Dialog;
import android.app.DialogFragment;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvaren.fc10bapro.R;

public class PopupDialog extends DialogFragment implements View.OnClickListener{

    LinearLayout rootLayout;
    TextView titleView, contentView;
    Button confirmButton;
    FontLoader fontLoader;

    /**
     * -1 in these fields means nothing was stored, and onViewCreated skips that field.
     */
    int titleRes = -1;
    int contentRes = -1;
    int buttonRes = -1;
    View.OnClickListener buttonListener = null;
    boolean dismissOnResume = false;

    public void setTitle(int titleRes) {
        if (titleView!=null)
            titleView.setText(TextFormatter.format(getString(titleRes),fontLoader));
        else
            this.titleRes=titleRes;
    }

    public void setButtonListener(View.OnClickListener clickListener) {
        if (confirmButton!=null)
            confirmButton.setOnClickListener(clickListener);
        else
            this.buttonListener = clickListener;
    }

    public void setContent(int contentRes) {
        if (contentView!=null)
            contentView.setText(TextFormatter.format(getString(contentRes),fontLoader));
        else
            this.contentRes=contentRes;
    }

    public void setButtonText(int buttonRes){
        if (confirmButton!=null)
            confirmButton.setText(getString(buttonRes));
        else
            this.buttonRes = buttonRes;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so it is in place before onCreateDialog builds the dialog.
        setStyle(STYLE_NORMAL, R.style.DialogTheme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // onCreateDialog runs before onCreateView, so the fontLoader exists by the time
        // onViewCreated and the setters use it.
        fontLoader = new FontLoader(getActivity(),"");
        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_popup_dialog, container, false);

        // Sets the minimum width to 80% of the screen width times the ScreenScaler ratio; for
        // example 1080 px with a ratio of 1 gives 864.
        v.setMinimumWidth((int)(getResources().getDisplayMetrics().widthPixels*0.80*ScreenScaler.getRatio()));

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After any stop, returning to the foreground closes the dialog instead of showing it
        // again.
        if(dismissOnResume)
            dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
        dismissOnResume = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootLayout = view.findViewById(R.id.root_layout);
        titleView = view.findViewById(R.id.dialogTitle);
        contentView = view.findViewById(R.id.dialogContent);
        confirmButton = view.findViewById(R.id.btn);

        // Applies values a setter stored before the views existed; setters called after this point
        // write to the views directly.
        if (titleRes!=-1)
            titleView.setText(TextFormatter.format(getString(titleRes),fontLoader));
        if (contentRes!=-1)
            contentView.setText(TextFormatter.format(getString(contentRes),fontLoader));
        if (buttonRes!=-1)
            confirmButton.setText(getString(buttonRes));
        if (buttonListener!=null)
            confirmButton.setOnClickListener(buttonListener);

        Dialog dialog = getDialog();
        // Taps outside the dialog do not close it, so it closes through its button or code.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null){
            //Dimming out background
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.7f;
            // Uses the PopupDialogTheme style's window animations for showing and hiding.
            params.windowAnimations = R.style.PopupDialogTheme;
            dialog.getWindow().setAttributes(params);
            // A transparent window background lets the inflated layout supply the visible frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Fixes the window at 720 by 1180 pixels on every screen, while the content's minimum
            // width comes from onCreateView.
            dialog.getWindow().setLayout(720,1180);
        }
    }
}
