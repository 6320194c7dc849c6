/*
 * Feeds a ViewPager a fixed sequence of seven hint images. For each position it inflates one
 * hint_view page and loads that position's drawable into the page's ImageView through Glide with a
 * cross-fade. Pages are added to the pager when created and removed when destroyed. The page View
 * itself is the key object the pager later matches back to views.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalvaren.fc10bapro.R;

public class HintPagerAdapter extends PagerAdapter {

    private Context context;
    private int[] hintImages = new int[]{
            R.drawable.hint1, R.drawable.hint2, R.drawable.hint3, R.drawable.hint4, R.drawable.hint5, R.drawable.hint6, R.drawable.hint7
    };

    public HintPagerAdapter(Context context){
        this.context=context;
    }

    @Override
    public int getCount() {
        return hintImages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position){
        LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=inflater.inflate(R.layout.hint_view, null);

        ImageView imageView=view.findViewById(R.id.hintView);
        // Positions index hintImages directly, so the pager must never ask for a position at or
        // beyond getCount.
        Glide.with(context).load(Integer.valueOf(hintImages[position])).crossFade().into(imageView);

        ViewPager pager=(ViewPager) container;
        // The adapter adds the page to the container itself, as PagerAdapter expects from
        // instantiateItem.
        pager.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object){
        ViewPager pager=(ViewPager) container;
        View view=(View) object;
        pager.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object){
        // An identity check is enough because instantiateItem returns the inflated view itself as
        // the key.
        return view==object;
    }
}
