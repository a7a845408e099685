/*
 * Describes tab contents to a tab layout: getCount gives how many tabs exist, and the other
 * methods give each position's title, color and icon.
 */
package com.fenlara.linzhi.CustomLayout.verticaltablayout.adapter;

import com.fenlara.linzhi.CustomLayout.verticaltablayout.widget.TabStyle.TabIcon;
import com.fenlara.linzhi.CustomLayout.verticaltablayout.widget.TabStyle.TabTitle;

/**
 * Simple tab adapter
 */
public interface TabAdapter {

    int getCount();

    //真实数量

    TabTitle getTabTitle(int position);

    int getTabColor(int position);

    TabIcon getTabIcon(int position);

}
