/*
 * Shows stickers in a paged grid of 12 cells and reports the user's pick through a
 * StickerIconCallBack. The constructors seed dataList with a single "clear" entry, init wires it
 * into the StickerRecyclerView adapter, and setData appends each sticker's small icon path after
 * it. Adapter positions and dataList positions are ordered differently inside each page, so
 * getDataListPosition and getAdapterPosition convert between them. The selection is held as an
 * adapter position plus the one visible checkbox, which onStickerSelected swaps before calling the
 * callback.
 */
package com.miui.circulate.world.sticker.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.circulate.api.log.Logger;
import com.miui.circulate.world.R;
import com.miui.circulate.world.sticker.StickerViewContainer;
import com.miui.circulate.world.sticker.data.StickerItem;
import com.miui.circulate.world.sticker.utils.StickerUtils;

import java.util.ArrayList;
import java.util.List;

public class StickerListView extends LinearLayout {

    public static final String TAG = "StickerListView";

    private StickerRecyclerView mRecyclerView = null;
    private PageIndicatorView mPageIndicatorView = null;

    /**
     * It is used without a null check, so it must be set before the first selection.
     */
    private StickerViewContainer.StickerIconCallBack mStickerIconCallBack;

    /**
     * Index 0 holds the "clear" placeholder, and index k ≥ 1 holds the small icon path of
     * stickerItemList[k − 1].
     */
    private List<String> dataList = null;
    private List<StickerItem> stickerItemList = null;

    private StickerRecyclerView.PageAdapter myAdapter = null;

    /**
     * This is kept so that the next selection can hide it, and it is null after reset until a bind
     * or click sets it again.
     */
    private ImageView mStickerSelectedIcon = null;
    /**
     * This is an adapter position, not a dataList position, and 0 is the clear cell.
     */
    private int mStickerSelectedAdapterPosition = -1;

    public StickerListView(Context context) {
        super(context);

        // dataList must exist before onFinishInflate calls init, which passes it to the adapter.
        loadAndInitData();
    }

