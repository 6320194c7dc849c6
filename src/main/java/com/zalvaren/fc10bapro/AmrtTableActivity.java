/*
 * Shows a loan amortization schedule, built from three value lists in AppState and the TVM values
 * in TvmSolver, and lets the user copy or share a loan summary or export the whole schedule as
 * CSV. onCreate calls populateTable, which fills five parallel multi-line columns, builds
 * summaryText and stores the totals and the adjusted last row in fields. Copy, share and
 * exportToFile read those fields later, so the table must be built first. Export needs
 * write-storage permission, asked for through the system dialog or, after a permanent refusal,
 * through the app settings screen, with the result checked again in onResume. Whether permission
 * was ever requested is kept in this activity's preferences across launches.
 */
package com.zalvaren.fc10bapro;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Locale;

import unnamed.Settings;
import unnamed.TvmSolver;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import unnamed.CsvWriter;
import unnamed.Feedback;
import unnamed.EnhancedDialogFragment;
import unnamed.NumberFormatter;
import unnamed.CalcMath;
import unnamed.AppState;

public class AmrtTableActivity extends AppCompatActivity {
    TextView balanceView, principalView, interestView, paymentView, periodView,
            loanSummaryView;
    /**
     * Loan summary built by populateTable: it is shown at the top, copied to the clipboard and
     * sent by shareSummary, and it stays null until populateTable runs.
     */
    String summaryText;
    /**
     * Running totals and the adjusted final row are computed in populateTable; exportToFile writes
     * them again unchanged and does not derive them itself.
     */
    double totalInterest, totalPayments, lastPayment, lastPrincipal, lastBalance;
    /**
     * Kept so copyToClipboard and exportToFile can enable sharing; both are null until
     * onCreateOptionsMenu runs.
     */
    MenuItem copyMenuItem, shareMenuItem;
    /**
     * Matched in onRequestPermissionsResult; because it is a final int with a constant
     * initializer, it can serve as a case label there.
     */
    final int permissionRequestCode = 1;
    /**
     * Becomes true once a permission result has arrived and is saved under WRITE_STORAGE, so
     * requestStoragePermission can tell a first request from a permanent refusal even after the
     * activity is recreated.
     */
    boolean writeStorageRequested = false;
    /**
     * Set only when the user taps the go-to-settings button, so onResume attempts an export only
     * on return from the app details screen.
     */
    boolean awaitingSettingsReturn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amrt_table);
        Toolbar amrtSummaryToolbar = findViewById(R.id.amrt_toolbar);
        setSupportActionBar(amrtSummaryToolbar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        // Initialize views.
        loanSummaryView = findViewById(R.id.loan_summary);
        periodView = findViewById(R.id.amrt_period);
        paymentView = findViewById(R.id.amrt_payment);
        interestView = findViewById(R.id.amrt_interest);
        principalView = findViewById(R.id.amrt_principal);
        balanceView = findViewById(R.id.amrt_balance);
        // Restored before any menu action can reach requestStoragePermission.
        loadWriteStoragePref();
        // Terminate activity if amortization values are not available.
        if (AppState.primaryValues != null && AppState.secondaryValues
                != null && AppState.tertiaryValues != null) populateTable();
        else finish();
        Settings.setActive(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.amrt_menu, menu);
        copyMenuItem = menu.findItem(R.id.amrt_copy_item);
        shareMenuItem = menu.findItem(R.id.amrt_share_item);
        // Sharing starts disabled; copyToClipboard and exportToFile enable it after they succeed.
        AppState.setMenuItemEnabled(shareMenuItem, false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppState.releaseValues();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Feedback plays for every menu selection, including Up.
        Feedback.playFeedback(this);
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.amrt_export_item:
                // Exports at once when permission is already held; otherwise the export continues
                // from onRequestPermissionsResult or onResume once permission is granted.
                if (hasWriteStoragePermission())
                    exportToFile();
                else
                    requestStoragePermission();
                break;
            case R.id.amrt_copy_item:
                // Copy the loan summary.
                copyToClipboard(this);
                break;
            case R.id.amrt_share_item:
                shareSummary(this);
                break;
        }
        // Returns true for every item, including ids not handled above, so the superclass never
        // handles a menu selection here.
        return true;
    }

    private void copyToClipboard(Context context) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // Only summaryText goes on the clipboard, under a fixed label; the table columns are
            // not copied.
            clipboard.setPrimaryClip(ClipData.newPlainText("data", summaryText));
            // Reached only when setting the clip did not throw, so an exception leaves the share
            // item as it was.
            AppState.setMenuItemEnabled(shareMenuItem, true);
        } catch (Exception e)   { }
    }

    /**
     * Shows a one-button dialog under the file export title; each outcome of exportToFile, success
     * or failure, is reported through it.
     */
    private void showMessageDialog(String message) {
        final EnhancedDialogFragment dialog = new EnhancedDialogFragment();
        dialog.setTitleRes(R.string.file_export);
        dialog.setContentText(message);
        dialog.setButtonText(R.string.ok);
        dialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss(); // Dismiss the dialog.
            }
        });
        dialog.show(getFragmentManager(), null);
    }

    private void shareSummary(Context context) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.load_summary));
        sendIntent.putExtra(Intent.EXTRA_TEXT, summaryText);
        sendIntent.setType("text/plain");
        // Wrapping the intent in a chooser makes the user pick the receiving app each time, even
        // when a default handler exists.
        context.startActivity(Intent.createChooser(sendIntent,
                context.getString(R.string.sendTo)));
    }

    private boolean hasWriteStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The first request always goes to the system dialog because writeStorageRequested starts
     * false; after that, shouldShowRequestPermissionRationale returns true after a plain denial
     * and false after "Do not ask again", which chooses between asking again and the settings
     * dialog.
     */
    private void requestStoragePermission() {
        // Request the permission unless it was denied before with "Do not ask again".
        if (!writeStorageRequested || ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Request the permission.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
        } else
        {
            // The user has checked "Do not ask again", refer user to the settings.
            final EnhancedDialogFragment dialog = new EnhancedDialogFragment();
            dialog.setTitleRes(R.string.storage_permission_title);
            dialog.setContentRes(R.string.storage_settings);
            dialog.setButtonText(R.string.go_to_settings);
            dialog.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Prepare intent to App Info dialogue.
                    awaitingSettingsReturn = true;
                    // Opens this package's page in the system app settings, where the user can
                    // grant the permission by hand.
                    startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                            Uri.parse("package:com.zalvaren.fc10bapro")));
                    dialog.dismiss();
                }
            });
            // Cleared before the dialog appears so that a flag left over from an earlier dialog
            // cannot start an export in onResume; only the button click sets it again.
            awaitingSettingsReturn = false;
            dialog.show(getFragmentManager(), null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode: {
                // Recorded on every result, granted or not, so that the next refusal can be
                // recognized as permanent.
                writeStorageRequested = true;
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission is granted, proceed with export.
                    exportToFile();
                } else {
                    // On a denial, nothing is exported and no message is shown.
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void saveWriteStoragePref() {
        // getPreferences returns a preferences file private to this activity, so the flag is not
        // shared with other screens.
        SharedPreferences preferences = this.getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("WRITE_STORAGE", writeStorageRequested);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only after a return from the settings screen; permission is checked again because
        // the user may have left it off.
        if (awaitingSettingsReturn) {
            awaitingSettingsReturn = false;
            if (hasWriteStoragePermission()) exportToFile();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saved on every stop so the flag survives the activity being recreated or the process
        // ending.
        saveWriteStoragePref();
    }

    private void loadWriteStoragePref() {
        SharedPreferences preferences = this.getPreferences(MODE_PRIVATE);
        // Defaults to false, so on a fresh install the first export goes to the system permission
        // dialog.
        writeStorageRequested = preferences.getBoolean("WRITE_STORAGE", false);
    }

    // Populate the amortization table.
    private void populateTable() {
        StringBuilder balanceString, interestString, principalString, paymentString,
                periodString;
        balanceString = new StringBuilder();
        interestString = new StringBuilder();
        principalString = new StringBuilder();
        paymentString = new StringBuilder();
        periodString = new StringBuilder();
        int numOfPayments;
        // A negative precision setting falls back to 9 digits for every rounding below.
        int precision = Settings.getPrecision() >= 0 ? Settings.getPrecision() : 9;
        // The cast truncates toward zero, so for example N = 36.7 gives 36 payments.
        numOfPayments = (int) TvmSolver.getN().getDoubleValue();
        // The payment is shown with the opposite sign to TvmSolver's PMT, and every row except the
        // last uses this single rounded value.
        double amount = CalcMath.roundToDigits(-TvmSolver.getPmt().getDoubleValue(), precision);
        totalInterest = 0;
        totalPayments = 0;
        int i = 0;
        // The do-while writes row 0 even when the count is 1 or less; otherwise it writes rows 0
        // to count-2, for example rows 0 and 1 when the count is 3. Each line ends with a newline
        // so the five columns stay aligned line by line, and the last row is added below.
        do {
            paymentString.append(NumberFormatter.format(amount)).append('\n');
            interestString.append(NumberFormatter.format(AppState.primaryValues.get(i)))
                    .append('\n');
            principalString.append(NumberFormatter.format(AppState.secondaryValues.get(i)))
                    .append('\n');
            balanceString.append(NumberFormatter.format(AppState.tertiaryValues.get(i)))
                    .append('\n');
            // Only interest and payments are totalled; no principal total is kept.
            totalInterest += AppState.primaryValues.get(i);
            totalPayments += amount;
            periodString.append(String.valueOf(i + 1)).append('\n');
            i++;
        } while (i < numOfPayments - 1);
        // Add last payment, adjust split between principal and interest,
        // and calculate remaining balance.
        int last;
        last = numOfPayments - 1;
        // Skipped when there is one payment or fewer, so such a schedule has no adjusted final
        // row.
        if (last > 0) {
            // The final payment absorbs the balance left at the last index. For example, with a
            // payment of 100.00, a remaining balance of 0.04, an interest of 0.99 and a previous
            // balance of 99.05, the payment becomes 100.04, the principal becomes 99.05 and the
            // new balance becomes 0.
            lastPayment = amount + AppState.tertiaryValues.get(last);
            lastPayment = CalcMath.roundToDigits(lastPayment, precision);
            lastPrincipal = CalcMath.roundToDigits(lastPayment -
                    AppState.primaryValues.get(last), precision);
            lastBalance = CalcMath.roundToDigits(AppState.tertiaryValues.get
                    (last - 1) - lastPrincipal, precision);
            // No trailing newline here, so this row is the last line of every column.
            paymentString.append(NumberFormatter.format(lastPayment));
            interestString.append(NumberFormatter.format(AppState.primaryValues.get(last)));
            principalString.append(NumberFormatter.format(lastPrincipal));
            balanceString.append(NumberFormatter.format(lastBalance));
            // The totals include the adjusted final payment rather than the regular amount.
            totalInterest += AppState.primaryValues.get(last);
            totalPayments += lastPayment;
            periodString.append(String.valueOf(last + 1));
        }
        // Prepare summary text for clipboard and sharing.
        summaryText =
                getString(R.string.loan_amount) +
                        NumberFormatter.formatDefault(TvmSolver.getPv()) + "\n" +
                        getString(R.string.interest_per_year) +
                        NumberFormatter.formatDefault(TvmSolver.getIy()) +
                        getString(R.string.percent) + "\n" +
                        getString(R.string.periodic_payment) +
                        NumberFormatter.formatDefault
                                (TvmSolver.getPmt().negate()) + "\n" +
                        getString(R.string.payment_mode) +
                        (Settings.getPaymentTiming() == 0 ?
                                getString(R.string.pmt_mode_begin) :
                                getString(R.string.pmt_mode_end)) + "\n" +
                        getString(R.string.number_of_payments) +
                        NumberFormatter.formatDefault
                                (TvmSolver.getN()) + "\n" +
                        getString(R.string.total_of_all)
                        + String.valueOf(numOfPayments) +
                        getString(R.string.payments) +
                        NumberFormatter.format(totalPayments) + "\n" +
                        getString(R.string.total_interest_paid) +
                        NumberFormatter.format(totalInterest);
        // Fill out the TextViews.
        loanSummaryView.setText(summaryText);
        periodView.setText(periodString.toString());
        paymentView.setText(paymentString.toString());
        interestView.setText(interestString.toString());
        principalView.setText(principalString.toString());
        balanceView.setText(balanceString.toString());
    }

    /**
     * Writes the summary figures, column headers and one CSV row per payment to a fixed file name
     * in a fixed folder under the external storage root. The totals and final-row values come from
     * the fields that populateTable set.
     */
    private void exportToFile() {
        String filename = getString(R.string.amortization_filename); // File name
        String foldername = getString(R.string.amortization_foldername); // Folder name
        // Check state of external storage.
        if (isExternalStorageMounted() == false) {
            showMessageDialog(getString(R.string.storage_not_available));
        }
        else {
            // The folder sits directly under the external storage root; the mkdir below creates
            // only that single level.
            File root = new File(Environment.getExternalStorageDirectory() + "/" +
                    foldername);
            // Create the directory if it does not exist.
            if (root.exists() || root.mkdir()) {
                // Write the amortization summary and table to the file.
                File amrtFile = new File(root.getAbsolutePath(), filename);
                try {
                    // A FileWriter opened without append truncates any existing file, so each
                    // export replaces the previous one.
                    FileWriter fileWriter = new FileWriter(amrtFile);
                    // The row count here is the size of the interest list, not N as in
                    // populateTable; it also labels the total-payments row.
                    int numOfPayments = AppState.primaryValues.size();
                    int precision = Settings.getPrecision() >= 0 ? Settings.getPrecision() : 9;
                    double amount = CalcMath.roundToDigits(-TvmSolver.getPmt().getDoubleValue(), precision);
                    // The doubled percent sign becomes a literal one, so format is %.12g, giving
                    // 12 significant digits: 1234.5 becomes 1234.50000000. Locale.US keeps a dot
                    // as the decimal separator on any device, and the values carry no grouping
                    // commas.
                    String format = String.format(Locale.US, "%%.%dg", 12);
                    // The credit row is written only when Settings.getLastIndex() returns 0.
                    if (Settings.getLastIndex() == 0) {
                        CsvWriter.writeRow(fileWriter, Arrays.asList(
                                getString(R.string.create_with) + " " +
                                getString(R.string.app_name) +
                                        " (" + getString(R.string.app_subtitle) + ")",
                                getString(R.string.website) + "\n"));
                    }
                    // Write amortization summary to the file.
                    CsvWriter.writeRow(fileWriter, Arrays.asList(getString(R.string.loan_amount),
                            String.format(Locale.US, format, CalcMath.roundToDigits(TvmSolver.getPv().getDoubleValue(),
                            precision))));
                    // As with the loan amount, each summary value is rounded to the precision
                    // setting before it is formatted.
                    CsvWriter.writeRow(fileWriter, Arrays.asList(getString(R.string.interest_per_year),
                            String.format(Locale.US, format, CalcMath.roundToDigits(TvmSolver.getIy().getDoubleValue(),
                            precision)) + getString(R.string.percent)));
                    CsvWriter.writeRow(fileWriter, Arrays.asList(getString(R.string.periodic_payment),
                            String.format(Locale.US, format, CalcMath.roundToDigits(TvmSolver.getPmt().negate().getDoubleValue(),
                                    precision))));
                    CsvWriter.writeRow(fileWriter, Arrays.asList(getString(R.string.payment_mode),
                            (Settings.getPaymentTiming() == 0 ?
                                    getString(R.string.pmt_mode_begin) :
                                    getString(R.string.pmt_mode_end))));
                    CsvWriter.writeRow(fileWriter, Arrays.asList(getString(R.string.number_of_payments),
                            String.format(Locale.US, format, CalcMath.roundToDigits(TvmSolver.getN().getDoubleValue(),
                            precision))));
                    CsvWriter.writeRow(fileWriter, Arrays.asList(getString(R.string.total_of_all) +
                            String.valueOf(numOfPayments) + getString(R.string.payments),
                            String.format(Locale.US, format, CalcMath.roundToDigits(totalPayments, precision))));
                    CsvWriter.writeRow(fileWriter, Arrays.asList(getString(R.string.total_interest_paid),
                            String.format(Locale.US, format, CalcMath.roundToDigits(totalInterest,
                                            precision)) + "\n"));
                    // Write column headers.
                    CsvWriter.writeRow(fileWriter, Arrays.asList(getString(R.string.period_header),
                            getString(R.string.payment_header), getString(R.string.interest_header),
                            getString(R.string.principal_header), getString(R.string.balance_header)));
                    // Write the amortization rows.
                    int i = 0;
                    // Covers the same row range as populateTable's loop: row 0 always, then rows
                    // up to count-2, each rounded again before formatting.
                    do {
                        CsvWriter.writeRow(fileWriter,Arrays.asList(
                                String.format(Locale.US, "%d", i + 1),
                                String.format(Locale.US, format, CalcMath.roundToDigits(amount, precision)),
                                String.format(Locale.US, format, CalcMath.roundToDigits(AppState.primaryValues.get(i), precision)),
                                String.format(Locale.US, format, CalcMath.roundToDigits(AppState.secondaryValues.get(i), precision)),
                                String.format(Locale.US, format, CalcMath.roundToDigits(
                                        AppState.tertiaryValues.get(i), precision))));
                        i++;
                    } while (i < numOfPayments - 1);
                    // Add last payment, adjust split between principal and interest,
                    // and calculate remaining balance.
                    int last;
                    last = numOfPayments - 1;
                    // The final row reuses lastPayment, lastPrincipal and lastBalance, which
                    // populateTable already rounded, so they are formatted without rounding again.
                    if (last > 0) {
                        CsvWriter.writeRow(fileWriter, Arrays.asList(String.format(Locale.US, "%d", last + 1),
                                String.format(Locale.US, format, lastPayment),
                                String.format(Locale.US, format, AppState.primaryValues.get(last)),
                                String.format(Locale.US, format, lastPrincipal),
                                String.format(Locale.US, format, lastBalance)));
                    }
                    // Save the CSV file.
                    fileWriter.flush();
                    fileWriter.close();
                    // Enable the share item.
                    AppState.setMenuItemEnabled(shareMenuItem, true);
                    // Make the file accessible by other apps.
                    MediaScannerConnection.scanFile(this,
                            new String[]{amrtFile.getAbsolutePath()}, null, null);
                    // The message names both the file and the folder, joined by an HTML line
                    // break.
                    showMessageDialog(getString(R.string.CONTENT_EXPORTED) +
                            filename + "<br/>" + getString(R.string.CONTENT_FOLDER) +
                            foldername);
                } catch (Exception e) {
                    // Any exception while writing, whether from formatting or from I/O, leads to
                    // the same error message.
                    showMessageDialog(getString(R.string.error_writing_file));
                }
            } else {
                // Reached when the folder does not exist and mkdir fails to create it.
                showMessageDialog(getString(R.string.cannot_create_file));
            }
        }
    }
    // Checks whether external storage is writable or not.
    public boolean isExternalStorageMounted()
    {
        String extStorageState = Environment.getExternalStorageState();
        // MEDIA_MOUNTED means mounted with read and write access; a read-only mount reports a
        // different state and so counts as unavailable.
        return Environment.MEDIA_MOUNTED.equals(extStorageState);
    }
}
