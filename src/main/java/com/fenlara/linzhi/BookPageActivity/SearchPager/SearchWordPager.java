/*
 * Shows word search results as a list whose rows come from the list ListUtils.setTypesAndDistinct
 * derives from the results, each row holding a four-column grid of word images. The constructor
 * stores the result list and a mode flag. onInit inflates the page into the base class's
 * contentLayout, and initViews uses the flag and the list to choose between a 'not found' image, a
 * 'not one word' image, or the list adapter. For each row, BookListAdapter filters dataList by
 * that row's book id into a WordResultRecyclerAdapter. Tapping a word image opens
 * BaseWordDetailActivity with that book's words and the tapped position.
 */
package com.fenlara.linzhi.BookPageActivity.SearchPager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fenlara.linzhi.Base.BaseWordDetailActivity;
import com.fenlara.linzhi.BookPageActivity.SearchActivity;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.domain.WordsList;
import com.fenlara.linzhi.uitls.GlideUtils.ImageLoader;
import com.fenlara.linzhi.uitls.ListUtils;

import java.io.Serializable;
import java.util.List;

import org.xutils.common.util.LogUtil;

@SuppressLint("ValidFragment")
public class SearchWordPager extends SearchBasePager {
    /**
     * Stores the list by reference, and both adapters read it each time they draw; isOneWord
     * chooses between the results list and the 'not one word' image in initViews.
     */
    public SearchWordPager(SearchActivity activity, List<WordsList.DataBean> wordList,boolean isOneWord) {
        super(activity);
        this.dataList = wordList;
        this.isWordMode = isOneWord;
    }

    private List<WordsList.DataBean> dataList ;

    private ListView wordListView;
    public ImageLoader imageLoader = new ImageLoader();
    private BookListAdapter bookListAdapter;
    private ImageView notOneWordImage;
    private ImageView notFoundImage;
    private RefreshLayout refreshLayout;
    private boolean isWordMode;

    @Override
    public void onInit() {
        super.onInit();

        // The page layout is inflated without a parent and then attached to the base class's
        // contentLayout.
        View view = View.inflate(this.searchActivity, R.layout.search_fragment_word_page, null);

        contentLayout.addView(view);

        initViews(view);
    }

    private void initViews(View view) {
        notFoundImage = (ImageView)view.findViewById(R.id.word_image_not_find);
        notFoundImage.setVisibility(View.GONE);
        notOneWordImage = (ImageView)view.findViewById(R.id.is_not_one_word);
        notOneWordImage.setVisibility(View.GONE);

        wordListView = view.findViewById(R.id.word_listview);
        // A transparent cache hint and selector keep rows from drawing a colored background while
        // scrolling or pressed.
        wordListView.setCacheColorHint(Color.TRANSPARENT);
        wordListView.setSelector(android.R.color.transparent);
        setListViewHeight(wordListView);
        bookListAdapter  = new BookListAdapter();

        // There are three outcomes in word mode: a null list shows the 'not found' image, a
        // non-empty list gets the adapter, and an empty list leaves both images hidden with no
        // adapter set. Outside word mode only the 'not one word' image shows.
        if(isWordMode) {
            notOneWordImage.setVisibility(View.GONE);
            if (dataList == null) {
                notFoundImage.setVisibility(View.VISIBLE);
            } else if (dataList.size() != 0) {
                notFoundImage.setVisibility(View.GONE);
                wordListView.setAdapter(bookListAdapter);
            }
        }else{
            notFoundImage.setVisibility(View.GONE);
            notOneWordImage.setVisibility(View.VISIBLE);
        }
        refreshLayout = (RefreshLayout) view.findViewById(R.id.search_word_page_refreshLayout);
        // Pull-down refresh is disabled, so dragging cannot reload the list from this page.
        refreshLayout.setEnableRefresh(false);

    }

