/*
 * Shows one category's books as a list of cover images and opens a detail screen when one is
 * tapped. createView inflates the list, the progress wheel and the pull-to-refresh header. onInit
 * and every pull-to-refresh call loadBooks, which fetches the category's list over HTTP with
 * xUtils. A successful response is parsed with Gson into books, and a fresh BookAdapter is
 * attached. onFinished hides the progress layout and ends the refresh. BookClickListener reads the
 * same books list by position to fill the detail Intent.
 */
package com.fenlara.linzhi.BookPageActivity.assort;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fenlara.linzhi.Base.AssortBasePager;
import com.fenlara.linzhi.Base.BaseBookDetailActivity;
import com.fenlara.linzhi.CustomLayout.CustomDialog.ProgressHelper;
import com.fenlara.linzhi.CustomLayout.CustomProgress.ProgressWheel;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.domain.AssortBooksList;
import com.fenlara.linzhi.domain.BooksList;
import com.fenlara.linzhi.uitls.GlideUtils.ImageLoader;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/*
* 功能：分类具体界面包含  ListView的填充，ListView的点击事件处理(传大量值),加载类数据（所填充list）
* */
public class AssortBooksPager extends AssortBasePager {

    private ListView listView;

    private BookAdapter adapter;
    /**
     * Replaced on each successful load; BookAdapter and BookClickListener both index it by list
     * position, so a tapped row maps to the book whose cover it shows.
     */
    private List<BooksList.DataBean> books;
    //图片加载器
    public  ImageLoader imageLoader = new ImageLoader();
    /**
     * Category whose getTypeListUrl path is appended to the server base on every load.
     */
    private final AssortBooksList.DataBean assortBean;
    private RelativeLayout progressLayout;
    private ProgressHelper mProgressHelper;
    RefreshLayout refreshLayout;

    public AssortBooksPager(Context context, AssortBooksList.DataBean assortBean) {
        super(context);
        this.assortBean = assortBean;
    }
    //listView的填充，ListView的点击事件处理
    @Override
    public View createView() {
        View view = View.inflate(context, R.layout.assortpage_listview,null);
        //ListView组件
        listView = (ListView) view.findViewById(R.id.assort_listview);
        listView.setCacheColorHint(Color.TRANSPARENT);//防止闪屏
        // A transparent selector hides the pressed-row highlight.
        listView.setSelector(android.R.color.transparent);
        listView.setOnItemClickListener(new BookClickListener());//给listView设置点击事件

        //在进行联网请求的时候，使用进度条显示用户正在请求
        progressLayout = ((RelativeLayout) view.findViewById(R.id.progress_bar_rl));
        // Stays visible from creation until a request's onFinished hides it; pull-to-refresh shows
        // it again.
        progressLayout.setVisibility(View.VISIBLE);
        mProgressHelper = new ProgressHelper(context);
        mProgressHelper.setProgressWheel((ProgressWheel)view.findViewById(R.id.assort_page_progressWheel));
        mProgressHelper.setBarColor(Color.parseColor("#53c2e8"));// 设置颜色
        mProgressHelper.setBarOffset(4);// 设置进度条的偏移量
        mProgressHelper.setBarWidth(4);// 设置进度条的宽度
        refreshLayout = (RefreshLayout) view.findViewById(R.id.viewpager_header);
        // Must come after refreshLayout is assigned just above, because setupRefresh registers its
        // listener on it.
        setupRefresh();
        return view;
    }

    //加载列表数据
    @Override
    public void onInit() {
        super.onInit();
        // loadBooks and its callbacks use listView, progressLayout and refreshLayout, which are
        // all assigned in createView.
        loadBooks();
    }

