/*
 * Keeps a fixed table of 16 currencies in four parallel arrays, where index i is the same currency
 * in each, plus the selected pair and a current rate in static fields shared by all callers. Each
 * instance is a one-shot AsyncTask bound to a RateCardView. The constructor checks connectivity
 * once. doInBackground loads the rates file and may then download new rates, and onPostExecute
 * stamps a successful download and asks the card to refresh. The file layout is an int count
 * followed by that many doubles; saveRates writes it and loadRates reads it, and doInBackground
 * never writes it.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.zalvaren.fc10bapro.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The currency table and the current pair (static), and the task that loads the stored rates or
 * downloads new ones for a RateCardView (instance). Every rate is against one common base; the
 * download reads "CODE,rate" lines from the address in R.string.forex_rates_url.
 */
public class ForexRates extends AsyncTask<Boolean, Void, Boolean> {

    // The table order is the currency index. The default (USD) is index 0.
    private static final String[] CODES = {"USD", "EUR", "GBP", "JPY", "CHF", "CAD", "AUD", "NZD",
            "CNY", "INR", "KRW", "SEK", "NOK", "MXN", "BRL", "ZAR"};
    /**
     * Same order and length as CODES, so an index from one array is valid in all four.
     */
    private static final String[] COUNTRY_CODES = {"US", "EU", "GB", "JP", "CH", "CA", "AU", "NZ",
            "CN", "IN", "KR", "SE", "NO", "MX", "BR", "ZA"};
    private static final String[] COUNTRIES = {"United States", "European Union", "United Kingdom",
            "Japan", "Switzerland", "Canada", "Australia", "New Zealand", "China", "India",
            "South Korea", "Sweden", "Norway", "Mexico", "Brazil", "South Africa"};
    private static final int[] FLAGS = {R.drawable.flag_usd, R.drawable.flag_eur, R.drawable.flag_gbp,
            R.drawable.flag_jpy, R.drawable.flag_chf, R.drawable.flag_cad, R.drawable.flag_aud,
            R.drawable.flag_nzd, R.drawable.flag_cny, R.drawable.flag_inr, R.drawable.flag_krw,
            R.drawable.flag_sek, R.drawable.flag_nok, R.drawable.flag_mxn, R.drawable.flag_brl,
            R.drawable.flag_zar};
    /**
     * A private file in app storage, shared by loadRates and saveRates.
     */
    private static final String ratesFileName = "10b-forex";

    /**
     * Indices into CODES for the selected pair. They start at 0 and are set only through
     * saveFromCurrency and saveToCurrency.
     */
    private static int fromCurrency, toCurrency;
    private static double currentRate;

    private RateCardView card;
    private Context context;
    private boolean connected;
    /**
     * One rate per CODES index, all 0 until a load or download replaces the array.
     */
    private double[] rates = new double[CODES.length];

    public ForexRates(RateCardView card, Context context) {
        this.card = card;
        this.context = context;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // This is read once, at construction. doInBackground does not consult it; callers read it
        // through isConnected.
        connected = (info != null) && info.isConnected();
    }

