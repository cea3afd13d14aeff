/*
 * Shows each pen colour, an ARGB int, as the background of a swatch; CheckAdapter draws the
 * checked swatch as selected.
 */
package com.lorsalin.hairdesign.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorsalin.hairdesign.R;

import java.util.List;

/**
 * Pen colours as swatches.
 */
public class ColorAdapter extends CheckAdapter<Integer> {
    public ColorAdapter(List<Integer> colors) {
        super(R.layout.item_color, colors);
    }

    @Override
    protected void bind(BaseViewHolder holder, Integer item) {
        holder.setBackgroundColor(R.id.v_color, item);
    }
}
