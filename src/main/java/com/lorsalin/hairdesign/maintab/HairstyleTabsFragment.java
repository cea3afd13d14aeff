/*
 * Hosts the three hairstyle tabs for one type. It builds a HairstyleListFragment for each of tabs
 * 0, 1 and 2 and pairs them with three titles in the same order. HairPagerAdapter then feeds them
 * to the view pager, and the sliding tab bar is bound to that pager. The type comes from the
 * arguments set by Factory.newInstance, defaults to 1, and is passed to every tab.
 */
package com.lorsalin.hairdesign.maintab;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.flyco.tablayout.SlidingTabLayout;
import com.lorsalin.hairdesign.R;
import com.lorsalin.hairdesign.ViewIds;
import com.lorsalin.hairdesign.adapter.HairPagerAdapter;
import com.lorsalin.hairdesign.core.BaseFragment;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.util.ArrayList;
import java.util.HashMap;

public final class HairstyleTabsFragment extends BaseFragment {

    /**
     * View id to view map for getCachedView, cleared in onDestroyView.
     */
    private HashMap viewCache;

    /**
     * Shared factory; create through Factory.newInstance so the arguments are always set. The
     * constructor is public only for the fragment manager, which recreates the fragment.
     */
    public static final HairstyleTabsFragment.Factory Companion = new HairstyleTabsFragment.Factory();

    public HairstyleTabsFragment(){

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_tab;
    }

    @Override
    protected void initView() {
        final int paramsType;
        Bundle arguments = this.getArguments();
        if(arguments!= null){
            paramsType = arguments.getInt("paramsType",1);
        }else{
            paramsType = 1;
        }
        // The child fragment manager ties the tab fragments to this fragment's lifecycle.
        FragmentManager fragmentManager = this.getChildFragmentManager();

        ArrayList<BaseFragment> fragmentList = new ArrayList<>();
        // The loop index becomes each list's tabPosition, so page i shows group i: short, middle,
        // long, the same order as the titles.
        for(int tab = 0; tab< 3; tab++){
            fragmentList.add(HairstyleListFragment.Companion.newInstance(paramsType,tab));
        }

        ArrayList<String> listTitles = new ArrayList<>();
        String [] titles = new String[]{"短发","中发","长发"};
        int titleCount = titles.length;
        for(int index =0; index < titleCount; index++){
            String title = titles[index];
            listTitles.add(title);
        }

        // The pager is given this adapter, and its offscreen limit of 3 is more than the two other
        // pages, so all three tab fragments stay created while swiping; the tab bar then follows
        // the pager.
        HairPagerAdapter hairPagerAdapter = new HairPagerAdapter(fragmentManager,fragmentList,listTitles);

        ((QMUIViewPager) this.getCachedView(ViewIds.qvp_main_tab)).setAdapter(hairPagerAdapter);
        ((QMUIViewPager) this.getCachedView(ViewIds.qvp_main_tab)).setOffscreenPageLimit(3);
        ((SlidingTabLayout) this.getCachedView(ViewIds.tabLayout)).setViewPager((QMUIViewPager) this.getCachedView(ViewIds.qvp_main_tab));

    }

    /**
     * Empties the cache when the view is destroyed, so a new view hierarchy is searched again.
     */
    public void clearViewCache(){
        if(this.viewCache != null){
            this.viewCache.clear();
        }
    }

    /**
     * Looks up a view once and reuses it; returns null without caching while there is no root
     * view.
     */
    public View getCachedView(int id){
        if(this.viewCache == null){
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if(view == null){
            View root = this.getView();
            if(root == null){
                return null;
            }
            view = root.findViewById(id);
            this.viewCache.put(id,view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public static final class Factory{
        private Factory(){
        }


        /**
         * Puts the type under the key initView reads; arguments set here survive recreation by the
         * fragment manager.
         */
        public final HairstyleTabsFragment newInstance(int paramsType){
            final HairstyleTabsFragment fragment = new HairstyleTabsFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("paramsType",paramsType);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

}
