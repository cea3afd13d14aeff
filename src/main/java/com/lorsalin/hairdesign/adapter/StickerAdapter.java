/*
 * Reuses ImageIdAdapter unchanged; each cell shows one sticker drawable id.
 */
package com.lorsalin.hairdesign.adapter;

import java.util.List;

/**
 * The sticker grid of StickerActivity.
 */
public class StickerAdapter extends ImageIdAdapter {
    public StickerAdapter(List<Integer> ids) {
        super(ids);
    }
}
