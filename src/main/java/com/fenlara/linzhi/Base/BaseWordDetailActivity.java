/*
 * Shows character images one at a time in a swipeable pager and lets the user lay a grid or a
 * processed photo over the current one. onCreate binds the views in initViews, then readIntentData
 * picks the data source from the launching intent: a book's word list, a search result list, or
 * words sent one extra at a time. Each source installs its own PagerAdapter and hides the shared
 * progress layout. Every page loads its bitmap through Glide, fills a faded-in blurred background
 * from it and opens a full-screen viewer on tap. The camera and album buttons start other
 * activities whose results return through onActivityResult, where OpenCV (loaded in onResume)
 * turns the chosen picture into a masked overlay on wordDetailImageView.
 */
package com.fenlara.linzhi.Base;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.Activity.BaseActivity;
import com.fenlara.linzhi.CustomLayout.CustomCamera.CameraExtras;
import com.fenlara.linzhi.CustomLayout.CustomCamera.CustomCamera;
import com.fenlara.linzhi.CustomLayout.CustomDialog.ProgressHelper;
import com.fenlara.linzhi.CustomLayout.CustomProgress.ProgressWheel;
import com.fenlara.linzhi.CustomLayout.ImageSelector.ImagePicker;
import com.fenlara.linzhi.CustomLayout.scalableImageView.ScalableImageView;
import com.fenlara.linzhi.CustomLayout.toast.ToastUtils;
import com.fenlara.linzhi.domain.BookDetailData;
import com.fenlara.linzhi.domain.WordsList;
import com.fenlara.linzhi.noCurrentItemViewPager.NoCurrentItemViewPager;
import com.fenlara.linzhi.uitls.FastBlur;
import com.fenlara.linzhi.uitls.GlideUtils.GlideCacheFinder;
import com.fenlara.linzhi.uitls.GlideUtils.ImageLoader;
import com.fenlara.linzhi.uitls.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.Utils;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * Also serves as the touch listener for the camera and album buttons, giving them press feedback
 * in onTouch while their click listeners do the work.
 */
public class BaseWordDetailActivity extends BaseActivity implements View.OnTouchListener{//单字详情页面

    private ImageButton backHomeButton;
    private ImageButton shareButton;
    /**
     * Starts as an empty list that the per-extra loop in readIntentData appends to;
     * showSearchResults replaces it with the search list, so a loop that runs afterwards appends
     * to that list instead.
     */
    private List<WordsList.DataBean> wordDataList = new ArrayList<>();//搜索页面传过来的Word数据
    private ScalableImageView wordDetailImageView;
    private ImageView bookCoverView;
    private TextView bookTitleView;
    private TextView wordTextView;
    private ImageButton tianButton,
                        miButton,
                        jiuButton,
                        huiButton;
    private ImageView   tianIcon,
                        miIcon,
                        jiuIcon,
                        huiIcon;
    /**
     * Set only from the WORD_LIST_BEAN extra; WordPageChangeListener indexes into it, so it must
     * be the list the pager is showing whenever that listener is attached.
     */
    private List<BookDetailData> bookDetailList;//详情页面所有单字数据
    private NoCurrentItemViewPager wordViewPager;
    private  RelativeLayout progressBarLayout;
    private ProgressHelper progressHelper;
    private ImageButton photoAlbumButton,takePhotoButton,picResetButton;
    /**
     * Filled from the ImagePicker result; only its first entry is ever read.
     */
    private List<String> selectedImagePaths;
    private String selectedImagePath;
    private String cameraImagePath;
    private FrameLayout picCloseLayout;
    private ImageView picCloseView;
    private int bookId;
    private String bookDetailUrl;
    private String wordImageUrl;
    /**
     * Index of the tapped word in bookDetailList; it is the pager's starting page and picks the
     * header word on the book path.
     */
    private int clickPosition;
    private String bookTitle;
    private String bookCoverUrl;
    private boolean bookDetailFlag;
    private int searchClickPosition;
    /**
     * Index of the page shown on the book-list pager, read by WordPageChangeListener for the edge
     * toasts and sent to the camera as CURRENT_POSITION. Only showBookDetail and
     * WordPageChangeListener write it, so on the search paths it keeps its default of 0.
     */
    private int currentPosition;

    /************************上面是变量，下面是方法****************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_word_detail);
        //状态栏
        wordPageLayout = (RelativeLayout) findViewById(R.id.word_page_rl);
        //设置状态栏颜色
        StatusBarUtil.setColor(this,Color.parseColor("#21212D"));
        StatusBarUtil.addStatusBarPadding(this,wordPageLayout );

        //返回键
        backHomeButton = (ImageButton) findViewById(R.id.button_backHome);
        // Closes the page and plays the push-right exit animation; overridePendingTransition is
        // called right after finish so the exit uses this animation.
        backHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.activity_push_right_out);
            }
        });

        //单字图片
         wordDetailImageView= (ScalableImageView)findViewById(R.id.word_detail);
         // Kept hidden until a camera or album image has been processed into an overlay; the close
         // button hides it again.
         wordDetailImageView.setVisibility(View.GONE);

        //word列表ViewPager
        wordViewPager = (NoCurrentItemViewPager) findViewById(R.id.word_detail_view_pager);
        // initViews must run before readIntentData, because every readIntentData branch writes to
        // wordTextView, bookTitleView or progressBarLayout, which are still null until initViews
        // has looked them up.
        initViews();//分享按钮、书名、单字、格子按钮、拍照和相册按钮

        readIntentData();//单字列表数据
    }

    /************************读取意图中的数据****************************/

