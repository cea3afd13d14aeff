/*
 * Base for lists with a single checked row. It remembers one position, redraws the old and new
 * rows when the check moves, and marks the row's view selected in convert before subclasses bind
 * their data.
 */
package com.lorsalin.hairdesign.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * A list in which one item at most is checked; the checked one shows selected.
 */
public abstract class CheckAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    private int checkedPosition = -1;

    public CheckAdapter(int layoutId, List<T> items) {
        super(layoutId, items);
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

    /**
     * Checks position (-1 clears the check); true when the check changed.
     */
    public boolean checkItem(int position) {
        // Checking 2 and then 5 redraws rows 2 and 5 and returns true. Checking 5 again changes
        // nothing and returns false, and -1 then redraws only row 5.
        if (position == checkedPosition) {
            return false;
        }
        int old = checkedPosition;
        checkedPosition = position;
        if (old != -1) {
            notifyItemChanged(old);
        }
        if (position != -1) {
            notifyItemChanged(position);
        }
        return true;
    }

    public boolean isSelectable(int position) {
        // Has the same effect as checkItem, including moving the check.
        return checkItem(position);
    }

    public int selectedCount() {
        return checkedPosition == -1 ? 0 : 1;
    }

    @Override
    protected void convert(BaseViewHolder holder, T item) {
        holder.itemView.setSelected(holder.getLayoutPosition() == checkedPosition);
        bind(holder, item);
    }

    protected abstract void bind(BaseViewHolder holder, T item);
}
