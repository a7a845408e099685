/*
 * Platform fragment base that inflates base_pager in its constructor and exposes the inner frame
 * as contentLayout. Subclasses can add their content to it right after super returns. The field is
 * assigned by findViewById in createView. onInit is an empty hook.
 */
package com.fenlara.linzhi.Base;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.fenlara.linzhi.R;

import org.xutils.view.annotation.ViewInject;

/**
 * Suppresses the lint check for a fragment whose only constructor takes an argument.
 */
@SuppressLint("ValidFragment")
public class BasePager extends Fragment
{
    public final Context context;
    public View rootView;
    @ViewInject(value = R.id.base_pager_fl_content)
    public FrameLayout contentLayout;

    public BasePager(Context context)
    {
        this.context = context;
        rootView = createView();
    }

    private View createView()
    {
        View view = View.inflate(context, R.layout.base_pager, null);
        contentLayout = view.findViewById(R.id.base_pager_fl_content);

        return view;
    }

    public void onInit()
    {

    }
}
