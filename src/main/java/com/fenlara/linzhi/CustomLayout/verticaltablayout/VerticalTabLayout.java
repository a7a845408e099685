/*
 * Builds a scrolling column of tab views, one per adapter entry, inside a vertical LinearLayout,
 * and draws a bar beside the selected tab. Selection always goes through setTabSelected, which
 * checks only the tab at that position, scrolls it toward the middle and redraws the bar. It is
 * reached from a tab tap, from the bound pager's page changes and after the tabs are rebuilt. The
 * pager and the adapter are kept in fields, so taps can drive the pager and rebuilt tabs can start
 * at its current page.
 */
package com.fenlara.linzhi.CustomLayout.verticaltablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenlara.linzhi.CustomLayout.verticaltablayout.adapter.TabAdapter;
import com.fenlara.linzhi.CustomLayout.verticaltablayout.widget.TabStyle;
import com.fenlara.linzhi.CustomLayout.verticaltablayout.widget.TabView;

/**
 * Column of tabs built from a TabAdapter. Bound to a ViewPager, a tap shows the tab's page and a
 * page change selects its tab; when the pager's adapter is itself a TabAdapter it supplies the
 * tabs.
 */
public class VerticalTabLayout extends ScrollView {
    private LinearLayout tabStrip;
    private TabAdapter tabAdapter;
    private ViewPager viewPager;
    private int selectedTab;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorWidth;

    /**
     * Registered on the bound pager, so any change of its page, by swipe or by code, also moves
     * the tab selection.
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setTabSelected(position);
        }
    };

    public VerticalTabLayout(Context context) {
        super(context);
        init(context);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // fillViewport stretches the strip to at least this view's height when there are too few
        // tabs to fill it.
        setFillViewport(true);
        // ScrollView skips onDraw by default; without this the selection bar would not be drawn.
        setWillNotDraw(false);
        setVerticalScrollBarEnabled(false);
        // Bar width of 3 dp in pixels, e.g. 6 px at density 2; the int cast drops fractions.
        indicatorWidth = (int) (3 * getResources().getDisplayMetrics().density);
        indicatorPaint.setColor(0xFFFFBB42);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.VERTICAL);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTabAdapter(TabAdapter adapter) {
        this.tabAdapter = adapter;
        // Old tabs are removed, so calling this again rebuilds the column from the new adapter.
        tabStrip.removeAllViews();
        // Each tab is 64 dp tall, e.g. 192 px at density 3.
        int height = (int) (64 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TitleTabView tab = new TitleTabView(getContext());
            tab.bind(adapter.getTabTitle(i), adapter.getTabIcon(i), adapter.getTabColor(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pager is moved only when it has a page for this tab, but the tab is
                    // selected either way; a page change also fires pageListener, so
                    // setTabSelected may run twice with the same position.
                    if (viewPager != null && viewPager.getAdapter() != null
                            && position < viewPager.getAdapter().getCount()) {
                        viewPager.setCurrentItem(position);
                    }
                    setTabSelected(position);
                }
            });
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        }
        // Starts at the pager's current page when a pager is bound, otherwise at the first tab.
        setTabSelected(viewPager != null ? viewPager.getCurrentItem() : 0);
    }

    public void setupWithViewPager(ViewPager vp) {
        if (viewPager != null) {
            // The old pager stops driving this layout before the new one is taken.
            viewPager.removeOnPageChangeListener(pageListener);
        }
        // Stored before setTabAdapter runs, so the rebuilt tabs select the new pager's current
        // page; a null pager simply unbinds.
        viewPager = vp;
        if (vp == null) {
            return;
        }
        vp.addOnPageChangeListener(pageListener);
        PagerAdapter adapter = vp.getAdapter();
        if (adapter instanceof TabAdapter) {
            setTabAdapter((TabAdapter) adapter);
        } else {
            setTabSelected(vp.getCurrentItem());
        }
    }

    private void setTabSelected(int position) {
        selectedTab = position;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ((TabView) tabStrip.getChildAt(i)).setChecked(i == position);
        }
        // A position with no tab checks nothing, scrolls nowhere and draws no bar.
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // Centres the tab: with a top of 640, a tab height of 128 and a view height of 500,
            // the target is 640 - 186 = 454; ScrollView keeps the scroll inside its range near the
            // ends.
            smoothScrollTo(0, tab.getTop() - (getHeight() - tab.getHeight()) / 2);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabStrip.getChildAt(selectedTab);
        if (tab != null) {
            // Drawn at the left edge in the strip's coordinates, so the bar follows its tab as the
            // column scrolls; onDraw runs before the children are drawn.
            canvas.drawRect(0, tab.getTop(), indicatorWidth, tab.getBottom(), indicatorPaint);
        }
    }

    /**
     * Tab with an HTML title and an optional icon; checking it switches the title to the selected
     * colour.
     */
    private static class TitleTabView extends TabView {
        private TextView titleView;
        private ImageView iconView;
        private TabStyle.TabTitle title;
        private boolean checked;

        TitleTabView(Context context) {
            super(context);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.HORIZONTAL);
            content.setGravity(Gravity.CENTER);
            iconView = new ImageView(context);
            // Hidden until bind receives an icon, so tabs without one show only the title.
            iconView.setVisibility(GONE);
            content.addView(iconView);
            titleView = new TextView(context);
            titleView.setGravity(Gravity.CENTER);
            content.addView(titleView);
            addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        void bind(TabStyle.TabTitle title, TabStyle.TabIcon icon, int color) {
            this.title = title;
            if (title != null) {
                // The title is parsed as HTML, and a null text gives an empty title.
                titleView.setText(Html.fromHtml(title.getText() == null ? "" : title.getText()));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, title.getTextSize());
            }
            if (icon != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(icon.getWidth(), icon.getHeight());
                params.gravity = icon.getGravity();
                params.leftMargin = icon.getOffsetX();
                params.topMargin = icon.getOffsetY();
                iconView.setLayoutParams(params);
                iconView.setPadding(icon.getPadding(), icon.getPadding(), icon.getPadding(), icon.getPadding());
                iconView.setVisibility(VISIBLE);
            }
            // A colour of 0 means no background.
            setBackgroundColor(color == 0 ? Color.TRANSPARENT : color);
            // Applies the normal or selected title colour for the current checked state.
            refreshColors();
        }

        private void refreshColors() {
            if (title != null) {
                titleView.setTextColor(checked ? title.getSelectedColor() : title.getNormalColor());
            }
        }

        @Override
        public TextView getTitleView() {
            return titleView;
        }

        @Override
        public ImageView getIconView() {
            return iconView;
        }

        @Override
        public void setChecked(boolean checked) {
            this.checked = checked;
            refreshColors();
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }
    }
}
