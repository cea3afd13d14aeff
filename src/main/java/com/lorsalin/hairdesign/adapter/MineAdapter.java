/*
 * Reuses ImageIdAdapter unchanged, one drawable id per row.
 */
package com.lorsalin.hairdesign.adapter;

import java.util.List;

/**
 * The rows of MineActivity, one icon each.
 */
public class MineAdapter extends ImageIdAdapter {
    public MineAdapter(List<Integer> ids) {
        super(ids);
    }
}
