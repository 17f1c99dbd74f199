/*
 * Shows one page of a five-page guide: a title, a subtitle and an illustration are chosen by the
 * page index (0 to 4), and a GuideAnim is built to animate that illustration. The index comes from
 * the constructor or, after recreation, from the saved bundle, and onViewCreated uses it to fill
 * the views. The host then calls enter or exit, which fade the text box and run the page animation
 * with one SynchronizeTool that holds the caller's callback. When the view is torn down,
 * RelativeLayout's dependency graph for the illustration view is cleared through reflection.
 */
package com.miui.circulate.world.ui.guide;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.circulate.world.R;
import com.miui.circulate.world.ui.base.BaseFragment;
import com.miui.circulate.world.ui.guide.anim.GuideAnim;
import com.miui.circulate.world.ui.guide.anim.GuideAnimApp;
import com.miui.circulate.world.ui.guide.anim.GuideAnimEarphones;
import com.miui.circulate.world.ui.guide.anim.GuideAnimMirror;
import com.miui.circulate.world.ui.guide.anim.GuideAnimMusic;
import com.miui.circulate.world.ui.guide.anim.GuideAnimWelcome;
import com.miui.circulate.world.ui.guide.anim.SynchronizeTool;
import miui.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;

public class GuidePageFragment extends BaseFragment {
    /**
     * Read once when the class loads; on tablets, pages 0 to 2 use the _pad strings, and page 0's
     * subtitle also depends on the international build flag.
     */
    private static final boolean pad = Build.IS_TABLET;

    /**
     * Guide page index; only 0 to 4 map to strings, layouts and animations, and it is saved in the
     * instance state so it survives recreation.
     */
    private int page = 0;

    private View root;
    private View textBox;
    private TextView title;
    private TextView subtitle;
    private ViewGroup container;

    private View animationView;
    private GuideAnim guideAnim;

    /**
     * The framework recreates fragments through the no-argument constructor, so page stays 0 until
     * onCreateView reads the saved bundle.
     */
    public GuidePageFragment(){
    }

