/*
 * Shows a vertical tab bar beside a vertical pager of book category pages, filled from a JSON list
 * fetched over HTTP. onCreate starts the request and then, without waiting, gives the tab layout a
 * title-only adapter. When a successful response arrives, the list is stored and the type numbers
 * of its first five entries are copied into fields. One pager page is then built per entry, and
 * the pager adapter is installed and linked to the tab layout. Both adapters build their titles
 * from those five fields, so the text shown depends on when each adapter is constructed.
 */
package com.fenlara.linzhi.BookPageActivity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fenlara.linzhi.Activity.BaseActivity;
import com.fenlara.linzhi.BookPageActivity.assort.AssortBooksPager;
import com.fenlara.linzhi.CustomLayout.toast.ToastUtils;
import com.fenlara.linzhi.CustomLayout.verticalViewPager.VerticalViewPager;
import com.fenlara.linzhi.CustomLayout.verticaltablayout.VerticalTabLayout;
import com.fenlara.linzhi.CustomLayout.verticaltablayout.adapter.TabAdapter;
import com.fenlara.linzhi.CustomLayout.verticaltablayout.widget.TabStyle;
import com.fenlara.linzhi.LinZhiApplication;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.domain.AssortBooksList;
import com.fenlara.linzhi.uitls.JsonCallback;
import com.fenlara.linzhi.uitls.StatusBarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class AssortActivity extends BaseActivity {
    private LinZhiApplication app = null;
    /**
     * Read once in onCreate and never refreshed, so it only reflects connectivity at launch.
     */
    private boolean networkAvailable;

    private Handler handler = new Handler();

    /**
     * Each starts as an empty string and is filled only by bindAssortBooks, from entries 0 through
     * 4 of the response in that order.
     */
    private String firstTypeNumber = "";
    private String secondTypeNumber = "";
    private String thirdTypeNumber = "";
    private String fourthTypeNumber = "";
    private String fifthTypeNumber = "";


    private VerticalViewPager viewPager;
    private VerticalTabLayout tabLayout;


    private String[] categoryNames = new String[]{};

    /**
     * Null until a successful response arrives; bindAssortBooks and the pager adapter rely on it
     * being set by then.
     */
    private List<AssortBooksList.DataBean> assortBooks;

    /**
     * Holds one page per response entry in response order, and the pager's page count comes from
     * this list's size.
     */
    private ArrayList<AssortBooksPager> pageItems;

    RefreshLayout refreshHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before the content view is set, because window features cannot be requested
        // after the decor is created.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_assortpage);

        //透明状态栏
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"), 0);
        StatusBarUtil.setTranslucent(this);

        app = (LinZhiApplication) getApplicationContext();
        // Only decides whether the offline toast is shown; the request below is sent either way.
        networkAvailable = LinZhiApplication.isNetworkConnected();

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };

        //刷新头
        refreshHeader = (RefreshLayout) findViewById(R.id.tablayout_header);
        setupRefreshHeader();

        // The request is asynchronous, so the code below runs before any response, while the
        // type-number fields are still empty.
        loadAssortBooks();

        viewPager = (VerticalViewPager) findViewById(R.id.assort_vtbvp);
        tabLayout = (VerticalTabLayout) findViewById(R.id.assort_vtb);
        // Runs before the response callback, so TabTitleAdapter captures empty type numbers and
        // its titles show only the bold labels.
        setupTabLayout();

        ((ImageButton) findViewById(R.id.set_button_backHome))
                .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                            // Passing 0 for the enter animation leaves the
                                            // returning screen without an entering animation,
                                            // while this one slides out to the right.
                                            overridePendingTransition(0, R.anim.activity_push_right_out);
                                        }
                                    }
                );

        // Only a toast is shown here; the activity stays open with an empty pager.
        if (!networkAvailable) {
            ToastUtils.showImageToast(AssortActivity.this, "<small>" +  "未联网请检查设备后重试" +  "</small>",
                    Gravity.CENTER, 2000, R.drawable.background_custom_toast, R.color.WHITE, R.drawable.ic_error);
        }
    }

    private void setupRefreshHeader() {
        refreshHeader.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh is ended immediately with no reload, so pulling the header does not
                // fetch the list again.
                refreshLayout.finishRefresh(0);
            }
        });
    }

    private void loadAssortBooks() {
        OkGo.get("http://203.0.113.10:8080/LinZhiApp/assort/getAssortBooksList")
                .execute(new JsonCallback<AssortBooksList>() {
                    @Override
                    public void onSuccess(AssortBooksList assortBooksList, Call call, Response response) {
                        // If the response reports failure, nothing is bound and the pager keeps no
                        // adapter.
                        if(assortBooksList.isSuccess()) {
                            assortBooks = assortBooksList.getData();

                            bindAssortBooks();
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Shown for transport or parsing errors, as distinct from a response that
                        // arrives but reports failure.
                        String msgStr = "<small>" + "服务器异常，请稍后重试" + "</small>";

                        ToastUtils.showImageToast(AssortActivity.this, msgStr,
                                Gravity.CENTER, 2000,
                                R.drawable.background_custom_toast,
                                R.color.WHITE,
                                R.drawable.ic_error );
                    }
                });
    }

    /**
     * Expects at least five entries: get(4) throws IndexOutOfBoundsException on a shorter list.
     * Entries beyond the fifth still get pages but have no matching title.
     */
    private void bindAssortBooks() {
        firstTypeNumber = assortBooks.get(0).getTypeNumber();
        secondTypeNumber = assortBooks.get(1).getTypeNumber();
        thirdTypeNumber = assortBooks.get(2).getTypeNumber();
        fourthTypeNumber = assortBooks.get(3).getTypeNumber();
        fifthTypeNumber = assortBooks.get(4).getTypeNumber();
        pageItems = new ArrayList<>();

        // Each page wraps one entry and uses the application context, not this activity.
        for (int i = 0; i < assortBooks.size(); i++) {
            pageItems.add(new AssortBooksPager(getApplicationContext(), assortBooks.get(i)));
        }

        viewPager.setAdapter(new BookPagerAdapter());
        // Called after the adapter is set so the tab layout sees a pager that already has its
        // pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Serves both as the pager adapter and as a tab-title source, and is built after the type
     * numbers are filled.
     */
    class BookPagerAdapter extends PagerAdapter implements TabAdapter {

        List<String> titles = new ArrayList<>();

        /**
         * Builds exactly five titles in a fixed order matching response entries 0 to 4. For
         * example, if entry 0 has type number 12, the first title is the bold label, a line break,
         * then 12 in small text.
         */
        public BookPagerAdapter() {
            Collections.addAll(titles, new String[]{  "<strong>" +  "篆书" + "</strong>" + "<br>" + "<small>" +  firstTypeNumber + "</small>" ,
                    "<strong>" + "隶书" + "</strong>" + "<br>" + "<small>" +  secondTypeNumber + "</small>",
                    "<strong>" + "行书" + "</strong>" + "<br>" + "<small>" +  thirdTypeNumber + "</small>",
                    "<strong>" + "草书" + "</strong>" + "<br>" + "<small>" +  fourthTypeNumber + "</small>",
                    "<strong>" + "楷书" + "</strong>" + "<br>" + "<small>" +  fifthTypeNumber + "</small>"});
        }

        @Override
        public TabStyle.TabTitle getTabTitle(int position) {
            return new TabStyle.TabTitle.TitleBuilder()
                    .setText(titles.get(position))
                    .setTextSize(12)
                    .setColors(0xBBFFBB42,0xBB88929C)
                    .build();
        }

        @Override
        public int getTabColor(int position) {
            // Returning 0 gives no per-tab color; styling comes from the title colors alone.
            return 0;
        }

        @Override
        public TabStyle.TabIcon getTabIcon(int position) {
            return null;
        }


        @Override
        public int getCount() {
            return pageItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages use their own root view as the key object returned by instantiateItem, so
            // identity comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Reuses the view held by the stored page instead of inflating a new one, and calls onInit
         * on every instantiation, including after the page was destroyed and is shown again.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            AssortBooksPager viewPagerItem = pageItems.get(position);
            View view = viewPagerItem.view;
            viewPagerItem.onInit();
            container.addView(view);
            return view;
        }

    }


    private void setupTabLayout() {
        tabLayout.setTabAdapter(new TabTitleAdapter());
    }

    /**
     * Gives the tab layout titles before any data exists. Its five titles are fixed at
     * construction, so they keep empty type numbers unless it is replaced.
     */
    public class TabTitleAdapter implements TabAdapter{

        List<String> titles = new ArrayList<>();

        public TabTitleAdapter(){
           Collections.addAll(titles, new String[]{  "<strong>" +  "篆书" + "</strong>" + "<br>" + "<small>" +  firstTypeNumber + "</small>" ,
                    "<strong>" + "隶书" + "</strong>" + "<br>" + "<small>" +  secondTypeNumber + "</small>",
                    "<strong>" + "行书" + "</strong>" + "<br>" + "<small>" +  thirdTypeNumber + "</small>",
                    "<strong>" + "草书" + "</strong>" + "<br>" + "<small>" +  fourthTypeNumber + "</small>",
                    "<strong>" + "楷书" + "</strong>" + "<br>" + "<small>" +  fifthTypeNumber + "</small>"});
        }

        @Override
        public int getCount() {
            // Always 5, independent of how many pages the response produced.
            return titles.size();
        }

        @Override
        public TabStyle.TabTitle getTabTitle(int position) {
            return new TabStyle.TabTitle.TitleBuilder()
                    .setText(titles.get(position))
                    .setTextSize(12)
                    .setColors(0xBBFFBB42,0xBB88929C)
                    .build();

        }
        @Override
        public TabStyle.TabIcon getTabIcon(int position) {
            return null;
        }
        @Override
        public int getTabColor(int position) {
            return 0;
        }
    }

}
