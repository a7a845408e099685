/*
 * Base class for one tab view: a FrameLayout marked Checkable so a tab can be selected. Being
 * abstract, it leaves the Checkable methods and the title and icon views to subclasses.
 */
package com.fenlara.linzhi.CustomLayout.verticaltablayout.widget;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class TabView extends FrameLayout implements Checkable, TabStyle {

    public View getTabView() {
        return asTabView();
    }

    public TabView(Context context) {
        super(context);
    }

    public TabView asTabView() {
        return this;
    }

    public abstract TextView getTitleView();

    @Deprecated
    public abstract ImageView getIconView();

}
