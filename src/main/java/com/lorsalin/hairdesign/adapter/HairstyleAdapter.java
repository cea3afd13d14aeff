/*
 * Shows each hairstyle drawable in an image cell; CheckAdapter keeps one hairstyle checked and
 * draws it as selected.
 */
package com.lorsalin.hairdesign.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorsalin.hairdesign.R;

import java.util.List;

/**
 * One row of hairstyles (drawable resource ids).
 */
public class HairstyleAdapter extends CheckAdapter<Integer> {
    public HairstyleAdapter(List<Integer> ids) {
        super(R.layout.item_image, ids);
    }

    @Override
    protected void bind(BaseViewHolder holder, Integer item) {
        // item is a drawable resource id, not a bitmap.
        holder.setImageResource(R.id.iv_image, item);
    }
}
