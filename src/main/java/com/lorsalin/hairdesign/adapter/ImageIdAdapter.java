/*
 * Binds each drawable resource id to the image view of item_image. It uses the same layout and
 * binding as HairstyleAdapter but keeps no checked row.
 */
package com.lorsalin.hairdesign.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorsalin.hairdesign.R;

import java.util.List;

/**
 * Cells or rows that each show one drawable resource id.
 */
public class ImageIdAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public ImageIdAdapter(List<Integer> ids) {
        super(R.layout.item_image, ids);
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer item) {
        holder.setImageResource(R.id.iv_image, item);
    }
}