    private void readIntentData() {
        //从详情页面传过来的数据

        bookId = getIntent().getIntExtra("BOOK_ID",1);
        // The three intent sources are checked in turn and none excludes the others. Each one that
        // matches sets a new adapter on wordViewPager, so if several match, the last one (the
        // per-extra word list) decides what is shown.
        bookDetailUrl = getIntent().getStringExtra("BOOK_DETAIL_DATA_URL");
        wordImageUrl = getIntent().getStringExtra("WORD_IMAGE_URL");

        clickPosition = getIntent().getIntExtra("CLICK_POSITION",0);
        bookTitle = getIntent().getStringExtra("BOOK_TITLE");
        bookCoverUrl = getIntent().getStringExtra("BOOK_COVER_URL");
        bookDetailFlag = getIntent().getBooleanExtra("BOOK_DETAIL_FLAG",false);
        // Unchecked cast of a Serializable extra; the sender must have stored a List of
        // BookDetailData under this key.
        bookDetailList = (List<BookDetailData>) getIntent().getSerializableExtra("WORD_LIST_BEAN");
        //true的话就显示该点击图片加载的
        if (bookDetailFlag) {
            // With the flag set, bookDetailList must be non-null and clickPosition a valid index
            // into it, since showBookDetail and the header line below index it directly.
            showBookDetail();
            //显示文字
            wordTextView.setText(bookDetailList.get(clickPosition).getWord());
            //显示书名
            bookTitleView.setText(bookTitle);
            // The cover is loaded through the shared ImageLoader, with the book placeholder
            // drawable passed in.
            imageLoader.loadImage(this, bookCoverUrl, bookCoverView, R.drawable.default_image_4_book);
        }

        //从搜索页面传过来的数据
        String searchWordImageUrl = getIntent().getStringExtra("SEARCH_WORD_IMAGE_URL");
        String searchWordBookName = getIntent().getStringExtra("SEARCH_WORD_BOOK_NAME");
        String searchWord = getIntent().getStringExtra("SEARCH_WORD");
        int searchPageWordPosition = getIntent().getIntExtra("SEARCH_PAGE_WORD_POSITION",0);
        List<WordsList.DataBean> searchPageWordResultBean = (List<WordsList.DataBean>) getIntent().getSerializableExtra("SEARCH_PAGE_WORD_RESULT_BEAN");

        // This branch needs all three strings. The result list and position extras are passed on
        // without a check, so the sender must supply the list as well.
        if (searchWordImageUrl!=null&&searchWord!=null&&searchWordBookName!=null){

            showSearchResults(searchWordImageUrl,searchWordBookName,searchWord,searchPageWordResultBean,searchPageWordPosition);
        }

        //逐个传过来的单字数据
        boolean bookSearchIsAction = getIntent().getBooleanExtra("BOOK_SEARCH_IS_ACTION", false);
        // A missing extra defaults to 0, which selects the first page.
        searchClickPosition=getIntent().getIntExtra("SEARCH_CLICK_POSITION",0);
        String bookSearchTitle=getIntent().getStringExtra("BOOK_SEARCH_TITLE");
        int wordListSize = getIntent().getIntExtra("BOOK_SEARCH_WORDLIST_SIZE",0);
        // Each word travels as its own Serializable extra keyed BOOK_SEARCH_WORD_DATA plus its
        // index, e.g. BOOK_SEARCH_WORD_DATA0 to BOOK_SEARCH_WORD_DATA2 for a size of 3. Every key
        // below the size must be present, since getWord is called on each result when it is
        // logged.
        for (int i = 0; i < wordListSize; i++) {
            org.xutils.common.util.LogUtil.e("搜索单字后，执行到这里了吗？？？？？？？？？？？？？？？？");
            WordsList.DataBean wordData  = (WordsList.DataBean) getIntent().getSerializableExtra("BOOK_SEARCH_WORD_DATA"+i);
            org.xutils.common.util.LogUtil.e("wordData"+wordData.getWord());
            wordDataList.add(wordData);
        }

        // With BOOK_SEARCH_IS_ACTION set, the list must be non-empty and hold searchClickPosition,
        // because showWordList reads both element 0 and that index.
        if (bookSearchIsAction && wordDataList != null){

            showWordList(wordDataList, searchClickPosition);
        }
    }

    /**
     * Sets the header from the tapped word and the book name of element 0, so all words in the
     * list are shown under one book title. It then installs the adapter at the tapped page and
     * hides the progress layout.
     */
    private void showWordList(List<WordsList.DataBean> wordDataList, int searchClickPosition) {
        //显示单字点击的那个字
        wordTextView.setText(wordDataList.get(searchClickPosition).getWord());
        //显示书名
        bookTitleView.setText(                            wordDataList.get(0).getBookName()               );

        //为viewpager设置adapter并且设置current item
        wordViewPager.setAdapter(new WordListPagerAdapter(wordDataList));
        // The pager jumps before the listener is attached, so the new PagePositionTracker gets no
        // callback for this first page and is given the same index through its constructor
        // instead.
        wordViewPager.setCurrentItem(searchClickPosition);
        wordViewPager.setOnPageChangeListener(new PagePositionTracker(searchClickPosition));
        //隐藏ProgressBar
        progressBarLayout.setVisibility(View.GONE);

    }

    /**
     * Adapter for the per-extra and search-style word lists. Each page is a freshly inflated
     * word_detail_imageview, and that view is also the key object returned from instantiateItem,
     * which is why isViewFromObject compares by identity.
     */
    private class WordListPagerAdapter extends PagerAdapter{

        List<WordsList.DataBean> wordList;

        public WordListPagerAdapter(List<WordsList.DataBean> wordList) {
            this.wordList = wordList;
        }

