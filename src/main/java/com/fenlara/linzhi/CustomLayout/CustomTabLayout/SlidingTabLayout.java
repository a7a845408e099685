/*
 * A tab strip for a ViewPager: titles become equal-weight TextViews in a LinearLayout inside this
 * HorizontalScrollView. The pager's scroll callbacks update currentTab and currentOffset, which
 * both scrollToCurrentTab and onDraw read to keep the strip centred and the underline between
 * tabs. onPageSelected and setCurrentTab recolour the tabs. setViewPager must come first, because
 * setCurrentTab and the tab clicks use the bound pager.
 */
package com.fenlara.linzhi.CustomLayout.CustomTabLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip bound to a ViewPager. Titles are HTML (e.g. "单字 <small><small>5 个</small></small>");
 * tapping a tab shows its page, and the underline follows the pager as it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private LinearLayout tabsContainer;
    private ViewPager viewPager;
    /**
     * Index of the left page of the two the pager is showing, and the fraction in [0, 1) it has
     * moved towards the next one.
     */
    private int currentTab;
    private float currentOffset;
    private int selectedColor = Color.parseColor("#53c2e8");
    private int unselectedColor = 0xBB88929C;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorHeight;
    private int indicatorWidth;

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentTab = position;
            currentOffset = positionOffset;
            scrollToCurrentTab();
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            updateTabSelection(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public SlidingTabLayout(Context context) {
        super(context);
        init(context);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // fillViewport stretches the container to the strip's width so the weighted tabs share it.
        // setWillNotDraw(false) is needed for onDraw to run and draw the indicator.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density);
        indicatorWidth = (int) (20 * density);
        indicatorPaint.setColor(selectedColor);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Binds the strip to the pager with one tab per title. Binding again replaces the tabs and
     * the earlier pager binding.
     */
    public void setViewPager(ViewPager vp, String[] titles) {
        if (viewPager != null) {
            // Detaching the listener keeps a previous pager from moving this strip.
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = vp;
        viewPager.addOnPageChangeListener(pageListener);
        tabsContainer.removeAllViews();
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            // Titles are parsed as HTML, so markup in them styles the text.
            tab.setText(Html.fromHtml(titles[i]));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(padding, 0, padding, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives each tab an equal share of the strip's width.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Starts from the pager's current page, so the strip matches a pager that is already
        // scrolled.
        currentTab = viewPager.getCurrentItem();
        currentOffset = 0;
        updateTabSelection(currentTab);
    }

    public void setCurrentTab(int index) {
        viewPager.setCurrentItem(index);
        // Recolours at once rather than waiting for onPageSelected, which is not sent when the
        // pager is already on that item.
        updateTabSelection(index);
    }

    private void updateTabSelection(int position) {
        currentTab = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == position ? selectedColor : unselectedColor);
            tab.setSelected(i == position);
        }
        scrollToCurrentTab();
        invalidate();
    }

    private void scrollToCurrentTab() {
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        // Centres the tab, shifted by the scrolled fraction of its width. For example, a tab at
        // left 300 and width 100 in a 400px strip with offset 0.5 gives 300 + 50 - 150 = 200.
        // Negative targets become 0.
        int target = tab.getLeft() + (int) (currentOffset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
        scrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        // Interpolates between the two tab centres. For example, centres 50 and 150 with offset
        // 0.25 put the underline at 75. On the last tab there is no next tab, so it stays centred.
        float center = tab.getLeft() + tab.getWidth() / 2f;
        View next = tabsContainer.getChildAt(currentTab + 1);
        if (next != null && currentOffset > 0) {
            center += currentOffset * (next.getLeft() + next.getWidth() / 2f - center);
        }
        int bottom = getHeight() - getPaddingBottom();
        // A bar 20dp wide and 2dp tall, sitting on the bottom padding line.
        canvas.drawRect(center - indicatorWidth / 2f, bottom - indicatorHeight,
                center + indicatorWidth / 2f, bottom, indicatorPaint);
    }
}
