/*
 * Shows a four-page onboarding carousel with a row of grey dots and one separate dot that slides
 * along the row as the user swipes. onCreate builds the page objects and adds one dot per page. It
 * then attaches the adapter and registers a one-shot layout listener that measures the spacing
 * between the first two dots. The page-change listener uses that spacing to move the sliding dot,
 * and tells the newly selected page to play its entrance animation. A page's onInit runs from
 * onCreate for the first page and again each time the adapter instantiates that page's view.
 */
package com.fenlara.linzhi.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenlara.linzhi.Activity.GuaidPagers.GuaidBasePager;
import com.fenlara.linzhi.Activity.GuaidPagers.GuaidPagerFirst;
import com.fenlara.linzhi.Activity.GuaidPagers.GuaidPagerFourth;
import com.fenlara.linzhi.Activity.GuaidPagers.GuaidPagerSecond;
import com.fenlara.linzhi.Activity.GuaidPagers.GuaidPagerThird;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.uitls.DensityUtils;
import com.fenlara.linzhi.uitls.StatusBarUtil;

import java.util.ArrayList;

public class GuideActivity extends Activity {
    private static final String TAG = GuideActivity.class.getSimpleName();
    private ViewPager viewPager;
    private RelativeLayout rootLayout;
    private LinearLayout pointGroup;
    private ImageView whitePoint;
    private ArrayList<ImageView> pointViews;
    private int pointSize;//小圆点大小
    private int pointMargin;//小圆点间距
    /**
     * Pixel distance between the left edges of two neighbouring dots. It stays 0 until the layout
     * listener runs, so any scroll event before layout leaves the sliding dot at margin 0.
     */
    private int pointOffset;//小圆点偏移量 计算得来
    private ArrayList<GuaidBasePager> pagers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // 根布局
        rootLayout = (RelativeLayout) findViewById(R.id.guide_page_rl);

        //状态栏
        StatusBarUtil.setColor(this);
        StatusBarUtil.addStatusBarPadding(this, rootLayout);


        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        pointGroup = (LinearLayout) findViewById(R.id.linear_point_group);
        whitePoint = (ImageView) findViewById(R.id.iv_white_point);

        // 准备数据集合
        pagers = new ArrayList<>();
        pagers.add(new GuaidPagerFirst(this));
        pagers.add(new GuaidPagerSecond(this));
        pagers.add(new GuaidPagerThird(this));
        pagers.add(new GuaidPagerFourth(this));
        // 动态创建和数据集合一样多的小圆点
        pointMargin = DensityUtils.dip2px(this, 10);
        pointSize = DensityUtils.dip2px(this, 8);
        pointViews = new ArrayList<>();
        // The dot count follows the page list, so adding or removing a page also adds or removes a
        // dot.
        for (int i = 0; i < pagers.size(); i++) {
            ImageView view = new ImageView(this);
            view.setBackgroundResource(R.drawable.guidepage_point_normal);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pointSize, pointSize);
            // Only dots after the first get a left margin, so the stride from one dot to the next
            // is the dot size plus the margin.
            if (i != 0) {
                //设置小圆点间距
                params.leftMargin = pointMargin;
            }
            view.setLayoutParams(params);
            //向LinearLayout中添加小圆点
            pointGroup.addView(view);
        }
        // 设置ViewPager适配器--PagerAdapter
        viewPager.setAdapter(new GuidePagerAdapter());
        //设置预加载，默认会加载相邻的左右两个页面
        viewPager.setOffscreenPageLimit(0);
        // 让第一个视图执行初始化
        pagers.get(0).onInit();

        // 获取视图树，监听视图树可以监听视图的状态
        whitePoint.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener());
        // viewPager注册页面改变监听器
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    /**
     * Serves the views that the page objects have already built. instantiateItem returns the view
     * itself as the key, which is why isViewFromObject can compare by identity.
     */
    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pagers.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GuaidBasePager pager = pagers.get(position);
            View rootView = pager.rootView;
            // onInit runs each time a page is instantiated, so a page that was destroyed after
            // scrolling out of range is set up again when it comes back.
            pager.onInit();
            container.addView(rootView);
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view from the container. The page object keeps its rootView, so
            // the same view can be added again later.
            container.removeView((View) object);
        }

    }

    /**
     * 视图树观察者监听，布局完成后算出小圆点间距
     */
    class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @SuppressWarnings("deprecation")
        @Override
        public void onGlobalLayout() {

            // Removing the listener straight away means the spacing is measured only once, on the
            // first layout pass.
            whitePoint.getViewTreeObserver().removeGlobalOnLayoutListener(this);

            // Needs at least two dots. For example, with 16 px dots and a 20 px margin, child 1
            // starts at 36 and child 0 at 0, so the offset is 36.
            pointOffset = pointGroup.getChildAt(1).getLeft() - pointGroup.getChildAt(0).getLeft();

        }
    }

    /**
     * 页面改变时的监听
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        // 监听页面滑动事件
        // position 当前页面
        // positionOffset 偏移百分比
        // positionOffsetPixels 偏移像素
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            Log.e(TAG, "position ==" + position + ",positionOffset ==" + positionOffset + ",positionOffsetPixels" + positionOffsetPixels);
            // 算出来某个距离
            int distance = (int) (pointOffset * position + pointOffset * positionOffset);
            // 得到布局参数，指定它的leftMargin
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) whitePoint.getLayoutParams();
            layoutParams.leftMargin = distance;
            // 重新设置
            whitePoint.setLayoutParams(layoutParams);

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        // 监听到了某个页面被选中
        @Override
        public void onPageSelected(int position) {
            // The listener is registered after the adapter is set, so the first page shown on
            // launch gets no call here. Only pages reached by swiping play their entrance
            // animation through this path.
            GuaidBasePager guaidBasePager = pagers.get(position);
            guaidBasePager.playEntranceAnimation();
        }

    }
}
