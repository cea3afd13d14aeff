/*
 * Gives the pages one place to name the layout view ids they look up. Every field copies an R.id
 * value, so a view renamed in a layout only needs its constant changed here. Some views can be
 * reached under two names.
 */
package com.lorsalin.hairdesign;

/**
 * Ids of the views the pages look up; each equals the R.id of that view in the layouts.
 */
public final class ViewIds {
    /**
     * topBar and top_bar hold the same id, R.id.top_bar, so either name finds the same view.
     */
    public static final int topBar = R.id.top_bar;
    public static final int top_bar = R.id.top_bar;
    /**
     * pager maps to qvp_main, which is a different id from qvp_main_tab further down.
     */
    public static final int pager = R.id.qvp_main;
    public static final int tabLayout = R.id.tab_layout;
    /**
     * bannerContainer and adContainer both hold R.id.banner_container, so the two names reach one
     * view.
     */
    public static final int bannerContainer = R.id.banner_container;
    public static final int adContainer = R.id.banner_container;
    public static final int btnEdit = R.id.qib_edit;
    public static final int btnMaleHairstyle = R.id.qib_boy;
    public static final int btnFemaleHairstyle = R.id.qib_girl;
    public static final int btnCamera = R.id.qib_camera;
    public static final int editCloseButton = R.id.qib_close;
    public static final int editBackButton = R.id.qib_edit_back;
    public static final int editRebackButton = R.id.qib_edit_reback;
    public static final int editDoneButton = R.id.qib_done;
    public static final int editFilterButton = R.id.qib_filter;
    public static final int editGraffitiButton = R.id.qib_graffiti;
    public static final int editStickerButton = R.id.qib_sticker;
    public static final int photoView = R.id.photo_view;
    public static final int fl_container = R.id.fl_container;
    public static final int fl_filter = R.id.fl_filter;
    public static final int fl_graffiti = R.id.fl_graffiti;
    public static final int magic_image = R.id.magic_image;
    public static final int image_view = R.id.image_view;
    public static final int graffiti_view = R.id.graffiti_view;
    public static final int qtv_graffiti_size = R.id.qtv_graffiti_size;
    public static final int qtv_eraser_size = R.id.qtv_eraser_size;
    public static final int sb_graffiti_size = R.id.sb_graffiti_size;
    public static final int sb_eraser_size = R.id.sb_eraser_size;
    public static final int recycler_filter = R.id.recycler_filter;
    public static final int recycler_graffiti_color = R.id.recycler_graffiti_color;
    public static final int recycler_main = R.id.recycler_main;
    public static final int qvp_main_tab = R.id.qvp_main_tab;
    public static final int recycler_mine = R.id.recycler_mine;
    public static final int tv_personal = R.id.tv_personal;
    public static final int ivVip = R.id.iv_vip;
    public static final int webView = R.id.web_view;

    /**
     * The class holds only static constants, so the private constructor keeps it from being
     * instantiated.
     */
    private ViewIds() {
    }
}
