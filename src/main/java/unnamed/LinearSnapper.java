package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Overrides the snapping hooks. One a() returns the x/y offsets for a view, and another picks the
 * view to snap to.
 */
class LinearSnapper extends li
{
	// Keep these helpers memo-ized.
    private lo verticalHelper;

    private lo horizontalHelper;

    @Override
    public int[] a(RecyclerView.LayoutManager layoutManager, View view)
    {
        // Index 0 holds the horizontal offset and index 1 the vertical one. Each stays 0 unless
        // its layout manager check passes.
        int[] out = new int[2];
        if (layoutManager.d())
        {
            out[0] = distanceToCenter(view, getHorizontalHelper(layoutManager));
        }
        else
        {
            out[0] = 0;
        }
        if (layoutManager.e())
        {
            out[1] = distanceToCenter(view, getVerticalHelper(layoutManager));
        }
        else
        {
            out[1] = 0;
        }
        return out;
    }

    @Override
    public void a(RecyclerView recyclerView)
    {
        super.a(recyclerView);
    }

    @Override
    public View a(RecyclerView.LayoutManager layoutManager)
    {
        // Only LinearLayoutManager is handled here; other managers get the superclass choice.
        if (layoutManager instanceof LinearLayoutManager)
        {
        	View retval;
            if (layoutManager.d())
            {
            	retval = findCenterView(layoutManager, getHorizontalHelper(layoutManager));
            }
            else
            {
            	retval = findCenterView(layoutManager, getVerticalHelper(layoutManager));
            }
            return retval;
        }
        return super.a(layoutManager);
    }

    // Distance between the view's start edge and the start of the padded area
    private int distanceToCenter(View targetView, lo helper)
    {
        return helper.a(targetView) - helper.c();
    }

    /**
     * Returns null when llm.l() is NO_POSITION or llm.n() equals layoutManager.F() - 1. Otherwise
     * it returns the view at llm.l(), or the view after it when that view's b() is under half its
     * e() or not positive.
     */
    private View findCenterView(RecyclerView.LayoutManager layoutManager, lo helper)
    {
        View centerView = null;
        
        if (layoutManager instanceof LinearLayoutManager)
        {
	        LinearLayoutManager llm = (LinearLayoutManager)layoutManager;
	        
	        int firstVisibleItem = llm.l();
	        boolean isLastItem = (llm.n() == layoutManager.F() - 1);
	        if (firstVisibleItem != RecyclerView.NO_POSITION && !isLastItem)
	        {
	            centerView = layoutManager.c(firstVisibleItem);
	            if (helper.b(centerView) < (helper.e(centerView) / 2) || helper.b(centerView) <= 0)
	            {
	            	// Less than half of this item is showing, so take the next one,
	            	// unless the last item has been reached
	                if (((LinearLayoutManager) layoutManager).n() == layoutManager.F() - 1)
	                    centerView = null;
	                else
	                    centerView = layoutManager.c(firstVisibleItem + 1);
	            }
	        }
        }
        else
        {
        	centerView = super.a(layoutManager);
        }
        
        return centerView;
    }

    private lo getVerticalHelper(RecyclerView.LayoutManager layoutManager)
    {
        if (verticalHelper == null)
            verticalHelper = lo.b(layoutManager);
        return verticalHelper;
    }

    private lo getHorizontalHelper(RecyclerView.LayoutManager layoutManager)
    {
        if (horizontalHelper == null)
            horizontalHelper = lo.a(layoutManager);
        return horizontalHelper;
    }

}
