/*
 * Supplies per-child layout parameters for a HyperCellLayout-based notification cell, keyed by
 * each child's stored view id in one of two static tables picked by the template level. Besides
 * head, title, content and end areas, the tables also place an area_comment child and two
 * auxiliary views. onAddAuxiliaryViews inserts both auxiliary views, view_auxiliary and
 * view_auxiliary2. getLayoutParams falls back to the child's own params for ids the chosen table
 * lacks, and onPreBuildViewTree applies gravity, margin and priority to every child.
 */
package miuix.flexible.template;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import miuix.flexible.R;
import miuix.flexible.view.HyperCellLayout;

/**
 * 此类用于构建Notification
 */
public class NotificationTemplate extends AbstractMarkTemplate {
    /**
     * Level-1 table, filled once for all instances; getLayoutParams returns these shared entries
     * themselves, so a change to one affects every instance.
     */
    private static final SparseArray<HyperCellLayout.LayoutParams> NORMAL_PARAMS = new SparseArray<>();
    /**
     * Used whenever getLevel() is anything other than 1.
     */
    private static final SparseArray<HyperCellLayout.LayoutParams> LARGE_PARAMS = new SparseArray<>();

    static {
        // 内容层级为一级的布局
        NORMAL_PARAMS.put(R.id.area_head, generateLayoutParams(1, 0, 0, Gravity.TOP, 0).setMargins(0, 0, 16, 0));
        NORMAL_PARAMS.put(R.id.view_auxiliary, generateLayoutParams(2, 0, 1, Gravity.NO_GRAVITY, 1));
        NORMAL_PARAMS.put(R.id.area_title, generateLayoutParams(3, 0, 0, Gravity.CENTER_VERTICAL, 2).setMargins(0, 0, 0, 0));
        NORMAL_PARAMS.put(R.id.area_title_comment, generateLayoutParams(3, 0, 0, Gravity.CENTER_VERTICAL, 3).setMargins(8, 0, 0, 0).setPriority(1));
        NORMAL_PARAMS.put(R.id.view_auxiliary2, generateLayoutParams(3, 1, 0, Gravity.NO_GRAVITY, 4));
        NORMAL_PARAMS.put(R.id.area_comment, generateLayoutParams(3, 0, 0, Gravity.CENTER_VERTICAL, 5).setMargins(8, 0, 0, 0).setPriority(1));
        NORMAL_PARAMS.put(R.id.area_content, generateLayoutParams(2, 0, 0, Gravity.NO_GRAVITY, 6).setMargins(0, 10, 0, 0));
        NORMAL_PARAMS.put(R.id.area_end, generateLayoutParams(1, 0, 0, Gravity.CENTER, 7).setMargins(10, 0, 0, 0));

        // 内容层级为二级的布局
        LARGE_PARAMS.put(R.id.view_auxiliary, generateLayoutParams(2, 0, 1, Gravity.NO_GRAVITY, 0));
        LARGE_PARAMS.put(R.id.area_head, generateLayoutParams(3, 0, 0, Gravity.CENTER_VERTICAL, 1).setMargins(0, 0, 16, 0));
        LARGE_PARAMS.put(R.id.area_title, generateLayoutParams(3, 0, 0, Gravity.CENTER_VERTICAL, 2).setMargins(0, 0, 0, 0));
        LARGE_PARAMS.put(R.id.area_title_comment, generateLayoutParams(2, 0, 0, Gravity.CENTER_VERTICAL, 3).setMargins(0, 4, 0, 0).setPriority(1));
        LARGE_PARAMS.put(R.id.view_auxiliary2, generateLayoutParams(2, 0, 0, Gravity.NO_GRAVITY, 4));
        LARGE_PARAMS.put(R.id.area_content, generateLayoutParams(2, 0, 0, Gravity.NO_GRAVITY, 5).setMargins(0, 10, 0, 0));
        LARGE_PARAMS.put(R.id.area_comment, generateLayoutParams(2, 0, 0, Gravity.NO_GRAVITY, 6).setMargins(0, 4, 0, 0).setPriority(1));
        LARGE_PARAMS.put(R.id.area_end, generateLayoutParams(1, 0, 0, Gravity.CENTER, 7).setMargins(10, 0, 0, 0));
    }

    @Override
    public HyperCellLayout.LayoutParams getLayoutParams(View view) {
        // ID从rawParams中取
        HyperCellLayout.LayoutParams rawParams = getChildViewLayoutParamsSafe(view);
        // The lookup key is the id kept in the child's HyperCellLayout params rather than
        // View.getId().
        int id = rawParams.getViewId();
        HyperCellLayout.LayoutParams params;
        // For example, area_comment at level 1 gets the entry built with setMargins(8, 0, 0, 0),
        // while at level 2 it gets the one built with setMargins(0, 4, 0, 0).
        if (getLevel() == 1) {
            params = NORMAL_PARAMS.get(id);
        } else {
            params = LARGE_PARAMS.get(id);
        }
        if (params != null) {
            return params;
        }
        // Ids missing from the chosen table keep the child's own params.
        return rawParams;
    }

    @Override
    public void onAddAuxiliaryViews(ViewGroup container) {
        super.onAddAuxiliaryViews(container);
        // Both auxiliary views are added after the parent's auxiliary views, with the same extra
        // arguments -1 and 0, and each id has an entry in both tables.
        addAuxiliaryView(container, mContext, R.id.view_auxiliary, -1, 0);
        addAuxiliaryView(container, mContext, R.id.view_auxiliary2, -1, 0);
    }

    @Override
    public void onPreBuildViewTree(ViewGroup content) {
        super.onPreBuildViewTree(content);
        // Read after super has run, so any children the parent call adds or removes are reflected
        // in the loop.
        int childCount = content.getChildCount();
        HyperCellLayout.LayoutParams rawLayoutParams;
        HyperCellLayout.LayoutParams layoutParams;
        for (int index = 0; index < childCount; index++) {
            View child = content.getChildAt(index);
            // The child's own params go first and the looked-up params second to each setter,
            // applied in the order gravity, margin, priority.
            rawLayoutParams = getChildViewLayoutParamsSafe(child);
            layoutParams = getLayoutParams(child);
            setGravity(rawLayoutParams, layoutParams);
            setMargin(rawLayoutParams, layoutParams);
            setPriority(rawLayoutParams, layoutParams);
        }
    }
}