    //刷新系统设置，内部还有监听
    private void setupRefresh() {
        //拉动：下拉刷新
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                org.xutils.common.util.LogUtil.e("x+++++++++++++++++++++下拉刷新开始加载数据");
                loadBooks();
                //显示进度条
                progressLayout.setVisibility(View.VISIBLE);
                // Closes the header after 2000 ms at the latest; the request's onFinished also
                // calls finishRefresh with a 60 ms delay, so a quick response ends the refresh
                // sooner.
                refreshlayout.finishRefresh(2000);
            }


        });

    }

    /*
    * 联网加载该分类下的书籍数据
    * */
    public void loadBooks() {
        // Builds the request from a fixed server base plus the category's relative list path.
        RequestParams request = new RequestParams("http://203.0.113.10:8080/"+assortBean.getTypeListUrl());

        x.http().get(request, new org.xutils.common.Callback.CommonCallback<String>() {//接口中字段你传递的类型
            @Override
            public void onSuccess(String result) {
                //成功
                org.xutils.common.util.LogUtil.e("联网请求数据成功"+result);
                showBooks(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //失败
                org.xutils.common.util.LogUtil.e( "联网请求数据失败" +ex.getMessage());
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                //取消
                org.xutils.common.util.LogUtil.e( "使用xUtils onCancelled" + cex.getMessage());
            }

            @Override
            public void onFinished() {
                //请求完成
                org.xutils.common.util.LogUtil.e("请求完成");
                //隐藏进度条
                progressLayout.setVisibility(View.GONE);
                //停止刷新
                refreshLayout.finishRefresh(60, true);
            }
        });


    }
    /*
    * 解析数据，开启BookAdapter适配器
    * */
    private void showBooks(String result) {
        BooksList booksList = parseBooks(result);//在里面通过Gson解析数据
        // Checks for an empty list first so that get(0) in the log line cannot throw.
        if (!booksList.getData().isEmpty()) {
            org.xutils.common.util.LogUtil.e("Gson解析数据成功"+booksList.getData().get(0).getBookName());
        }
        books = booksList.getData();
        // A new adapter is built on every load rather than refreshing the old one; getCount then
        // reads the newly assigned books.
        adapter = new BookAdapter();
        listView.setAdapter(adapter);//显示数据
    }

    private BooksList parseBooks(String result) {
        //使用Gson进行解析
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // Maps the JSON response onto BooksList; the field names BooksList declares decide what
        // gets filled.
        return gson.fromJson(result,BooksList.class);

    }



    /*
    * Adapter
    * 加载图片和相关数据
    * */
    class BookAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            //有多少个条目
            return books.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //ListView 里面的一条记录的条目，够成一个view

            ViewHolder holder = null;
            // Inflates a row and tags it with a holder only when ListView has no recycled view to
            // offer; otherwise it reuses the tagged holder and skips findViewById.
            if (convertView==null){
                convertView = View.inflate(context, R.layout.assortpage_listitem,null);
                //findViewByid只能在自己的view找，inflate过来的要转成convertView再findViewByid
                holder = new ViewHolder();
                holder.cover = (ImageView) convertView.findViewById(R.id.assort_book_image_view);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Appends a fixed suffix to each book's image URL before loading it.
            String urlCover = books.get(position).getBookImageUrl()+ "-yblcstyle01" ;

            // Recycled rows reuse the same ImageView, so each call points it at the current
            // position's cover, with default_image_4_book passed as the fallback drawable.
            imageLoader.loadImage(context,urlCover,holder.cover,R.drawable.default_image_4_book);


            return convertView;
        }
    }

    static    class ViewHolder{
        //ListView 里面的一条记录的条目
        ImageView cover;

    }

    //listView的点击事件处理
    class BookClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //获取点击的位置，查找对应的书对象
            BooksList.DataBean book = books.get(position);
            Intent intent = new Intent(context, BaseBookDetailActivity.class);

            //在活动外面需要写这个flag
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The detail URL uses the same server base as loadBooks; the other extras are copied
            // from the book as they are, under keys the detail activity reads by the same names.
            intent.putExtra("BOOK_DETAIL_DATA_URL", "http://203.0.113.10:8080/"+book.getBookDetailData());//书的数据
            intent.putExtra("BOOK_BACKGROUND_URL",book.getBookBackgroundUrl());//背景图
            intent.putExtra("BOOK_COVER_URL",book.getBookCoverUrl());//封面图
            intent.putExtra("BOOK_TITLE",book.getBookName());
            intent.putExtra("BOOK_ID",book.getBookId());
            intent.putExtra("BOOK_TOTAL_WORD",book.getBookTotalWord());
            intent.putExtra("BOOK_UPLOAD_WORD",book.getBookUploadWord());
            intent.putExtra("BOOK_DESCRIBE",book.getBookDescribe());
            context.startActivity(intent);
        }
    }

}
