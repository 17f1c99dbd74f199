/*
 * Same mechanism as StandardTemplate, with a different set of areas. Two static tables keyed by
 * view id, one for level 1 and one for all other levels, feed getLayoutParams. onPreBuildViewTree
 * copies gravity, margin and priority from the chosen entry onto each child's own params.
 * onAddAuxiliaryViews adds a view_auxiliary child, which both tables place.
 */
package miuix.flexible.template;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import miuix.flexible.R;
import miuix.flexible.view.HyperCellLayout;

public class SummaryMarkTemplate extends AbstractMarkTemplate {

    /**
     * Level-1 table, shared by all instances. Margins here come from the four trailing arguments
     * of the nine-argument generateLayoutParams rather than a chained setMargins call. No entry
     * sets a priority explicitly.
     */
    private static final SparseArray<HyperCellLayout.LayoutParams> NORMAL_PARAMS = new SparseArray<HyperCellLayout.LayoutParams>();

    static {
        NORMAL_PARAMS.put(R.id.area_title, generateLayoutParams(2, 0, 1, Gravity.CENTER_VERTICAL, 0));
        NORMAL_PARAMS.put(R.id.area_content, generateLayoutParams(2, 0, 0, 0, 1, 0, 10, 0, 0));
        NORMAL_PARAMS.put(R.id.view_auxiliary, generateLayoutParams(3, 0, 0, 0, 2));
        // area_comment is the only level-1 entry with gravity CENTER and a nonzero third argument
        // besides area_title.
        NORMAL_PARAMS.put(R.id.area_comment, generateLayoutParams(3, 0, 1, Gravity.CENTER, 3, 0, 10, 0, 0));
        NORMAL_PARAMS.put(R.id.area_status, generateLayoutParams(3, 0, 0, Gravity.CENTER_VERTICAL, 4, 10, 10, 0, 0));
        NORMAL_PARAMS.put(R.id.area_end, generateLayoutParams(1, 0, 0, Gravity.CENTER, 5, 10, 0, 0, 0));
    }

    /**
     * Used whenever getLevel() is not 1. view_auxiliary, area_comment and area_status change their
     * first argument from 3 to 2 and their gravity to 0. area_status also loses its first trailing
     * 10. area_title, area_content and area_end match the level-1 table.
     */
    private static final SparseArray<HyperCellLayout.LayoutParams> LARGE_PARAMS = new SparseArray<HyperCellLayout.LayoutParams>();

    static {
        LARGE_PARAMS.put(R.id.area_title, generateLayoutParams(2, 0, 1, Gravity.CENTER_VERTICAL, 0));
        LARGE_PARAMS.put(R.id.area_content, generateLayoutParams(2, 0, 0, 0, 1, 0, 10, 0, 0));
        LARGE_PARAMS.put(R.id.view_auxiliary, generateLayoutParams(2, 0, 0, 0, 2));
        LARGE_PARAMS.put(R.id.area_comment, generateLayoutParams(2, 0, 0, 0, 3, 0, 10, 0, 0));
        LARGE_PARAMS.put(R.id.area_status, generateLayoutParams(2, 0, 0, 0, 4, 0, 10, 0, 0));
        LARGE_PARAMS.put(R.id.area_end, generateLayoutParams(1, 0, 0, Gravity.CENTER, 5, 10, 0, 0, 0));
    }


    @Override
    public HyperCellLayout.LayoutParams getLayoutParams(View view) {
        HyperCellLayout.LayoutParams originalLp = getChildViewLayoutParamsSafe(view);
        HyperCellLayout.LayoutParams hyperCellLayoutParams = null;
        int id = originalLp.getViewId();

        // level 1 is the normal layout, anything else uses the large one
        if (getLevel() == 1) {
            hyperCellLayoutParams = NORMAL_PARAMS.get(id);
        } else {
            hyperCellLayoutParams = LARGE_PARAMS.get(id);
        }
        // Children whose id is in neither table, such as any id other than these six, keep their
        // own params as both source and target.
        return (hyperCellLayoutParams != null) ? hyperCellLayoutParams : originalLp;
    }

    @Override
    public void onAddAuxiliaryViews(ViewGroup flexibleView) {
        super.onAddAuxiliaryViews(flexibleView);
        // Runs after the superclass's auxiliary views are added.
        addAuxiliaryView(flexibleView, mContext, R.id.view_auxiliary);
    }

    @Override
    public void onPreBuildViewTree(ViewGroup flexibleView) {
        super.onPreBuildViewTree(flexibleView);
        int childCount = flexibleView.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = flexibleView.getChildAt(i);
            HyperCellLayout.LayoutParams childHclp = getChildViewLayoutParamsSafe(child);
            // getLayoutParams reads the level again for each child, so the level should not change
            // during this loop if every child is to use the same table.
            HyperCellLayout.LayoutParams hclpTemplate = getLayoutParams(child);

            // Writes go into the child's own params. The shared template entry is only read.
            setGravity(childHclp, hclpTemplate);
            setMargin(childHclp, hclpTemplate);
            setPriority(childHclp, hclpTemplate);
        }
    }

}
