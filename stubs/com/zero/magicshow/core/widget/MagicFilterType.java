// Stand-in for the MagicShow image editing library (not served in any registry): own code written
// from the app's calls.
package com.zero.magicshow.core.widget;

import android.graphics.ColorMatrix;

/**
 * The filters, each a colour matrix.
 */
public enum MagicFilterType {
    NONE("原图", new float[]{1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0}),
    GRAY("黑白", new float[]{0.3f, 0.59f, 0.11f, 0, 0, 0.3f, 0.59f, 0.11f, 0, 0, 0.3f, 0.59f, 0.11f, 0, 0, 0, 0, 0, 1, 0}),
    SEPIA("怀旧", new float[]{0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0}),
    WARM("暖色", new float[]{1.2f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0.8f, 0, 0, 0, 0, 0, 1, 0}),
    COOL("冷色", new float[]{0.8f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1.2f, 0, 0, 0, 0, 0, 1, 0}),
    BRIGHT("明亮", new float[]{1, 0, 0, 0, 40, 0, 1, 0, 0, 40, 0, 0, 1, 0, 40, 0, 0, 0, 1, 0}),
    INVERT("反色", new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});

    private final String label;
    private final float[] matrix;

    MagicFilterType(String label, float[] matrix) {
        this.label = label;
        this.matrix = matrix;
    }

    public String getLabel() {
        return label;
    }

    public ColorMatrix getMatrix() {
        return new ColorMatrix(matrix);
    }
}