    //设置listView的高度
    private void setListViewHeight(ListView listView) {
        // Sizes the list to the sum of its measured rows plus dividers, and does nothing while no
        // adapter is set.
        if (listView == null) {
            return;
        }
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, because 0 encodes UNSPECIFIED with size 0,
            // so each row reports its natural size.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count - 1: three rows of 100 px with a 2 px
        // divider give 300 + 2 * 2 = 304.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Adapter for the outer list; bookList is a cache filled by getCount.
     */
    private class BookListAdapter extends BaseAdapter {
        List<WordsList.DataBean> bookList;

        @Override
        public int getCount() {
            // Recomputed from the current dataList on every call; getView reads bookList and
            // relies on the ListView having called getCount first.
            bookList = ListUtils.setTypesAndDistinct(dataList,"bookName");
            return bookList.size();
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            BookItemHolder holder;
            // A row is inflated and its views are looked up only once, then the holder is stored
            // in the tag and reused when the view is recycled for later positions.
            if(view == null){
                view = View.inflate(searchActivity,R.layout.search_word_page_listitem,null);
                holder =new BookItemHolder();
                holder.titleText = view.findViewById(R.id.book_title);
                holder.authorText = view.findViewById(R.id.book_author);
                holder.wordText = view.findViewById(R.id.word_result);
                holder.recyclerView = view.findViewById(R.id.search_word_page_recyclerView);
                // Each row's nested grid lays word images out four per line.
                holder.recyclerView.setLayoutManager(new GridLayoutManager(searchActivity,4));
                view.setTag(holder);
            }else{
                holder = (BookItemHolder) view.getTag();
            }
            // The title is the book name inside 《》 followed by the word type, e.g. name A and type
            // B give "《A》 B".
            holder.titleText.setText("《" + bookList.get(position).getBookName() + "》 " + bookList.get(position).getWordType());
            LogUtil.e("显示的题目" + bookList.get(position).getBookName());
            holder.authorText.setText(bookList.get(position).getBookAuthor());
            LogUtil.e("显示的作者" + bookList.get(position).getBookAuthor());
            holder.wordText.setText(bookList.get(position).getWord());
            LogUtil.e("显示的字" + bookList.get(position).getWord());
            // Takes each result in the full dataList whose book id matches this row, and gives the
            // grid a fresh adapter over just those words.
            List<WordsList.DataBean> thisWordList = ListUtils.filterByBookId(dataList,bookList.get(position).getBookId());
            holder.recyclerView.setAdapter(new WordResultRecyclerAdapter(thisWordList));
            LogUtil.e("字的数量" + dataList.size());
            return view;
        }
    }

    /**
     * Grid adapter for one book's words; its dataList field shadows the outer one, so inside this
     * class dataList means the per-book list passed in.
     */
    private class WordResultRecyclerAdapter extends RecyclerView.Adapter {
        private List<WordsList.DataBean> dataList;

        public WordResultRecyclerAdapter(List<WordsList.DataBean> wordList){
            dataList = wordList;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItemHolder(parent,viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((WordResultRecyclerViewHolder) holder,position);

        }
        public WordResultRecyclerViewHolder inflateItemHolder(ViewGroup viewGroup, int i){
            // Inflating against the parent with attachToRoot false lets the grid's layout params
            // apply while the RecyclerView attaches the view itself.
            View view = LayoutInflater.from(searchActivity).inflate(R.layout.search_word_result_recycler_view_item,viewGroup,false);
            return new WordResultRecyclerViewHolder(view);
        }
        public void bindItemHolder(WordResultRecyclerViewHolder holder ,int i){

            if(dataList.size() != 0) {
                if (dataList.size() == 0){
                }else{
                    // A fixed suffix is appended to the stored image URL before loading, and
                    // default_image_2 is passed as the fallback drawable.
                    imageLoader.loadImage(searchActivity,
                            dataList.get(i).getWordImageUrl() + "-yblcstyle01",
                            holder.wordImage,
                            R.drawable.default_image_2);
                    // The listener captures this bind's position i; rebinding the holder replaces
                    // the listener, so a tap uses the position last bound.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(searchActivity, BaseWordDetailActivity.class);
                            // The detail screen gets the same suffixed URL the grid loads, the
                            // tapped word's fields, its position and the whole per-book list; the
                            // cast needs the list object to be Serializable at run time.
                            intent.putExtra("SEARCH_WORD_IMAGE_URL", dataList.get(i).getWordImageUrl() + "-yblcstyle01");
                            intent.putExtra("SEARCH_WORD_BOOK_NAME", dataList.get(i).getBookName());
                            intent.putExtra("SEARCH_WORD",dataList.get(i).getWord());
                            intent.putExtra("SEARCH_PAGE_WORD_POSITION", i);
                            intent.putExtra("SEARCH_PAGE_WORD_RESULT_BEAN", (Serializable) dataList);
                            searchActivity.startActivity(intent);
                        }
                    });
                }
            }
        }
        @Override
        public int getItemCount() {
            return dataList.size();
        }
        /**
         * Holds the image view of a grid cell, looked up once when the cell is created.
         */
        public class WordResultRecyclerViewHolder extends RecyclerView.ViewHolder{
            ImageView wordImage;

            public WordResultRecyclerViewHolder(View itemView) {
                super(itemView);
                wordImage = (ImageView)itemView.findViewById(R.id.search_word_list_result_word);

            }
        }
    }
    /**
     * Caches a book row's views so recycled rows skip findViewById.
     */
    private class BookItemHolder{
        TextView titleText;
        TextView authorText;
        TextView wordText;
        RecyclerView recyclerView;

    }
}