        @Override
        public int getCount() {
            return wordList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // Each call builds a new page with its own ProgressHelper styling that page's wheel.
            // The page's progress layout stays visible until Glide delivers the bitmap, and the
            // view is added to the container before it is returned, as PagerAdapter requires.
            View view = View.inflate(BaseWordDetailActivity.this, R.layout.word_detail_imageview, null);

            final RelativeLayout progressLayout = (RelativeLayout) view.findViewById(R.id.progress_bar_rl);
            ProgressHelper itemProgressHelper = new ProgressHelper(BaseWordDetailActivity.this);
            //设置进度条
            itemProgressHelper.setProgressWheel((ProgressWheel) view.findViewById(R.id.word_load_progressWheel));
            //设置进度条颜色
            itemProgressHelper.setBarColor(Color.parseColor("#53c2e8"));
            //设置进度条宽度
            itemProgressHelper.setBarWidth(4);
            itemProgressHelper.setRimWidth(4);

            progressLayout.setVisibility(View.VISIBLE);


            final ImageView bgView = (ImageView) view.findViewById(R.id.word_page_word_bg_view);
            final ImageView detailImage = (ImageView) view.findViewById(R.id.word_detail);
            // The request URL is the item's image URL with a fixed suffix appended.
            // skipMemoryCacheOf(true) stops a rebuilt page from taking the bitmap out of Glide's
            // memory cache.
            Glide.with(BaseWordDetailActivity.this).asBitmap().load(wordList.get(position).getWordImageUrl()+"-yblcstyle01")
                    .transition(new com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions().crossFade())
                    .apply(com.bumptech.glide.request.RequestOptions.skipMemoryCacheOf(true))
                    .apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.drawable.default_image_2))
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(){
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition){
                            // Only the success callback is overridden, so after a failed load the
                            // page's progress layout stays visible and no background is drawn.
                            detailImage.setImageBitmap(resource);
                            progressLayout.setVisibility(View.GONE);
                            org.xutils.common.util.LogUtil.e("单字图片加载完成");
                            // The blur is stored in the shared blurredBitmap field, so that field
                            // holds the background of whichever page, in any adapter, finished
                            // loading last.
                            blurredBitmap = FastBlur.scaledBlur(resource,10,5);
                            bgView.setImageBitmap(blurredBitmap);
                            // 渐变显示模糊背景
                            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                            // The blurred background fades from transparent to opaque over 800 ms,
                            // and setFillAfter keeps it opaque after the animation ends.
                            alphaAnimation.setDuration(800);
                            alphaAnimation.setFillAfter(true);
                            AnimationSet as = new AnimationSet(false);
                            as.addAnimation(alphaAnimation);
                            bgView.startAnimation(as);

                        }
            });

            // position is captured per page, so a tap opens the viewer for that page's word, with
            // the same suffixed URL used for loading.
            detailImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent =new Intent(BaseWordDetailActivity.this,BaseImageDisplayActivity.class);
                    intent .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("word_title",wordList.get(position).getWord());
                    intent.putExtra("word_url",wordList.get(position).getWordImageUrl()+"-yblcstyle01");
                    startActivity(intent);
                    org.xutils.common.util.LogUtil.e("图片被点击了");
                }
            });
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page is removed only when it still contains the word_detail image view; Glide's
            // request for that view is cleared before the removal.
            View view = (View) object;
            ImageView imageView = (ImageView) view.findViewById(R.id.word_detail);
            if (imageView!=null){
                Glide.with(BaseWordDetailActivity.this).clear(imageView);
                container .removeView(view);

            }
        }
    }

    /**
     * Shows the word and book name sent by the search page, then makes the search list the new
     * wordDataList. The per-extra loop in readIntentData runs afterwards, so any words it reads
     * are appended to the same list this adapter was given.
     */
    private void showSearchResults(String searchWordImageUrl,String searchWordBookName,String searchWord,List<WordsList.DataBean> searchPageWordResultBean,int searchPageWordPosition) {
        //显示单字点击的那个字
        wordTextView.setText(searchWord);
        //显示书名
        bookTitleView.setText(searchWordBookName);

        //为viewpager设置adapter并且设置current item
        wordDataList=searchPageWordResultBean;
        //隐藏ProgressBar
        progressBarLayout.setVisibility(View.GONE);


        wordViewPager.setAdapter(new SearchResultPagerAdapter(wordDataList));
        // As in showWordList, the pager jumps before the listener is attached, and the tracker
        // starts from the index passed to its constructor.
        wordViewPager.setCurrentItem(searchPageWordPosition);
        wordViewPager.setOnPageChangeListener(new PagePositionTracker(searchPageWordPosition));

    }

    /**
     * Builds pages the same way as WordListPagerAdapter, for the list handed over by the search
     * page.
     */
    private class SearchResultPagerAdapter extends PagerAdapter{

        List<WordsList.DataBean> wordList;

        public SearchResultPagerAdapter(List<WordsList.DataBean> wordList) {
            this.wordList = wordList;
        }

        @Override
        public int getCount() {
            return wordList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            View view = View.inflate(BaseWordDetailActivity.this, R.layout.word_detail_imageview, null);
            final RelativeLayout progressLayout = (RelativeLayout) view.findViewById(R.id.progress_bar_rl);
            ProgressHelper itemProgressHelper = new ProgressHelper(BaseWordDetailActivity.this);
            //设置进度条
            itemProgressHelper.setProgressWheel((ProgressWheel) view.findViewById(R.id.word_load_progressWheel));
            //设置进度条颜色
            itemProgressHelper.setBarColor(Color.parseColor("#53c2e8"));
            //设置进度条宽度
            itemProgressHelper.setBarWidth(4);
            itemProgressHelper.setRimWidth(4);

            progressLayout.setVisibility(View.VISIBLE);

            final ImageView bgView = (ImageView) view.findViewById(R.id.word_page_word_bg_view);
            final ImageView detailImage = (ImageView) view.findViewById(R.id.word_detail);
            // Same load as the other adapters: suffixed URL, memory cache skipped, then image,
            // blur and fade-in on success.
            Glide.with(BaseWordDetailActivity.this).asBitmap().load(wordList.get(position).getWordImageUrl()+"-yblcstyle01")
                    .transition(new com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions().crossFade())
                    .apply(com.bumptech.glide.request.RequestOptions.skipMemoryCacheOf(true))
                    .apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.drawable.default_image_2))
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(){
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition){
                            detailImage.setImageBitmap(resource);
                            progressLayout.setVisibility(View.GONE);
                            org.xutils.common.util.LogUtil.e("单字图片加载完成");
                            blurredBitmap = FastBlur.scaledBlur(resource,10,5);
                            bgView.setImageBitmap(blurredBitmap);
                            // 渐变显示模糊背景
                            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                            alphaAnimation.setDuration(800);
                            alphaAnimation.setFillAfter(true);
                            AnimationSet as = new AnimationSet(false);
                            as.addAnimation(alphaAnimation);
                            bgView.startAnimation(as);

                        }
                    });

            // Opens the full-screen viewer for the tapped page's word and suffixed image URL.
            detailImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent =new Intent(BaseWordDetailActivity.this,BaseImageDisplayActivity.class);
                    intent .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("word_title",wordList.get(position).getWord());
                    intent.putExtra("word_url",wordList.get(position).getWordImageUrl()+"-yblcstyle01");
                    startActivity(intent);
                    org.xutils.common.util.LogUtil.e("图片被点击了");
                }
            });
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            ImageView imageView = (ImageView) view.findViewById(R.id.word_detail);
            if (imageView!=null){
                Glide.with(BaseWordDetailActivity.this).clear(imageView);
                container .removeView(view);

            }
        }
    }


    /**
     * On success it only logs; every other status goes to BaseLoaderCallback's own handling. The
     * Mat and Imgproc calls in showSelectedImage and showCameraImage rely on the native library
     * whose load this callback reports.
     */
    private BaseLoaderCallback openCvLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS:
                    Log.i("OpenCV", "OpenCV loaded successfully");
                    break;
                default:
                    super.onManagerConnected(status);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // initDebug tries the library bundled in the app. If it is absent, loading is handed to
        // the OpenCV Manager asynchronously for the version named in the call, and the result
        // arrives in the callback. This runs on every resume, including the return from the camera
        // or album screens.
        if (!OpenCVLoader.initDebug()) {
            Log.d("GifHeaderParser", "Internal OpenCV library not found. Using OpenCV Manager for initialization");
            OpenCVLoader.initAsync("3.2.0", this, openCvLoaderCallback);
        } else {
            Log.d("GifHeaderParser", "OpenCV library found inside package. Using it!");
            openCvLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }

    /**
     * Attached only by showBookDetail, so its reads from bookDetailList match the pager's data. It
     * keeps the header word in step with the selected page. It shows a toast when onPageScrolled
     * reports the pager at rest on the first or last page while that page is the current one.
     */
    private class WordPageChangeListener implements ViewPager.OnPageChangeListener {

        private boolean scrolling = false;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //获取滑动的动作
            int widthPixels = wordViewPager.getWidth();
            // remainingWidth is the pager width minus the scroll offset in pixels, and halfWidth is
            // half the width. For example, with width 1080 and the pager at rest (offset 0),
            // remainingWidth is 1080 and halfWidth is 540. At rest the first page shows the "first
            // word" toast and the last page the "last word" toast.
            int remainingWidth=widthPixels-positionOffsetPixels;
            int halfWidth=widthPixels/2;
            // First branch, page 0. The inner test also needs zero offset and page 0 being the
            // current page, so a drag toward page 1 does not toast. For example, at width 1080
            // with a 300 px offset, remainingWidth is 780, above 540, but positionOffset is not 0.
            if (remainingWidth>halfWidth&&position==0){
                if (position==0&&position==currentPosition&&positionOffset==0&&positionOffsetPixels==0){
                    org.xutils.common.util.LogUtil.e("在起始位置 我左滑了");
                    ToastUtils.showToast(BaseWordDetailActivity.this,"<small>已经到第一个字啦</small>", Gravity.CENTER,500,R.drawable.background_custom_toast,R.color.WHITE);
                }
            }else if (remainingWidth>halfWidth){
                if (position==bookDetailList.size()-1){
                    if (position==currentPosition&&positionOffset==0&&positionOffsetPixels==0){
                        org.xutils.common.util.LogUtil.e("在末尾位置 我右滑了");
                        ToastUtils.showToast(BaseWordDetailActivity.this,"<small>已经到最后一个字啦</small>", Gravity.CENTER,500,R.drawable.background_custom_toast,R.color.WHITE);
                    }
                }
            }




        }

        /**
         * The header word is read from bookDetailList at the selected index, so this listener only
         * fits a pager backed by that list.
         */
        @Override
        public void onPageSelected(int position) {
            // currentPosition starts at clickPosition, set with the pager's first page, and follows
            // each page selected here.
            currentPosition=position;
            //显示点击字
            wordTextView.setText(bookDetailList.get(position).getWord());

        }

        @Override
        public void onPageScrollStateChanged(int state) {


        }
    }


    /**
     * Used on the search and per-extra paths. It records the selected index in its own field and,
     * unlike WordPageChangeListener, neither changes the header word nor writes currentPosition.
     */
    private class PagePositionTracker implements  ViewPager.OnPageChangeListener{
        private int position;


        public PagePositionTracker(int initialPosition) {
            this.position = initialPosition;

        }

        @Override
        public void onPageSelected(int position) {
            this.position=position;

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Pages over bookDetailList with the same layout, progress wheel, Glide load and tap handling
     * as the other two adapters; only the element type differs.
     */
    private class BookDetailPagerAdapter extends PagerAdapter{

        List<BookDetailData> bookList;

        public BookDetailPagerAdapter(List<BookDetailData> bookList) {
            this.bookList = bookList;
        }

        @Override
        public int getCount() {
            return bookList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            View view = View.inflate(BaseWordDetailActivity.this, R.layout.word_detail_imageview, null);

            final RelativeLayout progressLayout = (RelativeLayout) view.findViewById(R.id.progress_bar_rl);
            ProgressHelper itemProgressHelper = new ProgressHelper(BaseWordDetailActivity.this);
            //设置进度条
            itemProgressHelper.setProgressWheel((ProgressWheel) view.findViewById(R.id.word_load_progressWheel));
            //设置进度条颜色
            itemProgressHelper.setBarColor(Color.parseColor("#53c2e8"));
            //设置进度条宽度
            itemProgressHelper.setBarWidth(4);
            itemProgressHelper.setRimWidth(4);

            progressLayout.setVisibility(View.VISIBLE);

            final ImageView bgView = (ImageView) view.findViewById(R.id.word_page_word_bg_view);
            final ImageView detailImage = (ImageView) view.findViewById(R.id.word_detail);
             // getWordImageUrl and getWord come from BookDetailData here, rather than from
             // WordsList.DataBean.
             Glide.with(BaseWordDetailActivity.this).asBitmap().load(bookList.get(position).getWordImageUrl()+"-yblcstyle01")
                     .transition(new com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions().crossFade())
                     .apply(com.bumptech.glide.request.RequestOptions.skipMemoryCacheOf(true))
                     .apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.drawable.default_image_2))
                     .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                         @Override
                         public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                             detailImage.setImageBitmap(resource);
                             progressLayout.setVisibility(View.GONE);
                             org.xutils.common.util.LogUtil.e("单字图片加载完成");
                             blurredBitmap = FastBlur.scaledBlur(resource, 10, 5);
                             bgView.setImageBitmap(blurredBitmap);
                             // 渐变显示模糊背景
                             AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                             alphaAnimation.setDuration(800);
                             alphaAnimation.setFillAfter(true);
                             AnimationSet as = new AnimationSet(false);
                             as.addAnimation(alphaAnimation);
                             bgView.startAnimation(as);

                         }
                     });

            detailImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent =new Intent(BaseWordDetailActivity.this,BaseImageDisplayActivity.class);
                    intent .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("word_title",bookList.get(position).getWord());
                    intent.putExtra("word_url",bookList.get(position).getWordImageUrl()+"-yblcstyle01");
                    startActivity(intent);
                    org.xutils.common.util.LogUtil.e("图片被点击了");
                }
            });
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            ImageView imageView = (ImageView) view.findViewById(R.id.word_detail);
            if (imageView!=null){
                Glide.with(BaseWordDetailActivity.this).clear(imageView);
                container .removeView(view);

            }
        }
    }

    private void showBookDetail() {

        // bookDetailList must be non-null here, because the pager reads its size through getCount
        // once the adapter is set.
        wordViewPager.setAdapter(new BookDetailPagerAdapter(bookDetailList));
        wordViewPager.setCurrentItem(clickPosition);
        // The pager jumps before WordPageChangeListener is attached, so the listener never sees
        // this first selection. currentPosition is therefore seeded here, so the edge toasts and
        // openCamera start from the tapped word.
        currentPosition = clickPosition;
        wordViewPager.setOnPageChangeListener(new WordPageChangeListener());

        //隐藏ProgressBar
        progressBarLayout.setVisibility(View.GONE);

    }

    private void initViews() {

        //分享
        shareButton = (ImageButton) findViewById(R.id.button_share);
        // Sharing does not depend on the shown word; shareApp always sends the same fixed content.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享软件
                shareApp();
            }
        });
        //大字帖的封面和书名
        bookCoverView = (ImageView) findViewById(R.id.book_cover);

        bookTitleView = (TextView) findViewById(R.id.book_title);

        //大字帖的单字
        wordTextView = (TextView) findViewById(R.id.word_text);

        //加载进度
        progressBarLayout = (RelativeLayout) findViewById(R.id.progress_bar_rl);
        // Styles the page-level progress wheel; its layout is shown here and hidden by whichever
        // show method sets an adapter.
        progressHelper = new ProgressHelper(BaseWordDetailActivity.this);
        //设置进度条
        progressHelper.setProgressWheel((ProgressWheel) findViewById(R.id.reconnect_view_progressWheel));
        //设置进度条颜色
        progressHelper.setBarColor(Color.parseColor("#53c2e8"));

        //设置进度条宽度
        progressHelper.setBarWidth(4);
        progressHelper.setRimWidth(4);
        progressBarLayout.setVisibility(View.VISIBLE);

        //四个格子按钮，同一时间只显示一种格子
        tianButton = (ImageButton) findViewById(R.id.word_button_tian);
        miButton = (ImageButton) findViewById(R.id.word_button_mi);
        jiuButton = (ImageButton) findViewById(R.id.word_button_jiu);
        huiButton = (ImageButton) findViewById(R.id.word_button_hui);

        //四种格子图层
        tianIcon = (ImageView) findViewById(R.id.iv_tian);
        // All four grid layers start hidden, so no grid shows until one of the buttons is pressed.
        tianIcon.setVisibility(View.GONE);
        miIcon = (ImageView) findViewById(R.id.iv_mi);
        miIcon.setVisibility(View.GONE);
        jiuIcon = (ImageView) findViewById(R.id.iv_jiu);
        jiuIcon.setVisibility(View.GONE);
        huiIcon = (ImageView) findViewById(R.id.iv_hui);
        huiIcon.setVisibility(View.GONE);

        // The four grid handlers keep at most one layer visible. When the other three layers are
        // hidden, a press toggles this layer and its button image. Otherwise the other layers are
        // hidden and this one is shown. Example: with mi showing, pressing tian hides mi and shows
        // tian in one step; pressing tian again then hides it.
        tianButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (miIcon.getVisibility()==View.GONE&jiuIcon.getVisibility()==View.GONE&huiIcon.getVisibility()==View.GONE){
                    switch (tianIcon.getVisibility()){
                        case View.GONE:
                            tianIcon.setVisibility(View.VISIBLE);
                            tianButton.setImageResource(R.drawable.word_page_button_tian_is_click);

                            miButton.setImageResource(R.drawable.word_page_button_mi_not_click);

                            jiuButton.setImageResource(R.drawable.word_page_button_jiu_not_click);

                            huiButton.setImageResource(R.drawable.word_page_button_hui_not_click);

                            break;
                        // Turning the layer off resets only this button's image. The other three
                        // already show their not-clicked images, because every path that makes
                        // this layer visible sets them so.
                        case View.VISIBLE:
                            tianIcon.setVisibility(View.GONE);
                            tianButton.setImageResource(R.drawable.word_page_button_tian_not_click);
                            break;

                        // The default case covers INVISIBLE, which none of these handlers ever
                        // sets.
                        default:
                            break;
                    }
                }else {
                    miIcon.setVisibility(View.GONE);
                    jiuIcon.setVisibility(View.GONE);
                    huiIcon.setVisibility(View.GONE);
                    tianIcon.setVisibility(View.VISIBLE);

                    tianButton.setImageResource(R.drawable.word_page_button_tian_is_click);
                    miButton.setImageResource(R.drawable.word_page_button_mi_not_click);
                    jiuButton.setImageResource(R.drawable.word_page_button_jiu_not_click);
                    huiButton.setImageResource(R.drawable.word_page_button_hui_not_click);
                }




            }
        });
        // Same rules as the tian handler, with the mi layer as the one being toggled.
        miButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tianIcon.getVisibility()==View.GONE&jiuIcon.getVisibility()==View.GONE&huiIcon.getVisibility()==View.GONE){
                    switch (miIcon.getVisibility()){
                        case View.GONE:
                            miIcon.setVisibility(View.VISIBLE);
                            miButton.setImageResource(R.drawable.word_page_button_mi_is_click);
                            tianButton.setImageResource(R.drawable.word_page_button_tian_not_click);
                            jiuButton.setImageResource(R.drawable.word_page_button_jiu_not_click);
                            huiButton.setImageResource(R.drawable.word_page_button_hui_not_click);
                            break;
                        case View.VISIBLE:
                            miIcon.setVisibility(View.GONE);
                            miButton.setImageResource(R.drawable.word_page_button_mi_not_click);
                            break;

                        default:
                            break;
                    }
                }else {
                    tianIcon.setVisibility(View.GONE);
                    jiuIcon.setVisibility(View.GONE);
                    huiIcon.setVisibility(View.GONE);
                    miIcon.setVisibility(View.VISIBLE);

                    miButton.setImageResource(R.drawable.word_page_button_mi_is_click);
                    tianButton.setImageResource(R.drawable.word_page_button_tian_not_click);
                    jiuButton.setImageResource(R.drawable.word_page_button_jiu_not_click);
                    huiButton.setImageResource(R.drawable.word_page_button_hui_not_click);
                }

            }
        });
        // Same rules as the tian handler, with the jiu layer as the one being toggled.
        jiuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tianIcon.getVisibility()==View.GONE&miIcon.getVisibility()==View.GONE&huiIcon.getVisibility()==View.GONE){
                    switch (jiuIcon.getVisibility()){
                        case View.GONE:
                            jiuIcon.setVisibility(View.VISIBLE);
                            jiuButton.setImageResource(R.drawable.word_page_button_jiu_is_click);
                            miButton.setImageResource(R.drawable.word_page_button_mi_not_click);
                            tianButton.setImageResource(R.drawable.word_page_button_tian_not_click);
                            huiButton.setImageResource(R.drawable.word_page_button_hui_not_click);
                            break;
                        case View.VISIBLE:
                            jiuIcon.setVisibility(View.GONE);
                            jiuButton.setImageResource(R.drawable.word_page_button_jiu_not_click);
                            break;

                        default:
                            break;
                    }
                }else{
                    tianIcon.setVisibility(View.GONE);
                    miIcon.setVisibility(View.GONE);
                    huiIcon.setVisibility(View.GONE);
                    jiuIcon.setVisibility(View.VISIBLE);
                    jiuButton.setImageResource(R.drawable.word_page_button_jiu_is_click);
                    miButton.setImageResource(R.drawable.word_page_button_mi_not_click);
                    tianButton.setImageResource(R.drawable.word_page_button_tian_not_click);
                    huiButton.setImageResource(R.drawable.word_page_button_hui_not_click);
                }


            }
        });
        // Same rules as the tian handler, with the hui layer as the one being toggled.
        huiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tianIcon.getVisibility()==View.GONE&miIcon.getVisibility()==View.GONE&jiuIcon.getVisibility()==View.GONE){
                    switch(huiIcon.getVisibility()){
                        case View.GONE:
                            huiIcon.setVisibility(View.VISIBLE);
                            huiButton.setImageResource(R.drawable.word_page_button_hui_is_click);
                            miButton.setImageResource(R.drawable.word_page_button_mi_not_click);
                            jiuButton.setImageResource(R.drawable.word_page_button_jiu_not_click);
                            tianButton.setImageResource(R.drawable.word_page_button_tian_not_click);
                            break;
                        case View.VISIBLE:
                            huiIcon.setVisibility(View.GONE);
                            huiButton.setImageResource(R.drawable.word_page_button_hui_not_click);
                            break;

                        default:
                            break;
                    }
                }else {
                    tianIcon.setVisibility(View.GONE);
                    miIcon.setVisibility(View.GONE);
                    jiuIcon.setVisibility(View.GONE);
                    huiIcon.setVisibility(View.VISIBLE);

                    huiButton.setImageResource(R.drawable.word_page_button_hui_is_click);
                    miButton.setImageResource(R.drawable.word_page_button_mi_not_click);
                    jiuButton.setImageResource(R.drawable.word_page_button_jiu_not_click);
                    tianButton.setImageResource(R.drawable.word_page_button_tian_not_click);
                }


            }
        });

        //点击拍照
        takePhotoButton = (ImageButton) findViewById(R.id.take_photo);
        // onTouch returns false, so this button's click listener still fires after the press
        // feedback.
        takePhotoButton.setOnTouchListener(this);
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String[] permissions =new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // The permission request is asynchronous; openCamera is called straight after it
                // in the same click, whatever the user answers.
                ActivityCompat.requestPermissions(BaseWordDetailActivity.this,permissions,1);
                openCamera();
            }
        });

        //控制图片关闭按钮
        picCloseLayout = (FrameLayout) findViewById(R.id.pic_close_fl);
        picCloseView = (ImageView) findViewById(R.id.pic_close_iv);

        //图片重置按钮
        picResetButton = (ImageButton) findViewById(R.id.pic_reset);

        // The close and reset controls stay hidden until an overlay is shown; their click
        // listeners are set in showSelectedImage and showCameraImage.
        picCloseLayout.setVisibility(View.GONE);
        picResetButton.setVisibility(View.GONE);

        //点击相册按钮
        photoAlbumButton =(ImageButton) findViewById(R.id.image_button_photo_album);
        photoAlbumButton.setOnTouchListener(this);
        photoAlbumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is matched in onActivityResult, which reads the picked paths from
                // the returned intent.
                ImagePicker.start(BaseWordDetailActivity.this,1);
            }
        });


    }

    private void shareApp() {

        // Builds a one-key share with fixed title, text, link and site name, with SSO disabled
        // during authorization, then opens the share UI.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 标题
        oks.setTitle(getString(R.string.share));
        // 分享文本
        oks.setText("读帖 临帖 重影对比 全免费,就用临之APP 练字便临之！");
        // 分享链接
        oks.setUrl("http://sharesdk.cn");
        // 分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // 分享此内容的网站地址
        oks.setSiteUrl("http://sharesdk.cn");

    // 启动分享GUI
        oks.show(this);
    }

    private void openCamera(){
        Intent intent = new Intent(BaseWordDetailActivity.this, CustomCamera.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        //控制照相机显示界面宽高
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The screen width in pixels is passed as both the picture width and the preview width,
        // with quality 100. The camera screen also receives the current page index and the book
        // data URL.
        int widthPixels= dm.widthPixels;
        int heightPixels = dm.heightPixels;

        //调用照相机
        intent.putExtra(CameraExtras.QUALITY_KEY, 100);
        intent.putExtra(CameraExtras.WIDTH_KEY, widthPixels);
        intent.putExtra(CameraExtras.PREVIEW_WIDTH_KEY, widthPixels);
        intent.putExtra("CURRENT_POSITION",currentPosition);
        intent.putExtra("BOOK_DETAIL_DATA_URL",bookDetailUrl);
        // Request code 1501 ties the result to the camera branch of onActivityResult.
        startActivityForResult(intent, 1501);

        //动画
        overridePendingTransition(R.anim.activity_push_bottom_in, R.anim.activity_keep);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled and other non-OK results only log. The request codes are checked only when
        // resultCode is RESULT_OK, and both branches then read from data.
        if(resultCode == RESULT_CANCELED){
            org.xutils.common.util.LogUtil.e("拍照取消!");
        }else if (resultCode!=RESULT_OK){
            org.xutils.common.util.LogUtil.e("拍照失败!"+resultCode);
        }else {
            org.xutils.common.util.LogUtil.e("requestCode返回数据++++++++++++"+requestCode);
            // 1501 is the camera request from openCamera; the saved image path comes back under
            // CameraExtras.IMAGE_PATH_KEY.
            if (requestCode==1501 ) {
                cameraImagePath = data.getStringExtra(CameraExtras.IMAGE_PATH_KEY);
                showCameraImage();//展示图片
            }
            if (requestCode==1){
                // 1 is the album request. The picker must return at least one path, since only
                // element 0 is read.
                selectedImagePaths = ImagePicker.getSelectedPaths(data);

                Log.d("imgSelector", "paths: " + selectedImagePaths.get(0));
                selectedImagePath = selectedImagePaths.get(0);
                showSelectedImage();
            }
        }
    }

    private void showSelectedImage() {

        // An overlay that is already showing is reset before the new bitmap replaces it.
        if (wordDetailImageView.getVisibility()==View.VISIBLE){
            wordDetailImageView.resetImage();
        }

        BitmapFactory.Options ops = new BitmapFactory.Options();

        // decodeFile returns null when the file can't be decoded; no new overlay is made then.
        Bitmap bm = BitmapFactory.decodeFile(selectedImagePath, ops);
        if (bm == null) {
            return;
        }
        // The RGBA bitmap becomes a Mat and is converted to one-channel gray. It is thresholded at
        // 155 (above becomes 255, the rest 0) and then inverted, so the mask marks pixels with
        // gray 155 or less. For example, gray 100 gives 0 after thresholding and 255 after
        // inversion, so it is kept; gray 200 gives 255 and then 0, so it is dropped. copyTo writes
        // source pixels where the mask is non-zero.
        Mat mat = new Mat(bm.getWidth(), bm.getHeight(), org.opencv.core.CvType.CV_8UC4);
        Utils.bitmapToMat(bm, mat);
        Mat vDst = new Mat(bm.getWidth(), bm.getHeight(), org.opencv.core.CvType.CV_8UC1);
        Imgproc.cvtColor(mat, vDst, Imgproc.COLOR_BGRA2GRAY, 1);
        Imgproc.threshold(vDst, vDst, 155.0, 255.0, Imgproc.THRESH_BINARY);
        Core.bitwise_not(vDst, vDst);
        mat.copyTo(vDst, vDst);
        // The output bitmap takes its width and height from vDst's columns and rows after
        // processing.
        Bitmap newBitmap = Bitmap.createBitmap(vDst.cols(), vDst
                .rows(), Bitmap.Config.ARGB_4444);
        Utils.matToBitmap(vDst, newBitmap);
        wordDetailImageView.setVisibility(View.VISIBLE);
        wordDetailImageView.setImageBitmap(newBitmap);

        picCloseLayout.setVisibility(View.VISIBLE);
        picResetButton.setVisibility(View.VISIBLE);


        // Close hides the overlay, releases its image and hides both controls; reset keeps the
        // overlay and calls resetImage on it. Both listeners are set again on every call,
        // replacing the earlier ones.
        picCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordDetailImageView.setVisibility(View.GONE);
                wordDetailImageView.releaseImage();
                picCloseLayout.setVisibility(View.GONE);
                picResetButton.setVisibility(View.GONE);

            }
        });
        picResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordDetailImageView.resetImage();

            }
        });

    }

    /**
     * Same steps as showSelectedImage, applied to the path returned by the camera screen, plus a
     * log of the decoded width and height.
     */
    private void showCameraImage() {
        if (wordDetailImageView.getVisibility()==View.VISIBLE){
            wordDetailImageView.resetImage();
        }

        BitmapFactory.Options ops = new BitmapFactory.Options();

        // decodeFile returns null when the file can't be decoded; no new overlay is made then.
        Bitmap bm = BitmapFactory.decodeFile(cameraImagePath, ops);
        if (bm == null) {
            return;
        }
        org.xutils.common.util.LogUtil.e("宽度======"+bm.getWidth()+" 高度======"+bm.getHeight());
        // Same Mat pipeline as showSelectedImage: gray, threshold at 155, invert, then copy
        // through the mask.
        Mat mat = new Mat(bm.getWidth(), bm.getHeight(), org.opencv.core.CvType.CV_8UC4);
        Utils.bitmapToMat(bm, mat);
        Mat vDst = new Mat(bm.getWidth(), bm.getHeight(), org.opencv.core.CvType.CV_8UC1);
        Imgproc.cvtColor(mat, vDst, Imgproc.COLOR_BGRA2GRAY, 1);
        Imgproc.threshold(vDst, vDst, 155.0, 255.0, Imgproc.THRESH_BINARY);
        Core.bitwise_not(vDst, vDst);
        mat.copyTo(vDst, vDst);
        Bitmap newBitmap = Bitmap.createBitmap(vDst.cols(), vDst
                .rows(), Bitmap.Config.ARGB_4444);
        Utils.matToBitmap(vDst, newBitmap);
        wordDetailImageView.setVisibility(View.VISIBLE);
        wordDetailImageView.setImageBitmap(newBitmap);

        picCloseLayout.setVisibility(View.VISIBLE);
        picResetButton.setVisibility(View.VISIBLE);


        picCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordDetailImageView.setVisibility(View.GONE);
                wordDetailImageView.releaseImage();
                picCloseLayout.setVisibility(View.GONE);
                picResetButton.setVisibility(View.GONE);

            }
        });
        picResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordDetailImageView.resetImage();

            }
        });
    }

    /**
     * ACTION_DOWN enlarges the album button to 1.2 or swaps the camera button to its pressed
     * image, and ACTION_UP restores them. Other actions, including ACTION_CANCEL, fall to the
     * default case and leave the pressed look in place. Returning false leaves the event
     * unconsumed, so the click listeners still receive it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()){
                case MotionEvent.ACTION_UP:
                    if (v.getId()==R.id.image_button_photo_album){
                        photoAlbumButton.setScaleX(1.0f);
                        photoAlbumButton.setScaleY(1.0f);
                    }else if (v.getId()==R.id.take_photo){
                        takePhotoButton.setImageResource(R.drawable.word_page_button_take_photo);
                    }

                    break;
                case MotionEvent.ACTION_DOWN:
                    if (v.getId()==R.id.image_button_photo_album){
                        photoAlbumButton.setScaleX(1.2f);
                        photoAlbumButton.setScaleY(1.2f);
                    }else if (v.getId()==R.id.take_photo){
                        takePhotoButton.setImageResource(R.drawable.word_page_button_take_photo_is_click);
                    }
                    break;
                default:
                    break;

            }
            return false;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // At TRIM_MEMORY_UI_HIDDEN Glide's memory cache is cleared outright. Every level, that one
        // included, is then passed on to Glide's own trimMemory.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory();
            org.xutils.common.util.LogUtil.e("word页面内存低了1111111111111 情理缓存------------------");
        }
        Glide.get(this).trimMemory(level);
        org.xutils.common.util.LogUtil.e("word页面 我自行清理了------------------");

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Empties Glide's memory cache whenever the system reports low memory.
        Glide.get(this).clearMemory();
        org.xutils.common.util.LogUtil.e("word页面 内存低了222222222222222 情理缓存------------------");
    }

    /************************上面是方法，下面是变量****************************/


    public GlideCacheFinder imageCache=new GlideCacheFinder();

    /**
     * Loads the book cover in readIntentData, using the default book drawable as placeholder.
     */
    public ImageLoader imageLoader=new ImageLoader();



    /**
     * 页面根布局
     */
    RelativeLayout wordPageLayout;
    /**
     * Last blurred background made by any pager page; the Glide callbacks of all three adapters
     * write it.
     */
    Bitmap blurredBitmap;

}
