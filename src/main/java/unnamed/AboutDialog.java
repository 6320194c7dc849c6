/*
 * A dialog fragment that applies DialogTheme in onCreate and inflates dialog_about. Once the view
 * exists, it fills the version line from the package manager and makes the OK button close the
 * dialog.
 */
package unnamed;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvaren.fc10bapro.R;

/**
 * The About box: the app's name, subtitle, version and contact address, and a button that closes
 * it.
 */
public class AboutDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, so it is called in onCreate rather
        // than in a later view callback.
        setStyle(STYLE_NORMAL, R.style.DialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts empty so the version string can still be formatted when the package lookup
        // throws.
        String version = "";
        try {
            // The version stays empty if the lookup fails.
            version = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        ((TextView) view.findViewById(R.id.about_version))
                .setText(getString(R.string.about_version, version));
        // Closing goes through dismiss so the fragment manager removes the fragment together with
        // its dialog.
        view.findViewById(R.id.btnAboutOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
