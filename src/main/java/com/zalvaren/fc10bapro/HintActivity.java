/*
 * Shows a swipeable series of hint pages with a row of dot indicators, one per page, and closes
 * when the user drags forward past the last page. The dots are created in onCreate from the
 * adapter's page count. The page change listener marks the selected dot, records the scroll state
 * and uses it to detect a drag on the final page. Leaving by back or by that drag uses the same
 * slide transition.
 */
package com.zalvaren.fc10bapro;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import unnamed.Settings;
import unnamed.HintPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

public class HintActivity extends AppCompatActivity {
    /**
     * scrollState holds the latest ViewPager scroll state; pageCount is copied from the adapter
     * once in onCreate.
     */
    private int scrollState = 0, pageCount;
    private ImageView[] dotViews;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed has finished the activity, so the slide animation
        // replaces the default exit transition.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hint);
        // Set window animations.
        getWindow().setWindowAnimations(R.style.animation_slide);
        HintPagerAdapter viewAdapter = new HintPagerAdapter(this);
        final ViewPager pager = findViewById(R.id.viewPager);
        pager.setAdapter(viewAdapter);
        LinearLayout sliderDotsPanel = findViewById(R.id.sliderDots);
        pageCount = viewAdapter.getCount();
        dotViews = new ImageView[pageCount];
        for(int i = 0; i < pageCount; i++) {
            dotViews[i] = new ImageView(this);
            dotViews[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                    R.drawable.nonactive_dot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels, so the spacing between dots changes with screen density.
            params.setMargins(8, 0, 8, 0);
            sliderDotsPanel.addView(dotViews[i], params);
        }
        // The first page is shown without any call to onPageSelected, so its dot is marked here;
        // this needs at least one page.
        dotViews[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                R.drawable.active_dot));
        // onPageSelected clears every dot and then marks the one at position as active.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for(int i = 0; i< pageCount; i++) {
                    dotViews[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                            R.drawable.nonactive_dot));
                }
                dotViews[position].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                        R.drawable.active_dot));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Finishes only when scrolling on the last page while the user drags;
                // scrollState changes only in onPageScrollStateChanged.
                if (position == pageCount - 1) {
                    if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                        finish();
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }
        });
        Settings.setActive(false);
    }
}
