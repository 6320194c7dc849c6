/*
 * Shows a purchase prompt as a dialog fragment. onCreate applies the dialog theme, onCreateDialog
 * builds the dialog and its font loader, onCreateView inflates the same layout again, and
 * onViewCreated fills the body text and wires the two buttons. The buy button hands off to the
 * host activity's startPurchase, so the fragment must be shown from a MainActivity, and both
 * buttons then dismiss the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvaren.fc10bapro.MainActivity;
import com.zalvaren.fc10bapro.R;

public class BuyNowDialog extends DialogFragment {
    FontLoader fontLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, R.style.DialogTheme);
    }

    LinearLayout rootLayout;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Created here because onCreateDialog runs before onCreateView and onViewCreated, which
        // reads fontLoader.
        fontLoader = new FontLoader(getActivity(), "");

        // The minimum size follows the visible part of the host window: a 1080 × 1920 frame gives
        // at least 972 × 1152.
        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.fragment_buynow_dialog, null);

        v.setMinimumWidth((int) (displayRectangle.width() * 0.9f));
        v.setMinimumHeight((int) (displayRectangle.height() * 0.6f));

        dialog.setContentView(v);

        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_buynow_dialog, container, false);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        // The minimum width is 80% of the full screen width scaled by ScreenScaler's ratio, so
        // 1080 px at ratio 1 gives 864.
        v.setMinimumWidth((int) (width * 0.8 * ScreenScaler.getRatio()));

        return v;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootLayout = view.findViewById(R.id.buy_root_layout);

        TextView bodyText = view.findViewById(R.id.dialogBuyContent);

        bodyText.setText(TextFormatter.format(getString(R.string.CONTENT_WHY_BUY), fontLoader));

        View btnLater = view.findViewById(R.id.btnLater);
        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        View btnBuyNow = view.findViewById(R.id.btnBuyNow);
        btnBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).startPurchase();

                dismiss();
            }
        });

        Dialog dialog = this.getDialog();

        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();

        // getWindow can return null, in which case styling is skipped. A dim of 0.7 darkens the
        // activity behind, and the transparent drawable replaces the window's default background.
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.dimAmount = 0.7f;

            lp.windowAnimations = R.style.PopupDialogTheme;
            dialog.getWindow().setAttributes(lp);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

}
