/*
 * Builds an exchange-rate card for a currency pair on the activity's root layout and keeps it
 * current. The constructor adds eight views in a fixed order below the toolbar, then calls
 * refresh. refresh runs a new ForexRates task, passing true only when the Settings timestamp is at
 * least an hour old. updateRate reads the rates from that task, fills the rate and timestamp
 * lines, shows status messages for refreshes the caller flagged and saves the currency pair. The
 * setters only store or display single values.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvaren.fc10bapro.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class RateCardView {

    /**
     * refresh passes false to the task while the Settings timestamp is younger than this many
     * minutes.
     */
    private final int MAX_AGE_MINUTES = 60;
    private View rootView;
    private Context context;
    private int fromCurrency;
    private int toCurrency;
    private ImageView fromFlag;
    private ImageView toFlag;
    private TextView fromName;
    private TextView toName;
    private TextView rateTitle;
    private TextView rateText;
    private TextView timestamp;
    private RelativeLayout rootLayout;
    /**
     * Set by refresh and read by updateRate: NORMAL when the task was run with true,
     * NO_NEW_UPDATES otherwise.
     */
    private int statusMessage;
    /**
     * updateRate shows status messages and invalidates the root view only while this is true.
     */
    private boolean refreshing;
    private ForexRates rateTask ;

    public RateCardView(View rootView, int fromCurrency, int toCurrency) {

        this.rootView = rootView;
        this.context = rootView.getContext();
        // The context of rootView must be an Activity, because the toolbar and root layout are
        // looked up through it.
        Activity activity = (Activity) context;
        RelativeLayout.LayoutParams layoutParams;
        this.fromCurrency = fromCurrency;
        this.toCurrency = toCurrency;

        Toolbar toolbar = activity.findViewById(R.id.toolbar);

        rootLayout = activity.findViewById(R.id.root_layout);

        fromFlag = new ImageView(context);
        fromFlag.setBackgroundColor(Color.TRANSPARENT);
        layoutParams = new RelativeLayout.LayoutParams(ScreenScaler.unscaleX(84), ScreenScaler.unscaleY(84));
        layoutParams.leftMargin = ScreenScaler.unscaleOffsetX(36);
        // Offsets are scaled by ScreenScaler and pushed below the toolbar by its height, which is
        // 0 if the toolbar has not been laid out yet.
        layoutParams.topMargin = ScreenScaler.unscaleOffsetY(192) + toolbar.getHeight();
        rootLayout.addView(fromFlag, layoutParams);

        fromName = new TextView(context);
        fromName.setTextColor(Color.WHITE);
        // The size is a string resource parsed as a float, cut to an int and scaled as a
        // horizontal length.
        fromName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.unscaleX((int) Float.parseFloat(context.getResources().getString(R.string.currencyNameTextSize))));
        layoutParams = new RelativeLayout.LayoutParams(ScreenScaler.unscaleX(180), ScreenScaler.unscaleY(70));
        layoutParams.leftMargin = ScreenScaler.unscaleOffsetX(157);
        layoutParams.topMargin = ScreenScaler.unscaleOffsetY(197) + toolbar.getHeight();
        rootLayout.addView(fromName, layoutParams);


        toFlag = new ImageView(context);
        toFlag.setBackgroundColor(Color.TRANSPARENT);
        layoutParams = new RelativeLayout.LayoutParams(ScreenScaler.unscaleX(84), ScreenScaler.unscaleY(84));
        layoutParams.leftMargin = ScreenScaler.unscaleOffsetX(318);
        layoutParams.topMargin = ScreenScaler.unscaleOffsetY(192) + toolbar.getHeight();
        toFlag.setBackgroundColor(Color.TRANSPARENT);
        rootLayout.addView(toFlag, layoutParams);

        toName = new TextView(context);
        toName.setTextColor(Color.WHITE);
        toName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.unscaleX((int) Float.parseFloat(context.getResources().getString(R.string.currencyNameTextSize))));
        layoutParams = new RelativeLayout.LayoutParams(ScreenScaler.unscaleX(180), ScreenScaler.unscaleY(70));
        layoutParams.leftMargin = ScreenScaler.unscaleOffsetX(439);
        layoutParams.topMargin = ScreenScaler.unscaleOffsetY(197) + toolbar.getHeight();
        rootLayout.addView(toName, layoutParams);

        rateTitle = new TextView(context);
        rateTitle.setText(R.string.exchange_rate);
        rateTitle.setTextColor(Color.WHITE);
        rateTitle.setGravity(Gravity.START);
        rateTitle.setAlpha(SkinResources.getDimAlpha());
        rateTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.unscaleX((int) Float.parseFloat(context.getResources().getString(R.string.currencyInfoTitleTextSize))));
        layoutParams = new RelativeLayout.LayoutParams(ScreenScaler.unscaleX(600), ScreenScaler.unscaleY(50));
        layoutParams.leftMargin = ScreenScaler.unscaleOffsetX(24);
        layoutParams.topMargin = ScreenScaler.unscaleOffsetY(289) + toolbar.getHeight();
        rootLayout.addView(rateTitle, layoutParams);

        rateText = new TextView(context);
        rateText.setTextColor(Color.WHITE);
        rateText.setGravity(Gravity.START);
        rateText.setAlpha(SkinResources.getDimAlpha());
        rateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.unscaleX((int) Float.parseFloat(context.getResources().getString(R.string.currencyInfoRateTextSize))));
        layoutParams = new RelativeLayout.LayoutParams(ScreenScaler.unscaleX(600), ScreenScaler.unscaleY(50));
        layoutParams.leftMargin = ScreenScaler.unscaleOffsetX(24);
        layoutParams.topMargin = ScreenScaler.unscaleOffsetY(339) + toolbar.getHeight();
        rootLayout.addView(rateText, layoutParams);

        TextView timestampTitle = new TextView(context);
        // This label is not kept in a field, yet removeRateViews still removes it as one of the
        // eight contiguous children.
        timestampTitle.setText("TIME STAMP");
        timestampTitle.setTextColor(Color.WHITE);
        timestampTitle.setGravity(Gravity.START);
        timestampTitle.setAlpha(SkinResources.getDimAlpha());
        timestampTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.unscaleX((int) Float.parseFloat(context.getResources().getString(R.string.currencyInfoTitleTextSize))));
        layoutParams = new RelativeLayout.LayoutParams(ScreenScaler.unscaleX(600), ScreenScaler.unscaleY(50));
        layoutParams.leftMargin = ScreenScaler.unscaleOffsetX(24);
        layoutParams.topMargin = ScreenScaler.unscaleOffsetY(419) + toolbar.getHeight();
        rootLayout.addView(timestampTitle, layoutParams);

        timestamp = new TextView(context);
        timestamp.setTextColor(Color.WHITE);
        timestamp.setGravity(Gravity.START);
        timestamp.setAlpha(SkinResources.getDimAlpha());
        timestamp.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScaler.unscaleX((int) Float.parseFloat(context.getResources().getString(R.string.currencyInfoRateTextSize))));
        layoutParams = new RelativeLayout.LayoutParams(ScreenScaler.unscaleX(600), ScreenScaler.unscaleY(50));
        layoutParams.leftMargin = ScreenScaler.unscaleOffsetX(24);
        layoutParams.topMargin = ScreenScaler.unscaleOffsetY(469) + toolbar.getHeight();
        rootLayout.addView(timestamp, layoutParams);


        // refresh writes to rateText and rateTitle, so it can only run once all views exist.
        refresh(false);
        updateFlags(this.fromCurrency, this.toCurrency);

    }

    private void updateFlags(int from, int to) {
        fromFlag.setImageResource(ForexRates.getFlagResId(from));
        fromName.setText(ForexRates.getCurrencyName(from));
        toFlag.setImageResource(ForexRates.getFlagResId(to));
        toName.setText(ForexRates.getCurrencyName(to));
    }

    /**
     * A timestamp of 0 means no rates were ever stored. Otherwise, date format setting 1 puts the
     * month first and any other value puts the day first, with US month names and a 12-hour clock.
     */
    private String formatTimestamp() {
        String str;

        if (Settings.getTimestamp() == 0) {
            str = context.getString(R.string.not_available);
        } else {
            SimpleDateFormat sdf;
            if (Settings.getDateFormat() == 1) {
                sdf = new SimpleDateFormat("MMM d, yyyy   h:mm a", Locale.US);
            } else {
                sdf = new SimpleDateFormat("d MMM, yyyy   h:mm a", Locale.US);
            }
            str = sdf.format(Settings.getTimestamp());
        }
        return str;
    }

    public void removeRateViews() {
        // Assumes the eight views from the constructor are still contiguous children starting at
        // fromFlag. Any view inserted among them would be removed in place of one of them.
        rootLayout.removeViews(rootLayout.indexOfChild(fromFlag), 8);
    }

    /**
     * Only stores the code; the screen changes on the next updateRate.
     */
    public void setFromCurrency(int fromCurrency) {
        this.fromCurrency = fromCurrency;
    }

    public void setFromName(String textString) {
        fromName.setText(textString);
    }

    public void refresh(boolean refreshing) {
        this.refreshing = refreshing;
        // Each call replaces the task, so updateRate reads the newest one.
        rateTask = new ForexRates(this, context);
        // Milliseconds since the timestamp are divided by 60,000. A 30-minute-old timestamp runs
        // the task with false, a 90-minute-old one with true, and a timestamp of 0 always gives
        // true.
        double timeElapsed = (System.currentTimeMillis() - Settings.getTimestamp()) / (1000.0 * 60.0); //in minutes
        if (timeElapsed < MAX_AGE_MINUTES) {
            rateTask.execute(false);
            statusMessage = R.string.NO_NEW_UPDATES;
        } else {
            rateText.setText(R.string.updating);
            rateTask.execute(true);
            statusMessage = R.string.NORMAL;
        }
        // The title reflects connectivity as seen when refresh runs.
        if (rateTask.isConnected()) {
            rateTitle.setText(R.string.exchange_rate);
        } else {
            rateTitle.setText(R.string.exchange_rate_offline);
        }

    }

    public void updateRate() {

        double fromRate = rateTask.getRate(fromCurrency);
        double toRate = rateTask.getRate(toCurrency);

        // A rate of 0 for either currency means the pair cannot be shown.
        if ((fromRate == 0) || (toRate == 0)) {
            if (rateTask.isConnected() == false) {
                rateText.setText(R.string.not_connected);
            } else {
                rateText.setText(R.string.rates_not_available);
            }

        } else {
            // The cross rate is the target rate over the source rate: from 1.25 and to 150 give
            // 120, which formatSignificant with precision 2 shows as "120.00". Rates are saved
            // only on this path.
            RoundedDecimal round = new RoundedDecimal(toRate / fromRate);
            String rounded = NumberFormatter.formatSignificant(round, 2);
            rateText.setText("1 " + ForexRates.getCurrencyName(fromCurrency) + " = " + rounded + " " + ForexRates.getCurrencyName(toCurrency));
            rateTask.saveRates(context);
            ForexRates.setCurrentRate(toRate / fromRate);
        }
        if (refreshing == true) {
            // A timestamp still 60 or more minutes old after the update is reported as a server
            // error when connected and as no internet otherwise. With a fresher timestamp, the
            // stored status is shown unless it is NORMAL.
            double timeElapsed = (System.currentTimeMillis() - Settings.getTimestamp()) / (1000.0 * 60.0); //in minutes
            if (timeElapsed >= MAX_AGE_MINUTES) {
                int errorMessage;
                if (rateTask.isConnected()) {
                    errorMessage = R.string.SERVER_ERROR;
                } else {
                    errorMessage = R.string.NO_INTERNET;
                }

                CalculatorEngine.showMessageText(errorMessage);
            } else if (statusMessage != R.string.NORMAL) {

                CalculatorEngine.showMessageText(statusMessage);
            }
            rootView.invalidate();
        }
        // These run on every call, whether or not a rate could be shown.
        timestamp.setText(formatTimestamp());
        ForexRates.saveFromCurrency(fromCurrency);
        ForexRates.saveToCurrency(toCurrency);
    }

    public void setToCurrency(int toCurrency) {
        this.toCurrency = toCurrency;
    }

    public void setToName(String textString) {
        toName.setText(textString);
    }

    public void setFromFlag(int flagResource) {
        fromFlag.setImageResource(flagResource);
    }

    public void setToFlag(int flagResource) {
        toFlag.setImageResource(flagResource);
    }
}
