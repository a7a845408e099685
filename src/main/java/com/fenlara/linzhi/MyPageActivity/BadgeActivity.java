/*
 * Shows the signed-in user's badges in two swipeable tabs: the badges the user holds, and the full
 * catalogue, each as a three-column grid. onCreate sends users with no stored account to the login
 * screen. Otherwise it fetches both lists from the server and wires the pager and tab strip, or it
 * shows a reconnect panel when offline. The two lists live in activity fields that both grid
 * adapters read. The catalogue grid marks held badges by matching ids against the user's list, so
 * it stays empty until both requests have succeeded. Tapping any cell opens a dialog describing
 * the badge's ranks.
 */
package com.fenlara.linzhi.MyPageActivity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenlara.linzhi.CustomLayout.CustomTabLayout.SlidingTabLayout;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fenlara.linzhi.Activity.BaseActivity;
import com.fenlara.linzhi.CustomLayout.CustomDialog.SweetAlertDialog;
import com.fenlara.linzhi.CustomLayout.toast.ToastUtils;
import com.fenlara.linzhi.LinZhiApplication;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.storage.SessionStore;
import com.fenlara.linzhi.domain.BadgeList;
import com.fenlara.linzhi.domain.ResponseData;
import com.fenlara.linzhi.domain.ResultData;
import com.fenlara.linzhi.domain.User;
import com.fenlara.linzhi.domain.UserGetBadgeList;
import com.fenlara.linzhi.uitls.JsonCallback;
import com.fenlara.linzhi.uitls.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements OnTouchListener only to give the reconnect button a press-scale effect; its click
 * behaviour is set separately.
 */
