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
            out[0] = distanceToStart(view, getHorizontalHelper(layoutManager));
        }
        else
        {
            out[0] = 0;
        }
        if (layoutManager.canScrollVertically())
        {
            out[1] = distanceToStart(view, getVerticalHelper(layoutManager));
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
            	retval = findStartView(layoutManager, getHorizontalHelper(layoutManager));
            }
            else
            {
            	retval = findStartView(layoutManager, getVerticalHelper(layoutManager));
            }
            return retval;
        }
        return super.findSnapView(layoutManager);
    }

    // Distance between the view's start edge and the start of the padded area
    private int distanceToStart(View targetView, OrientationHelper helper)
    {
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    /**
     * Returns null when llm.findFirstVisibleItemPosition() is NO_POSITION or
     * llm.findLastCompletelyVisibleItemPosition() equals layoutManager.getItemCount() - 1. Otherwise
     * it returns the view at llm.findFirstVisibleItemPosition(), or the view after it when that
     * view's getDecoratedEnd() is under half its getDecoratedMeasurement() or not positive.
     */
    private View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper)
    {
        View startView = null;
        
        if (layoutManager instanceof LinearLayoutManager)
        {
	        LinearLayoutManager llm = (LinearLayoutManager)layoutManager;
	        
	        int firstVisibleItem = llm.findFirstVisibleItemPosition();
	        boolean isLastItem = (llm.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1);
	        if (firstVisibleItem != RecyclerView.NO_POSITION && !isLastItem)
	        {
	            startView = layoutManager.findViewByPosition(firstVisibleItem);
	            if (helper.getDecoratedEnd(startView) < (helper.getDecoratedMeasurement(startView) / 2) || helper.getDecoratedEnd(startView) <= 0)
	            {
	            	// Less than half of this item is showing, so take the next one,
	            	// unless the last item has been reached
	                if (llm.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1)
	                    startView = null;
	                else
	                    startView = layoutManager.findViewByPosition(firstVisibleItem + 1);
	            }
	        }
        }
        else
        {
        	startView = super.findSnapView(layoutManager);
        }
        
        return startView;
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
