/*
 * Hosts the calculator's single screen. A full-window BackgroundView draws the skinned keyboard
 * and display. Behind it sits a backdrop: a skin colour, a bundled image, a custom image or a live
 * camera preview. Touches go from BackgroundView.onTouchEvent through KeyLayout.hitTest to key
 * objects from KeyRegistry, and those keys act on the static CalculatorEngine and Settings state.
 * Settings.getBoard selects the visible board: switchMode opens the forex, statistics and editor
 * boards, leaveMode and onBackPressed step back, and the menu is rebuilt from the board on each
 * invalidateOptionsMenu. onCreate loads preferences and static state, billing callbacks decide the
 * unlock state, onResume reapplies the backdrop and onStop persists everything.
 */
package com.zalvaren.fc10bapro;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.DragEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.text.NumberFormat;
import java.util.Locale;

import unnamed.SkinAdapter;
import unnamed.BoardPainter;
import unnamed.LabelOverlay;
import unnamed.CalculatorEngine;
import unnamed.Settings;
import unnamed.CameraPreview;
import unnamed.ScreenScaler;
import unnamed.SkinGalleryFragment;
import unnamed.SkinResources;
import unnamed.DataTableView;
import unnamed.StatusOverlay;
import unnamed.TvmSolver;
import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.EmptyRequestListener;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.Purchase;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import com.bumptech.glide.Glide;
import unnamed.AboutDialog;
import unnamed.AskOpinionDialog;
import unnamed.BackgroundOptions;
import unnamed.BackgroundSettingsDialog;
import unnamed.ShiftDownButton;
import unnamed.ShiftDownKey;
import unnamed.ShiftUpKey;
import unnamed.ShiftUpAction;
import unnamed.KeyLayout;
import unnamed.KeyRegistry;
import unnamed.BuyNowDialog;
import unnamed.KeyHighlighter;
import unnamed.CashFlowView;
import unnamed.LicenseManager;
import unnamed.Feedback;
import unnamed.EnhancedDialogFragment;
import unnamed.VoiceSpeaker;
import unnamed.ForexRates;
import unnamed.LifecycleHooks;
import unnamed.RoundedDecimal;
import unnamed.RateCardView;
import unnamed.ButtonLayout;
import unnamed.AppState;
import unnamed.ClosePopup;
import unnamed.CalcHistory;

public class MainActivity extends AppCompatActivity implements SkinAdapter.OnSkinClickListener, ActivityCompat.OnRequestPermissionsResultCallback, BackgroundSettingsDialog.BackgroundSettingsListener {
    /**
     * Tag for the skin gallery fragment; popFragment removes the gallery through the back stack
     * rather than by this tag.
     */
    private final String galleryFragmentTag = "GALLERY_FRAGMENT";
    RelativeLayout rootLayout;
    private CameraPreview cameraPreview;
    private BackgroundView backgroundView;
    /**
     * Skins 0 to 2 get fixed background colours in applyBackground. Only skin 3 accepts custom
     * backgrounds and the camera preview.
     */
    private int skinIndex = 0;
    /**
     * While true, the next key release shows that key's help instead of running it, except for
     * shift keys, which get their help from the long-press timer.
     */
    private boolean helpMode = false;
    private boolean firstTime = false;
    /**
     * Background id; 0 selects the camera preview when skin 3 is active, and other ids are mapped
     * to groups by BackgroundOptions.getGroup.
     */
    private int backgroundType = 0;
    /**
     * Backdrop opacity as a percent, divided by 100 in previewAlpha; loadPreferences defaults it
     * to 50.
     */
    private int alphaSlider = 0;
    private Uri backgroundUri;
    String fromCurrency;
    String toCurrency;
    /**
     * -1 marks a currency not chosen yet; detectCurrencies fills both indexes when forex mode
     * opens.
     */
    int fromCurrencyIndex = -1;
    int toCurrencyIndex = -1;
    private ImageView backgroundOverlay;
    /**
     * Editor view for boards 3 and 4, created by switchMode and detached by onBackPressed.
     */
    LifecycleHooks secondaryMode = null;
    private ActivityCheckout billingHelper;
    /**
     * Stays null until InitCallback receives the loaded inventory, which is why queryPurchases
     * checks it.
     */
    private Inventory.Product inventory;
    RateCardView rateCard;
    /**
     * Created lazily by speakResult and shut down and cleared in onStop, so a new one is built
     * after the activity returns.
     */
    VoiceSpeaker voiceSpeaker = null;
    /**
     * Serves as the in-app product id for the purchase flow, the ownership check and the consume
     * call.
     */
    private final String appPackage = "com.zalvaren.fc10bapro";

