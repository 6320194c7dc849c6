/*
 * Lets the user pick a currency from a list built from ForexRates and returns the choice to the
 * caller. launch starts the screen for a result, passing the index to scroll to. onCreate fills
 * the list through CurrencyAdapter, which copies every currency once when it is built. A row tap
 * sends back the flag resource, currency name, country name and position under RESULT_OK and then
 * finishes; a back press leaves the default canceled result.
 */
package com.zalvaren.fc10bapro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.Settings;
import android.support.v7.app.AppCompatActivity;
import unnamed.Feedback;
import unnamed.ForexRates;

public class ForexActivity extends AppCompatActivity {
    /**
     * Launches the forex activity from the given activity with the specified currency index.
     */
    public static void launch (Activity activity, int index,
                                  int requestCode) {
        Intent intent = new Intent(activity, ForexActivity.class);
        intent.putExtra("CURRENCY_INDEX", index);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forex);
        final ListView currencyList = findViewById(R.id.currencyList);
        currencyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                CurrencyItem item = (CurrencyItem) parent.getItemAtPosition(position);
                // Pass the data back to the calling activity.
                Feedback.playFeedback(getApplicationContext());
                Intent intent = new Intent();
                intent.putExtra("flag", item.flagResId);
                intent.putExtra("currency", item.currencyName);
                intent.putExtra("country", item.countryName);
                // The position equals the ForexRates index because the adapter adds currencies in
                // index order with no filtering.
                intent.putExtra("index", position);
                setResult(RESULT_OK, intent);
                finish(); // Return to the calling activity.
            }
        });
        currencyList.setAdapter(new CurrencyAdapter(getApplicationContext()));
        // Scroll to the specified target currency.
        currencyList.post(new Runnable() {
            @Override
            public void run() {
                currencyList.setSelection(getIntent().getIntExtra("CURRENCY_INDEX", 0));
            }
        });
        Settings.setActive(false);
    }

    class CurrencyAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        Context context;
        ArrayList<CurrencyItem> items;
        /**
         * Reads each currency's flag, name and country once, so later changes in ForexRates do not
         * reach an existing adapter.
         */
        CurrencyAdapter(Context context) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            // Collect the currencies.
            items = new ArrayList<>();
            for (int i = 0; i < ForexRates.getCurrencyCount(); i++) {
                items.add(new CurrencyItem(ForexRates.getFlagResId(i),
                        ForexRates.getCurrencyName(i), ForexRates.getCountryName(i)));
            }
        }

        public CurrencyItem getItemAt(int index) {
            return items.get(index);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return getItemAt(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are plain positions, which match the index passed back on a click.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled rows are reused and only rebound, so every field below is set again for
            // each position.
            if (view == null) {
                view = inflater.inflate(R.layout.currency_row, viewGroup, false);
            }
            ImageView flagImage = view.findViewById(R.id.currencyFlag);
            TextView currencyText = view.findViewById(R.id.currencyName);
            TextView countryText = view.findViewById(R.id.currencyCountry);
            CurrencyItem item = items.get(i);
            flagImage.setImageResource(item.flagResId);
            currencyText.setText(item.currencyName);
            countryText.setText(item.countryName);
            return view;
        }
    }

    class CurrencyItem {
        int flagResId;
        String currencyName, countryName;

        CurrencyItem(int flagResId, String currencyName, String countryName) {
            this.flagResId = flagResId;
            this.currencyName = currencyName;
            this.countryName = countryName;
        }
    }
}
