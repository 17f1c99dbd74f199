/*
 * Supplies per-child layout parameters for a HyperCellLayout-based head-button cell by looking up
 * each child's stored view id in one of two static tables, chosen by the template's current level.
 * getLayoutParams does the lookup and falls back to the child's own params when the chosen table
 * has no entry for that id. onPreBuildViewTree walks the content's children and passes both the
 * child's own params and the looked-up params to the inherited gravity, margin and priority
 * setters. onAddAuxiliaryViews adds the view_auxiliary child, which both tables place.
 */
package miuix.flexible.template;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import miuix.flexible.R;
import miuix.flexible.view.HyperCellLayout;

/**
 * 此类用于构建HeadButton
 *
 */
public class HeadButtonTemplate extends AbstractMarkTemplate {
    /**
     * Filled once in the static block and shared by every instance; it is used only when
     * getLevel() returns 1. Entries are returned as-is, so changing a returned object changes it
     * for all instances.
     */
    private static final SparseArray<HyperCellLayout.LayoutParams> NORMAL_PARAMS = new SparseArray<>();
    /**
     * Used whenever getLevel() is anything other than 1, including 0 and values above 2.
     */
    private static final SparseArray<HyperCellLayout.LayoutParams> LARGE_PARAMS = new SparseArray<>();

    static {
        // 内容层级为一级的布局
        NORMAL_PARAMS.put(R.id.area_head, generateLayoutParams(1, 0, 0, Gravity.CENTER_VERTICAL, 0).setMargins(0, 0, 16, 0));
        NORMAL_PARAMS.put(R.id.view_auxiliary, generateLayoutParams(2, 0, 1, Gravity.CENTER_VERTICAL, 1));
        NORMAL_PARAMS.put(R.id.area_title, generateLayoutParams(3, 0, 0, Gravity.CENTER_VERTICAL, 2).setMargins(0, 0, 0, 0));
        NORMAL_PARAMS.put(R.id.area_title_comment, generateLayoutParams(3, 0, 0, Gravity.CENTER_VERTICAL, 3).setMargins(8, 0, 0, 0).setPriority(1));
        NORMAL_PARAMS.put(R.id.area_content, generateLayoutParams(2, 0, 0, Gravity.NO_GRAVITY, 4).setMargins(0, 10, 0, 0));
        NORMAL_PARAMS.put(R.id.area_text_button, generateLayoutParams(1, 0, 0, Gravity.END | Gravity.CENTER_VERTICAL, 5).setMargins(10, 0, 0, 0));
        NORMAL_PARAMS.put(R.id.area_end, generateLayoutParams(1, 0, 0, Gravity.END | Gravity.CENTER_VERTICAL, 6).setMargins(10, 0, 0, 0));

        // 内容层级为二级的布局
        LARGE_PARAMS.put(R.id.view_auxiliary, generateLayoutParams(2, 0, 1, Gravity.CENTER_VERTICAL, 0));
        LARGE_PARAMS.put(R.id.area_head, generateLayoutParams(3, 0, 0, Gravity.CENTER_VERTICAL, 1).setMargins(0, 0, 16, 0));
        LARGE_PARAMS.put(R.id.area_title, generateLayoutParams(3, 0, 0, Gravity.CENTER_VERTICAL, 2).setMargins(0, 0, 0, 0));
        LARGE_PARAMS.put(R.id.area_title_comment, generateLayoutParams(2, 0, 0, Gravity.NO_GRAVITY, 3).setMargins(0, 4, 0, 0).setPriority(1));
        LARGE_PARAMS.put(R.id.area_content, generateLayoutParams(2, 0, 0, Gravity.NO_GRAVITY, 4).setMargins(0, 10, 0, 0));
        LARGE_PARAMS.put(R.id.area_text_button, generateLayoutParams(2, 0, 0, Gravity.NO_GRAVITY, 5).setMargins(0, 10, 0, 0));
        LARGE_PARAMS.put(R.id.area_end, generateLayoutParams(1, 0, 0, Gravity.END | Gravity.CENTER_VERTICAL, 6).setMargins(10, 0, 0, 0));
    }

    @Override
    public HyperCellLayout.LayoutParams getLayoutParams(View view) {
        // ID从rawParams中取
        HyperCellLayout.LayoutParams rawParams = getChildViewLayoutParamsSafe(view);
        // The key comes from the id stored in the child's HyperCellLayout params, not from
        // View.getId(), so that stored id decides which table entry applies.
        int id = rawParams.getViewId();
        HyperCellLayout.LayoutParams params;
        // For example, a child whose id is area_text_button gets the NORMAL_PARAMS entry at level
        // 1 and the LARGE_PARAMS entry at level 2.
        if (getLevel() == 1) {
            params = NORMAL_PARAMS.get(id);
        } else {
            params = LARGE_PARAMS.get(id);
        }
        if (params != null) {
            return params;
        }
        // A child whose id has no entry in the table for the current level keeps its own params.
        return rawParams;
    }

    @Override
    public void onAddAuxiliaryViews(ViewGroup container) {
        super.onAddAuxiliaryViews(container);
        // Added after the parent's auxiliary views; its id has an entry in both tables, so it is
        // placed like any other mapped child.
        addAuxiliaryView(container, mContext, R.id.view_auxiliary);
    }

    @Override
    public void onPreBuildViewTree(ViewGroup content) {
        super.onPreBuildViewTree(content);
        // The count is read after super.onPreBuildViewTree has run, so only the children present
        // at that point are visited.
        int childCount = content.getChildCount();
        HyperCellLayout.LayoutParams rawLayoutParams;
        HyperCellLayout.LayoutParams layoutParams;
        for (int index = 0; index < childCount; index++) {
            View child = content.getChildAt(index);
            rawLayoutParams = getChildViewLayoutParamsSafe(child);
            layoutParams = getLayoutParams(child);
            // For each child, gravity, margins and priority are applied in that order, with the
            // raw params as the first argument and the table or fallback params as the second.
            setGravity(rawLayoutParams, layoutParams);
            setMargin(rawLayoutParams, layoutParams);
            setPriority(rawLayoutParams, layoutParams);
        }
    }
}
