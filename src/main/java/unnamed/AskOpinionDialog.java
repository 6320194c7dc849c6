/*
 * Shows a prompt asking the user's opinion of the app, with three buttons wired in onViewCreated.
 * One button opens ReviewDialogFragment. One asks MainActivity to send feedback. The third closes
 * the prompt. The feedback and close paths both finish by calling the activity's
 * callSuperBackPressed. The prompt is switched off by writing -1 under EXIT_COUNT in the
 * activity's private preferences. The feedback button always does this. The close button does it
 * only when the stored count is exactly 40.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zalvaren.fc10bapro.MainActivity;
import com.zalvaren.fc10bapro.R;

public class AskOpinionDialog extends DialogFragment {

    /**
     * commit() writes synchronously, so -1 is stored before the caller dismisses the dialog and
     * goes on with back handling; the annotation silences lint's preference for apply().
     */
    @SuppressLint("ApplySharedPref")
    private void suppressOpinionPrompt() {
        SharedPreferences.Editor editor = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
        editor.putInt("EXIT_COUNT", -1);
        editor.commit();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the framework builds the dialog in
        // onCreateDialog, or DialogTheme would not apply.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The visible display frame is the part of the activity window not covered by system
        // decorations, so the size is worked out from usable space.
        Rect visibleRect = new Rect();
        View container = getActivity().getWindow().getDecorView();
        container.getWindowVisibleDisplayFrame(visibleRect);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.fragment_ask_opinion, null);
        // Sets the minimum size to 90% of the visible width and 60% of its height; for a 1080x1920
        // visible frame that is 972x1152 pixels.
        rootView.setMinimumWidth((int) (visibleRect.width() * 0.9f));
        rootView.setMinimumHeight((int) (visibleRect.height() * 0.6f));

        dialog.setContentView(rootView);
        return dialog;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        // Inflates the same layout a second time; this view, not the one from onCreateDialog, is
        // what the fragment returns as its content.
        View rootView = inflater.inflate(R.layout.fragment_ask_opinion, container, false);


        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Sets the minimum width to 80% of the screen width scaled by ScreenScaler's ratio; with
        // 1000 pixels and a ratio of 1 that gives 800.
        int w = (int)(metrics.widthPixels * 0.8 * ScreenScaler.getRatio());

        rootView.setMinimumWidth(w);

        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)    {


        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.btnLoveIt).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The review dialog is shown before dismiss() while this fragment still
                        // has its fragment manager.
                        new ReviewDialogFragment().show(getFragmentManager(), null);
                        dismiss();
                    }
                }
        );

        view.findViewById(R.id.btnFeedback).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast requires the host activity to be MainActivity; any other host
                        // throws ClassCastException.
                        MainActivity activity = (MainActivity) getActivity();
                        activity.sendFeedback("Would you tell us how we could improve?\n\n\n");
                        suppressOpinionPrompt();
                        dismiss();
                        activity.callSuperBackPressed();
                    }
                }
        );


        view.findViewById(R.id.btnClose).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Reads the stored count with a default of 0; only the exact value 40
                        // turns the prompt off, and any other count leaves it enabled.
                        int exitCount = getActivity().getPreferences(Context.MODE_PRIVATE).getInt("EXIT_COUNT", 0);
                        if (exitCount == 40)    {
                            suppressOpinionPrompt();
                        }

                        dismiss();
                        MainActivity activity = (MainActivity) getActivity();
                        activity.callSuperBackPressed();
                    }
                }
        );

        Dialog dialog = getDialog();
        // Touching outside the dialog does not close it, so the user has to choose one of the
        // three buttons.
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        if (window != null)    {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // Dims the activity behind to 70%, sets the window animations and uses a transparent
            // window background so that only the layout's own drawing shows.
            windowParams.dimAmount = 0.7f;
            windowParams.windowAnimations = R.style.PopupDialogTheme;
            dialog.getWindow().setAttributes(windowParams);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

    }


}
