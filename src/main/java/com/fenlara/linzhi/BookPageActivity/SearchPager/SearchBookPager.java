/*
 * Shows book search results as a list of cover images inside the base pager's content frame. It is
 * built with two lists, words and books. onInit inflates the book page layout, then initView picks
 * the adapter and click listener from whichever list is non-null, or shows the not-found image
 * when both are null. fitListHeight then fixes the list height to the measured rows, and a row
 * click opens BaseBookDetailActivity with the chosen item's fields as intent extras.
 */
package com.fenlara.linzhi.BookPageActivity.SearchPager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fenlara.linzhi.Base.BaseBookDetailActivity;
import com.fenlara.linzhi.BookPageActivity.SearchActivity;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.domain.BooksList;
import com.fenlara.linzhi.domain.WordsList;
import com.fenlara.linzhi.uitls.GlideUtils.ImageLoader;

import org.xutils.common.util.LogUtil;

import java.util.List;

@SuppressLint("ValidFragment")
public class SearchBookPager extends SearchBasePager {
    /**
     * Package-visible so WordSearchCallback can assign it; WordAdapter and WordItemClickListener
     * read this field each time they run.
     */
    List<WordsList.DataBean> words;
    private List<BooksList.DataBean> books;
    private WordAdapter wordAdapter;
    private BookAdapter bookAdapter;
    private ImageView notFoundImage;
    private RefreshLayout refreshLayout;
    private ListView listView;
    public ImageLoader imageLoader = new ImageLoader();
    public SearchBookPager(SearchActivity searchActivity, List<WordsList.DataBean> words, List<BooksList.DataBean> books) {
        super(searchActivity);
        this.words = words;
        this.books = books;
    }
    @Override
    public void onInit() {
        super.onInit();
        View view = View.inflate(searchActivity, R.layout.search_fragment_book_page,null);
        // contentLayout was found when the base constructor inflated its layout, so the page view
        // can be added here.
        contentLayout.addView(view);
        initView(view);
    }

