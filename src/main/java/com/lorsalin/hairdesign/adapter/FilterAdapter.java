/*
 * Lists every MagicFilterType in declaration order by its label, with one filter checked at a
 * time.
 */
package com.lorsalin.hairdesign.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorsalin.hairdesign.R;
import com.zero.magicshow.core.widget.MagicFilterType;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Every filter by name.
 */
public class FilterAdapter extends CheckAdapter<MagicFilterType> {
    public FilterAdapter() {
        // The values are copied into an ArrayList because Arrays.asList alone gives a fixed-size
        // list.
        super(R.layout.item_filter, new ArrayList<>(Arrays.asList(MagicFilterType.values())));
    }

    @Override
    protected void bind(BaseViewHolder holder, MagicFilterType item) {
        holder.setText(R.id.tv_filter, item.getLabel());
    }
}