    /**
     * Pops the top back-stack entry, which is the gallery added by addGalleryFragment; the
     * transaction committed afterwards holds no operations.
     */
    private void popFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentManager.popBackStack();
        fragmentTransaction.commit();
    }

    /**
     * Adds the gallery over the root layout, preselected with the current skin, and records it on
     * the back stack so popFragment can remove it.
     */
    private void addGalleryFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.root_layout, SkinGalleryFragment.newInstance(skinIndex), galleryFragmentTag);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Speaks the engine's formatted result, creating the speaker on first use.
     */
    private void speakResult() {
        if (voiceSpeaker == null) voiceSpeaker = new VoiceSpeaker(this);
        voiceSpeaker.speak(CalculatorEngine.formatResult());
    }

    /**
     * Last index 1 means unlocked; onPrepareOptionsMenu hides the buy item while it holds.
     */
    private void refreshMenuState() {
        Settings.setLastIndex(1);
        invalidateOptionsMenu();
    }

    /**
     * The icon is changed only here. closeHelp and the key handlers reset helpMode and call
     * invalidateOptionsMenu, which rebuilds the menu from its resource.
     */
    private void toggleHelp(MenuItem item) {
        helpMode = !helpMode;
        if (!helpMode) item.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_help_off));
        else item.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_help_on));
    }

    /**
     * Paints black behind the image first, then has Glide decode the uri as a bitmap. The bitmap
     * is center-cropped and sized to the base layout width and height from ScreenScaler.
     */
    private void loadBackgroundImage(Uri uri) {
        backgroundOverlay.setBackgroundColor(Color.BLACK);
        Glide.with(this)
                .load(uri)
                .asBitmap().centerCrop()
                .override((int) ScreenScaler.getBaseWidth(), (int) ScreenScaler.getBaseHeight())
                .into(backgroundOverlay);
    }

    /**
     * With false, from the menu, the dialog always opens. With true, it opens only when no dialog
     * already exists under the tag and Settings.isActive is set. The flag is then set to true, so
     * a prompt held back after share, rate, feedback or purchase cleared it appears on the next
     * call.
     */
    private void showBuyDialog(boolean firstTime) {
        if (!firstTime) {
            new BuyNowDialog().show(getFragmentManager(), "buydialog");
        } else {
            BuyNowDialog buyNowDialog = (BuyNowDialog) getFragmentManager().findFragmentByTag("buydialog");
            if (buyNowDialog == null) {
                if (Settings.isActive()) new BuyNowDialog().show(getFragmentManager(), "buydialog");
            }
            Settings.setActive(true);
        }
    }

    /**
     * Only skin 3 reads bId and alpha. Skins 0 to 2 paint their fixed colour at full opacity. For
     * skin 3, group -1 paints black, 1 a colour resource, 2 a bundled image and 3 the custom
     * image. Any other group leaves the overlay as it was before the opacity is applied. Example:
     * skin 3 with alpha 50 leaves the overlay at 0.5.
     */
    private void applyBackground(int bId, int alpha, Uri customImageUri) {
        switch (skinIndex) {
            case 0:
                showBackgroundColor(R.color.skin1BackgroundColor);
                backgroundOverlay.setAlpha(1.0f);
                break;
            case 1:
                showBackgroundColor(R.color.skin2BackgroundColor);
                backgroundOverlay.setAlpha(1.0f);
                break;
            case 2:
                showBackgroundColor(R.color.skin3BackgroundColor);
                backgroundOverlay.setAlpha(1.0f);
                break;
            case 3:
                BackgroundOptions backgroundOptions = new BackgroundOptions();
                switch (backgroundOptions.getGroup(bId)) {
                    case -1:
                        showBackgroundColor(android.R.color.black);
                        break;
                    case 1:
                        showBackgroundColor(backgroundOptions.getResourceId(bId));
                        break;
                    case 2:
                        loadBackgroundResource(backgroundOptions.getResourceId(bId));
                        break;
                    case 3:
                        loadBackgroundImage(customImageUri);
                        break;
                }
                // Every skin-3 background ends with the stored slider opacity.
                previewAlpha(alpha, bId);
                break;
        }
    }

    /**
     * Boxing the id makes Glide load it as a drawable resource id.
     */
    private void loadBackgroundResource(int id) {
        Glide.with(this)
                .load(Integer.valueOf(id))
                .asBitmap()
                .into(backgroundOverlay);
    }

    /**
     * Counts main-board back presses in private preferences. The count climbs from 1 to 40, and
     * the press after 40 stores -1. From then on, every back press exits at once without counting.
     * commit writes synchronously, as the lint suppression allows, so the count is stored before
     * the activity may finish.
     */
    @SuppressLint("ApplySharedPref")
    private void handleExit() {
        SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
        int exitCount = sharedPreferences.getInt("EXIT_COUNT", 0);
        if (exitCount < 0) {
            callSuperBackPressed();
        }
        else {
            if (exitCount < 40) exitCount++;
            else exitCount = -1;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("EXIT_COUNT", exitCount);
            editor.commit();
            // The opinion dialog replaces exiting whenever the new count is a multiple of 20.
            // Example: stored 19 becomes 20 and 20 % 20 is 0, so the dialog shows and the activity
            // stays. Stored 40 becomes -1, and -1 % 20 is -1, so the activity exits.
            if (exitCount % 20 != 0) {
                callSuperBackPressed();
            }
            else {
                new AskOpinionDialog().show(getFragmentManager(), null);
            }
        }
    }

    /**
     * Defaults: skin 0, opacity 50, background 0, both currencies -1, and no custom image when URI
     * is absent. onCreate runs this before it reads skinIndex or backgroundType.
     */
    private void loadPreferences() {
        SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
        firstTime = sharedPreferences.getBoolean("FIRST_TIME", true);
        skinIndex = sharedPreferences.getInt("SKIN_NO", 0);
        alphaSlider = sharedPreferences.getInt("ALPHA_SLIDER", 50);
        backgroundType = sharedPreferences.getInt("BACKGROUND", 0);
        fromCurrencyIndex = sharedPreferences.getInt("FROM_CURRENCY", -1);
        toCurrencyIndex = sharedPreferences.getInt("TO_CURRENCY", -1);
        String _uri = sharedPreferences.getString("URI", null);
        backgroundUri = _uri != null ? Uri.parse(_uri) : null;
    }

    /**
     * Writes the same keys loadPreferences reads; apply stores them asynchronously. Called from
     * onStop.
     */
    private void savePreferences() {
        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        editor.putBoolean("FIRST_TIME", firstTime);
        editor.putInt("SKIN_NO", skinIndex);
        editor.putInt("ALPHA_SLIDER", alphaSlider);
        editor.putInt("BACKGROUND", backgroundType);
        editor.putString("URI", backgroundUri == null ? null : backgroundUri.toString());
        editor.putInt("FROM_CURRENCY", fromCurrencyIndex);
        editor.putInt("TO_CURRENCY", toCurrencyIndex);
        editor.apply();
    }

    /**
     * A smallest width of at least 500dp selects skin 3, anything narrower skin 0; both start at
     * background 9 with 50 percent opacity. Example: a 600dp tablet gets skin 3, a 360dp phone
     * skin 0.
     */
    private void applyDefaultSkin() {
        Configuration configuration = getResources().getConfiguration();
        if (configuration.smallestScreenWidthDp >= 500) {
            skinIndex = 3;
            backgroundType = 9;
            alphaSlider = 50;
        }
        else {
            skinIndex = 0;
            backgroundType = 9;
            alphaSlider = 50;
        }
    }

    private void openHistory() {
        Intent intent = new Intent(this, HistoryActivity.class);
        startActivity(intent);
    }

    /**
     * Rebuilds the menu only when help was on, so ordinary menu choices do not invalidate it.
     */
    private void closeHelp() {
        if (helpMode) {
            helpMode = false;
            invalidateOptionsMenu();
        }
    }

    /**
     * Runs only while either index is still -1, and then replaces both, even one that was already
     * set. The target comes from the network country code. If that lookup throws, for example
     * because the service is missing, the target falls back to the default index.
     */
    private void detectCurrencies() {
        if ((fromCurrencyIndex == -1) || (toCurrencyIndex == -1)) {
            try {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                String networkCountryCode = tm.getNetworkCountryIso().toUpperCase();
                toCurrencyIndex = ForexRates.getIndexForCountry(networkCountryCode);
            }
            catch (Exception ex) {
                toCurrencyIndex = ForexRates.getDefaultIndex();
            }
            // The source is the default currency unless the target already is, in which case EU is
            // used so the pair differs. Example: a country mapping to the default gives the target
            // the default and the source EU.
            if (toCurrencyIndex != ForexRates.getDefaultIndex()) fromCurrencyIndex = ForexRates.getDefaultIndex();
            else fromCurrencyIndex = ForexRates.getIndexForCountry("EU");
        }
    }

    // *************************************************************************************************************************************************

    // Helper: request "share app"
    private void shareApp() {
        // Builds a plain-text share whose message ends with the https prefix resource followed by
        // this package name.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.full_app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message) + getString(R.string.https_prefix) + getPackageName());
        startActivity(Intent.createChooser(sendIntent, getString(R.string.sendTo)));
        // Clearing the active flag stops showBuyDialog(true) from prompting on the next return;
        // that method sets the flag again.
        Settings.setActive(false);
    }

    // Helper: request "show about"
    private void showAbout() {
        new AboutDialog().show(getFragmentManager(), null);
    }

    /**
     * Only skins 3 and up can be customised. The settings dialog starts from the current type,
     * opacity and custom image uri, passed as a string. Other skins get an explanation dialog
     * whose button only dismisses it.
     */
    private void openBackgroundProperties() {
        if (skinIndex >= 3) {
            BackgroundSettingsDialog.newInstance(backgroundType, alphaSlider, backgroundUri != null ? backgroundUri.toString() : null).show(getFragmentManager(), "DialogFragment");
        }
        else {
            final EnhancedDialogFragment changeSkinDialog = new EnhancedDialogFragment();
            changeSkinDialog.setTitleRes(R.string.cannot_customize_title);
            changeSkinDialog.setContentRes(R.string.cannot_customize_text);
            changeSkinDialog.setButtonText(R.string.ok);
            changeSkinDialog.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeSkinDialog.dismiss();
                }
            });
            changeSkinDialog.show(getFragmentManager(), null);
        }
    }

    /**
     * Records the id without repainting anything.
     */
    @Override
    public void previewBackground(int bId) {
        backgroundType = bId;
    }

    /**
     * The first parameter is the opacity percent: 50 gives 0.5f.
     */
    @Override
    public void previewAlpha(int alpha, int bId) {
        // The stored percent is what savePreferences persists and what later applyBackground calls
        // are given.
        alphaSlider = alpha;
        backgroundOverlay.setAlpha(alphaSlider / 100.0f);
    }

    /**
     * Stores the final choice without repainting; savePreferences writes it in onStop.
     */
    @Override
    public void confirmBackground(int bId, int alpha, Uri customImageUri) {
        backgroundType = bId;
        alphaSlider = alpha;
        backgroundUri = customImageUri;
    }

    /**
     * With true, the preview is made fully opaque and the camera opens; with false, the preview
     * goes to alpha 0 and the camera closes. Either way the backdrop is then reapplied with the
     * stored opacity, so skin 3 ends with the overlay at alphaSlider percent.
     */
    @Override
    public void setCameraBackground(int bId, boolean camera) {
        backgroundType = bId;
        if (camera) {
            cameraPreview.setAlpha(1.0f);
            cameraPreview.openCamera();
            applyBackground(backgroundType, alphaSlider, backgroundUri);
        }
        else {
            cameraPreview.setAlpha(0.0f);
            cameraPreview.closeCamera();
            applyBackground(backgroundType, alphaSlider, backgroundUri);
        }
    }

    /**
     * Records the uri; applyBackground uses it only when the background falls in group 3.
     */
    @Override
    public void setCustomImage(Uri uri) {
        backgroundUri = uri;
    }

    /**
     * The subject joins the feedback label, the app name, and the subtitle only while last index
     * is 0 (not unlocked). The version name, device model and OS release follow, and extras
     * becomes the mail body. If the version lookup fails, the version stays empty.
     */
    public void sendFeedback(String extras) {
        String targetedApp = getString(R.string.feedback) + getString(R.string.app_name) + (Settings.getLastIndex() == 0 ? " (" + getString(R.string.app_subtitle) + ") " : "");
        String appVersion = "";
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }
        catch (Exception ignored) {
        }
        String appInfo = targetedApp + appVersion + " on " + Build.MODEL + " " + Build.VERSION.RELEASE;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("mailto:" + getString(R.string.contact_email) + "?subject=" + appInfo + "&body=" + extras));
        startActivity(intent);
        Settings.setActive(false);
    }

    /**
     * Sets the colour as the view background and replaces any loaded picture with a transparent
     * one, so the colour is visible.
     */
    @Override
    public void showBackgroundColor(int id) {
        int mainColor = ContextCompat.getColor(this, id);
        backgroundOverlay.setBackgroundColor(mainColor);
        backgroundOverlay.setImageResource(android.R.color.transparent);
    }

    /**
     * Restores the given values and repaints. Background 0 then tries to open the camera and any
     * other id closes it, and setCameraBackground applies the backdrop a second time.
     */
    @Override
    public void revertBackground(int bId, int alpha, Uri customImageUri) {
        backgroundType = bId;
        alphaSlider = alpha;
        backgroundUri = customImageUri;
        applyBackground(backgroundType, alphaSlider, backgroundUri);
        if (backgroundType == 0) setCameraBackground(backgroundType, true);
        else setCameraBackground(backgroundType, false);
    }

    /**
     * Switches skin, reloads the board-0 image and layout, and removes the gallery. The camera
     * then opens only for skin 3 with background 0, a granted permission and an existing preview;
     * every other case closes it. Example: choosing skin 1 while background 0 is stored closes the
     * camera and paints the skin-1 colour.
     */
    @Override
    public void onSkinClick(int skinNo) {
        skinIndex = skinNo;
        SkinResources.selectSkin(skinIndex);
        backgroundView.updateImage(SkinResources.getSelectedThumb(), 0);
        popFragment();
        if (backgroundType == 0 && skinIndex == 3) {
            if (hasCameraPermission() && cameraPreview != null) setCameraBackground(backgroundType, true);
            else setCameraBackground(backgroundType, false);
        }
        else {
            setCameraBackground(backgroundType, false);
        }
    }

    // *************************************************************************************************************************************************

    public void leaveMode(int position) {
        // Boards 1 to 3 return to board 0 and board 4 returns to board 2; other values leave the
        // board unchanged. Example: leaving board 4 sets board 2, and the check below reopens it
        // through switchMode(2). Leaving board 1 restores the main title, the board-0 image and
        // the menu.
        switch (position) {
            case 1:
                Settings.setBoard(0);
                break;
            case 2:
                Settings.setBoard(0);
                break;
            case 3:
                Settings.setBoard(0);
                break;
            case 4:
                Settings.setBoard(2);
                break;
        }
        // The mode is reset before committing input and redrawing, in the same order switchMode
        // uses.
        Settings.setMode(0);
        CalculatorEngine.commitInput();
        CalculatorEngine.updateDisplay();
        if (Settings.getBoard() != 0) switchMode(Settings.getBoard());
        else {
            getSupportActionBar().setTitle(Settings.getExpression());
            backgroundView.updateImage(SkinResources.getSelectedThumb(), Settings.getBoard());
            invalidateOptionsMenu();
        }
    }

    /**
     * Mode 1 builds the forex cards, and modes 3 and 4 build secondaryMode with editor 2
     * and 1. Mode 2 creates neither. The board is set after the commit and redraw.
     */
    public void switchMode(int position) {
        switch (position) {
            case 1:
                backgroundView.updateImage(SkinResources.getSelectedForexThumb(), position);
                // Fills any undetected currency index before the rate card reads both.
                detectCurrencies();
                rateCard = new RateCardView(backgroundView, fromCurrencyIndex, toCurrencyIndex);
                break;
            case 2:
                backgroundView.updateImage(SkinResources.getSelectedStatThumb(), position);
                break;
            case 3:
                backgroundView.updateImage(SkinResources.getSelectedEditorThumb(), position);
                secondaryMode = new CashFlowView(backgroundView);
                Settings.setEditor(2);
                break;
            case 4:
                backgroundView.updateImage(SkinResources.getSelectedEditorThumb(), position);
                secondaryMode = new DataTableView(backgroundView.getContext());
                Settings.setEditor(1);
                break;
        }
        Settings.setMode(0);
        CalculatorEngine.commitInput();
        CalculatorEngine.updateDisplay();
        Settings.setBoard(position);
        // onCreateOptionsMenu chooses its resource from Settings.getBoard, so the menu is rebuilt
        // only after the new board is set.
        invalidateOptionsMenu();
    }

    // *************************************************************************************************************************************************

    public void callSuperBackPressed() {
        // Gives handleExit a way to reach the default back behaviour that onBackPressed overrides.
        super.onBackPressed();
    }

    public void resetToDefaults() {
        // Clears the stored choices, but applyDefaultSkin then overrides skin, background and
        // opacity by screen size. Example: on a 600dp screen the result is skin 3, background 9
        // and opacity 50, applied to the board image and backdrop below.
        skinIndex = 0;
        alphaSlider = 50;
        backgroundType = 0;
        fromCurrencyIndex = -1;
        toCurrencyIndex = -1;
        backgroundUri = null;
        applyDefaultSkin();
        SkinResources.selectSkin(skinIndex);
        backgroundView.updateImage(SkinResources.getSelectedThumb(), 0);
        applyBackground(backgroundType, alphaSlider, backgroundUri);
    }

    public void refreshForex() {
        // Requires board 1 to be open, since rateCard is null otherwise.
        rateCard.refresh(true);
    }

    public void initSecondaryMode() {
        // Requires switchMode(3) or switchMode(4) to have created secondaryMode.
        secondaryMode.attach(backgroundView.getContext());
    }

    /**
     * Clears the active flag, then tries the store link. If starting it throws, for example when
     * no activity handles it, an https link with the same package name opens instead.
     */
    public void rateApp() {
        Settings.setActive(false);
        Intent rateIntent = new Intent(Intent.ACTION_VIEW);
        try {
            rateIntent.setData(Uri.parse(getString(R.string.google_play_prefix) + getPackageName()));
            startActivity(rateIntent);
        }
        catch (Exception e) {
            rateIntent.setData(Uri.parse(getString(R.string.https_prefix) + getPackageName()));
            startActivity(rateIntent);
        }
    }

    /**
     * InitCallback sets the hints flag to whether in-app billing is supported. Without support, an
     * error popup opens over the board instead of a purchase flow.
     */
    public void startPurchase() {
        Settings.setActive(false);
        if (Settings.isShowHints()) {
            // PurchaseCallback receives the outcome, after onActivityResult forwards the billing
            // result to billingHelper.
            billingHelper.startPurchaseFlow("inapp", appPackage, null, new PurchaseCallback());
        }
        else {
            new ClosePopup(backgroundView, R.string.TITLE_GOOGLE_PLAY_ERROR, R.string.CONTENT_GOOGLE_PLAY_ERROR);
        }
    }

    /**
     * Handles the consume request made by queryPurchases. Success returns the app to last index 0
     * (locked) and rebuilds the menu so the buy item shows again.
     */
    class ResetCallback extends EmptyRequestListener<Object> {
        private ResetCallback() {
        }

        @Override
        public void onError(int errorCode, Exception e) {
            Toast.makeText(MainActivity.this, "Reset failed", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onSuccess(Object ignored) {
            Toast.makeText(MainActivity.this, "Reset successful", Toast.LENGTH_LONG).show();
            Settings.setLastIndex(0);
            invalidateOptionsMenu();
        }
    }

    /**
     * Success marks the app unlocked and rebuilds the menu to hide the buy item; errors only show
     * the error code.
     */
    class PurchaseCallback extends EmptyRequestListener<Purchase> {
        private PurchaseCallback() {
        }

        @Override
        public void onError(int errorCode, Exception e) {
            Toast.makeText(MainActivity.this, "Purchase error " + String.valueOf(errorCode), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(Purchase ignored) {
            Settings.setLastIndex(1);
            invalidateOptionsMenu();
        }
    }

    /**
     * Settles the unlock state once the inventory loads. The hints flag mirrors billing support,
     * and last index starts at 0. It becomes 1 if the product is owned or, failing that, if the
     * license check passes. When billing is unsupported, neither check runs and the app stays at
     * 0.
     */
    class InitCallback implements Inventory.Callback {
        private InitCallback() {
        }

        @Override
        public void onLoaded(Inventory.Products parsed) {
            inventory = parsed.get("inapp");
            Settings.setShowHints(true);
            Settings.setLastIndex(0);
            if (!inventory.supported) {
                Settings.setShowHints(false);
            }
            else if (inventory.isPurchased(appPackage)) {
                refreshMenuState();
            }
            else {
                LicenseManager licenseManager = new LicenseManager(MainActivity.this);
                if (licenseManager.isLicensed()) refreshMenuState();
            }
            // Settings.getHistoryLimit drops by one in each onCreate, so this prompt waits until
            // that count reaches 0 and the app is still locked.
            if (Settings.getLastIndex() == 0 && Settings.getHistoryLimit() == 0) showBuyDialog(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request 0 updates the source currency card and request 1 the target. Both need
            // rateCard, which exists only while forex mode is open.
            if (requestCode == 0) {
                int flagResId = data.getIntExtra("flag", 0);
                fromCurrencyIndex = data.getIntExtra("index", 0);
                fromCurrency = data.getStringExtra("currency");
                rateCard.setFromCurrency(fromCurrencyIndex);
                rateCard.setFromFlag(flagResId);
                rateCard.setFromName(fromCurrency);
                rateCard.updateRate();
            }
            else if (requestCode == 1) {
                int flagResId = data.getIntExtra("flag", 0);
                toCurrencyIndex = data.getIntExtra("index", 0);
                toCurrency = data.getStringExtra("currency");
                rateCard.setToCurrency(toCurrencyIndex);
                rateCard.setToFlag(flagResId);
                rateCard.setToName(toCurrency);
                rateCard.updateRate();
            }
            else if (requestCode == 3) {
                // Request 3 is SettingsActivity, opened from the menu; on its return the toolbar
                // title is reread from Settings.
                ActionBar ab = getSupportActionBar();
                assert ab != null;
                ab.setTitle(Settings.getExpression());
            }
        }
        // Billing results use their own request code and are forwarded whatever the result code,
        // so cancelled purchases also reach the library.
        if (requestCode == 51966) {
            billingHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Board 0 is the main screen. Other modes step back through leaveMode first and then tear
     * down their own views.
     */
    @Override
    public void onBackPressed() {
        // Sub-mode 2 clears the current entry before the board-specific handling.
        if (Settings.getSubMode() == 2) CalculatorEngine.clearEntry();
        int position = Settings.getBoard();
        switch (position) {
            case 0:
                handleExit();
                break;
            case 1:
                leaveMode(position);
                rateCard.removeRateViews();
                // refreshForex and the currency results must not run again until switchMode(1)
                // rebuilds this.
                rateCard = null;
                break;
            case 2:
                leaveMode(position);
                break;
            case 3:
            case 4:
                leaveMode(position);
                Settings.setEditor(0);
                // The editor setting returns to 0 before the editor view is detached from this
                // activity.
                secondaryMode.detach(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Settings must be loaded before anything below reads Settings.
        Settings.load(this);
        // Solver state loads alongside Settings here and is saved with it in onStop.
        TvmSolver.load(this);
        // set up the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setAlpha(0.8f);
        setSupportActionBar(toolbar);
        // set up the ActionBar
        final ActionBar ab = getSupportActionBar();
        assert ab != null;
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowTitleEnabled(true);
        ab.setTitle(R.string.app_name);
        // load preferences
        loadPreferences();
        backgroundOverlay = findViewById(R.id.background_overlay);
        rootLayout = findViewById(R.id.root_layout);
        // Added at child index 0, so the camera preview is drawn first, behind every later child
        // of the root layout.
        cameraPreview = new CameraPreview(this);
        rootLayout.addView(cameraPreview, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // When the counter is exactly 5, before its first decrement below, the title becomes the
        // subtitle, the screen-size default skin is chosen and the splash screen opens over this
        // activity.
        if (Settings.getHistoryLimit() == 5) {
            Settings.setExpression(getString(R.string.subtitle));
            applyDefaultSkin();
            startActivity(new Intent(this, SplashActivity.class));
        }
        ab.setTitle(Settings.getExpression());
        // Lowered on each creation; InitCallback and onResume show the buy prompt once it reaches
        // 0.
        Settings.decrementHistoryLimit();
        // reuse the existing skin
        SkinResources.selectSkin(skinIndex);
        // add the background view
        backgroundView = new BackgroundView(this, SkinResources.getSelectedThumb());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
        rootLayout.addView(backgroundView, layoutParams);
        // handle screen size and density
        backgroundView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Runs on the first pre-draw, when the view has been measured, so the scaler fits
                // the board to its real size before the painters and engine initialise. The
                // finally block removes the listener even if an init throws, so this runs once,
                // and returning true lets the frame draw.
                try {
                    ScreenScaler.fitImage(backgroundView);
                    BoardPainter.init(getApplicationContext());
                    CalculatorEngine.init(getApplicationContext());
                    StatusOverlay.init(getApplicationContext());
                    LabelOverlay.init(getApplicationContext());
                } finally {
                    backgroundView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });
        // validate in-app purchase
        Settings.setLastIndex(-1);
        // Billing starts before the inventory request; InitCallback runs once products and all
        // purchases are loaded.
        billingHelper = Checkout.forActivity(this, MyApplication.getInstance().getErrorReporter());
        billingHelper.start();
        billingHelper.loadInventory(Inventory.Request.create().loadAllPurchases(), new InitCallback());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Board 0 inflates the main menu; boards 1 to 4 all use the secondary menu.
        switch (Settings.getBoard()) {
            case 0:
                getMenuInflater().inflate(R.menu.main_menu, menu);
                break;
            case 1:
            case 3:
            case 4:
                getMenuInflater().inflate(R.menu.secondary_menu, menu);
                break;
            case 2:
                getMenuInflater().inflate(R.menu.secondary_menu, menu);
                break;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Stops billing and removes any pending blink callback so the handler no longer
        // invalidates this view.
        billingHelper.stop();
        backgroundView.blinkHandler.removeCallbacks(backgroundView.blinkRunnable);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every choice plays feedback first, and every item except help also turns help mode off.
        Feedback.playFeedback(this);
        switch (item.getItemId()) {
            case R.id.tts_item:
                closeHelp();
                speakResult();
                break;
            case R.id.history_item:
                closeHelp();
                openHistory();
                break;
            case R.id.stat_item:
                closeHelp();
                switchMode(2);
                break;
            case R.id.forex_item:
                closeHelp();
                switchMode(1);
                break;
            case R.id.help_item:
                toggleHelp(item);
                break;
            case R.id.overflow_item:
                closeHelp();
                break;
            case R.id.buy_item:
                closeHelp();
                showBuyDialog(false);
                break;
            case R.id.skin_gallery_item:
                closeHelp();
                addGalleryFragment();
                break;
            case R.id.background_properties_item:
                closeHelp();
                openBackgroundProperties();
                break;
            case R.id.rate_item:
                closeHelp();
                rateApp();
                break;
            case R.id.share_item:
                closeHelp();
                shareApp();
                break;
            case R.id.contact_item:
                closeHelp();
                sendFeedback(getString(R.string.write_feedback_below));
                break;
            case R.id.settings_item:
                closeHelp();
                startActivityForResult(new Intent(this, SettingsActivity.class), 3);
                break;
            case R.id.hints_item:
                closeHelp();
                startActivity(new Intent(this, HintActivity.class));
                break;
            case R.id.about_item:
                closeHelp();
                showAbout();
                break;
            case R.id.home_item:
                closeHelp();
                // The home item behaves as back, following the same board-dependent path.
                onBackPressed();
                break;
            case android.R.id.home:
                closeHelp();
                break;
        }
        // Returns true for every id, handled or not, marking the selection as consumed.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is released only when background 0 uses it; onResume reopens it if skin 3
        // still wants it.
        if (backgroundType == 0 && cameraPreview != null) cameraPreview.closeCamera();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // On board 0 the buy item is hidden once unlocked; otherwise its title is recoloured
        // across its whole length. On board 1 the toolbar shows the forex title instead.
        switch (Settings.getBoard()) {
            case 0:
                MenuItem buyItem = menu.findItem(R.id.buy_item);
                if (Settings.getLastIndex() == 1) {
                    buyItem.setVisible(false);
                }
                else {
                    SpannableString ss = new SpannableString(buyItem.getTitle());
                    ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.darkGreen)), 0, ss.length(), 0);
                    buyItem.setTitle(ss);
                }
                break;
            case 1:
                getSupportActionBar().setTitle(getString(R.string.forex_title));
                break;
        }
        // Hands the speak item to AppState, whose updateMenuState is called after key releases and
        // in onResume.
        AppState.setMenuItem(menu.findItem(R.id.tts_item));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same rule as onSkinClick: only skin 3 with background 0, a granted permission and an
        // existing preview opens the camera; every other case closes it.
        if (backgroundType == 0 && skinIndex == 3) {
            if (hasCameraPermission() && cameraPreview != null) setCameraBackground(backgroundType, true);
            else setCameraBackground(backgroundType, false);
        }
        else {
            setCameraBackground(backgroundType, false);
        }
        // Keep-screen-on follows the setting on each resume, so a change made in settings takes
        // effect on return.
        if (Settings.isKeepScreenOn()) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        backgroundView.invalidate();
        AppState.updateMenuState();
        // Checked on each return as well; showBuyDialog skips the prompt if one is already
        // showing.
        if (Settings.getLastIndex() == 0 && Settings.getHistoryLimit() == 0) showBuyDialog(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // All state is saved in onStop, so it is written every time the activity leaves the
        // screen, not only when it is destroyed.
        savePreferences();
        Settings.save(this);
        TvmSolver.save(this);
        CalcHistory.saveHistory(this);
        AppState.saveBreakEvenStore(this);
        AppState.saveBondStore(this);
        AppState.saveBusinessData(this);
        AppState.saveStatistics(this);
        AppState.saveCashFlows(this);
        AppState.saveMemory(this);
        KeyHighlighter.clearPressed();
        if (voiceSpeaker != null) {
            // Shutting down and clearing the speaker lets speakResult build a fresh one after the
            // activity returns.
            voiceSpeaker.shutdown();
            voiceSpeaker = null;
        }
    }

    /**
     * Once billing is ready, consumes the owned product if the inventory snapshot from
     * InitCallback shows it purchased. Consuming removes ownership, and ResetCallback then sets
     * the app back to locked. The inventory is not reloaded here.
     */
    public void queryPurchases() {
        billingHelper.whenReady(new Checkout.EmptyListener() {
            @Override
            public void onReady(BillingRequests result) {
                if (inventory != null && inventory.isPurchased(appPackage)) {
                    Purchase purchase = inventory.getPurchaseInState(appPackage, Purchase.State.PURCHASED);
                    if (purchase != null) {
                        // auto-consume
                        result.consume(purchase.token, new ResetCallback());
                    }
                }
            }
        });
    }

    /**
     * Draws the skin image with the calculator layers and turns touches into key actions. Down
     * presses a key, move fixes a swipe direction once, and up runs the key with that direction or
     * shows its help. Touch coordinates are converted to layout units by ScreenScaler before hit
     * testing.
     */
    public class BackgroundView extends ImageView implements View.OnDragListener {
        private int touchedIndex;
        private int touchDownX;
        private int touchDownY;
        /**
         * Delay in milliseconds before longPressRunnable fires.
         */
        final int longPressDelay = 1000;
        /**
         * Blink period in milliseconds; each run flips blinkVisible, so one visible-hidden cycle
         * takes 1000 ms.
         */
        final int blinkInterval = 500;
        private boolean keyPressed = false;
        private int scrollOffset = 0;
        /**
         * Hold thresholds in layout units: half a cell wide and a quarter cell high. Example: a
         * 120-unit cell height gives 30.
         */
        private int halfWidth = KeyLayout.getCellWidth() / 2;
        private int quarterHeight = KeyLayout.getCellHeight() / 4;
        /**
         * Stays 0 until a swipe is recognised in the current gesture, then holds one direction bit
         * masked by the key's kind.
         */
        private int dragDirection = 0;
        private boolean blinkVisible = false;
        Handler blinkHandler = new Handler();

        /**
         * Reposts itself before toggling, so once started it keeps running until a key touch-down
         * or onDestroy removes it.
         */
        public Runnable blinkRunnable = new Runnable() {
            @Override
            public void run() {
                blinkHandler.postDelayed(blinkRunnable, blinkInterval);
                blinkVisible = !blinkVisible;
                invalidate();
            }
        };

        private Handler longPressHandler = new Handler();
        /**
         * Scheduled when a shift key is released in help mode. It shows that key's help, leaves
         * help mode and rebuilds the menu, then clears the touch and the pressed highlight.
         */
        private Runnable longPressRunnable = new Runnable() {
            @Override
            public void run() {
                longPressHandler.removeCallbacks(longPressRunnable);
                if (touchedIndex >= 0) {
                    helpMode = false;
                    KeyRegistry.createKey(touchedIndex).onAttachView(BackgroundView.this);
                    invalidateOptionsMenu();
                }
                touchedIndex = -1;
                keyPressed = false;
                invalidate();
            }
        };

        /**
         * Returns 0 for a hold, or for touches outside any key. Below y 1110, moves under
         * quarterHeight vertically and under halfWidth horizontally count as a hold. At 1110 or
         * more, only vertical movement is tested, against quarterHeight / 3 in integer division:
         * 10 when quarterHeight is 30.
         */
        private int calcDragDirection(int keyIndex, int downX, int downY, int x, int y) {
            double dy = Math.abs(y - downY);
            double dx = Math.abs(x - downX);
            int dragDirection;
            if (keyIndex < 0) dragDirection = 0; // *** touching the board - no key is touched
            else if ((dy < quarterHeight) && (dx < halfWidth) && (y < 1110))
                dragDirection = 0; // this [and line above] is a touch for pressing and holding
            else if ((dy < quarterHeight / 3) && (y >= 1110))
                dragDirection = 0;
            else {
                // Adding pi rotates the standard angle by 180 degrees, giving up 2, down 1, right
                // 8 and left 4. Example: from (100,500) to (100,400), atan2(100, 0) is pi/2, so
                // the angle is 3pi/2 and the result is 2. The mask then drops directions the key's
                // kind lacks.
                double angle = Math.atan2(downY - y, x - downX) + Math.PI;
                if (angle >= 5 * Math.PI / 4 && angle < 7 * Math.PI / 4)
                    dragDirection = 2;
                else if (angle >= Math.PI / 4 && angle < 3 * Math.PI / 4)
                    dragDirection = 1;
                else if (angle >= 3 * Math.PI / 4 && angle < 5 * Math.PI / 4)
                    dragDirection = 8;
                else dragDirection = 4;
                dragDirection = dragDirection & KeyRegistry.createKey(touchedIndex).getKind();
            }
            return dragDirection;
        }

        /**
         * Marks the key as drawn pressed and runs its press action unless a solve is in progress.
         */
        private void pressKey() {
            keyPressed = true;
            if (!AppState.isSolving()) KeyRegistry.createKey(touchedIndex).onPressed();
            invalidate();
        }

        /**
         * Enters a dropped number as if typed. Mode is reset and sub-mode set to 1, pending input
         * is committed, and the value is wrapped as the accumulator before input and display
         * refresh. Any exception discards the drop without a message.
         */
        private void applyNumericValue(double d) {
            try {
                Settings.setMode(0);
                Settings.setSubMode(1);
                CalculatorEngine.commitInput();
                CalculatorEngine.accumulator = new RoundedDecimal(d);
                CalculatorEngine.refreshInput();
                CalculatorEngine.updateDisplay();
                invalidate();
            } catch (Exception ignored) {
            }
        }

        /**
         * Runs after each handled key release. A highlight in the pressed state is cleared, with
         * the mode reset and the display redrawn. One in the released state is marked pressed
         * against this view.
         */
        private void finishPendingAction() {
            if (KeyHighlighter.isPressed()) {
                KeyHighlighter.clearPressed();
                Settings.setMode(0);
                CalculatorEngine.updateDisplay();
            }
            if (KeyHighlighter.isReleased()) {
                KeyHighlighter.markPressed(this);
            }
        }

        /**
         * Removing before posting keeps at most one long press pending.
         */
        private void scheduleLongPress() {
            longPressHandler.removeCallbacks(longPressRunnable);
            longPressHandler.postDelayed(longPressRunnable, longPressDelay);
        }

        private void cancelLongPressTimer() {
            longPressHandler.removeCallbacks(longPressRunnable);
        }

        /**
         * API 24 and later read the first configured locale; older versions use the single locale
         * field.
         */
        private Locale getCurrentLocale() {
            Locale currentLocale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                currentLocale = getResources().getConfiguration().getLocales().get(0);
            else currentLocale = getResources().getConfiguration().locale;
            return currentLocale;
        }

        /**
         * Loads board 0's layout so hit testing works before any mode switch, and registers this
         * view to receive drops.
         */
        public BackgroundView(Context context, int skinResourceId) {
            super(context);
            setImageResource(skinResourceId);
            setScaleType(ImageView.ScaleType.FIT_CENTER);
            BoardPainter.loadBoard(getContext(), 0);
            setOnDragListener(this);
        }

        /**
         * menuIndex is the board number passed to BoardPainter.loadBoard, so the image and key
         * layout change together.
         */
        public void updateImage(int skinResourceId, int menuIndex) {
            setImageResource(skinResourceId);
            setScaleType(ImageView.ScaleType.FIT_CENTER);
            BoardPainter.loadBoard(getContext(), menuIndex);
        }

        /**
         * Accepts every drag at start so the drop is delivered here. On drop, the first clip item
         * is parsed as a number in the current locale. Example: under a German locale, 1.234,5
         * becomes 1234.5. Unparsable text or an item without text returns false and changes
         * nothing.
         */
        @Override
        public boolean onDrag(View v, DragEvent event) {
            boolean ok = false;
            final int action = event.getAction();
            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    ok = true;
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    break;
                case DragEvent.ACTION_DROP:
                    final ClipData cd = event.getClipData();
                    final ClipData.Item item = cd.getItemAt(0);
                    try {
                        double doubleValue = NumberFormat.getInstance(getCurrentLocale()).parse(item.getText().toString()).doubleValue();
                        applyNumericValue(doubleValue);
                        ok = true;
                    } catch (Exception ignored) {
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    break;
            }
            return ok;
        }

        /**
         * Paints over the skin image in order: the key highlight only while a key is held, then
         * the engine display with the current blink phase, then the status and label overlays.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (keyPressed) BoardPainter.draw(getContext(), canvas, touchedIndex);
            CalculatorEngine.draw(canvas, blinkVisible);
            StatusOverlay.draw(canvas);
            LabelOverlay.draw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            final int action = event.getAction();
            int x = ScreenScaler.toLayoutX(event.getX());
            int y = ScreenScaler.toLayoutY(event.getY());
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A negative index means no key was hit; the up branch then does nothing, and
                    // moves yield direction 0.
                    touchedIndex = KeyLayout.hitTest(x, y, scrollOffset);
                    if (touchedIndex >= 0) {
                        Feedback.playFeedback(getContext());
                        dragDirection = 0;
                        touchDownX = x;
                        touchDownY = y;
                        pressKey();
                        // Blinking pauses while a key is held; the up branch restarts it when
                        // sub-mode is 0.
                        blinkHandler.removeCallbacks(blinkRunnable);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    keyPressed = false;
                    if (touchedIndex >= 0) {
                        Feedback.cancelVibration();
                        cancelLongPressTimer();
                        // During a solve, releasing a key only requests cancellation; the key does
                        // not run, the pending action is not finished and blinking does not
                        // restart.
                        if (AppState.isSolving()) {
                            AppState.setCancelRequested(true);
                            break;
                        }
                        else {
                            if (helpMode) {
                                // In help mode the four shift classes still run their action, and
                                // their help waits for the one-second timer. Every other key shows
                                // its help at once instead of acting.
                                if ((KeyRegistry.createKey(touchedIndex).getClass() == ShiftDownKey.class)
                                        || (KeyRegistry.createKey(touchedIndex).getClass() == ShiftDownButton.class)
                                        || (KeyRegistry.createKey(touchedIndex).getClass() == ShiftUpKey.class)
                                        || (KeyRegistry.createKey(touchedIndex).getClass() == ShiftUpAction.class)) {
                                    // helpMode will be switched off by longPressRunnable
                                    scheduleLongPress();
                                    KeyRegistry.createKey(touchedIndex).onBindView(this, dragDirection);
                                }
                                else {
                                    helpMode = false;
                                    KeyRegistry.createKey(touchedIndex).onAttachView(this);
                                    invalidateOptionsMenu();
                                    touchedIndex = -1;
                                }
                            }
                            else {
                                // Normal release: the key runs with the direction found while
                                // moving, 0 for a plain tap, and the menu state is refreshed.
                                KeyRegistry.createKey(touchedIndex).onBindView(this, dragDirection);
                                AppState.updateMenuState();
                                touchedIndex = -1;
                            }
                        }
                        finishPendingAction(); // will do CalculatorEngine.updateDisplay when necessary
                        invalidate();
                        if (Settings.getSubMode() == 0) blinkHandler.post(blinkRunnable);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The direction is fixed by the first move that gives a nonzero result, and
                    // later moves are ignored. Until then each move retries, so a swipe direction
                    // masked out by the key's kind never takes effect.
                    if (dragDirection == 0) {
                        dragDirection = calcDragDirection(touchedIndex, touchDownX, touchDownY, x, y);
                        if (dragDirection != 0) {
                            // Shift mode is set from the direction bit before the view is redrawn.
                            ButtonLayout.setShiftMode(dragDirection);
                            invalidate();
                        }
                    }
                    break;
            }
            return true;
        }
    }
}