    private void initView(View view) {
        notFoundImage = (ImageView) view.findViewById(R.id.book_image_not_find);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.search_book_page_refreshLayout);
        // Pull-to-refresh is switched off; nothing in this pager reloads the results.
        refreshLayout.setEnableRefresh(false);
        listView = (ListView) view.findViewById(R.id.book_listview);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setSelector(android.R.color.transparent);
        // When both lists are non-null no branch runs, so the list gets no adapter or listener and
        // the not-found image keeps its layout visibility; an empty non-null list hides the image
        // and shows zero rows.
        if (words == null && books == null) {
            notFoundImage.setVisibility(View.VISIBLE);
        } else if (words == null && books != null) {
            notFoundImage.setVisibility(View.GONE);
            listView.setOnItemClickListener(new BookItemClickListener());
            bookAdapter = new BookAdapter();
            listView.setAdapter(bookAdapter);
        } else if (words!=null&&books==null) {
            notFoundImage.setVisibility(View.GONE);
            listView.setOnItemClickListener(new WordItemClickListener());
            wordAdapter = new WordAdapter();
            listView.setAdapter(wordAdapter);
        }
        // Runs in every case; without an adapter it leaves the height as laid out.
        fitListHeight(listView);
    }

    // Sets the list's height to the sum of its item heights and dividers
    private void fitListHeight(ListView listView) {
        if (listView != null) {
            ListAdapter listAdapter = listView.getAdapter();
            if (null != listAdapter) {
                int totalHeight = 0;
                for (int i = 0; i < listAdapter.getCount(); i++) {
                    // Passing a null convertView makes the adapter inflate a fresh row per
                    // position, and measure(0, 0) uses an unspecified spec so each row reports its
                    // natural height.
                    View listViewItem = listAdapter.getView(i, null, listView);
                    listViewItem.measure(0, 0);
                    totalHeight += listViewItem.getMeasuredHeight();
                }
                ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                // Adds one divider for each gap between rows: three rows of 200 px with a 2 px
                // divider give 600 + 2 × 2 = 604.
                layoutParams.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
                listView.setLayoutParams(layoutParams);
            }
        }
    }


    private class WordItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Position i indexes words directly, as WordAdapter maps positions one-to-one; the
            // item's detail data is appended to a fixed server base to form the detail URL.
            Intent intent = new Intent(searchActivity, BaseBookDetailActivity.class);
            intent.putExtra("BOOK_DETAIL_DATA_URL", "http://203.0.113.10:8080/" + words.get(i).getBookDetailData());
            intent.putExtra("BOOK_BACKGROUND_URL", words.get(i).getBookBackgroundUrl());
            // The log line adds the style suffix, but the extra above carries the bare background
            // URL.
            LogUtil.e("BOOK_BACKGROUND_URL" + words.get(i).getBookBackgroundUrl() + "-yblcstyle01");
            intent.putExtra("BOOK_COVER_URL", words.get(i).getBookCoverUrl());
            intent.putExtra("BOOK_TITLE", words.get(i).getBookName());
            intent.putExtra("BOOK_ID", words.get(i).getBookId());
            // Word results send the detail data as the description and carry no word counts,
            // unlike the book listener.
            intent.putExtra("BOOK_DESCRIBE", words.get(i).getBookDetailData());
            searchActivity.startActivity(intent);
        }
    }

    private class BookItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Same extras as the word listener plus total and uploaded word counts, with the
            // description taken from the book's own describe field.
            Intent intent = new Intent(searchActivity, BaseBookDetailActivity.class);
            intent.putExtra("BOOK_DETAIL_DATA_URL", "http://203.0.113.10:8080/" + books.get(i).getBookDetailData());
            intent.putExtra("BOOK_BACKGROUND_URL", books.get(i).getBookBackgroundUrl());
            LogUtil.e("BOOK_BACKGROUND_URL" + books.get(i).getBookBackgroundUrl() + "-yblcstyle01");
            intent.putExtra("BOOK_COVER_URL", books.get(i).getBookCoverUrl());
            intent.putExtra("BOOK_TITLE", books.get(i).getBookName());
            intent.putExtra("BOOK_ID", books.get(i).getBookId());
            intent.putExtra("BOOK_TOTAL_WORD", books.get(i).getBookTotalWord());
            intent.putExtra("BOOK_UPLOAD_WORD", books.get(i).getBookUploadWord());
            intent.putExtra("BOOK_DESCRIBE", books.get(i).getBookDescribe());
            searchActivity.startActivity(intent);
        }
    }

    private class BookAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return books.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // A recycled row already holds its ViewHolder as tag, so only new rows are inflated
            // and searched; the cover is then loaded for position i with the style suffix appended
            // and the default book drawable passed to the loader.
            if (view == null) {
                view = View.inflate(searchActivity, R.layout.search_book_page_listitem, null);
                viewHolder = new ViewHolder();
                viewHolder.image = (ImageView) view.findViewById(R.id.search_book_page_list_imageView);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            //设置数据
            imageLoader.loadImage(searchActivity, books.get(i).getBookImageUrl() + "-yblcstyle01", viewHolder.image, R.drawable.default_image_4_book);

            return view;
        }


    }

    /**
     * Same row layout and binding as BookAdapter, but fed from words and logging each bound image
     * URL.
     */
    private class WordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return words.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            if (view == null) {
                view = View.inflate(searchActivity, R.layout.search_book_page_listitem, null);
                viewHolder = new ViewHolder();
                viewHolder.image = (ImageView) view.findViewById(R.id.search_book_page_list_imageView);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            //设置数据
            imageLoader.loadImage(searchActivity, words.get(i).getBookImageUrl() + "-yblcstyle01", viewHolder.image, R.drawable.default_image_4_book);
            LogUtil.e("单子查询" + words.get(i).getBookImageUrl() + "-yblcstyle01————————");

            return view;
        }
    }

    /**
     * Caches a row's cover ImageView so recycled rows skip findViewById; shared by both adapters.
     */
    private class ViewHolder {
        ImageView image;
    }
}
