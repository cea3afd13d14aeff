/*
 * Base for the per-tab hairstyle lists: when attached it reads the type and tab position from the
 * fragment arguments, and getImageIds turns them into the mipmap ids of one group. Subclasses read
 * both values through the getters; until attachment, or when no arguments are given, the defaults
 * 1 and 0 apply.
 */
package com.lorsalin.hairdesign.maintab;

import android.content.Context;
import android.os.Bundle;

import com.lorsalin.hairdesign.base.AdAwareFragment;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseHairFragment extends AdAwareFragment {

    /*参数*/
    private int paramsType = 1;//男或女 1表示男 2表示女

    /*发型标签位置：1表示中发，2表示长发，其他表示短发，默认0*/
    private int tabPosition = 0;

    private HashMap cache;

    /*清除缓存*/
    public void clearCache() {
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * 获取当前的图片
     */
    protected final ArrayList<Integer> getImageIds() {
        int count;
        String format;
        ArrayList<Integer> list = new ArrayList<>();

        if (paramsType == 2) {
            switch (tabPosition) {
                case 0:
                    format = "girlmx_short";
                    count = 39;
                    break;
                case 1:
                    format = "girlmx_middle";
                    count = 43;
                    break;
                case 2:
                    format = "girlmx_long";
                    count = 25;
                    break;
                default:
                    format = "girlmx_short";
                    count = 39;
                    break;
            }
        } else {
            switch (tabPosition) {
                case 0:
                    format = "boymx_short";
                    count = 56;
                    break;
                case 1:
                    format = "boymx_middle";
                    count = 32;
                    break;
                case 2:
                    format = "boymx_long";
                    count = 10;
                    break;
                default:
                    format = "boymx_short";
                    count = 56;
                    break;
            }
        }
        int min = 1;
        if (min <= count) {
            do {
                int image = min;

                String str = String.format(format + "%02d", image);
                Integer integer = getResources().getIdentifier(str, "mipmap", this.mContext.getPackageName());
                list.add(integer);
                if (image == count) {
                    break;
                }
                min++;
            } while (true);
        }

        return list;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        // Reading here, before the view is built, lets getImageIds in initView see the values; a
        // missing key keeps the current value.
        paramsType = arguments != null ? arguments.getInt("paramsType", paramsType) : paramsType;
        tabPosition = arguments != null ? arguments.getInt("paramsTabPosition", tabPosition) : tabPosition;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }

    protected final int getTabPosition() {
        return tabPosition;
    }

    protected final int getParamsType() {
        return paramsType;
    }
}
