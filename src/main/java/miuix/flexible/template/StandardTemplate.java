/*
 * Supplies level-dependent layout values for the children of a flexible cell and copies them onto
 * those children before the view tree is built. Two static tables keyed by view id hold the
 * template values, and getLayoutParams picks one from getLevel(). onPreBuildViewTree runs every
 * child through getLayoutParams, then copies gravity, margin and priority from the result onto the
 * child's own params. onAddAuxiliaryViews adds one extra child with id view_auxiliary, which both
 * tables cover.
 */
package miuix.flexible.template;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import miuix.flexible.R;
import miuix.flexible.view.HyperCellLayout;

public class StandardTemplate extends AbstractMarkTemplate {

    /**
     * Used at level 1. Built once when the class loads and shared by every instance, so changing
     * an entry returned by getLayoutParams changes it for every cell using this template.
     */
    private static final SparseArray<HyperCellLayout.LayoutParams> NORMAL_PARAMS = new SparseArray<HyperCellLayout.LayoutParams>();

    static {
        NORMAL_PARAMS.put(R.id.area_head, generateLayoutParams(1, 0, 0, Gravity.CENTER_VERTICAL, 0).setMargins(0, 0, 16, 0));
        NORMAL_PARAMS.put(R.id.view_auxiliary, generateLayoutParams(2, 0, 1, Gravity.CENTER_VERTICAL, 1));
        NORMAL_PARAMS.put(R.id.area_title, generateLayoutParams(3, 0, 0, Gravity.CENTER_VERTICAL, 2).setMargins(0, 0, 0, 0));
        // area_title_comment is the only entry in this table whose priority is set explicitly,
        // here to 1.
        NORMAL_PARAMS.put(R.id.area_title_comment, generateLayoutParams(3, 0, 0, Gravity.CENTER_VERTICAL, 3).setMargins(8, 0, 0, 0).setPriority(1));
        NORMAL_PARAMS.put(R.id.area_content, generateLayoutParams(2, 0, 0, 0, 4).setMargins(0, 10, 0, 0));
        NORMAL_PARAMS.put(R.id.area_end, generateLayoutParams(1, 0, 0, (Gravity.END | Gravity.CENTER_VERTICAL), 5).setMargins(10, 0, 0, 0));
    }

    /**
     * Used at every level other than 1, including 0 and negative levels. Compared with the level-1
     * table, view_auxiliary and area_head swap their fifth arguments, 0 and 1. area_title_comment
     * changes its first argument from 3 to 2, drops CENTER_VERTICAL and takes different margins.
     */
    private static final SparseArray<HyperCellLayout.LayoutParams> LARGE_PARAMS = new SparseArray<HyperCellLayout.LayoutParams>();

    static {
        LARGE_PARAMS.put(R.id.view_auxiliary, generateLayoutParams(2, 0, 1, Gravity.CENTER_VERTICAL, 0));
        LARGE_PARAMS.put(R.id.area_head, generateLayoutParams(3, 0, 0, Gravity.CENTER_VERTICAL, 1).setMargins(0, 0, 16, 0));
        LARGE_PARAMS.put(R.id.area_title, generateLayoutParams(3, 0, 0, Gravity.CENTER_VERTICAL, 2).setMargins(0, 0, 0, 0));
        LARGE_PARAMS.put(R.id.area_title_comment, generateLayoutParams(2, 0, 0, 0, 3).setMargins(0, 4, 0, 0).setPriority(1));
        LARGE_PARAMS.put(R.id.area_content, generateLayoutParams(2, 0, 0, 0, 4).setMargins(0, 10, 0, 0));
        LARGE_PARAMS.put(R.id.area_end, generateLayoutParams(1, 0, 0, (Gravity.END | Gravity.CENTER_VERTICAL), 5).setMargins(10, 0, 0, 0));
    }


    @Override
    public HyperCellLayout.LayoutParams getLayoutParams(View view) {
        HyperCellLayout.LayoutParams originalLp = getChildViewLayoutParamsSafe(view);
        HyperCellLayout.LayoutParams hyperCellLayoutParams = null;
        // The id comes from the child's layout params, not from the View itself.
        int id = originalLp.getViewId();

        // level 1 is the normal layout, anything else uses the large one
        if (getLevel() == 1) {
            hyperCellLayoutParams = NORMAL_PARAMS.get(id);
        } else {
            hyperCellLayoutParams = LARGE_PARAMS.get(id);
        }
        // An id missing from the chosen table falls back to the child's own params. For such a
        // child, onPreBuildViewTree then passes the same object as both target and source.
        return (hyperCellLayoutParams != null) ? hyperCellLayoutParams : originalLp;
    }

    @Override
    public void onAddAuxiliaryViews(ViewGroup flexibleView) {
        super.onAddAuxiliaryViews(flexibleView);
        // Runs after the superclass has added its auxiliary views. The view_auxiliary id matches
        // the entry in both tables.
        addAuxiliaryView(flexibleView, mContext, R.id.view_auxiliary);
    }

    @Override
    public void onPreBuildViewTree(ViewGroup flexibleView) {
        super.onPreBuildViewTree(flexibleView);
        int childCount = flexibleView.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = flexibleView.getChildAt(i);
            HyperCellLayout.LayoutParams childHclp = getChildViewLayoutParamsSafe(child);
            // For a child whose id has no table entry, this is the same object as childHclp.
            HyperCellLayout.LayoutParams hclpTemplate = getLayoutParams(child);

            // The template entry is only read here. The values are written into childHclp, the
            // child's own params.
            setGravity(childHclp, hclpTemplate);
            setMargin(childHclp, hclpTemplate);
            setPriority(childHclp, hclpTemplate);
        }
    }

}
