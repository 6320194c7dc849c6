/*
 * Runs the background-selection dialog. It takes its starting index, alpha and image Uri from
 * arguments and puts a checkmark on the matching BackgroundOptions button. It forwards every
 * choice or seek-bar change to the host activity through BackgroundSettingsListener, so the
 * activity can preview it live. OK confirms the choice, and Cancel or a dialog cancel restores the
 * initial values. Option 0 needs the camera permission and the gallery option needs storage
 * access. A refusal, an abandoned prompt or a cancelled pick calls selectBackground(previousIndex)
 * to restore the earlier choice. The "already requested" flags are loaded from preferences in
 * onCreateView and saved in onDetach. The pending flags let onStart re-check a permission after
 * the user returns from system settings.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v13.app.FragmentCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvaren.fc10bapro.GalleryViewActivity;
import com.zalvaren.fc10bapro.R;

public class BackgroundSettingsDialog extends DialogFragment implements FragmentCompat.OnRequestPermissionsResultCallback, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private final int defaultMode = 1;

    /**
     * A true value means a request was made before, so if no rationale is due the user is sent to
     * system settings instead of being asked again.
     */
    private boolean storagePermissionRequested = false;
    private boolean cameraPermissionRequested = false;

    private BackgroundSettingsListener listener;

    /**
     * Set only when the user taps a go-to-settings button, so onStart re-checks that permission
     * when the dialog becomes visible again.
     */
    private boolean galleryPending = false;
    private boolean cameraPending = false;

    private BackgroundOptions options;
    /**
     * previousButton and selectedButton track which button carries the checkmark, so a refused or
     * abandoned choice can move it back.
     */
    private ImageButton previousButton;
    private ImageButton selectedButton;
    private SeekBar alphaSeekBar;
    /**
     * selectedIndex is a row index into BackgroundOptions; previousIndex holds the choice to
     * restore when a permission or gallery pick fails.
     */
    private int selectedIndex;
    private int previousIndex;
    private int alpha;
    private Uri selectedUri = null;

    // initial stuff to revert to when cancel pressed
    private int initialIndex;
    /**
     * Passed to revertBackground by both the Cancel button and onCancel.
     */
    private int initialAlpha;
    private Uri initialUri = null;


    /**
     * The arguments are read back in onCreateView, which falls back to 0 and null when they are
     * missing.
     */
    public static BackgroundSettingsDialog newInstance(int background, int alpha, String uriStr) {
        BackgroundSettingsDialog dialog = new BackgroundSettingsDialog();

        Bundle args = new Bundle();
        args.putInt("KEY_ALPHA", alpha);
        args.putInt("KEY_BACKGROUND", background);
        args.putString("KEY_URI", uriStr);
        dialog.setArguments(args);

        return dialog;
    }


    /**
     * apply() stores the flags asynchronously; they are read again by loadPermissions the next
     * time a view is created.
     */
    private void savePermissions() {

        // Remember whether camera and storage permissions were already requested
        SharedPreferences.Editor editor = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
        editor.putBoolean("CAMERA_PERMISSION", cameraPermissionRequested);
        editor.putBoolean("STORAGE_PERMISSION", storagePermissionRequested);
        editor.apply();

    }


    /**
     * Restores an earlier selection. When there is a previous button, it clears the checkmark from
     * the current button, makes the previous button current and sets the index to the argument,
     * then checks it. If the restored index is 0, the camera colour is applied again.
     */
    private void selectBackground(int background) {

        if (previousButton != null) {
            selectedButton.setImageResource(android.R.color.transparent);
            selectedButton = previousButton;
            selectedIndex = background;
        }

        selectedButton.setImageResource(R.drawable.ic_checked);
        if (selectedIndex == 0) applyColor();
    }


    /**
     * Moves the current button into previousButton and sets the new button and its index as
     * current, clearing the old checkmark. This requires selectedButton to be set already, which
     * onCreateView does when the initial index matches a row. The caller adds the new checkmark
     * only once the choice can be used.
     */
    private void selectButton(View buttonView, int viewId) {

        previousButton = selectedButton;
        selectedButton = (ImageButton)buttonView;
        selectedIndex = options.indexOfViewId(viewId);

        previousButton.setImageResource(android.R.color.transparent);

    }




    // ***********  permissions  *******************


    private void loadPermissions() {

        SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);

        // Both flags default to false, so a first run treats each permission as never requested.
        cameraPermissionRequested = preferences.getBoolean("CAMERA_PERMISSION", false);
        storagePermissionRequested = preferences.getBoolean("STORAGE_PERMISSION", false);

    }


    private boolean hasCameraPermission() {

        return (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);

    }


    private void requestCameraPermission() {

        Settings.setActive(false);

        // A first request, or shouldShowRequestPermissionRationale returning true, shows an
        // explanation and then requests with code 5. Otherwise the user is sent to the app's
        // settings screen.
        if (!cameraPermissionRequested || FragmentCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))  {

            // The explanation prompt requests the camera with code 5 only when OK is tapped, and
            // cancelling it restores the previous selection.
            final EnhancedDialogFragment prompt = new EnhancedDialogFragment();
            prompt.setTitleRes(R.string.camera_permission_title);
            prompt.setContentRes(R.string.camera_permission_text);
            prompt.setButtonText(R.string.ok);
            prompt.setButtonClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            FragmentCompat.requestPermissions(BackgroundSettingsDialog.this,
                                    new String[]{Manifest.permission.CAMERA}, 5);
                            prompt.dismiss();

                        }
                    }
            );
            prompt.setCancelListener(
                    new EnhancedDialogFragment.DialogCancelListener() {
                        @Override
                        public void onDialogCancelled() {
                            selectBackground(previousIndex);
                        }
                    }
            );
            prompt.show(getFragmentManager(), null);
        }
        else    {
            // The settings prompt sets cameraPending only on its button, so the result is checked
            // in onStart after the user comes back.
            final EnhancedDialogFragment prompt = new EnhancedDialogFragment();
            prompt.setTitleRes(R.string.camera_permission_title);
            prompt.setContentRes(R.string.navigation_to_settings);
            prompt.setButtonText(R.string.go_to_settings);
            prompt.setButtonClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            cameraPending = true;
                            Uri uri = Uri.parse("package:com.zalvaren.fc10bapro");
                            startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri));
                            prompt.dismiss();

                        }
                    }
            );
            prompt.setCancelListener(
                    new EnhancedDialogFragment.DialogCancelListener() {
                        @Override
                        public void onDialogCancelled() {
                            selectBackground(previousIndex);
                        }
                    }
            );
            // Cleared before the prompt shows, so a pending state from an earlier visit cannot
            // trigger a check in onStart.
            cameraPending = false;
            prompt.show(getFragmentManager(), null);

        }
    }


    private boolean hasStoragePermission() {

        return (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

    }


    private void requestStoragePermission() {

        Settings.setActive(false);

        // Unlike the camera path, a first request or a rationale case asks for storage directly
        // with code 4, without an explanation prompt.
        if (!storagePermissionRequested || FragmentCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

            FragmentCompat.requestPermissions(BackgroundSettingsDialog.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4);

        } else {

            final EnhancedDialogFragment prompt = new EnhancedDialogFragment();
            prompt.setTitleRes(R.string.gallery_permission_title);
            prompt.setContentRes(R.string.gallery_storage_settings);
            prompt.setButtonText(R.string.go_to_settings);
            prompt.setButtonClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            galleryPending = true;
                            Uri uri = Uri.parse("package:com.zalvaren.fc10bapro");
                            startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri));
                            prompt.dismiss();

                        }
                    }
            );
            prompt.setCancelListener(
                    new EnhancedDialogFragment.DialogCancelListener() {
                        @Override
                        public void onDialogCancelled() {
                            selectBackground(previousIndex);
                        }
                    }
            );
            // Cleared before the prompt shows, for the same reason as cameraPending.
            galleryPending = false;
            prompt.show(getFragmentManager(), null);
        }


    }

    private void applyColor() {
        // Index 0 is the only choice that turns the camera background on (true); the colour comes
        // from that row's resource.
        listener.setCameraBackground(selectedIndex, true);
        listener.showBackgroundColor(options.getResourceId(selectedIndex));
    }



    private void applyTint() {
        // A tint turns the camera background off, shows the tint colour and previews the current
        // alpha over it.
        listener.setCameraBackground(selectedIndex, false);
        listener.showBackgroundColor(options.getResourceId(selectedIndex));
        listener.previewAlpha(alpha, selectedIndex);
    }


    private void applyImage() {
        listener.previewBackground(selectedIndex);
        listener.setCameraBackground(selectedIndex, false);
    }


    private void showCheckmark() {
        selectedButton.setImageResource(R.drawable.ic_checked);
    }


    // **********  button & SeekBar callbacks  ********************


    @Override
    public void onClick(View v) {

        int viewId = v.getId();

        switch (viewId)    {


            case R.id.btnOK:

                // Only the gallery group (3) passes the chosen Uri; every other choice confirms
                // with null.
                if (options.getGroup(selectedIndex) == 3)    {
                    listener.confirmBackground(selectedIndex, alpha, selectedUri);
                }
                else    {
                    listener.confirmBackground(selectedIndex, alpha, null);
                }
                dismiss();
                break;

            case R.id.btnCancel:

                // Cancel hands back the values captured in onCreateView, not the current preview.
                listener.revertBackground(initialIndex, initialAlpha, initialUri);
                dismiss();
                break;


            case R.id.tint0:

                // Saved so a refused camera returns to the choice made before this click.
                previousIndex = selectedIndex;
                selectButton(v, viewId);

                // The checkmark and colour are applied only once the permission is held; otherwise
                // the request path later applies them or restores the previous choice.
                if (hasCameraPermission() == true) {
                    showCheckmark();
                    applyColor();
                }
                else {
                    requestCameraPermission();
                }
                break;

            case R.id.tint1:

                selectButton(v, viewId);
                showCheckmark();
                applyTint();
                break;

            case R.id.img0:
            case R.id.img1:
            case R.id.img2:
            case R.id.img3:
            case R.id.img4:
            case R.id.img5:
            case R.id.img6:
            case R.id.img7:
            case R.id.img8:

                // Each preloaded image resets alpha to 50. setProgress fires onProgressChanged
                // when the value changes, so that alpha is also previewed.
                alpha = 50;
                alphaSeekBar.setProgress(alpha);

                selectButton(v, viewId);
                showCheckmark();
                applyImage();
                break;

            case R.id.gallery:

                previousIndex = selectedIndex;
                selectButton(v, viewId);

                if (hasStoragePermission() == true) {
                    showCheckmark();
                    Intent intent = new Intent(getActivity(), GalleryViewActivity.class);
                    // Request code 1 is handled in onActivityResult.
                    startActivityForResult(intent, 1);
                }
                else {
                    requestStoragePermission();
                }
                break;


        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so changes made in code preview too, including the initial
        // setProgress in onCreateView when the alpha is not 0.
        alpha = progress;
        listener.previewAlpha(alpha, selectedIndex);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {

        // Codes 4 (storage) and 5 (camera) match the requests made above. Each flag is set to true
        // whatever the result, so a later refusal leads to the settings prompt.
        switch (requestCode) {

            case 4: {

                storagePermissionRequested = true;

                // An empty result array counts as a denial and restores the previous selection.
                if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent intent = new Intent(getActivity(), GalleryViewActivity.class);
                    startActivityForResult(intent, 1);

                } else {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResult);
                    selectBackground(previousIndex);
                }

                break;
            }

            case 5: {

                cameraPermissionRequested = true;

                if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {

                    showCheckmark();
                    applyColor();

                } else {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResult);
                    selectBackground(previousIndex);
                }
                break;

            }


            default:  super.onRequestPermissionsResult(requestCode, permissions, grantResult);

        }


    }


    // **********  Life Cycle callbacks  ********************



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        // options has to exist before onCreateView, which walks it to wire up the buttons.
        options = new BackgroundOptions();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Rect visibleRect = new Rect();
        View container = getActivity().getWindow().getDecorView();
        container.getWindowVisibleDisplayFrame(visibleRect);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.dialog_background_settings, null);
        rootView.setMinimumWidth((int) (visibleRect.width() * 0.9f));
        // Sets the minimum size to 90% of the visible frame in both width and height.
        rootView.setMinimumHeight((int) (visibleRect.height() * 0.9f));


        dialog.setContentView(rootView);

        return dialog;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        // The request flags are loaded before any click can use them.
        loadPermissions();

        // The host activity must implement BackgroundSettingsListener; every preview, confirm and
        // revert call goes to it.
        listener = (BackgroundSettingsListener)getActivity();
        View rootView = inflater.inflate(R.layout.dialog_background_settings, container, false);

        TextView title = rootView.findViewById(R.id.dialogTitle);
        title.setText(R.string.background_settings_title);

        Bundle bundle = getArguments();
        // Chained assignments give the working values and the initial* copies the same starting
        // point; only the working values change later.
        initialAlpha = alpha = bundle == null ? 0 : bundle.getInt("KEY_ALPHA", 0);

        previousIndex = initialIndex = selectedIndex = bundle == null ? 0 : bundle.getInt("KEY_BACKGROUND", 0);
        String uriStr = bundle == null ? null : bundle.getString("KEY_URI", null);
        initialUri = selectedUri = uriStr == null ? null : Uri.parse(uriStr);

        int n = options.size();
        // Every row's view id must exist in the layout. The button whose index matches the initial
        // selection gets the checkmark and becomes selectedButton.
        for (int i = 0; i < n; i++ ) {

            int viewId = options.getViewId(i);
            ImageButton button = rootView.findViewById(viewId);
            button.setOnClickListener(this);

            if (selectedIndex == i) {
                selectedButton = button;
                selectedButton.setImageResource(R.drawable.ic_checked);
            }

        }


        alphaSeekBar = rootView.findViewById(R.id.alpha_seekbar);
        alphaSeekBar.setOnSeekBarChangeListener(this);
        alphaSeekBar.setProgress(alpha);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Sets the minimum width to half the screen width scaled by ScreenScaler's ratio; with
        // 1000 pixels and a ratio of 1 that gives 500.
        int w = (int)(metrics.widthPixels * 0.5 * ScreenScaler.getRatio());

        rootView.setMinimumWidth(w);

        return rootView;
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    showCheckmark();
                    // Keeps the picked Uri so OK can confirm it. It then previews the gallery
                    // index and hands the image to the activity.
                    selectedUri = data.getData();
                    listener.previewBackground(selectedIndex);
                    listener.setCustomImage(selectedUri);

                } else {
                    // Any result other than RESULT_OK, such as backing out of the picker, restores
                    // the previous choice.
                    selectBackground(previousIndex);
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)    {


        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        view.findViewById(R.id.btnOK).setOnClickListener(this);

        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(false);

        if (dialog.getWindow() != null)    {

            WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
            // No dimming is applied, so the live preview behind the dialog stays fully visible.
            windowParams.dimAmount = 0f;
            dialog.getWindow().setAttributes(windowParams);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }


    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Reverts to the initial values the same way the Cancel button does.
        listener.revertBackground(initialIndex, initialAlpha, initialUri);
    }


    @Override
    public void onStart() {

        super.onStart();

        // onStart also runs when the user returns from the system settings screen, which is when
        // the pending flags matter.
        if (galleryPending) {

            galleryPending = false;
            if (hasStoragePermission() == true) {

                showCheckmark();
                Intent intent = new Intent(getActivity(), GalleryViewActivity.class);
                startActivityForResult(intent, 1);

            }
            else {
                selectBackground(previousIndex);
            }
        }

        if (cameraPending) {

            cameraPending = false;
            if (hasCameraPermission() == true) {

                showCheckmark();
                applyColor();
            }
            else {
                selectBackground(previousIndex);
            }
        }

        // With cancelling off, the back key does not close the dialog, so OK or Cancel must be
        // used.
        setCancelable(false);
    }


    @Override
    public void onDetach() {

        // The flags are saved before detaching, so the next dialog instance knows which
        // permissions were already asked for.
        savePermissions();
        super.onDetach();
    }


    // **********  listener definition  ******************


    public interface BackgroundSettingsListener {
        void previewBackground(int indx);
        void previewAlpha(int alpha, int indx);
        void confirmBackground(int indx, int alpha, Uri uri);
        /**
         * camera is true only from applyColor, that is, for index 0.
         */
        void setCameraBackground(int indx, boolean camera);
        void setCustomImage(Uri uri);
        /**
         * Receives a colour resource id taken from BackgroundOptions.getResourceId.
         */
        void showBackgroundColor(int colorResId);
        void revertBackground(int indx, int alpha, Uri uri);
    }

}