    public StickerListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadAndInitData();
    }

    public StickerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        loadAndInitData();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        init();
    }

    public void init() {
        mRecyclerView = findViewById(R.id.recyclerview);
        mPageIndicatorView = findViewById(R.id.indicator);

        mRecyclerView.setIndicator(mPageIndicatorView);

        // 3 × 4 gives 12 cells per page, the figure hard-coded in getDataListPosition and
        // getAdapterPosition.
        mRecyclerView.setPageSize(3, 4);
        mRecyclerView.setPageMargin(0);

        // 设置适配器
        myAdapter = mRecyclerView.new PageAdapter(dataList, new StickerRecyclerView.CallBack() {

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.circulate_card_sticker_image_item, viewGroup, false);
                return new MyHolder(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                // Cell 0 maps to "clear", which is not an absolute file URI, so getBitmapFromUri
                // returns null and the delete branch runs. Cells past the last path also get null
                // and stay blank.
                Bitmap bitmap = getImageBitmap(position);

                // update sticker icon and delete icon
                if (bitmap != null) {
                    ((MyHolder) viewHolder).mStickerIcon.setVisibility(VISIBLE);
                    ((MyHolder) viewHolder).mStickerIcon.setImageBitmap(bitmap);
                    ((MyHolder) viewHolder).mStickerDelete.setVisibility(GONE);
                } else {
                    if (position == 0) { // delete sticker one and only
                        ((MyHolder) viewHolder).mStickerIcon.setVisibility(GONE);
                        ((MyHolder) viewHolder).mStickerDelete.setVisibility(VISIBLE);
                    } else {
                        ((MyHolder) viewHolder).mStickerIcon.setVisibility(GONE);
                        ((MyHolder) viewHolder).mStickerDelete.setVisibility(GONE);
                    }
                }

                // update sticker checkbox
                if (mStickerSelectedAdapterPosition == position) {
                    ((MyHolder) viewHolder).mStickerCheckBox.setVisibility(VISIBLE);
                    // Binding refreshes this reference, so a selection set by defaultSelected or
                    // kept across reset gets its checkbox here.
                    mStickerSelectedIcon = ((MyHolder) viewHolder).mStickerCheckBox;
                } else {
                    ((MyHolder) viewHolder).mStickerCheckBox.setVisibility(GONE);
                }

                updateContentDescription(((MyHolder) viewHolder).itemView, mStickerSelectedAdapterPosition == position, position);

            }

        }
        );

        mRecyclerView.setAdapter(myAdapter);
    }

    /**
     * mStickerSelectedAdapterPosition is kept, so the rebind shows the same selection and stores
     * its checkbox again.
     */
    public void reset() {
        mStickerSelectedIcon = null;
        mRecyclerView.reset();
        myAdapter.notifyDataSetChanged();
    }

    /**
     * This appends to dataList without clearing it, and createDataList is what resets the list to
     * the lone placeholder.
     */
    public void setData(List<StickerItem> list) {
        stickerItemList = list;
        initData(list);
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter position 1, for example, reads dataList[4].
     */
    private Bitmap getImageBitmap(int adapterPosition) {
        int position = getDataListPosition(adapterPosition);
        if (position >= dataList.size()) {
            return null;
        }
        String path = dataList.get(position);
        return StickerUtils.getBitmapFromUri(getContext(), path);
    }

    private void loadAndInitData() {
        createDataList();
    }

    private void initData(List<StickerItem> stickerList) {
        if (stickerList == null) {
            Logger.e(TAG, "stickerList is null");
            return;
        }

        // 增加 item
        for (StickerItem item : stickerList) {
            dataList.add(item.getSmallIconPath());
        }
        Logger.i(TAG, "stickerList size is " + stickerList.size());

        // 更新数据
        mRecyclerView.update();
    }

    /**
     * The existing list object is reused, so anything holding a reference to it sees the reset.
     */
    public void createDataList() {
        if (dataList == null)
            dataList = new ArrayList<String>();
        else dataList.clear();
        dataList.add("clear");
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public ImageView mStickerIcon = null;
        public ImageView mStickerDelete = null;
        public ImageView mStickerCheckBox = null;

        public MyHolder(final View itemView) {
            super(itemView);
            mStickerIcon = itemView.findViewById(R.id.sticker_icon);
            mStickerDelete = itemView.findViewById(R.id.sticker_delete);
            mStickerCheckBox = itemView.findViewById(R.id.sticker_check_box);

            mStickerIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so a recycled holder reports the cell it
                    // is bound to now.
                    onStickerSelected(mStickerCheckBox, getAdapterPosition());
                }
            });

            mStickerDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onStickerSelected(mStickerCheckBox, getAdapterPosition());
                }
            });

            // An unbound holder reports RecyclerView.NO_POSITION (−1) here, and binding replaces
            // this text.
            updateContentDescription(itemView, false, getAdapterPosition());
        }
    }

    /*
     *           sticker change listener
     */
    private void onStickerSelected(ImageView sticker, int adapterPosition) {
        if (adapterPosition == mStickerSelectedAdapterPosition) {
            return;
        }

        // The checkbox's parent is taken to be the cell's item view.
        if (mStickerSelectedIcon != null) {
            mStickerSelectedIcon.setVisibility(GONE);
            updateContentDescription((View) mStickerSelectedIcon.getParent(), false, mStickerSelectedAdapterPosition);
        }

        sticker.setVisibility(VISIBLE);
        mStickerSelectedIcon = sticker;
        mStickerSelectedAdapterPosition = adapterPosition;
        updateContentDescription((View) sticker.getParent(), true, mStickerSelectedAdapterPosition);

        onStickerSelectedChanged(adapterPosition);
    }

    /**
     * This sets the selection without rebinding or firing the callback. A null uuid or a missing
     * list selects cell 0. Otherwise the sticker at list index i sits at dataList index i + 1, so
     * i = 3 gives data 4 and adapter 1. If no uuid matches, the previous selection stays, and if
     * several match, the last one wins.
     */
    public void defaultSelected(String uuid) {
        if (uuid == null || stickerItemList == null) {
            mStickerSelectedAdapterPosition = 0;
        } else {
            for (int i = 0; i < stickerItemList.size(); i += 1) {
                if (uuid.equals(stickerItemList.get(i).getUuid())) {
                    mStickerSelectedAdapterPosition = getAdapterPosition(i+1);
                }
            }
        }        
    }

    /**
     * Cell 0 clears the sticker with a null item and index 0. Other cells drop the placeholder, so
     * adapter 1 maps to data 4, then stickerItemList[3], and is reported as 4. Blank cells fall
     * outside the list and are logged, and no callback is made.
     */
    private void onStickerSelectedChanged(int adapterPosition) {
        if (adapterPosition == 0) {
            mStickerIconCallBack.onBindSticker(null, null, 0);
            return;
        }

        int index = getDataListPosition(adapterPosition);
        index -= 1;
        if (index < 0 || index >= stickerItemList.size()) {
            Logger.e(TAG, "onStickerSelectedChanged: position invalid");
            return;
        }

        StickerItem item = stickerItemList.get(index);
        mStickerIconCallBack.onBindSticker(item, StickerUtils.getBitmapFromUri(getContext(), item.getBigIconPath()), index + 1);
    }

    private int getDataListPosition(int index) {
        int distance = index / 12;
        index = index % 12;
        int line = index / 3;
        int vertical = index % 3;
        int position = distance * 12;
        switch (vertical) {
            case 0: {
                position += line;
                break;
            }
            case 1: {
                position += line;
                position += 4;
                break;
            }
            case 2: {
                position += line;
                position += 8;
                break;
            }
        }
        return position;
    }

    private int getAdapterPosition(int index) {
        int distance = index / 12;
        index = index % 12;
        int line = index / 4;
        int vertical = index % 4;
        int position = distance * 12;
        switch (line) {
            case 0: {
                position += vertical * 3;
                break;
            }
            case 1: {
                position += vertical * 3 + 1;
                break;
            }
            case 2: {
                position += vertical * 3 + 2;
                break;
            }
        }
        return position;
    }

    public void setStickerIconCallBack(StickerViewContainer.StickerIconCallBack callBack) {
        mStickerIconCallBack = callBack;
    }

    /**
     * The label is an optional selected prefix, then the no-sticker text for cell 0 or the sticker
     * text followed by the dataList number, then the access hint. Cell 1, for example, is read
     * with the number 4.
     */
    private void updateContentDescription(View itemView, boolean isClicked, int position) {
        String contentDescription = isClicked ?
                getResources().getString(R.string.circulate_card_sticker_selected) + "," : "";
        contentDescription += position == 0 ? getResources().getString(R.string.circulate_card_sticker_no) : getResources().getString(R.string.circulate_card_sticker) + getDataListPosition(position);
        contentDescription += "," + getResources().getString(R.string.circulate_card_sticker_access);
        itemView.setContentDescription(contentDescription);
    }
}