    /**
     * Loads the stored rates; with true it then downloads new ones, which replace them only when
     * the whole download is read.
     */
    @Override
    protected Boolean doInBackground(Boolean... fetch) {
        loadRates();
        // With false, only the stored rates are loaded and the result is false, so onPostExecute
        // does not move the timestamp.
        if (!fetch[0]) return false;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.forex_rates_url)).openConnection();
            // Both timeouts are in milliseconds, ten seconds each.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            // Rates are collected in a fresh array. Codes missing from the response stay 0,
            // unknown codes are skipped, and for a repeated code the last line wins.
            double[] downloaded = new double[CODES.length];
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) continue;
                // For example, "EUR, 0.92" splits into "EUR" and " 0.92", which gives index 1 and
                // rate 0.92. A line without a comma or with a bad number throws, and the catch
                // returns false.
                String[] fields = line.split(",");
                int index = indexOf(CODES, fields[0].trim());
                if (index >= 0) downloaded[index] = Double.parseDouble(fields[1].trim());
            }
            reader.close();
            connection.disconnect();
            rates = downloaded;
            return true;
        } catch (Exception ex) {
            // Any failure returns false and leaves the rates from loadRates in place.
            return false;
        }
    }

    /**
     * Runs on the UI thread. Only a completed download moves the timestamp.
     */
    @Override
    protected void onPostExecute(Boolean downloaded) {
        if (downloaded) Settings.setTimestamp(System.currentTimeMillis());
        // The card is refreshed whether or not the download succeeded.
        card.updateRate();
    }

    boolean isConnected() {
        return connected;
    }

    /**
     * The rate of the currency against the common base; 0 when none is known.
     */
    double getRate(int currencyIndex) {
        return rates[currencyIndex];
    }

    /**
     * Any read failure leaves every rate at 0.
     */
    private void loadRates() {
        FileInputStream file = null;
        try {
            file = context.openFileInput(ratesFileName);
            DataInputStream reader = new DataInputStream(new BufferedInputStream(file));
            double[] stored = new double[CODES.length];
            // The count comes from the file, but the array is fixed at 16 entries. A count above
            // 16 throws before the assignment, leaving the previous rates. A smaller count leaves
            // the remaining entries at 0.
            int count = reader.readInt();
            for (int i = 0; i < count; i++) {
                stored[i] = reader.readDouble();
            }
            rates = stored;
            reader.close();
        } catch (Exception ignored) {
        } finally {
            try {
                if (file != null) {
                    file.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The record is built in memory before the file is opened, as in the other stores.
     */
    void saveRates(Context context) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream outputStream = new DataOutputStream(baos);
            // The count written is rates.length, which matches the layout loadRates expects.
            outputStream.writeInt(rates.length);
            for (double rate : rates) {
                outputStream.writeDouble(rate);
            }
            outputStream.flush();
            // MODE_PRIVATE replaces any existing file. Failures anywhere in this method are
            // silently ignored.
            FileOutputStream file = context.openFileOutput(ratesFileName, Context.MODE_PRIVATE);
            file.write(baos.toByteArray());
            file.close();
            baos.close();
            outputStream.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Exact, case-sensitive linear search that returns the first match, or -1 if there is none.
     */
    private static int indexOf(String[] table, String code) {
        for (int i = 0; i < table.length; i++) {
            if (table[i].equals(code)) return i;
        }
        return -1;
    }

    static void setCurrentRate(double rate) {
        currentRate = rate;
    }

    static double getRate() {
        return currentRate;
    }

    static void saveFromCurrency(int index) {
        fromCurrency = index;
    }

    static void saveToCurrency(int index) {
        toCurrency = index;
    }

    /**
     * Returns the from-currency index, not a code string.
     */
    static int getBaseCode() {
        return fromCurrency;
    }

    /**
     * Returns the to-currency index, despite the name.
     */
    static int getRates() {
        return toCurrency;
    }

    /**
     * There is no bounds check; the stored index must already be in 0 to 15.
     */
    static String getFromCode() {
        return CODES[fromCurrency];
    }

    static String getToCode() {
        return CODES[toCurrency];
    }

    public static int getCurrencyCount() {
        return CODES.length;
    }

    public static String getCurrencyName(int index) {
        return CODES[index];
    }

    public static String getCountryName(int index) {
        return COUNTRIES[index];
    }

    public static int getFlagResId(int index) {
        return FLAGS[index];
    }

    /**
     * Takes an upper-case ISO 3166 alpha-2 code ("EU" is the euro); an unknown code gives the
     * default index.
     */
    public static int getIndexForCountry(String countryCode) {
        int index = indexOf(COUNTRY_CODES, countryCode);
        // For example, "DE" is not in the table, so the result is index 0.
        return (index >= 0) ? index : getDefaultIndex();
    }

    public static int getDefaultIndex() {
        return 0;
    }
}
