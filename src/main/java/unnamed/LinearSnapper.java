package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Overrides the snapping hooks. calculateDistanceToFinalSnap() returns the x/y offsets for a view,
 * and findSnapView() picks the view to snap to.
 */
class LinearSnapper extends LinearSnapHelper
{
	// Keep these helpers memo-ized.
    private OrientationHelper verticalHelper;

    private OrientationHelper horizontalHelper;

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View view)
    {
        // Index 0 holds the horizontal offset and index 1 the vertical one. Each stays 0 unless
        // its layout manager check passes.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally())
        {
            out[0] = distanceToCenter(view, getHorizontalHelper(layoutManager));
        }
        else
        {
            out[0] = 0;
        }
        if (layoutManager.canScrollVertically())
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
    public void attachToRecyclerView(RecyclerView recyclerView)
    {
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager)
    {
        // Only LinearLayoutManager is handled here; other managers get the superclass choice.
        if (layoutManager instanceof LinearLayoutManager)
        {
        	View retval;
            if (layoutManager.canScrollHorizontally())
            {
            	retval = findCenterView(layoutManager, getHorizontalHelper(layoutManager));
            }
            else
            {
            	retval = findCenterView(layoutManager, getVerticalHelper(layoutManager));
            }
            return retval;
        }
        return super.findSnapView(layoutManager);
    }

    // Distance between the view's start edge and the start of the padded area
    private int distanceToCenter(View targetView, OrientationHelper helper)
    {
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    /**
     * Returns null when llm.findFirstVisibleItemPosition() is NO_POSITION or
     * llm.findLastCompletelyVisibleItemPosition() equals layoutManager.getItemCount() - 1. Otherwise
     * it returns the view at llm.findFirstVisibleItemPosition(), or the view after it when that
     * view's getDecoratedEnd() is under half its getDecoratedMeasurement() or not positive.
     */
    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper)
    {
        View centerView = null;
        
        if (layoutManager instanceof LinearLayoutManager)
        {
	        LinearLayoutManager llm = (LinearLayoutManager)layoutManager;
	        
	        int firstVisibleItem = llm.findFirstVisibleItemPosition();
	        boolean isLastItem = (llm.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1);
	        if (firstVisibleItem != RecyclerView.NO_POSITION && !isLastItem)
	        {
	            centerView = layoutManager.findViewByPosition(firstVisibleItem);
	            if (helper.getDecoratedEnd(centerView) < (helper.getDecoratedMeasurement(centerView) / 2) || helper.getDecoratedEnd(centerView) <= 0)
	            {
	            	// Less than half of this item is showing, so take the next one,
	            	// unless the last item has been reached
	                if (((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1)
	                    centerView = null;
	                else
	                    centerView = layoutManager.findViewByPosition(firstVisibleItem + 1);
	            }
	        }
        }
        else
        {
        	centerView = super.findSnapView(layoutManager);
        }
        
        return centerView;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager)
    {
        if (verticalHelper == null)
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        return verticalHelper;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager)
    {
        if (horizontalHelper == null)
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        return horizontalHelper;
    }

}
