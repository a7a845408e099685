/*
 * Hosts the app's three main pages (books, video, my) in a pager switched by a bottom navigation
 * bar. onInit builds the pager list, whose order fixes the indices the navigation listener uses,
 * then wires the adapter and listener and initializes page 0. The adapter hands out each pager's
 * rootView as its page object and calls onInit each time a page is instantiated. A static
 * pagerState, shared by all instances, decides whether the pager rebuilds its pages on a data
 * change.
 */
package com.fenlara.linzhi.Fragment;

import android.graphics.Color;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.PagerAdapter;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.fenlara.linzhi.Base.BaseFragment;
import com.fenlara.linzhi.Base.BasePager;
import com.fenlara.linzhi.CustomLayout.noScrollViewPager.NoScrollViewPager;
import com.fenlara.linzhi.Pager.BookHomePager;
import com.fenlara.linzhi.Pager.MyPager;
import com.fenlara.linzhi.Pager.VideoPager;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.uitls.StatusBarUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ContentFragment extends BaseFragment {

    @ViewInject(value = R.id.content_fragement_bottom_navigation)
    public BottomNavigationView bottomNavigation;
    @ViewInject(value = R.id.content_fragment_vp )
    public NoScrollViewPager contentPager;
    /**
     * Index order matches the navigation cases: 0 books, 1 video, 2 my.
     */
    public ArrayList<BasePager> pagers;
    protected static int pagerState;
    @Override
    public View createView() {
        //初始化界面
        View view = View.inflate(activity, R.layout.bookpage_bottom_button, null);
        //这个遍历所有类的所有引用,通过注解方式有的化需要对应赋值。
        x.view().inject(this, view);
        return view;
    }

    @Override
    public void onInit() {
        super.onInit();
        //添加Pager
        pagers = new ArrayList<>();
        pagers.add(new BookHomePager(activity));
        pagers.add(new VideoPager(activity));
        pagers.add(new MyPager(activity));
        //添加ViewPager的adapter
        contentPager.setOffscreenPageLimit(2);
        contentPager.setAdapter(new ContentPagerAdapter());

        //bottom Navigation
        bottomNavigation.setItemIconTintList(null);
        bottomNavigation.setOnNavigationItemSelectedListener(new NavigationListener());
        //第一次initData加载第一个界面
        pagers.get(0).onInit();
    }

    class ContentPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pagers.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BasePager basePager = pagers.get(position);
            View view = basePager.rootView;
            view.setTag(position);
            // Runs each time the page is created, so a page that is destroyed and instantiated
            // again is also initialized again.
            basePager.onInit();
            container.addView(view);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and re-instantiate every page. For
            // example, with pagerState 2 onInit runs again for all three pages, while any other
            // value keeps the existing pages.
            if(getPagerState() == 2 ){
                return PagerAdapter.POSITION_NONE;
            }
            return PagerAdapter.POSITION_UNCHANGED;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    class NavigationListener implements BottomNavigationView.OnNavigationItemSelectedListener {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Stays false for an id not listed below, and returning false leaves the bottom bar's
            // selection unchanged.
            boolean result = false;
            switch (item.getItemId()) {
                case R.id.bottom_navigation_book:
                    // Passing false skips the smooth scroll, so the page changes at once.
                    contentPager.setCurrentItem(0,false);
                    result = true;
                    StatusBarUtil.setTranslucent(activity);
                    break;
                case R.id.bottom_navigation_video:
                    contentPager.setCurrentItem(1,false);
                    result = true;
                    StatusBarUtil.setTranslucent(activity);
                    break;
                case R.id.bottom_navigation_my:
                    //修改状态栏
                    StatusBarUtil.setColor(activity, Color.parseColor("#21212D"),1.0F);
                    contentPager.setCurrentItem(2,false);
                    result = true;
                    break;
            }
            return result;
        }
    }
    public int getPagerState()
    {
        return pagerState;
    }

}
