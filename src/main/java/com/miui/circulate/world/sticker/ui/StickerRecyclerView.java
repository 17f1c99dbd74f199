package com.miui.circulate.world.sticker.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A horizontal RecyclerView that shows its items in pages of rows x columns. Items fill each page
 * column by column, every page has all its slots (the adapter pads the last one), a fling settles
 * on a whole page, and the indicator follows the page shown.
 */
public class StickerRecyclerView extends RecyclerView {
    private int mRows = 1;
    private int mColumns = 1;
    private int mPageMargin = 0;
    private int mPageCount = 0;
    private int mCurrentPage = 0;
    private int mOffsetX = 0;
    private PageIndicatorView mIndicator = null;
    private PageAdapter mAdapter = null;

    public StickerRecyclerView(Context context) {
        super(context);
    }

    public StickerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIndicator(PageIndicatorView indicator) {
        mIndicator = indicator;
    }

    public void setPageSize(int rows, int columns) {
        mRows = rows > 0 ? rows : 1;
        mColumns = columns > 0 ? columns : 1;
        setLayoutManager(new GridLayoutManager(getContext(), mRows, GridLayoutManager.HORIZONTAL, false));
    }

    public void setPageMargin(int pageMargin) {
        mPageMargin = pageMargin;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        mAdapter = adapter instanceof PageAdapter ? (PageAdapter) adapter : null;
        update();
    }

    /**
     * Recounts the pages after the data changed and redraws the items.
     */
    public void update() {
        if (mAdapter == null) {
            return;
        }
        int pageSize = mRows * mColumns;
        int count = (mAdapter.mDataList.size() + pageSize - 1) / pageSize;
        if (count != mPageCount) {
            mPageCount = count;
            if (mIndicator != null) {
                mIndicator.setPageCount(mPageCount);
            }
            if (mCurrentPage >= mPageCount) {
                mCurrentPage = Math.max(mPageCount - 1, 0);
            }
            if (mIndicator != null) {
                mIndicator.setSelectedPage(mCurrentPage);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Goes back to the first page.
     */
    public void reset() {
        mCurrentPage = 0;
        mOffsetX = 0;
        scrollToPosition(0);
        if (mIndicator != null) {
            mIndicator.setSelectedPage(0);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        mOffsetX += dx;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        int width = getWidth();
        if (state != SCROLL_STATE_IDLE || width <= 0 || mPageCount == 0) {
            return;
        }
        int page = Math.round((float) mOffsetX / width);
        page = Math.max(0, Math.min(page, mPageCount - 1));
        int target = page * width;
        if (target != mOffsetX) {
            smoothScrollBy(target - mOffsetX, 0);
        }
        if (page != mCurrentPage) {
            mCurrentPage = page;
            if (mIndicator != null) {
                mIndicator.setSelectedPage(mCurrentPage);
            }
        }
    }

    /**
     * Creates and binds the items through the CallBack; positions are adapter positions.
     */
    public interface CallBack {
        ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType);

        void onBindViewHolder(ViewHolder viewHolder, int position);
    }

    public class PageAdapter extends Adapter<ViewHolder> {
        private final List<?> mDataList;
        private final CallBack mCallBack;

        public PageAdapter(List<?> dataList, CallBack callBack) {
            mDataList = dataList;
            mCallBack = callBack;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewHolder holder = mCallBack.onCreateViewHolder(parent, viewType);
            View itemView = holder.itemView;
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            if (params != null && getWidth() > 0) {
                params.width = (getWidth() - mPageMargin * 2) / mColumns;
                itemView.setLayoutParams(params);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            mCallBack.onBindViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            int pageSize = mRows * mColumns;
            return (mDataList.size() + pageSize - 1) / pageSize * pageSize;
        }
    }
}