public class BadgeActivity extends BaseActivity implements View.OnTouchListener{
    private LinZhiApplication app = null;
    private RefreshLayout getRefreshLayout,allRefreshLayout;
    private RelativeLayout loadingLayout,emptyLayout,noNetworkLayout;
    private Button reconnectButton;
    private ImageButton backButton;
    /**
     * Tab titles in page order. Their count also fixes the pager's page count, so it must stay
     * equal to the number of entries added to pageViews (two).
     */
    private final String[] tabTitles = {"已获得","全部勋章"};
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private String userJson,userKey;
    private User user;
    private Integer userId;
    private RecyclerView getRecyclerView,allRecyclerView;
    /**
     * Badges the user holds, each with its rank and the full badge record; null until
     * loadUserBadges succeeds and replaced wholesale on each success.
     */
    private List<UserGetBadgeList> userBadges;
    /**
     * Whole badge catalogue; null until loadAllBadges succeeds and replaced wholesale on each
     * success.
     */
    private List<BadgeList> allBadges;
    private View getBadgeView,allBadgeView;
    /**
     * Prebuilt pager pages: index 0 is the held-badge page and index 1 the catalogue page,
     * matching the order of tabTitles.
     */
    private List<View> pageViews = new ArrayList<View>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypage_badge);
        // Paints the status bar white, then makes it translucent so the layout can draw beneath
        // it.
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"),0.0f);
        StatusBarUtil.setTranslucent(this);
        loadingLayout = (RelativeLayout) findViewById(R.id.load_pro_view_rl);
        // The loading overlay stays hidden until a loader starts a request.
        loadingLayout.setVisibility(View.GONE);
        backButton = (ImageButton) findViewById(R.id.badgepage_button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BadgeActivity.this.finish();
                // No enter animation for the screen underneath; this screen slides out to the
                // right.
                BadgeActivity.this.overridePendingTransition(0, R.anim.activity_push_right_out);
            }
        });
        // Stored account JSON. Only an exact empty-string match is treated as signed out below.
        userJson = SessionStore.getAccount();
        // Parsed before the sign-in check, but the User is only read in the signed-in branch.
        user = JSON.parseObject(userJson,User.class);
        getLayoutInflater();
        //加载显示在viewpager页面里的布局
        allBadgeView = LayoutInflater.from(this).inflate(R.layout.all_badgepage_recycler_view,null);
        getBadgeView = LayoutInflater.from(this).inflate(R.layout.get_badgepage_recycler_view,null);
        //加入数据集
        pageViews.add(getBadgeView);
        pageViews.add(allBadgeView);
        // With no stored account the screen hands over to login instead of loading anything.
        if("".equals(userJson)){
            //本地没有数据跳转登录界面
            Intent intent = new Intent(this, LoginAndRegisterActivity.class);
            //跳转登录界面提示
            ToastUtils.showToast(this, "<small>请登录获取更多内容</small>", Gravity.CENTER,
                    1000, R.drawable.background_custom_toast, R.color.base_colors_search_text);
            startActivity(intent);
            // finish() removes this screen from the back stack, so going back from login does not
            // return here.
            finish();
        }else{

            // userId and userKey identify the user in the held-badge request.
            userId = user.getId();
            userKey = user.getUserKey();
            // The refresh layouts and the empty-state panel live inside the inflated page views,
            // not in the activity layout, so they are looked up on those views.
            allRefreshLayout =(RefreshLayout) allBadgeView.findViewById(R.id.all_badge_page_refreshLayout);
            getRefreshLayout = (RefreshLayout) getBadgeView.findViewById(R.id.get_badge_page_refreshLayout);


            // Only the held-badge page has an empty-state panel; loadUserBadges shows it when the
            // list comes back empty.
            emptyLayout = (RelativeLayout) getBadgeView.findViewById(R.id.empty_state_rl);
            emptyLayout.setVisibility(View.GONE);
            /**
             检测网络是否连接
             */
            this.app = (LinZhiApplication) this.getApplicationContext();
            // Connectivity is checked once here to choose the start-up path; each loader checks it
            // again on every call.
            boolean isNetworkConnected = app.isNetworkConnected();
            // The no-network panel and the reconnect button belong to the activity layout and
            // cover both tabs.
            noNetworkLayout = (RelativeLayout) findViewById(R.id.no_intent_connection_rl);
            noNetworkLayout.setVisibility(View.GONE);
            reconnectButton = (Button)findViewById(R.id.reconnect_button);
            // The touch listener only scales the button; it returns false, so click listeners set
            // later still fire.
            reconnectButton.setOnTouchListener(this);
            // Both requests start before setupTabs, but their success callbacks use
            // allRecyclerView and getRecyclerView, which only setupTabs assigns. setupTabs must
            // therefore have run by the time a response is handled.
            if(isNetworkConnected){
                noNetworkLayout.setVisibility(View.GONE);
                //加载用户获得的勋章
                loadUserBadges();
                //加载全部勋章,并设置点击事件
                loadAllBadges();
                //加入事件，关联TabLayout、ViewPager
                setupTabs();
            }else{
                //设置下拉取消
                getRefreshLayout.setEnableRefresh(false);
                allRefreshLayout.setEnableRefresh(false);
                noNetworkLayout.setVisibility(View.VISIBLE);
                // Retries the whole start-up sequence. If a loader then finds the network still
                // down, it replaces this listener with one that retries only its own list.
                reconnectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noNetworkLayout.setVisibility(View.GONE);
                        //加载用户获得的勋章
                        loadUserBadges();
                        //加载全部勋章
                        loadAllBadges();
                        //加入事件，关联TabLayout、ViewPager
                        setupTabs();
                    }
                });
            }
        }



    }

    /**
     * Serves the two prebuilt page views instead of building pages. The view itself is returned as
     * the page key, which is why isViewFromObject compares by identity.
     */
    class TabPagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            // Always 2, which must match the size of pageViews or get() would fail.
            return tabTitles.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same View object is reused for its position, so destroyItem must detach it
            // before the pager can add it again.
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Grid of held badges, read straight from userBadges by adapter position.
     */
    class Get_RecyclerViewAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createGetHolder only ever produces GetViewHolder.
            bindGetHolder((GetViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
            return createGetHolder(parent,viewType);
        }

        public class GetViewHolder extends RecyclerView.ViewHolder {
            ImageView badgeImage;
            TextView badgeName;

            public GetViewHolder(View itemView) {
                super(itemView);
                this.badgeImage = (ImageView) itemView.findViewById(R.id.badge_page_badge);
                this.badgeName = (TextView) itemView.findViewById(R.id.badge_page_tv);
            }
        }

        public GetViewHolder createGetHolder(ViewGroup parent, int viewType) {

            // Inflates with the parent for layout params but without attaching; the RecyclerView
            // attaches the item itself.
            return new GetViewHolder(LayoutInflater.from(BadgeActivity.this).inflate(R.layout.badgepage_recycler_view_item, parent, false));
        }

        public void bindGetHolder (GetViewHolder holder, final int position){
            // The user's rank picks which of the badge's three images the cell shows. For example,
            // rank 2 loads getRank2ImgL() with the style suffix appended. Ranks other than 1 to 3
            // load no image.
            final Integer badgeRank = userBadges.get(position).getBadgeRank();
            final BadgeList badge = userBadges.get(position).getBadgeLists();
            switch (badgeRank){
                case 1:
                    // DiskCacheStrategy.RESOURCE makes Glide keep the decoded and transformed
                    // image in its disk cache.
                    Glide.with(BadgeActivity.this).load(badge.getRank1ImgL()+"-yblcstyle01").apply(  RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(holder.badgeImage);
                    break;
                case 2:
                    Glide.with(BadgeActivity.this).load(badge.getRank2ImgL()+"-yblcstyle01").apply(  RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(holder.badgeImage);
                    break;
                case 3:
                    Glide.with(BadgeActivity.this).load(badge.getRank3ImgL()+"-yblcstyle01").apply(  RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(holder.badgeImage);
                    break;
            }
            // The cell caption is the badge name whatever the rank.
            holder.badgeName.setText(badge.getBadgeName());
            // The listener keeps the badge and position captured at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isOnlyShowRank1Badge ;
                    // A null rank-3 image link (or one equal to the empty literal) marks the badge
                    // as single-rank, so the dialog lists only rank 1.
                    if(badge.getRank3ImgL() == null || badge.getRank3ImgL() == ""){
                        //没有三级勋章则只显示1
                        isOnlyShowRank1Badge = true;
                    }else {
                        //有三级勋章则显示1、2、3
                        isOnlyShowRank1Badge = false;
                    }
                    // The rank is read again from userBadges when the cell is tapped, using the
                    // position captured at bind time.
                    Integer rank = userBadges.get(position).getBadgeRank();
                    final SweetAlertDialog dialog = new SweetAlertDialog(BadgeActivity.this,17);
                    // The first argument is true only for three-rank badges; the second is the
                    // user's rank, used by the dialog together with it.
                    dialog.setBadgeRanks(!isOnlyShowRank1Badge,rank);
                    dialog.setBadgeName(badge.getBadgeName());
                    dialog.setBadgeDescribe(badge.getBadgeDescribe());
                    // The dialog header always shows the rank-1 image. Glide delivers it
                    // asynchronously, so setBadgeImage may run after show().
                    Glide.with(BadgeActivity.this).load(badge.getRank1ImgL()+"-yblcstyle01").apply(  RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            dialog.setBadgeImage(resource);
                        }
                    });

                    // Single-rank badges fill only row 1. Each row title joins the badge name and
                    // rank name, for example "Reader" and "Bronze" give "Reader · Bronze".
                    if(isOnlyShowRank1Badge){
                        dialog.setRank1Name(badge.getBadgeName()+" · "+badge.getRank1Name());
                        dialog.setRank1Condition(badge.getRank1Condition());
                        Glide.with(BadgeActivity.this).load(badge.getRank1ImgL()+"-yblcstyle01").apply(  RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                dialog.setRank1Image(resource);
                            }
                        });

                    }else {
                        dialog.setRank1Name(badge.getBadgeName()+" · "+badge.getRank1Name());
                        dialog.setRank1Condition(badge.getRank1Condition());
                        Glide.with(BadgeActivity.this).load(badge.getRank1ImgL()+"-yblcstyle01").apply(  RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                dialog.setRank1Image(resource);
                            }
                        });
                        dialog.setRank2Name(badge.getBadgeName()+" · "+badge.getRank2Name());
                        dialog.setRank2Condition(badge.getRank2Condition());
                        Glide.with(BadgeActivity.this).load(badge.getRank2ImgL()+"-yblcstyle01").apply(  RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                dialog.setRank2Image(resource);
                            }
                        });
                        dialog.setRank3Name(badge.getBadgeName()+" · "+badge.getRank3Name());
                        dialog.setRank3Condition(badge.getRank3Condition());
                        Glide.with(BadgeActivity.this).load(badge.getRank3ImgL()+"-yblcstyle01").apply(  RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                dialog.setRank3Image(resource);
                            }
                        });

                    }

                    // Shown at once; rank images fill in as their loads finish.
                    dialog.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Before the first successful load, userBadges is null and the grid has no cells.
            if(userBadges == null || userBadges.size() == 0){
               return 0;
            }else{
                return userBadges.size();
            }
        }
    }

    /**
     * Grid of the full catalogue. Each cell looks up whether the user holds that badge and picks
     * its image, and the dialog's data, accordingly.
     */
    class All_RecyclerViewAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createAllHolder only ever produces AllViewHolder.
            bindAllHolder((AllViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
            return createAllHolder(parent, viewType);
        }

        public class AllViewHolder extends RecyclerView.ViewHolder {
            ImageView badgeImage;
            TextView badgeName;

            public AllViewHolder(View itemView) {
                super(itemView);
                this.badgeImage = (ImageView) itemView.findViewById(R.id.badge_page_badge);
                this.badgeName = (TextView) itemView.findViewById(R.id.badge_page_tv);
            }
        }

        public AllViewHolder createAllHolder(ViewGroup parent, int viewType) {


            return new AllViewHolder(LayoutInflater.from(BadgeActivity.this).inflate(R.layout.badgepage_recycler_view_item, parent, false));
        }

        public void bindAllHolder(AllViewHolder holder, final int position) {
            // ownedIndex gives the position in userBadges of the held copy, or -1. For example,
            // catalogue entry id 7 held at userBadges[2] gives 2.
            final int owned = ownedIndex(position);
            if(owned >= 0){
                // For a held badge, the image comes from the catalogue entry at the user's rank,
                // as in the held-badge grid.
                switch (userBadges.get(owned).getBadgeRank()){
                    case 1:

                        Glide.with(BadgeActivity.this).load(allBadges.get(position).getRank1ImgL()+"-yblcstyle01").apply(  RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(holder.badgeImage);

                        break;
                    case 2:
                        Glide.with(BadgeActivity.this).load(allBadges.get(position).getRank2ImgL()+"-yblcstyle01").apply(  RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(holder.badgeImage);
                        break;
                    case 3:
                        Glide.with(BadgeActivity.this).load(allBadges.get(position).getRank3ImgL()+"-yblcstyle01").apply(  RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(holder.badgeImage);
                        break;
                }
                // Final owned is captured so the tap reads the same held entry that drove the
                // image.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The held case builds the dialog from the badge record inside userBadges,
                        // not from the catalogue entry.
                        BadgeList badge = userBadges.get(owned).getBadgeLists();
                        boolean isOnlyShowRank1Badge ;
                        if(badge.getRank3ImgL() == null || badge.getRank3ImgL() == ""){
                            //没有三级勋章则只显示1
                            isOnlyShowRank1Badge = true;
                        }else {
                            //有三级勋章则显示1、2、3
                            isOnlyShowRank1Badge = false;
                        }
                        // The user's current rank is passed so the dialog can reflect progress
                        // through the ranks.
                        Integer rank = userBadges.get(owned).getBadgeRank();
                        final SweetAlertDialog dialog = new SweetAlertDialog(BadgeActivity.this,17);
                        dialog.setBadgeRanks(!isOnlyShowRank1Badge,rank);
                        dialog.setBadgeName(badge.getBadgeName());
                        dialog.setBadgeDescribe(badge.getBadgeDescribe());
                        Glide.with(BadgeActivity.this).load(badge.getRank1ImgL()+"-yblcstyle01").apply(  RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                dialog.setBadgeImage(resource);
                            }
                        });
                        if(isOnlyShowRank1Badge){
                            dialog.setRank1Name(badge.getBadgeName()+" · "+badge.getRank1Name());
                            dialog.setRank1Condition(badge.getRank1Condition());
                            Glide.with(BadgeActivity.this).load(badge.getRank1ImgL()+"-yblcstyle01").apply(  RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    dialog.setRank1Image(resource);
                                }
                            });
                        }else {
                            dialog.setRank1Name(badge.getBadgeName()+" · "+badge.getRank1Name());
                            dialog.setRank1Condition(badge.getRank1Condition());
                            Glide.with(BadgeActivity.this).load(badge.getRank1ImgL()+"-yblcstyle01").apply(  RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    dialog.setRank1Image(resource);
                                }
                            });
                            dialog.setRank2Name(badge.getBadgeName()+" · "+badge.getRank2Name());
                            dialog.setRank2Condition(badge.getRank2Condition());
                            Glide.with(BadgeActivity.this).load(badge.getRank2ImgL()+"-yblcstyle01").apply(  RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    dialog.setRank2Image(resource);
                                }
                            });
                            dialog.setRank3Name(badge.getBadgeName()+" · "+badge.getRank3Name());
                            dialog.setRank3Condition(badge.getRank3Condition());
                            Glide.with(BadgeActivity.this).load(badge.getRank3ImgL()+"-yblcstyle01").apply(  RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    dialog.setRank3Image(resource);
                                }
                            });
                        }

                        dialog.show();
                    }
                });
            }else{
                Glide.with(BadgeActivity.this).load(allBadges.get(position).getBadgeImgNotGet()+"-yblcstyle01").apply(  RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(holder.badgeImage);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isOnlyShowRank1Badge;
                        // Same single-rank rule as elsewhere, applied to the catalogue entry.
                        if(allBadges.get(position).getRank3ImgL() == null || allBadges.get(position).getRank3ImgL() == ""){
                            //没有三级勋章则只显示1
                            isOnlyShowRank1Badge = true;
                        }else {
                            //有三级勋章则显示1、2、3
                            isOnlyShowRank1Badge = false;
                        }
                        // Rank 0 is passed for badges the user does not hold, distinct from the
                        // held ranks 1 to 3.
                        Integer rank = 0;
                        final SweetAlertDialog dialog = new SweetAlertDialog(BadgeActivity.this,17);
                        dialog.setBadgeRanks(!isOnlyShowRank1Badge,rank);
                        dialog.setBadgeName(allBadges.get(position).getBadgeName());
                        dialog.setBadgeDescribe(allBadges.get(position).getBadgeDescribe());
                        // The header again uses rank-1 art, even for a badge the user does not
                        // hold.
                        Glide.with(BadgeActivity.this).load(allBadges.get(position).getRank1ImgL()+"-yblcstyle01").apply(  RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                dialog.setBadgeImage(resource);
                            }
                        });
                        if(isOnlyShowRank1Badge){
                            dialog.setRank1Name(allBadges.get(position).getBadgeName()+" · "+allBadges.get(position).getRank1Name());
                            dialog.setRank1Condition(allBadges.get(position).getRank1Condition());
                            Glide.with(BadgeActivity.this).load(allBadges.get(position).getRank1ImgL()+"-yblcstyle01").apply(  RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    dialog.setRank1Image(resource);
                                }
                            });

                        }else {
                            dialog.setRank1Name(allBadges.get(position).getBadgeName()+" · "+allBadges.get(position).getRank1Name());
                            dialog.setRank1Condition(allBadges.get(position).getRank1Condition());
                            Glide.with(BadgeActivity.this).load(allBadges.get(position).getRank1ImgL()+"-yblcstyle01").apply(  RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    dialog.setRank1Image(resource);
                                }
                            });
                            dialog.setRank2Name(allBadges.get(position).getBadgeName()+" · "+allBadges.get(position).getRank2Name());
                            dialog.setRank2Condition(allBadges.get(position).getRank2Condition());
                            Glide.with(BadgeActivity.this).load(allBadges.get(position).getRank2ImgL()+"-yblcstyle01").apply(  RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    dialog.setRank2Image(resource);
                                }
                            });
                            dialog.setRank3Name(allBadges.get(position).getBadgeName()+" · "+allBadges.get(position).getRank3Name());
                            dialog.setRank3Condition(allBadges.get(position).getRank3Condition());
                            Glide.with(BadgeActivity.this).load(allBadges.get(position).getRank3ImgL()+"-yblcstyle01").apply(  RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    dialog.setRank3Image(resource);
                                }
                            });
                        }

                        dialog.show();
                    }
                });
            }
            // The caption comes from the catalogue entry in both cases.
            holder.badgeName.setText(allBadges.get(position).getBadgeName());
        }


        @Override
        public int getItemCount() {
            // Requires both lists, because binding calls ownedIndex, which walks userBadges;
            // whichever list arrives second makes the grid fill.
            if(allBadges == null || userBadges == null){
                return 0;
            }else{
                return allBadges.size();
            }

        }
    }

    /**
     * 加载所有勋章
     */
    private void loadAllBadges(){
        // The loading overlay is shared with loadUserBadges, so whichever request finishes first
        // hides it while the other may still be running.
        loadingLayout.setVisibility(View.VISIBLE);
        // Connectivity is re-checked on every call, including reconnect taps.
        if(app.isNetworkConnected()){
            // Re-enables pull-to-refresh in case an earlier offline pass turned it off.
            allRefreshLayout.setEnableRefresh(true);
            // Plain GET with no parameters; the catalogue is the same for every user.
            OkGo.get("http://203.0.113.10:8080/LinZhiApp/badge/getBadgeList")
                    .execute(new JsonCallback<ResultData<List<BadgeList>>>() {
                        @Override
                        public void onSuccess(ResultData<List<BadgeList>> listResultData, Call call, Response response) {
                            if(listResultData.getSuccess()){
                                // Ends any pull-to-refresh animation as successful before the data
                                // is applied.
                                allRefreshLayout.finishRefresh(true);
                                allBadges = listResultData.getData();
                                loadingLayout.setVisibility(View.GONE);
                                //加载完毕后设定数据
                                allRecyclerView.setAdapter(new BadgeActivity.All_RecyclerViewAdapter());
                                // The catalogue grid gets its three-column layout manager only
                                // here.
                                allRecyclerView.setLayoutManager(new GridLayoutManager(BadgeActivity.this,3));
                            }
                        }


                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            loadingLayout.setVisibility(View.GONE);
                            // finishRefresh(false) ends the pull animation and reports failure;
                            // the previous list, if any, stays on screen.
                            allRefreshLayout.finishRefresh(false);
                            ToastUtils.showImageToast(BadgeActivity.this, "<small>" + "服务器异常，请稍后重试" + "</small>", Gravity.CENTER,
                                    2000, R.drawable.background_custom_toast, R.color.WHITE, R.drawable.ic_error);
                        }
                    });
        }else{
            // Offline, any running refresh is closed and pulling is disabled until a later
            // successful call re-enables it.
            allRefreshLayout.finishRefresh(true);
            //设置下拉取消
            allRefreshLayout.setEnableRefresh(false);
            noNetworkLayout.setVisibility(View.VISIBLE);
            // setOnClickListener replaces any earlier reconnect handler, so a tap now retries only
            // the catalogue.
            reconnectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noNetworkLayout.setVisibility(View.GONE);
                    //加载全部勋章
                    loadAllBadges();
                }
            });
        }
    }
    /**
     * 加载用户获得的勋章
     */
    private void loadUserBadges(){
        // Shows the same shared loading overlay used by loadAllBadges.
        loadingLayout.setVisibility(View.VISIBLE);
        if(app.isNetworkConnected()){
            // Re-enables pull-to-refresh in case an earlier offline pass turned it off.
            getRefreshLayout.setEnableRefresh(true);
            // POST with the user's id and key as request parameters.
            OkGo.post("http://203.0.113.10:8080/LinZhiApp/badge/getUserBadge")
                    .params("userId", userId)
                    .params("userKey",userKey)
                    .execute(new JsonCallback<ResponseData<List<UserGetBadgeList>>>() {
                        @Override
                        public void onSuccess(ResponseData<List<UserGetBadgeList>> listResponseData, Call call, Response response) {
                            // The server's success flag decides between applying the data and
                            // showing the error toast.
                            if (listResponseData.isSuccess()) {
                                getRefreshLayout.finishRefresh(true);
                                userBadges = listResponseData.getData();
                                // Rebuilds the catalogue adapter so held badges are marked. If the
                                // catalogue arrived first, this is what makes it fill; its layout
                                // manager still comes only from loadAllBadges.
                                allRecyclerView.setAdapter(new BadgeActivity.All_RecyclerViewAdapter());
                                // An empty held list shows the empty-state panel, and a non-empty
                                // one hides it, so a refresh that gains badges clears the panel.
                                if(userBadges.size() == 0){
                                    //当前没有获得勋章
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }else{
                                    emptyLayout.setVisibility(View.GONE);
                                }
                                //加载完毕后设定数据
                                getRecyclerView.setAdapter(new BadgeActivity.Get_RecyclerViewAdapter());
                                getRecyclerView.setLayoutManager(new GridLayoutManager(BadgeActivity.this,3));
                                loadingLayout.setVisibility(View.GONE);
                            } else {
                                // A response flagged unsuccessful ends the refresh as failed and
                                // keeps the previous held list.
                                getRefreshLayout.finishRefresh(false);
                                loadingLayout.setVisibility(View.GONE);
                                ToastUtils.showImageToast(BadgeActivity.this, "<small>" + "服务器异常，请稍后重试" + "</small>", Gravity.CENTER,
                                        2000, R.drawable.background_custom_toast, R.color.WHITE, R.drawable.ic_error);
                            }
                        }


                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // The base handler runs first, then the overlay is hidden and the
                            // refresh closed as failed.
                            super.onError(call, response, e);
                            loadingLayout.setVisibility(View.GONE);
                            getRefreshLayout.finishRefresh(false);
                            ToastUtils.showImageToast(BadgeActivity.this, "<small>" + "服务器异常，请稍后重试" + "</small>", Gravity.CENTER,
                                    2000, R.drawable.background_custom_toast, R.color.WHITE, R.drawable.ic_error);
                        }
                    });
        }else{
            // Same offline handling as loadAllBadges, limited to the held-badge page.
            getRefreshLayout.finishRefresh(true);
            //设置下拉取消
            getRefreshLayout.setEnableRefresh(false);
            noNetworkLayout.setVisibility(View.VISIBLE);
            // Replaces any earlier reconnect handler, so a tap now retries only the held list.
            reconnectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noNetworkLayout.setVisibility(View.GONE);
                    //加载用户获得的勋章
                    loadUserBadges();
                }
            });
        }
    }

    /**
     * Assigns the recycler fields that both loaders' success callbacks use. It installs a new
     * pager adapter on each call, so a reconnect rebuilds the tabs.
     */
    private void setupTabs(){
        tabLayout = (SlidingTabLayout)findViewById(R.id.badgepage_tablayout);
        viewPager = (ViewPager)findViewById(R.id.badgepage_viewpager);
        // The grids are found inside the inflated page views, not the activity layout.
        allRecyclerView = (RecyclerView)allBadgeView.findViewById(R.id.all_badgepage_rv);
        getRecyclerView = (RecyclerView) getBadgeView.findViewById(R.id.get_badgepage_rv);
        viewPager.setAdapter(new TabPagerAdapter());
        // Links the tab strip to the pager with tabTitles as labels, so tab and page indexes line
        // up.
        tabLayout.setViewPager(viewPager, tabTitles);
    }
    /**
     * Linear search that returns the first userBadges index whose badge id equals the catalogue
     * entry's id, or -1. It assumes userBadges is loaded, which getItemCount ensures for the
     * catalogue grid.
     */
    private int ownedIndex(int position){
        for(int i=0;i<userBadges.size();i++){
            // Matches by badge id only; the user's rank plays no part in the lookup.
            if(userBadges.get(i).getBadgeId() == allBadges.get(position).getId()){
                return i;
            }
        }
        return -1;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Gives the reconnect button a press effect: 10% larger on press, back to normal size on
        // release.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                if(v.getId() == R.id.reconnect_button){
                    reconnectButton.setScaleX(1.1f);
                    reconnectButton.setScaleY(1.1f);
                }
                break;
            case MotionEvent.ACTION_UP:
                if(v.getId() == R.id.reconnect_button){
                    reconnectButton.setScaleX(1.0f);
                    reconnectButton.setScaleY(1.0f);
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the button's click listener still
        // receives the tap.
        return false;
    }
}
