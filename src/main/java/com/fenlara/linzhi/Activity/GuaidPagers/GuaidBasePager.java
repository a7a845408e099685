package com.fenlara.linzhi.Activity.GuaidPagers;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.FrameLayout;

import com.fenlara.linzhi.Activity.GuideActivity;
import com.fenlara.linzhi.Base.BaseFragment;
import com.fenlara.linzhi.R;

import org.xutils.view.annotation.ViewInject;

/**
 * Guaid_Base页面
 * 1.createView()创建基础布局
 * 2.onInit()初始化页面
 * 3.addView()添加xml文件到Base中
 * 4.bindViews()绑定addView中的控件
 * 5.playEntranceAnimation()动画播放
 */

@SuppressLint("ValidFragment")
public class GuaidBasePager extends BaseFragment {
    /**
     * Set in the constructor before createView() runs, because createView() inflates the layout
     * with this activity as its context.
     */
    public final GuideActivity guideActivity;
    public View rootView;

    @Override
    public void onInit() {

    }

    /**
     * Filled by the findViewById call in createView(). Each page adds its own layout into this
     * frame.
     */
    @ViewInject(value=R.id.guaid_base_pager_fl_content)
    public FrameLayout contentFrame;

    public GuaidBasePager(GuideActivity activity) {
        this.guideActivity = activity;
        // createView() is overridable and is called from the constructor, so an override runs
        // before the subclass's own fields are set. It may rely only on guideActivity and other
        // inherited state.
        rootView = createView();
    }

    @Override
    public View createView() {
        // The layout is inflated with a null parent, so the root's layout params are not resolved
        // against any container here.
        View view = View.inflate(guideActivity,R.layout.guaid_base_pager,null);
        contentFrame = (FrameLayout) view.findViewById(R.id.guaid_base_pager_fl_content);
        return view;
    }

    /**
     * Empty by default. Pages that animate their views override it.
     */
    public void playEntranceAnimation(){}
}
