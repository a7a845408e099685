/*
 * Adds a pull-down refresh header to a ListView, hidden above the first row by a negative top
 * padding equal to its measured height. Touch events drive a three-state machine. Downward moves
 * while the first row is visible reveal the header by the drag distance, and the release either
 * snaps the header back or pins it open and calls the listener. updateHeaderView sets the label
 * for the current state. The owner must call onRefreshComplete after its refresh work to return to
 * the normal state and hide the header, and until then moves are passed straight to the list.
 */
package com.fenlara.linzhi.CustomLayout.refreshListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlara.linzhi.R;

import org.xutils.common.util.LogUtil;

public class RefreshListView extends ListView {

    /*
        按下时的纵坐标
     */
    private int touchStartY = -1;

    /*
        头部布局
     */
    private  RelativeLayout headerLayout;
    private View pullDownRefreshView;
    private ProgressBar loadingProgressBar;
    private TextView loadingTextView;

    /*
        头部布局高度
     */
    private int headerHeight;

    /*
        刷新状态：下拉刷新，释放刷新，正在刷新
     */
    private final int stateNormal = 0;
    private final int stateReleaseToRefresh = 1;
    private final int stateRefreshing = 2;

    /*
        当前状态
     */
    private int currentState = stateNormal;

    /*
        是否处于刷新
      */
    private boolean isRefreshEnabled = false;


    /**
     * Set through setOnRefreshListener; while it is null, a release into refreshing only changes
     * the header.
     */
    private OnRefreshListener refreshListener;

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Runs for every constructor, since the two shorter ones delegate here, so the header is
        // added before any other header view.
        initHeaderView(context);
    }


    /*
        初始化头部布局
     */
    private void initHeaderView(Context context) {
        headerLayout = (RelativeLayout) View.inflate(context, R.layout.simple_refresh_headerview, null);
        pullDownRefreshView = (RelativeLayout) headerLayout.findViewById(R.id.rl_pull_down_refresh);
        loadingProgressBar = (ProgressBar) headerLayout.findViewById(R.id.pro_view_loading);
        loadingTextView = (TextView) headerLayout.findViewById(R.id.text_view_loading);

        // 主动测量
        headerLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);// 宽高都是0，包裹内容
        // The height is needed before layout so that the header can be hidden by negative padding
        // before the first draw.
        headerHeight = headerLayout.getMeasuredHeight();
        LogUtil.e(String.valueOf(headerHeight));
        headerLayout.setPadding(0, -headerHeight, 0, 0);

        this.addHeaderView(headerLayout);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:

                // 如果正处于刷新状态，不做任何处理
                if (currentState == stateRefreshing) {
                    return super.onTouchEvent(event);
                }

                // 用(移动后-移动前)的坐标
                if (touchStartY == -1) {
                    // Covers a move that arrives with no recorded press, such as after the reset
                    // on release, so the distance starts from zero instead of from -1.
                    touchStartY = (int) event.getY();
                }
                int distanceY = (int) event.getY() - touchStartY;

                LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>distanceY" + String.valueOf(distanceY));
                // 头部当前显示页面需要加上列表移动距离
                if (distanceY > 0 && getFirstVisiblePosition() == 0) {
                    // With a 120-pixel header, a 50-pixel drag gives -70 and keeps the normal
                    // state, while a 150-pixel drag gives 30 and switches to release-to-refresh;
                    // exactly 0 leaves the state as it was.
                    int paddingTop = -headerHeight + distanceY;
                    LogUtil.e("<<<<<<<<<<<<<<<<<<<<<<<<<<<paddingTop" + String.valueOf(paddingTop));

                    headerLayout.setPadding(0, paddingTop, 0, 0);

                    // 判断头部布局是否全面显示
                    if (paddingTop < 0 && currentState != stateNormal) {
                        // The state checks mean the label is redrawn only on a transition, not on
                        // every move.
                        currentState = stateNormal;
                        updateHeaderView();
                    } else if (paddingTop > 0 && currentState != stateReleaseToRefresh) {
                        currentState = stateReleaseToRefresh;
                        updateHeaderView();
                    }

                }
                break;
            case MotionEvent.ACTION_UP:
                // -1 marks that no press is being tracked.
                touchStartY = -1;// 重置
                if (currentState == stateNormal) {// 头部显示不完全，重置
                    headerLayout.setPadding(0, -headerHeight, 0, 0);
                } else if (currentState == stateReleaseToRefresh) {// 头部显示完全，显示刷新状态
                    // From here, moves are ignored until onRefreshComplete resets the state.
                    currentState = stateRefreshing;
                    updateHeaderView();
                    // Zero padding pins the header fully visible at its natural height while
                    // refreshing.
                    headerLayout.setPadding(0, 0, 0, 0);

                    //执行刷新事件
                    if (refreshListener != null) {
                        refreshListener.onRefresh();//回调 使用者实现
                    }
                }
                break;

            default:
                break;
        }
        // The list still scrolls normally because every event, whether handled above or not, is
        // also passed to the ListView.
        return super.onTouchEvent(event);
    }

    /*
        显示头部布局
     */
    private void updateHeaderView() {
        switch (currentState) {
            case stateNormal:
                loadingTextView.setText("下拉刷新");
                break;
            case stateReleaseToRefresh:
                loadingTextView.setText("释放刷新");
                break;
            case stateRefreshing:
                loadingTextView.setText("加载中…");
                loadingProgressBar.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }


    /*
        刷新结束后调用：恢复下拉刷新状态并隐藏头部布局
     */
    public void onRefreshComplete() {
        currentState = stateNormal;
        updateHeaderView();
        // Restores the same hidden offset used at construction.
        headerLayout.setPadding(0, -headerHeight, 0, 0);
    }

    /*
        刷新事件接口
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /*
        设置刷新事件
     */
    public void setOnRefreshListener(OnRefreshListener l) {
        // Replaces any earlier listener; passing null stops the callback.
        refreshListener = l;
    }
}