    public GuidePageFragment(int page){
        this.page = page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a restored fragment has a bundle; if the key is missing, page falls back to 0.
        if (savedInstanceState != null) {
            try{
                page = savedInstanceState.getInt("page", 0);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        return inflater.inflate(R.layout.guide_fragment_page, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("page", page);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The views must be looked up before setValue writes to them.
        loadView(view);
        setValue();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass teardown; if animationView is null or not a RelativeLayout,
        // the reflective read throws and the helper only logs a warning.
        MemoryLeakFixer.fix(animationView);
    }

    private void loadView(View view) {
        root = view;
        textBox = view.findViewById(R.id.guide_text_box);
        title = root.findViewById(R.id.guide_box_title);
        subtitle = root.findViewById(R.id.guide_box_subtitle);
        container = root.findViewById(R.id.container);
    }

    private void setValue() {
        title.setText(getTitle());
        subtitle.setText(getSubtitle());

        // Removes any earlier illustration so the container holds just the one for this page.
        container.removeAllViews();
        animationView = getContainerView();
        container.addView(animationView);
        // Built after the illustration has been added, because GuideAnimApp, for one, finds its
        // views by id under container.
        guideAnim = getGuideAnim();
    }

    private String getTitle() {
        String titleStr = null;

        switch (page) {
            case 0:
                titleStr = getString(pad ? R.string.guide_page_title_0_pad : R.string.guide_page_title_0);
                break;
            case 1:
                titleStr = getString(pad ? R.string.guide_page_title_1_pad : R.string.guide_page_title_1);
                break;
            case 2:
                titleStr = getString(pad ? R.string.guide_page_title_2_pad : R.string.guide_page_title_2);
                break;
            case 3:
                titleStr = getString(R.string.guide_page_title_earphones);
                break;
            case 4:
                titleStr = getString(R.string.guide_page_title_3);
                break;
        }

        return titleStr;
    }

    /**
     * Uses the same mapping as the instance getTitle but needs only a Context; it returns null for
     * a null context or an unknown page.
     */
    public static String getTitle(Context context, int page) {
        if (context == null) {
            return null;
        }

        Resources resources = context.getResources();
        String titleStr;
        switch (page) {
            case 0:
                titleStr = resources.getString(pad ? R.string.guide_page_title_0_pad : R.string.guide_page_title_0);
                break;
            case 1:
                titleStr = resources.getString(pad ? R.string.guide_page_title_1_pad : R.string.guide_page_title_1);
                break;
            case 2:
                titleStr = resources.getString(pad ? R.string.guide_page_title_2_pad : R.string.guide_page_title_2);
                break;
            case 3:
                titleStr = resources.getString(R.string.guide_page_title_earphones);
                break;
            case 4:
                titleStr = resources.getString(R.string.guide_page_title_3);
                break;
            default:
                titleStr = null;
        }

        return titleStr;
    }

    private String getSubtitle() {
        String titleStr = null;

        switch (page) {
            case 0:
                // On a tablet, page 0 picks a global or a default subtitle by
                // Build.IS_INTERNATIONAL_BUILD; phones always get guide_page_subtitle_0.
                titleStr = getString(pad ? (Build.IS_INTERNATIONAL_BUILD ? R.string.guide_page_subtitle_0_pad_global : R.string.guide_page_subtitle_0_pad) : R.string.guide_page_subtitle_0);
                break;
            case 1:
                titleStr = getString(pad ? R.string.guide_page_subtitle_1_pad : R.string.guide_page_subtitle_1);
                break;
            case 2:
                titleStr = getString(pad ? R.string.guide_page_subtitle_2_pad : R.string.guide_page_subtitle_2);
                break;
            case 3:
                titleStr = getString(R.string.guide_page_subtitle_earphones);
                break;
            case 4:
                titleStr = getString(R.string.guide_page_subtitle_3);
                break;
        }

        return titleStr;
    }

    /**
     * Inflates the page layout with container supplying layout params, without attaching it; pages
     * outside 0 to 4 return null.
     */
    private View getContainerView() {
        View view = null;
        switch (page) {
            case 0:
                view = LayoutInflater.from(getContext()).inflate(R.layout.guide_page_welcome, container, false);
                break;
            case 1:
                view = LayoutInflater.from(getContext()).inflate(R.layout.guide_page_music, container, false);
                break;
            case 2:
                view = LayoutInflater.from(getContext()).inflate(R.layout.guide_page_mirror, container, false);
                break;
            case 3:
                view = LayoutInflater.from(getContext()).inflate(R.layout.guide_page_earphones, container, false);
                break;
            case 4:
                view = LayoutInflater.from(getContext()).inflate(R.layout.guide_page_app, container, false);
                break;
        }

        return view;
    }

    /**
     * An exception from any constructor yields null, as does an unknown page; enter and exit then
     * animate only the text box.
     */
    private GuideAnim getGuideAnim() {
        try {
            switch (page) {
                case 0:
                    return  new GuideAnimWelcome(container);
                case 1:
                    return new GuideAnimMusic(container);
                case 2:
                    return new GuideAnimMirror(container);
                case 3:
                    return new GuideAnimEarphones(container);
                case 4:
                    return  new GuideAnimApp(container);
                default:
                    return null;
            }
        }catch (Exception e) {
            return null;
        }
    }

    /**
     * The text-box fade and the page animation both take listeners from the same SynchronizeTool,
     * which holds the caller's callback. new Handler() binds to the calling thread's Looper, so
     * this must run on a thread that has one.
     */
    public void enter(Runnable listener) {
        SynchronizeTool synchronizeTool = new SynchronizeTool(listener, new Handler());

        // setTo snaps the alpha to 0 first, so the fade always starts from hidden even if the box
        // was already visible.
        Folme.useAt(textBox)
                .state()
                .setTo(getHideState())
                .to(getShowState(), getConfig(SynchronizeTool.getFolmeListener(synchronizeTool)));

        if (guideAnim != null) {
            guideAnim.playEnter(synchronizeTool);
        }
    }

    /**
     * Mirrors enter: the text box snaps to alpha 1 and fades to 0 while the page's exit animation
     * runs, again sharing one SynchronizeTool.
     */
    public void exit(Runnable listener) {
        SynchronizeTool synchronizeTool = new SynchronizeTool(listener, new Handler());

        Folme.useAt(textBox)
                .state()
                .setTo(getShowState())
                .to(getHideState(), getConfig(SynchronizeTool.getFolmeListener(synchronizeTool)));

        if (guideAnim != null) {
            guideAnim.playExit(synchronizeTool);
        }
    }

    private AnimState getHideState() {
        return new AnimState().add(ViewProperty.ALPHA, 0.0);
    }

    private AnimState getShowState() {
        return new AnimState().add(ViewProperty.ALPHA, 1.0);
    }

    /**
     * A null listener gives a config with no listeners attached.
     */
    private AnimConfig getConfig(TransitionListener listener) {
        AnimConfig config = new AnimConfig();
        if (listener != null) {
            config.addListeners(listener);
        }

        return config;
    }

    /**
     * memory leak fixer
     */
    private static class MemoryLeakFixer {
        private static final String TAG = "MemoryLeakFixer";
        /**
         * Reflection handles are cached in static fields, and each is looked up only the first
         * time fixImpl needs it.
         */
        private static Class<?> sDependencyClass;
        private static Field sGraphField;
        private static Method sClearMethod;

        /**
         * fix memory leak
         * should call at onDestroyView.
         */
        public static void fix(View view) {
            try {
                fixImpl(view);

                Log.i(TAG, "fix success");
            } catch (Exception e) {
                // Any reflective failure, including a view that is not a RelativeLayout, ends here
                // as a warning and does not reach onDestroyView.
                Log.w(TAG, Log.getStackTraceString(e));
            }
        }

        private static void fixImpl(View view) throws Exception {
            // relative layout graph
            if (sGraphField == null) {
                // mGraph is a private field of RelativeLayout, so it must be made accessible
                // before it is read.
                sGraphField = RelativeLayout.class.getDeclaredField("mGraph");
                sGraphField.setAccessible(true);
            }

            if (sDependencyClass == null) {
                // The nested class is loaded by its binary name, which uses $ as the separator.
                sDependencyClass = Class.forName("android.widget.RelativeLayout$DependencyGraph");
            }
            if (sClearMethod == null) {
                sClearMethod = sDependencyClass.getDeclaredMethod("clear");
                sClearMethod.setAccessible(true);
            }

            // Reads the graph held by this view; a null graph means there is nothing to clear.
            Object graphObj = sGraphField.get(view);
            if (graphObj != null) {
                sClearMethod.invoke(graphObj);
            }
        }
    }
}
