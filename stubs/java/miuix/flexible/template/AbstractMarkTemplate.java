// Stand-in for the vendor UI library's mark template: template params by view id for the cells of
// a HyperCellLayout, copied onto the cells' own params; auxiliary views are added as plain views.
package miuix.flexible.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import levelsupplier.LevelSupplier;
import miuix.flexible.template.level.FontLevelSupplier;
import miuix.flexible.view.HyperCellLayout;

public abstract class AbstractMarkTemplate {
    protected Context mContext;
    private LevelSupplier mLevelSupplier;

    public void init(ViewGroup gp, Context context, AttributeSet attrs) {
        mContext = context;
        mLevelSupplier = new FontLevelSupplier(context);
    }

    public int getLevel() {
        return mLevelSupplier.getLevel();
    }

    /** The template params for the view, by the id its own params name */
    public abstract HyperCellLayout.LayoutParams getLayoutParams(View view);

    public void onAddAuxiliaryViews(ViewGroup container) {
    }

    public void onPreBuildViewTree(ViewGroup content) {
    }

    protected static HyperCellLayout.LayoutParams generateLayoutParams(int mode, int lineMode, int weight,
                                                                        int gravity, int order) {
        HyperCellLayout.LayoutParams params = new HyperCellLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.mode = mode;
        params.lineMode = lineMode;
        params.weight = weight;
        params.gravity = gravity;
        params.order = order;
        return params;
    }

    protected static HyperCellLayout.LayoutParams generateLayoutParams(int mode, int lineMode, int weight,
                                                                        int gravity, int order, int start,
                                                                        int top, int end, int bottom) {
        return generateLayoutParams(mode, lineMode, weight, gravity, order).setMargins(start, top, end, bottom);
    }

    /** The view's own cell params; a view without them gets them, named by its id. */
    protected HyperCellLayout.LayoutParams getChildViewLayoutParamsSafe(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof HyperCellLayout.LayoutParams) {
            return (HyperCellLayout.LayoutParams) params;
        }
        HyperCellLayout.LayoutParams cellParams = (params != null
                ? new HyperCellLayout.LayoutParams(params)
                : new HyperCellLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                .setViewId(view.getId());
        view.setLayoutParams(cellParams);
        return cellParams;
    }

    protected void addAuxiliaryView(ViewGroup container, Context context, int id) {
        addAuxiliaryView(container, context, id, 0, 0);
    }

    protected void addAuxiliaryView(ViewGroup container, Context context, int id, int width, int height) {
        View view = new View(context);
        view.setId(id);
        container.addView(view, new HyperCellLayout.LayoutParams(width, height).setViewId(id));
    }

    protected void setGravity(HyperCellLayout.LayoutParams target, HyperCellLayout.LayoutParams template) {
        target.gravity = template.gravity;
    }

    protected void setMargin(HyperCellLayout.LayoutParams target, HyperCellLayout.LayoutParams template) {
        target.setMargins(template.marginStart, template.marginTop, template.marginEnd, template.marginBottom);
    }

    protected void setPriority(HyperCellLayout.LayoutParams target, HyperCellLayout.LayoutParams template) {
        target.priority = template.priority;
    }
}
