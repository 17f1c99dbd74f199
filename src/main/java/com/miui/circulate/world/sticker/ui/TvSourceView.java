/*
 * A panel that lists input sources in a vertical RecyclerView and, only on landscape phones,
 * scales down its header text by a damped font scale. The adapter, layout manager and item spacing
 * are built when inflation finishes, starting with no rows. Callers then pass the real sources
 * through setDatas and set a click listener, and both go to the adapter created there.
 */
package com.miui.circulate.world.sticker.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.quasanix.rc_sdk.SourceInfo;
import com.miui.circulate.world.R;
import com.miui.circulate.world.melmeza.MelmeZaUtils;
import com.miui.circulate.world.utils.WindowUiUtils;

import java.util.List;

public class TvSourceView extends LinearLayout {

    private List sources;
    private SourceAdapter adapter;
    private float fontScale;
    private float fontScaleRatio = 0.5f;

    public TvSourceView(@NonNull Context context) {
        super(context);
    }

    public TvSourceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TvSourceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 根据字体大小缩放比例，计算适配的view大小
     *
     * @param fontScale 字体大小缩放比例
     * @return 适配结果
     */
    private float scaleForFontScale(float fontScale) {
        // Halfway between 1.0 and the font scale: 1.4 gives 1.2, so a 36px header dimension is set
        // to 30px.
        return (float) ((fontScale - 1.0) * fontScaleRatio + 1.0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (WindowUiUtils.isLandscapePhone(getContext())) {
            // 按系统字体缩放比例调整文字大小
            fontScale = getResources().getConfiguration().fontScale;
            TextView tvControlTvNameTv = findViewById(R.id.header);
            float scale = scaleForFontScale(fontScale);
            tvControlTvNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getContext().getResources().getDimension(R.dimen.tv_control_tv_name_text_size) / scale);
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // sources has not been set at this point, so the adapter starts with a null list and zero
        // rows.
        adapter = new SourceAdapter(sources);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(new SpaceItemDecoration(MelmeZaUtils.getDimenPixel(R.dimen.tv_control_source_dialog_item_space)));
    }

    /**
     * Must run after inflation, because the adapter it forwards to is created in onFinishInflate.
     */
    public void setDatas(List<SourceInfo> sources) {
        this.sources = sources;
        adapter.updateSources(sources);
    }

    public void setOnSourceItemClickListener(SourceAdapter.SourceClickListener listener) {
        // A listener set before inflation is dropped, since there is no adapter yet to hold it.
        if (adapter != null) {
            adapter.setOnSourceItemClickListener(listener);
        }
    }
}
