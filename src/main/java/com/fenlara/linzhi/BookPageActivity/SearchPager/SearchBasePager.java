/*
 * Base fragment for the search result pages: the constructor keeps the owning SearchActivity and
 * calls createView at once, which inflates search_base_pager and looks up the FrameLayout that
 * subclasses fill. onInit is empty here, and subclasses add their page into contentLayout there.
 */
package com.fenlara.linzhi.BookPageActivity.SearchPager;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.FrameLayout;

import com.fenlara.linzhi.Base.BaseFragment;
import com.fenlara.linzhi.BookPageActivity.SearchActivity;
import com.fenlara.linzhi.R;

import org.xutils.view.annotation.ViewInject;

@SuppressLint("ValidFragment")
public class SearchBasePager extends BaseFragment {
    public final SearchActivity searchActivity;
    public View rootView;

    @ViewInject(value = R.id.search_base_pager_fl_content)
    public FrameLayout contentLayout;

    public SearchBasePager(SearchActivity searchActivity) {
        this.searchActivity = searchActivity;
        // Runs during construction, so contentLayout is ready before any onInit call.
        rootView = createView();
    }

    @Override
    public View createView(){
        View view = View.inflate(searchActivity, R.layout.search_base_pager,null);
        contentLayout = (FrameLayout) view.findViewById(R.id.search_base_pager_fl_content);
        return view;
    }
    @Override
    public void onInit() {
    }


}
