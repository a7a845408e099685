/*
 * Implements one Android dialog that holds many screens in a single layout and shows one at a
 * time, chosen by an integer type: plain alerts (error, success, warning, custom image, progress)
 * and app screens such as login, logout, badge, book-detail web page and privacy agreement. Each
 * setter stores its value in a field and pushes it to the view only once onCreate has bound the
 * views. onCreate then replays the stored values through the same setters and calls showState, so
 * callers can configure the dialog before or after show(). onStart plays an entrance animation,
 * and cancel or dismissWithAnimation play an exit animation whose end listener performs the real
 * Dialog close. Clicks from every wired button go through one onClick that dispatches by view id
 * to ClickCallback fields.
 */
package com.fenlara.linzhi.CustomLayout.CustomDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlara.linzhi.CustomLayout.CustomProgress.ProgressWheel;
import com.fenlara.linzhi.CustomLayout.CustomWebView.CustomWebView;
import com.fenlara.linzhi.R;

import java.util.List;

/**
 * All screens live together in R.layout.alert_dialog and are switched by visibility; the class is
 * itself the click listener for each button it wires in onCreate.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {
    /**
     * imageMask_left and imageMask_right sit inside successFrame and carry the success mask
     * animations; contentView is the window's android.R.id.content view, the target of the modal
     * in and out animations, and its non-null value is how showState knows onCreate has run.
     */
    private View imageMask_left, imageMask_right, contentView;
    private Button cancelButton, confirmButton;
    //视频描述中的文字
    private String videoTitleText, videoDescribe1Text, videoDescribe2Text, videoDescribe3Text;
    /**
     * Values held for views that may not exist yet; onCreate feeds each one back through its
     * setter, and a value still null there leaves the layout's own text.
     */
    private String loadingMessage, customTitleText, customConfirmText;
    /**
     * Texts for the badge introduction screen; the rank fields fill the three rank rows that
     * setBadgeRanks shows or hides.
     */
    private String badgeNameText, badgeDescribeText, rank1NameText, rank1ConditionText,
            rank2NameText, rank2ConditionText, rank3NameText, rank3ConditionText;
    //成就获取相关的text
    private String getBadgeNameText, getBadgeDescribeText;
    /**
     * Drawables kept until the image views exist; a null drawable never hides or clears an image
     * view.
     */
    private Drawable customImageDrawable, badgeImageDrawable, rank1ImageDrawable,
            rank2ImageDrawable, rank3ImageDrawable;
    private Drawable getBadgeImageDrawable;
    private ImageView customImageView;
    /**
     * titleText and contentText belong to the stock alert; the rank IsGet views get their
     * obtained/not-obtained label and color from setBadgeRanks.
     */
    private TextView titleText, contentText, loadingText, badgeName, badgeDescribe,
            badgeRank1Name, badgeRank1Condition, badgeRank1IsGet, badgeRank2Name, badgeRank2Condition,
            badgeRank2IsGet, badgeRank3Name, badgeRank3Condition, badgeRank3IsGet;
    /**
     * Close and action buttons of the custom screens, all bound inside their screen layouts in
     * onCreate and routed to onClick.
     */
    private ImageButton loginCloseButton, loginButton, phoneLoginButton, weixinLoginButton,
            qqLoginButton, weiboLoginButton, videoCloseButton, bindCloseButton,
            bindWeixinButton, bindQqButton, bindWeiboButton, usersexCloseButton, getBadgeCloseButton,
            getBadgeShareButton, badgeCloseButton, bookDetailCloseButton;
    /**
     * Text buttons of the logout, find-password, user-sex and custom screens; each quit button
     * falls back to an animated cancel when it has no callback.
     */
    private Button logoutConfirmButton, logoutQuitButton, findPasswordConfirmButton, findPasswordQuitButton,
            usersexMaleButton, usersexFemaleButton, customDialogConfirmButton,
            usersexNeutralButton, customDialogQuitButton;
    /**
     * Text views filled by the video-describe, custom and get-badge setters; the custom title and
     * get-badge texts are parsed as HTML.
     */
    private TextView customDialogTitle, videoTitle, videoDescribe1, videoDescribe2, videoDescribe3,
            getBadgeName, getBadgeDescribe;
    /**
     * Agree and reject both fall back to cancel() in onClick, so without callbacks they close the
     * dialog the same way.
     */
    private Button privacyAgreeButton, privacyRejectButton;
    /**
     * Clickable texts of the privacy screen; without a callback a click on them does nothing.
     */
    private TextView privacyServiceText, privacyPolicyText;
    //徽章相关字段
    private ImageView badgeTotalImage, badgeRank1Image, badgeRank2Image, badgeRank3Image,
            getBadgeImage;
    /**
     * Per-rank check images that setBadgeRanks sets VISIBLE for obtained ranks and INVISIBLE for
     * the rest.
     */
    private ImageView badgeRank1GetImage, badgeRank2GetImage, badgeRank3GetImage;
    /**
     * Rank rows: rank 1 is always made visible by setBadgeRanks, ranks 2 and 3 only when
     * showBadgeRanks is true.
     */
    private LinearLayout badgeRank1Layout, badgeRank2Layout, badgeRank3Layout;
    /**
     * dialogType codes used by showState: 1 error, 2 success, 3 warning, 4 custom image, 5
     * progress, 6 to 13 and 16 to 19 the app screens; other values show no screen. badgeLevel
     * counts obtained ranks and is handled for 0 to 3.
     */
    private int dialogType, badgeLevel;
    /**
     * cancelButtonVisible and contentVisible are not replayed by onCreate directly; they reach the
     * views only through setCancelText and setContent with non-null text, or a call after
     * creation. showBadgeRanks is replayed through setBadgeRanks.
     */
    private boolean cancelButtonVisible, contentVisible,showBadgeRanks;
    /**
     * Written by animateOut and read when modalOut ends: true leads to Dialog.cancel, which also
     * notifies a cancel listener, false to plain Dialog.dismiss.
     */
    private boolean dismissByCancel;
    private FrameLayout progressFrame;
    private FrameLayout errorFrame;
    private FrameLayout successFrame;
    private FrameLayout warningFrame;
    /**
     * Each of these layouts holds one screen; hideAllViews hides them all and showState makes the
     * one for dialogType visible.
     */
    private RelativeLayout loginLayout;
    /**
     * Hidden by screens 6 to 19; hideAllViews never shows it again, so it stays hidden after
     * switching back to a plain alert type.
     */
    private LinearLayout bottomLayout;
    private RelativeLayout loginLoadingLayout;
    private RelativeLayout videoDescribeLayout;
    private RelativeLayout logoutLayout;
    private RelativeLayout findPasswordLayout;
    private RelativeLayout userSexLayout;
    private RelativeLayout customDialogLayout;
    private RelativeLayout bindOtherPlatLayout;
    private RelativeLayout getBadgeLayout;
    private RelativeLayout badgeIntroLayout;
    private RelativeLayout bookDetailWebLayout;
    /**
     * Web view of the book-detail screen; its client and URL are set by setWebUrl.
     */
    private CustomWebView bookDetailWebView;
    private RelativeLayout privacyLayout;
    //显示书本详情字段
    private String webUrl;
    /**
     * Forwarded to the web view's setMaxHeight; onCreate forwards it even when never set, in which
     * case the value is 0.
     */
    private int webViewMaxHeight;
    /**
     * Covers the book-detail page while it loads: made visible in onCreate, hidden by
     * onPageFinished.
     */
    private RelativeLayout bookDetailProgressLayout;
    /**
     * Outer container whose background showState swaps per type; hideAllViews does not restore it.
     */
    private LinearLayout loadingLayout;
    /**
     * loadingProgress gets the alert's wheels in onCreate and is returned by getProgressHelper;
     * bookDetailProgress drives the web page wheel and is styled in onCreate.
     */
    private ProgressHelper loadingProgress;
    private ProgressHelper bookDetailProgress;
    /**
     * Read by onClick at click time. A null callback means the button's default: confirm and
     * cancel dismiss, close, quit, agree and reject cancel, and the remaining action buttons do
     * nothing.
     */
    private ClickCallback confirmListener, cancelListener, phoneLoginListener, weixinLoginListener,
            loginListener, videoCloseListener, loginCloseListener, qqLoginListener, weiboLoginListener,
            logoutConfirmListener, bindWeixinListener, bindQqListener, bindWeiboListener,
            logoutQuitListener, findPasswordConfirmListener, findPasswordQuitListener,
            usersexCloseListener, usersexMaleListener, usersexFemaleListener, customDialogConfirmListener,
            usersexNeutralListener, customDialogQuitListener, privacyServiceListener, privacyPolicyListener,
            privacyAgreeListener, privacyRejectListener, bindCloseListener, getBadgeCloseListener,
            getBadgeShareListener, badgeCloseListener, bookDetailCloseListener;
    /**
     * errorX is animated inside errorFrame and successTick inside successFrame by
     * playTypeAnimation.
     */
    private ImageView errorX;
    private SuccessTickView successTick;
    /**
     * errorFrameIn and errorXIn are built once and restarted for each error display; hideAllViews
     * clears them from their views.
     */
    private Animation errorFrameIn;
    private AnimationSet errorXIn;
    /**
     * successMaskLayout must hold at least two animations, since showState takes its items 0 and 1
     * for the left and right masks.
     */
    private Animation successBowRotate;
    private AnimationSet successMaskLayout;
    /**
     * modalIn is played by onStart; modalOut by animateOut, and only modalOut's end closes the
     * dialog.
     */
    private AnimationSet modalIn;
    private AnimationSet modalOut;
    /**
     * Window fade started on several views at once by animateOut.
     */
    private Animation fadeOut;

    /**
     * Defaults to type 0, which has no branch in showState, so the screens keep the visibility the
     * layout file gives them.
     */
    public SweetAlertDialog(Context context) {
        this(context, 0);
    }

    /**
     * Only stores the type and prepares helpers and animations; views are bound later in onCreate,
     * so showState cannot act on the type before then.
     */
    public SweetAlertDialog(Context context, int dialogType) {
        super(context, R.style.alert_dialog);
        // Back press reaches the overridden cancel() and so animates out, while touches outside
        // the dialog are ignored.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // Helpers are created now so getProgressHelper works before show(); their wheels are
        // attached in onCreate.
        bookDetailProgress = new ProgressHelper(context);
        loadingProgress = new ProgressHelper(context);
        this.dialogType = dialogType;
        errorFrameIn = DialogAnimations.loadAnimation(getContext(), R.anim.dialog_error_frame_in);
        errorXIn = (AnimationSet) DialogAnimations.loadAnimation(getContext(), R.anim.dialog_error_x_in);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            //API 10及以下去掉错误叉号动画集合中的第一个透明度动画
            List<Animation> animationList = errorXIn.getAnimations();
            // Finds the first AlphaAnimation. Example: with [Scale, Alpha, Translate] the loop
            // stops at index 1 and the Alpha item is removed; with no Alpha item index ends equal
            // to the size.
            int index = 0;
            while (index < animationList.size()) {
                if (animationList.get(index) instanceof AlphaAnimation) {
                    break;
                }
                index++;
            }
            // Skips removal in the no-match case, where index equals the size and remove would be
            // out of range.
            if (index < animationList.size()) {
                animationList.remove(index);
            }
        }

        // Loaded once per dialog and reused, so each show replays the same instances.
        successBowRotate = DialogAnimations.loadAnimation(getContext(), R.anim.dialog_success_bow_roate);
        successMaskLayout = (AnimationSet) DialogAnimations.loadAnimation(getContext(), R.anim.dialog_success_mask_layout);

        // Both casts need the resources to have a set at their root, or a ClassCastException
        // occurs here.
        modalIn = (AnimationSet) DialogAnimations.loadAnimation(getContext(), R.anim.dialog_modal_in);
        modalOut = (AnimationSet) DialogAnimations.loadAnimation(getContext(), R.anim.dialog_modal_out);
        // The exit animation's end is the only place where the dialog is actually closed after
        // cancel() or dismissWithAnimation().
        modalOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the content first so nothing is drawn between the end of the animation and
                // the real close.
                contentView.setVisibility(View.GONE);
                // Posted so the close runs on a later main-thread turn, outside the animation
                // callback. The super methods are used because this class's cancel() starts
                // animateOut, so calling it here would replay the exit animation instead of
                // closing.
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dismissByCancel) {
                            SweetAlertDialog.super.cancel();
                        } else {
                            SweetAlertDialog.super.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Fades the whole window, not the view it runs on, by writing the window's alpha.
        fadeOut = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                // alpha = 1 - interpolatedTime: at 0 it is 1, at 0.25 it is 0.75, at 1 the window
                // is fully transparent.
                params.alpha = 1f - interpolatedTime;
                getWindow().setAttributes(params);
            }
        };
        // Runs for 120 ms.
        fadeOut.setDuration(120);
    }

    /**
     * Runs once, on the first show(). After binding views it replays every stored value through
     * its setter, then shows dialogType without hiding other screens or playing the type
     * animation, which onStart plays next.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // Looked up after setContentView, so from here on showState and the setters find real
        // views.
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        titleText = (TextView) findViewById(R.id.title_text);
        contentText = (TextView) findViewById(R.id.content_text);
        customImageView = (ImageView) findViewById(R.id.custom_image);
        confirmButton = (Button) findViewById(R.id.confirm_button);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        loadingLayout = (LinearLayout) findViewById(R.id.loading);
        loginLayout = (RelativeLayout) findViewById(R.id.login_frame);
        successFrame = (FrameLayout) findViewById(R.id.success_frame);
        progressFrame = (FrameLayout) findViewById(R.id.progress_dialog);
        errorFrame = (FrameLayout) findViewById(R.id.error_frame);
        warningFrame = (FrameLayout) findViewById(R.id.warning_frame);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_ll);
        loginLoadingLayout = (RelativeLayout) findViewById(R.id.login_loading_relative);
        videoDescribeLayout = (RelativeLayout) findViewById(R.id.video_describe_relative);
        logoutLayout = (RelativeLayout) findViewById(R.id.if_logout_relative);
        findPasswordLayout = (RelativeLayout) findViewById(R.id.help_find_password);
        userSexLayout = (RelativeLayout) findViewById(R.id.dialog_usersex_choice);
        customDialogLayout = (RelativeLayout) findViewById(R.id.custom_dialog);
        bindOtherPlatLayout = (RelativeLayout) findViewById(R.id.bind_other_plat_relative);
        getBadgeLayout = (RelativeLayout) findViewById(R.id.user_get_badge_dialog);
        badgeIntroLayout = (RelativeLayout) findViewById(R.id.badge_introduce_dialog);
        bookDetailWebLayout = (RelativeLayout) findViewById(R.id.book_detail_web_rl);
        privacyLayout = (RelativeLayout) findViewById(R.id.user_privacy_and_serv_rl);

        // These are looked up inside their frames, so the frames must be bound first.
        errorX = (ImageView) errorFrame.findViewById(R.id.error_x);
        successTick = (SuccessTickView) successFrame.findViewById(R.id.success_tick);
        imageMask_left = successFrame.findViewById(R.id.mask_left);
        imageMask_right = successFrame.findViewById(R.id.mask_right);

        loadingProgress.setProgressWheel((ProgressWheel) findViewById(R.id.progressWheel));
        loadingProgress.setProgressWheel((ProgressWheel) findViewById(R.id.progressWheel2));

        // Every clickable view below is given this dialog as listener, and onClick tells them
        // apart by id.
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Login buttons are looked up inside loginLayout, so ids only need to be unique within
        // that layout.
        loginCloseButton = (ImageButton) loginLayout.findViewById(R.id.login_dialog_close);
        loginCloseButton.setOnClickListener(this);
        loginButton = (ImageButton) loginLayout.findViewById(R.id.login_dialog_login_button);
        loginButton.setOnClickListener(this);
        phoneLoginButton = (ImageButton) loginLayout.findViewById(R.id.login_dialog_button_phone);
        phoneLoginButton.setOnClickListener(this);
        weixinLoginButton = (ImageButton) loginLayout.findViewById(R.id.login_dialog_button_weixin);
        weixinLoginButton.setOnClickListener(this);
        qqLoginButton = (ImageButton) loginLayout.findViewById(R.id.login_dialog_button_qq);
        qqLoginButton.setOnClickListener(this);
        weiboLoginButton = (ImageButton) loginLayout.findViewById(R.id.login_dialog_button_weibo);
        weiboLoginButton.setOnClickListener(this);
        //绑定其他平台dialog相关的页面
        bindCloseButton = (ImageButton) bindOtherPlatLayout.findViewById(R.id.bind_other_plat_dialog_close);
        // Close and bind buttons of the other-platform screen; without callbacks only the close
        // button acts, by cancelling.
        bindCloseButton.setOnClickListener(this);
        bindWeixinButton = (ImageButton) bindOtherPlatLayout.findViewById(R.id.other_plat_dialog_button_weixin);
        bindWeixinButton.setOnClickListener(this);
        bindQqButton = (ImageButton) bindOtherPlatLayout.findViewById(R.id.other_plat_dialog_button_qq);
        bindQqButton.setOnClickListener(this);
        bindWeiboButton = (ImageButton) bindOtherPlatLayout.findViewById(R.id.other_plat_dialog_button_weibo);
        bindWeiboButton.setOnClickListener(this);

        //loading页面显示的文字
        loadingText = (TextView) loginLoadingLayout.findViewById(R.id.loading_text);

        //视频描述页面相关字段
        videoCloseButton = (ImageButton) videoDescribeLayout.findViewById(R.id.video_describe_close);
        // The video-describe close button falls back to cancel() when it has no callback.
        videoCloseButton.setOnClickListener(this);
        videoTitle = (TextView) videoDescribeLayout.findViewById(R.id.tv_describe_title);
        videoDescribe1 = (TextView) videoDescribeLayout.findViewById(R.id.tv_describe_1);
        videoDescribe2 = (TextView) videoDescribeLayout.findViewById(R.id.tv_describe_2);
        videoDescribe3 = (TextView) videoDescribeLayout.findViewById(R.id.tv_describe_3);

        // Logout confirm has no default action, while logout quit cancels when it has no callback.
        logoutConfirmButton = (Button) logoutLayout.findViewById(R.id.logout_confirm_button);
        logoutConfirmButton.setOnClickListener(this);
        logoutQuitButton = (Button) logoutLayout.findViewById(R.id.logout_quit_button);
        logoutQuitButton.setOnClickListener(this);

        findPasswordConfirmButton = (Button) findPasswordLayout.findViewById(R.id.find_password_confirm_button);
        findPasswordConfirmButton.setOnClickListener(this);
        findPasswordQuitButton = (Button) findPasswordLayout.findViewById(R.id.find_password_quit_button);
        findPasswordQuitButton.setOnClickListener(this);

        usersexCloseButton = (ImageButton) userSexLayout.findViewById(R.id.usersex_close);
        usersexCloseButton.setOnClickListener(this);
        usersexMaleButton = (Button) userSexLayout.findViewById(R.id.usersex_button_m);
        usersexMaleButton.setOnClickListener(this);
        usersexFemaleButton = (Button) userSexLayout.findViewById(R.id.usersex_button_w);
        usersexFemaleButton.setOnClickListener(this);
        usersexNeutralButton = (Button) userSexLayout.findViewById(R.id.usersex_button_n);
        usersexNeutralButton.setOnClickListener(this);

        // The custom title receives HTML-parsed text from setCustomDialogTitle, and the confirm
        // button's text comes from setCustomConfirmText.
        customDialogTitle = (TextView) customDialogLayout.findViewById(R.id.custom_dialog_title);
        customDialogConfirmButton = (Button) customDialogLayout.findViewById(R.id.custom_dialog_confirm_button);
        customDialogConfirmButton.setOnClickListener(this);
        customDialogQuitButton = (Button) customDialogLayout.findViewById(R.id.custom_dialog_quit_button);
        customDialogQuitButton.setOnClickListener(this);

        // Get-badge screen views; the share button has no default action.
        getBadgeCloseButton = (ImageButton) getBadgeLayout.findViewById(R.id.get_badge_dialog_close);
        getBadgeCloseButton.setOnClickListener(this);
        getBadgeImage = (ImageView) getBadgeLayout.findViewById(R.id.get_badge_img);
        getBadgeName = (TextView) getBadgeLayout.findViewById(R.id.get_badge_name);
        getBadgeDescribe = (TextView) getBadgeLayout.findViewById(R.id.get_badge_describe);
        getBadgeShareButton = (ImageButton) getBadgeLayout.findViewById(R.id.user_get_badge_button_share);
        getBadgeShareButton.setOnClickListener(this);

        // Badge introduction views, filled by the badge setters and setBadgeRanks.
        badgeCloseButton = (ImageButton) badgeIntroLayout.findViewById(R.id.badge_introduce_dialog_close);
        badgeCloseButton.setOnClickListener(this);
        badgeTotalImage = (ImageView) badgeIntroLayout.findViewById(R.id.badge_introduce_total_img);
        badgeName = (TextView) badgeIntroLayout.findViewById(R.id.badge_name);
        badgeDescribe = (TextView) badgeIntroLayout.findViewById(R.id.badge_describe_tv);

        // Each rank row has a layout, image, name, condition, status label and check image, looked
        // up the same way for ranks 1 to 3.
        badgeRank1Layout = (LinearLayout) badgeIntroLayout.findViewById(R.id.badge_rank_1_l);
        badgeRank1Image = (ImageView) badgeIntroLayout.findViewById(R.id.badge_rank_1_img);
        badgeRank1Name = (TextView) badgeIntroLayout.findViewById(R.id.badge_rank_1_name);
        badgeRank1Condition = (TextView) badgeIntroLayout.findViewById(R.id.badge_rank_1_condition);
        badgeRank1IsGet = (TextView) badgeIntroLayout.findViewById(R.id.badge_rank_1_is_get);
        badgeRank1GetImage = (ImageView) badgeIntroLayout.findViewById(R.id.badge_rank_1_get_iv);

        badgeRank2Layout = (LinearLayout) badgeIntroLayout.findViewById(R.id.badge_rank_2_l);
        badgeRank2Image = (ImageView) badgeIntroLayout.findViewById(R.id.badge_rank_2_img);
        badgeRank2Name = (TextView) badgeIntroLayout.findViewById(R.id.badge_rank_2_name);
        badgeRank2Condition = (TextView) badgeIntroLayout.findViewById(R.id.badge_rank_2_condition);
        badgeRank2IsGet = (TextView) badgeIntroLayout.findViewById(R.id.badge_rank_2_is_get);
        badgeRank2GetImage = (ImageView) badgeIntroLayout.findViewById(R.id.badge_rank_2_get_iv);

        badgeRank3Layout = (LinearLayout) badgeIntroLayout.findViewById(R.id.badge_rank_3_l);
        badgeRank3Image = (ImageView) badgeIntroLayout.findViewById(R.id.badge_rank_3_img);
        badgeRank3Name = (TextView) badgeIntroLayout.findViewById(R.id.badge_rank_3_name);
        badgeRank3Condition = (TextView) badgeIntroLayout.findViewById(R.id.badge_rank_3_condition);
        badgeRank3IsGet = (TextView) badgeIntroLayout.findViewById(R.id.badge_rank_3_is_get);
        badgeRank3GetImage = (ImageView) badgeIntroLayout.findViewById(R.id.badge_rank_3_get_iv);

        // The setters run only now that their views are bound; each skips null values, so anything
        // never set keeps the text or image from the layout file.
        setCustomDialogTitle(customTitleText);
        setCustomConfirmText(customConfirmText);
        //视频描述相关变量设置
        setVideoTitle(videoTitleText);
        setVideoDescribe1(videoDescribe1Text);
        setVideoDescribe2(videoDescribe2Text);
        setVideoDescribe3(videoDescribe3Text);
        //成就展示相关变量设置
        setGetBadgeName(getBadgeNameText);
        setGetBadgeDescribe(getBadgeDescribeText);
        setGetBadgeImage(getBadgeImageDrawable);
        //徽章介绍相关变量设置
        setBadgeName(badgeNameText);
        setBadgeDescribe(badgeDescribeText);
        setRank1Name(rank1NameText);
        setRank1Condition(rank1ConditionText);
        setRank2Name(rank2NameText);
        setRank2Condition(rank2ConditionText);
        setRank3Name(rank3NameText);
        setRank3Condition(rank3ConditionText);
        setBadgeImage(badgeImageDrawable);
        setRank1Image(rank1ImageDrawable);
        setRank2Image(rank2ImageDrawable);
        setRank3Image(rank3ImageDrawable);
        // Applied after the rank views are bound, so the early return in setBadgeRanks no longer
        // fires and the stored level takes effect.
        setBadgeRanks(showBadgeRanks,badgeLevel);
        //书本详情页面相关变量
        bookDetailProgressLayout = (RelativeLayout) bookDetailWebLayout.findViewById(R.id.book_detail_progress_bar_rl);
        // Shown at creation so the wheel covers the web view until onPageFinished hides it; it is
        // bound before setWebUrl runs below, because the client installed there uses it.
        bookDetailProgressLayout.setVisibility(View.VISIBLE);
        bookDetailCloseButton = (ImageButton) bookDetailWebLayout.findViewById(R.id.book_detail_web_close);
        bookDetailCloseButton.setOnClickListener(this);
        bookDetailWebView = (CustomWebView) bookDetailWebLayout.findViewById(R.id.book_detail_web_view);
        // The wheel is found through the dialog rather than the book-detail layout.
        bookDetailProgress.setProgressWheel((ProgressWheel) findViewById(R.id.book_detail_web_view_progressWheel));
        bookDetailProgress.setBarColor(Color.parseColor("#53c2e8"));
        bookDetailProgress.setBarWidth(4);
        bookDetailProgress.setRimWidth(4);

        //隐私声明和用户服务协议页面相关变量
        privacyServiceText = (TextView) privacyLayout.findViewById(R.id.user_privacy_and_serv_servtext);
        // Privacy screen texts and buttons, all routed to onClick.
        privacyServiceText.setOnClickListener(this);
        privacyPolicyText = (TextView) privacyLayout.findViewById(R.id.user_privacy_and_serv_privacytext);
        privacyPolicyText.setOnClickListener(this);
        privacyAgreeButton = (Button) privacyLayout.findViewById(R.id.user_privacy_and_serv_button_agree);
        privacyAgreeButton.setOnClickListener(this);
        privacyRejectButton = (Button) privacyLayout.findViewById(R.id.user_privacy_and_serv_button_reject);
        privacyRejectButton.setOnClickListener(this);

        // The max height reaches the web view before the URL starts loading.
        setWebViewMaxHeight(webViewMaxHeight);
        setWebUrl(webUrl);
        // Title, content and button texts are replayed last; setContent and setCancelText also
        // turn on the content text and cancel button when their text is non-null.
        setLoadingMessage(loadingMessage);
        setTitleText(titleString);
        setContent(contentString);
        setCancelText(cancelText);
        setConfirmText(confirmText);
        // animate is true here, so showState neither hides screens nor plays the type animation;
        // onStart does the latter.
        showState(dialogType, true);
    }

    /**
     * Resets before a type change: hides every screen and the custom image, restores the confirm
     * button's visibility and blue background that warning and progress change, and stops the
     * error and success animations. titleText, bottomLayout and loadingLayout's background are
     * left as the previous type set them.
     */
    private void hideAllViews() {
        customImageView.setVisibility(View.GONE);
        errorFrame.setVisibility(View.GONE);
        successFrame.setVisibility(View.GONE);
        warningFrame.setVisibility(View.GONE);
        progressFrame.setVisibility(View.GONE);
        loginLayout.setVisibility(View.GONE);
        loginLoadingLayout.setVisibility(View.GONE);
        videoDescribeLayout.setVisibility(View.GONE);
        logoutLayout.setVisibility(View.GONE);
        findPasswordLayout.setVisibility(View.GONE);
        userSexLayout.setVisibility(View.GONE);
        customDialogLayout.setVisibility(View.GONE);
        bindOtherPlatLayout.setVisibility(View.GONE);
        getBadgeLayout.setVisibility(View.GONE);
        badgeIntroLayout.setVisibility(View.GONE);
        bookDetailWebLayout.setVisibility(View.GONE);
        privacyLayout.setVisibility(View.GONE);

        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setBackgroundResource(R.drawable.dialog_blue_button_background);

        // Clearing stops an entrance animation still running from the previous type before the
        // next one starts.
        errorFrame.clearAnimation();
        errorX.clearAnimation();
        successTick.clearAnimation();
        imageMask_left.clearAnimation();
        imageMask_right.clearAnimation();
    }

    /**
     * Only error (1) and success (2) have entrance effects; other types do nothing. It reads the
     * current dialogType, so it must run after showState has assigned it.
     */
    private void playTypeAnimation() {
        if (dialogType == 1) {
            //error
            errorFrame.startAnimation(errorFrameIn);
            errorX.startAnimation(errorXIn);
        } else if (dialogType == 2) {
            //success
            successTick.startTickAnim();
            // Only the right mask rotates; the left mask already got its animation from
            // successMaskLayout in showState.
            imageMask_right.startAnimation(successBowRotate);
        }
    }

    /**
     * With animate true, only from onCreate, nothing is hidden and no animation plays. With false,
     * as from setDialogType, all screens are hidden, the new one is shown and its animation plays.
     * Before onCreate contentView is null, so only the type is stored. Type 4 shows the custom
     * image only if setCustomImage has a drawable.
     */
    private void showState(int type, boolean animate) {
        this.dialogType = type;
        if (contentView != null) {
            if (!animate) {
                hideAllViews();
            }
            if (this.dialogType == 1) {
                //error
                errorFrame.setVisibility(View.VISIBLE);
            } else if (this.dialogType == 2) {
                //success
                successFrame.setVisibility(View.VISIBLE);
                // Success uses the login-loading background on the outer container.
                loadingLayout.setBackgroundResource(R.drawable.login_loading_dialog_background);
                // Items 0 and 1 of the mask set drive the left and right masks.
                imageMask_left.startAnimation(successMaskLayout.getAnimations().get(0));
                imageMask_right.startAnimation(successMaskLayout.getAnimations().get(1));
            } else if (this.dialogType == 3) {
                //warning
                confirmButton.setBackgroundResource(R.drawable.dialog_red_button_background);
                // Warning also turns the confirm button red; hideAllViews turns it blue again on
                // the next type change.
                warningFrame.setVisibility(View.VISIBLE);
            } else if (this.dialogType == 4) {
                //custom image
                setCustomImage(customImageDrawable);
            } else if (this.dialogType == 5) {
                //progress
                progressFrame.setVisibility(View.VISIBLE);
                // Progress hides the confirm button; hideAllViews shows it again when the type
                // changes.
                confirmButton.setVisibility(View.GONE);
            } else if (this.dialogType == 6) {
                //login
                loginLayout.setVisibility(View.VISIBLE);
                // Types 6 to 19 each hide the stock title and button row and show their own
                // layout, with their own background on loadingLayout.
                loadingLayout.setBackgroundResource(R.drawable.login_dialog_background);
                titleText.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            } else if (this.dialogType == 7) {
                //login loading
                loginLoadingLayout.setVisibility(View.VISIBLE);
                loadingLayout.setBackgroundResource(R.drawable.login_loading_dialog_background);
                titleText.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            } else if (this.dialogType == 8) {
                //video describe
                videoDescribeLayout.setVisibility(View.VISIBLE);
                loadingLayout.setBackgroundResource(R.drawable.video_page_fl_corner_background);
                titleText.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            } else if (this.dialogType == 9) {
                //logout
                logoutLayout.setVisibility(View.VISIBLE);
                loadingLayout.setBackgroundResource(R.drawable.login_dialog_background);
                titleText.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            } else if (this.dialogType == 10) {
                //find password
                findPasswordLayout.setVisibility(View.VISIBLE);
                loadingLayout.setBackgroundResource(R.drawable.login_dialog_background);
                titleText.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            } else if (this.dialogType == 11) {
                //user sex choice
                userSexLayout.setVisibility(View.VISIBLE);
                loadingLayout.setBackgroundResource(R.drawable.login_dialog_background);
                titleText.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            } else if (this.dialogType == 12) {
                //custom dialog
                customDialogLayout.setVisibility(View.VISIBLE);
                // The custom screen carries its own background and leaves the outer container
                // transparent.
                customDialogLayout.setBackgroundResource(R.drawable.custom_dialog_background);
                loadingLayout.setBackgroundResource(R.color.float_transparent);
                titleText.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            } else if (this.dialogType == 13) {
                //bind other platform
                bindOtherPlatLayout.setVisibility(View.VISIBLE);
                loadingLayout.setBackgroundResource(R.drawable.login_dialog_background);
                titleText.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            } else if (this.dialogType == 16) {
                //get badge
                getBadgeLayout.setVisibility(View.VISIBLE);
                loadingLayout.setBackgroundResource(R.drawable.login_dialog_background);
                titleText.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            } else if (this.dialogType == 17) {
                //badge introduce
                badgeIntroLayout.setVisibility(View.VISIBLE);
                loadingLayout.setBackgroundResource(R.drawable.login_dialog_background);
                titleText.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            } else if (this.dialogType == 18) {
                //book detail web
                bookDetailWebLayout.setVisibility(View.VISIBLE);
                loadingLayout.setBackgroundResource(R.drawable.login_dialog_background);
                //隐藏原有dialog框架中的信息
                titleText.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            } else if (this.dialogType == 19) {
                //user privacy and service
                privacyLayout.setVisibility(View.VISIBLE);
                loadingLayout.setBackgroundResource(R.drawable.login_dialog_background);
                //隐藏原有dialog框架中的信息
                titleText.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }
            // Played here only for a live type change; the first display gets it from onStart
            // instead.
            if (!animate) {
                playTypeAnimation();
            }
        }
    }

    /**
     * Pattern shared by the text setters: store the value, push it to the view only when the view
     * exists and the value is non-null, and return this for chaining. A null after creation keeps
     * the current text rather than clearing it.
     */
    public SweetAlertDialog setVideoTitle(String text){
        videoTitleText = text;
        if (videoTitle != null && videoTitleText != null){
            videoTitle.setText(videoTitleText);
        }
        return this;
    }

    /**
     * The three video description lines are set one by one; each is independent of the others.
     */
    public SweetAlertDialog setVideoDescribe1(String text){
        videoDescribe1Text = text;
        if (videoDescribe1 != null && videoDescribe1Text != null){
            videoDescribe1.setText(videoDescribe1Text);
        }
        return this;
    }

    public SweetAlertDialog setVideoDescribe2(String text){
        videoDescribe2Text = text;
        if (videoDescribe2 != null && videoDescribe2Text != null){
            videoDescribe2.setText(videoDescribe2Text);
        }
        return this;
    }

    public SweetAlertDialog setVideoDescribe3(String text){
        videoDescribe3Text = text;
        if (videoDescribe3 != null && videoDescribe3Text != null){
            videoDescribe3.setText(videoDescribe3Text);
        }
        return this;
    }

    /**
     * Before creation only records the type, which onCreate shows; afterwards resets all screens,
     * shows the new one and plays its animation.
     */
    public void setDialogType(int type) {
        showState(type, false);
    }

    /**
     * Title text kept for onCreate; the title view itself is hidden by screens 6 to 19.
     */
    private String titleString;

    public SweetAlertDialog setTitleText(String text) {
        this.titleString = text;
        if (titleText != null && titleString != null) {
            titleText.setText(titleString);
        }
        return this;
    }

    /**
     * Also makes the image view visible; showState calls this for type 4, and hideAllViews hides
     * the view again on a type change.
     */
    public SweetAlertDialog setCustomImage(Drawable image) {
        this.customImageDrawable = image;
        if (customImageView != null && customImageDrawable != null) {
            customImageView.setVisibility(View.VISIBLE);
            customImageView.setImageDrawable(customImageDrawable);
        }
        return this;
    }

    /**
     * Body text kept for onCreate.
     */
    private String contentString;

    /**
     * Non-null text also makes the content view visible; null changes nothing, so hiding needs
     * setContentVisible(false).
     */
    public SweetAlertDialog setContent(String text) {
        this.contentString = text;
        if (contentText != null && contentString != null) {
            setContentVisible(true);
            contentText.setText(contentString);
        }
        return this;
    }

    /**
     * Text shown by the login-loading screen (type 7).
     */
    public SweetAlertDialog setLoadingMessage(String text) {
        this.loadingMessage = text;
        if (loadingText != null && loadingMessage != null) {
            loadingText.setText(loadingMessage);
        }
        return this;
    }

    /**
     * Html.fromHtml parses the text, so tags and entities are rendered instead of shown literally.
     */
    public SweetAlertDialog setCustomDialogTitle(String text){
        this.customTitleText = text;
        if (customDialogTitle != null && customTitleText != null){
            customDialogTitle.setText(Html.fromHtml(customTitleText));
        }
        return this;
    }

    /**
     * Plain text, unlike the title of the same screen.
     */
    public SweetAlertDialog setCustomConfirmText(String text){
        this.customConfirmText = text;
        if (customDialogConfirmButton != null && customConfirmText != null){
            customDialogConfirmButton.setText(customConfirmText);
        }
        return this;
    }

    //成就获取页面设置参数
    public SweetAlertDialog setGetBadgeName(String text){
        // Name and description of an earned badge go through Html.fromHtml like the custom title.
        this.getBadgeNameText = text;
        if (getBadgeName != null && getBadgeNameText != null){
            getBadgeName.setText(Html.fromHtml(getBadgeNameText));
        }
        return this;
    }

    public SweetAlertDialog setGetBadgeDescribe(String text){
        this.getBadgeDescribeText = text;
        if (getBadgeDescribe != null && getBadgeDescribeText != null){
            getBadgeDescribe.setText(Html.fromHtml(getBadgeDescribeText));
        }
        return this;
    }

    /**
     * A non-null drawable also makes the image visible; null leaves the view as the layout has it.
     */
    public SweetAlertDialog setGetBadgeImage(Drawable image){
        this.getBadgeImageDrawable = image;
        if (getBadgeImage != null && getBadgeImageDrawable != null){
            getBadgeImage.setVisibility(View.VISIBLE);
            getBadgeImage.setImageDrawable(getBadgeImageDrawable);
        }
        return this;
    }

    //徽章介绍页面设置参数
    public SweetAlertDialog setBadgeImage(Drawable image){
        // Badge introduction image; same store-and-apply behavior as the other image setters.
        this.badgeImageDrawable = image;
        if (badgeTotalImage != null && badgeImageDrawable != null){
            badgeTotalImage.setVisibility(View.VISIBLE);
            badgeTotalImage.setImageDrawable(badgeImageDrawable);
        }
        return this;
    }

    /**
     * The three rank image setters only add and show images; none of them ever hides a rank image.
     */
    public SweetAlertDialog setRank2Image(Drawable image){
        this.rank2ImageDrawable = image;
        if( badgeRank2Image != null && rank2ImageDrawable != null){
            badgeRank2Image.setVisibility(View.VISIBLE);
            badgeRank2Image.setImageDrawable(rank2ImageDrawable);
        }
        return this;
    }

    public SweetAlertDialog setRank3Image(Drawable image){
        this.rank3ImageDrawable = image;
        if (badgeRank3Image != null && rank3ImageDrawable != null){
            badgeRank3Image.setVisibility(View.VISIBLE);
            badgeRank3Image.setImageDrawable(rank3ImageDrawable);
        }
        return this;
    }

    public SweetAlertDialog setRank1Image(Drawable image){
        this.rank1ImageDrawable = image;
        if (badgeRank1Image != null && rank1ImageDrawable != null){
            badgeRank1Image.setVisibility(View.VISIBLE);
            badgeRank1Image.setImageDrawable(rank1ImageDrawable);
        }
        return this;
    }

    /**
     * showRanks chooses between rank 1 alone and all three rows; level marks ranks as obtained
     * from rank 1 upward. Example: level 2 gives ranks 1 and 2 the label "已获得" in #FDE400 with
     * check images VISIBLE, and rank 3 "未获得" in #c0c0c0 with its check INVISIBLE.
     */
    public SweetAlertDialog setBadgeRanks(boolean showRanks,int level){
        showBadgeRanks = showRanks;
        badgeLevel = level;
        //视图尚未创建时只保存参数，onCreate中会再次应用
        if (badgeRank1Layout == null){
            return this;
        }
        // Rank 1 stays visible either way; false hides ranks 2 and 3 with GONE, so they take no
        // space.
        if (showBadgeRanks){
            badgeRank1Layout.setVisibility(View.VISIBLE);
            badgeRank2Layout.setVisibility(View.VISIBLE);
            badgeRank3Layout.setVisibility(View.VISIBLE);
        }else {
            badgeRank1Layout.setVisibility(View.VISIBLE);
            badgeRank2Layout.setVisibility(View.GONE);
            badgeRank3Layout.setVisibility(View.GONE);
        }
        //按等级设置各级是否已获得
        switch (badgeLevel){
            // INVISIBLE keeps each check image's space, so a row keeps the same layout whether or
            // not its rank is obtained. A level outside 0 to 3 matches no case and leaves labels
            // and checks unchanged.
            case 0:
                badgeRank1IsGet.setText("未获得");
                badgeRank1IsGet.setTextColor(Color.parseColor("#c0c0c0"));
                badgeRank1GetImage.setVisibility(View.INVISIBLE);
                badgeRank2IsGet.setText("未获得");
                badgeRank2IsGet.setTextColor(Color.parseColor("#c0c0c0"));
                badgeRank2GetImage.setVisibility(View.INVISIBLE);
                badgeRank3IsGet.setText("未获得");
                badgeRank3IsGet.setTextColor(Color.parseColor("#c0c0c0"));
                badgeRank3GetImage.setVisibility(View.INVISIBLE);
                break;
            case 1:
                badgeRank1IsGet.setText("已获得");
                badgeRank1IsGet.setTextColor(Color.parseColor("#FDE400"));
                badgeRank1GetImage.setVisibility(View.VISIBLE);
                badgeRank2IsGet.setText("未获得");
                badgeRank2IsGet.setTextColor(Color.parseColor("#c0c0c0"));
                badgeRank2GetImage.setVisibility(View.INVISIBLE);
                badgeRank3IsGet.setText("未获得");
                badgeRank3IsGet.setTextColor(Color.parseColor("#c0c0c0"));
                badgeRank3GetImage.setVisibility(View.INVISIBLE);
                break;
            case 2:
                badgeRank1IsGet.setText("已获得");
                badgeRank1IsGet.setTextColor(Color.parseColor("#FDE400"));
                badgeRank1GetImage.setVisibility(View.VISIBLE);
                badgeRank2IsGet.setText("已获得");
                badgeRank2IsGet.setTextColor(Color.parseColor("#FDE400"));
                badgeRank2GetImage.setVisibility(View.VISIBLE);
                badgeRank3IsGet.setText("未获得");
                badgeRank3IsGet.setTextColor(Color.parseColor("#c0c0c0"));
                badgeRank3GetImage.setVisibility(View.INVISIBLE);
                break;
            case 3:
                badgeRank1IsGet.setText("已获得");
                badgeRank1IsGet.setTextColor(Color.parseColor("#FDE400"));
                badgeRank1GetImage.setVisibility(View.VISIBLE);
                badgeRank2IsGet.setText("已获得");
                badgeRank2IsGet.setTextColor(Color.parseColor("#FDE400"));
                badgeRank2GetImage.setVisibility(View.VISIBLE);
                badgeRank3IsGet.setText("已获得");
                badgeRank3IsGet.setTextColor(Color.parseColor("#FDE400"));
                badgeRank3GetImage.setVisibility(View.VISIBLE);
                break;
        }
        return this;
    }

    /**
     * Plain text, unlike the HTML-parsed texts of the get-badge screen.
     */
    public SweetAlertDialog setBadgeName(String text){
        this.badgeNameText = text;
        if (badgeName != null && badgeNameText != null){
            badgeName.setText(badgeNameText);
        }
        return this;
    }

    public SweetAlertDialog setBadgeDescribe(String text){
        this.badgeDescribeText = text;
        if (badgeDescribe != null && badgeDescribeText != null){
            badgeDescribe.setText(badgeDescribeText);
        }
        return this;
    }

    /**
     * Rank name and condition setters follow the same store-and-apply pattern for ranks 1 to 3.
     */
    public SweetAlertDialog setRank1Name(String text){
        this.rank1NameText = text;
        if (badgeRank1Name != null && rank1NameText != null){
            badgeRank1Name.setText(rank1NameText);
        }
        return this;
    }

    public SweetAlertDialog setRank1Condition(String text){
        this.rank1ConditionText = text;
        if (badgeRank1Condition != null && rank1ConditionText != null){
            badgeRank1Condition.setText(rank1ConditionText);
        }
        return this;
    }

    public SweetAlertDialog setRank2Name(String text){
        this.rank2NameText = text;
        if (badgeRank2Name != null && rank2NameText != null){
            badgeRank2Name.setText(rank2NameText);
        }
        return this;
    }

    public SweetAlertDialog setRank2Condition(String text){
        this.rank2ConditionText = text;
        if (badgeRank2Condition != null && rank2ConditionText != null){
            badgeRank2Condition.setText(rank2ConditionText);
        }
        return this;
    }

    public SweetAlertDialog setRank3Name(String text){
        this.rank3NameText = text;
        if (badgeRank3Name != null && rank3NameText != null){
            badgeRank3Name.setText(rank3NameText);
        }
        return this;
    }

    public SweetAlertDialog setRank3Condition(String text){
        this.rank3ConditionText = text;
        if (badgeRank3Condition != null && rank3ConditionText != null){
            badgeRank3Condition.setText(rank3ConditionText);
        }
        return this;
    }

    //书本详情页面设置参数
    public SweetAlertDialog setWebViewMaxHeight(int height) {
        // The value is applied through the web view's own setMaxHeight when the view exists.
        this.webViewMaxHeight = height;
        if (bookDetailWebView != null) {
            bookDetailWebView.setMaxHeight(webViewMaxHeight);
        }
        return this;
    }

    /**
     * Before onCreate only stores the URL; afterwards each call with a non-null URL installs a
     * fresh client and starts loading.
     */
    public SweetAlertDialog setWebUrl(String url) {
        this.webUrl = url;
        if (bookDetailWebView != null && webUrl != null) {
            //页面内跳转仍在当前WebView中加载
            bookDetailWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loading the URL here and returning true keeps link navigation inside this
                    // web view.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Each finished page hides the progress layout; nothing here shows it again
                    // after the first page.
                    super.onPageFinished(view, url);
                    //加载数据完成后隐藏掉progressBar
                    bookDetailProgressLayout.setVisibility(View.GONE);
                }
            });
            // Loading starts after the client is installed, so the first page's finish already
            // reaches onPageFinished.
            bookDetailWebView.loadUrl(webUrl);
        }
        return this;
    }

    /**
     * Hidden uses GONE, so the button takes no space in its row.
     */
    public SweetAlertDialog setCancelButtonVisible(boolean visible) {
        this.cancelButtonVisible = visible;
        if (cancelButton != null) {
            cancelButton.setVisibility(cancelButtonVisible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * Same GONE rule for the content text.
     */
    public SweetAlertDialog setContentVisible(boolean visible) {
        this.contentVisible = visible;
        if (contentText != null) {
            contentText.setVisibility(contentVisible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * Button texts kept for onCreate.
     */
    private String cancelText, confirmText;

    /**
     * Non-null text also makes the cancel button visible.
     */
    public SweetAlertDialog setCancelText(String text) {
        this.cancelText = text;
        if (cancelButton != null && cancelText != null) {
            setCancelButtonVisible(true);
            cancelButton.setText(cancelText);
        }
        return this;
    }

    /**
     * Does not change visibility; type 5 hides the confirm button whatever its text.
     */
    public SweetAlertDialog setConfirmText(String text) {
        this.confirmText = text;
        if (confirmButton != null && confirmText != null) {
            confirmButton.setText(confirmText);
        }
        return this;
    }

    /**
     * Listener setters only store the callback; onClick reads it at click time, so they work
     * before or after show().
     */
    public SweetAlertDialog setLoginListener(ClickCallback listener) {
        this.loginListener = listener;
        return this;
    }

    public SweetAlertDialog setPhoneLoginListener(ClickCallback listener) {
        this.phoneLoginListener = listener;
        return this;
    }

    public SweetAlertDialog setWeixinLoginListener(ClickCallback listener) {
        this.weixinLoginListener = listener;
        return this;
    }

    public SweetAlertDialog setQqLoginListener(ClickCallback listener) {
        this.qqLoginListener = listener;
        return this;
    }

    public SweetAlertDialog setWeiboLoginListener(ClickCallback listener) {
        this.weiboLoginListener = listener;
        return this;
    }

    /**
     * Callbacks for the bind-other-platform screen; these buttons have no default action.
     */
    public SweetAlertDialog setBindWeixinListener(ClickCallback listener){
        this.bindWeixinListener = listener;
        return this;
    }

    public SweetAlertDialog setBindQqListener(ClickCallback listener){
        this.bindQqListener = listener;
        return this;
    }

    public SweetAlertDialog setBindWeiboListener(ClickCallback listener){
        this.bindWeiboListener = listener;
        return this;
    }

    public SweetAlertDialog setLogoutConfirmListener(ClickCallback listener) {
        this.logoutConfirmListener = listener;
        return this;
    }

    public SweetAlertDialog setFindPasswordConfirmListener(ClickCallback listener) {
        this.findPasswordConfirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCustomDialogConfirmListener(ClickCallback listener){
        this.customDialogConfirmListener = listener;
        return this;
    }

    /**
     * The privacy text callbacks have no default; agree and reject fall back to cancel when unset.
     */
    public SweetAlertDialog setPrivacyServiceListener(ClickCallback listener){
        this.privacyServiceListener = listener;
        return this;
    }

    public SweetAlertDialog setPrivacyPolicyListener(ClickCallback listener){
        this.privacyPolicyListener = listener;
        return this;
    }

    public SweetAlertDialog setPrivacyAgreeListener(ClickCallback listener){
        this.privacyAgreeListener = listener;
        return this;
    }

    public SweetAlertDialog setPrivacyRejectListener(ClickCallback listener){
        this.privacyRejectListener = listener;
        return this;
    }

    /**
     * Share on the get-badge screen has no default action.
     */
    public SweetAlertDialog setGetBadgeShareListener(ClickCallback listener){
        this.getBadgeShareListener = listener;
        return this;
    }

    /**
     * User-sex choices have no default; only the close button of that screen cancels.
     */
    public SweetAlertDialog setUsersexMaleListener(ClickCallback listener) {
        this.usersexMaleListener = listener;
        return this;
    }

    public SweetAlertDialog setUsersexFemaleListener(ClickCallback listener) {
        this.usersexFemaleListener = listener;
        return this;
    }

    public SweetAlertDialog setUsersexNeutralListener(ClickCallback listener) {
        this.usersexNeutralListener = listener;
        return this;
    }

    /**
     * Dialog calls this on each show(), after onCreate on the first, so the entrance and type
     * animations replay every time the dialog appears.
     */
    @Override
    protected void onStart() {
        contentView.startAnimation(modalIn);
        playTypeAnimation();
    }

    /**
     * Back presses and code calls both animate out first; the real cancel happens in modalOut's
     * end listener through super.cancel().
     */
    @Override
    public void cancel() {
        animateOut(true);
    }

    /**
     * Animated close ending in Dialog.dismiss rather than cancel, so a cancel listener is not
     * notified.
     */
    public void dismissWithAnimation() {
        animateOut(false);
    }

    /**
     * Needs onCreate to have run, because it uses contentView and buttons bound there. The flag is
     * read only when modalOut ends, so the last call before that decides between cancel and
     * dismiss.
     */
    private void animateOut(boolean dismissByCancel) {
        this.dismissByCancel = dismissByCancel;

        // The same fadeOut instance is started on several views; because it writes the window
        // alpha, the window fades as long as one of them is drawn.
        confirmButton.startAnimation(fadeOut);
        // The only animation with an end listener; its end performs the close.
        contentView.startAnimation(modalOut);
        loginCloseButton.startAnimation(fadeOut);
        videoCloseButton.startAnimation(fadeOut);
        logoutQuitButton.startAnimation(fadeOut);
        findPasswordQuitButton.startAnimation(fadeOut);
        loginLoadingLayout.startAnimation(fadeOut);
        userSexLayout.startAnimation(fadeOut);
        usersexCloseButton.startAnimation(fadeOut);
        bindCloseButton.startAnimation(fadeOut);
        getBadgeCloseButton.startAnimation(fadeOut);
        badgeCloseButton.startAnimation(fadeOut);
        bookDetailCloseButton.startAnimation(fadeOut);
    }

    /**
     * Dispatches by view id. A set callback replaces the default action, so it must close the
     * dialog itself when that is wanted; without one, confirm and cancel dismiss, close, quit,
     * agree and reject cancel, and the rest do nothing.
     */
    @Override
    public void onClick(View view) {
        //normal dialog
        if (view.getId() == R.id.cancel_button) {
            if (cancelListener != null) {
                // The callback receives this dialog so it can close it or switch its type.
                cancelListener.onClick(SweetAlertDialog.this);
            } else {
                // Without a callback the cancel button dismisses rather than cancels, so no cancel
                // listener runs.
                dismissWithAnimation();
            }
        } else if (view.getId() == R.id.confirm_button) {
            if (confirmListener != null) {
                confirmListener.onClick(SweetAlertDialog.this);
            } else {
                dismissWithAnimation();
            }
            //login dialog
        } else if (view.getId() == R.id.login_dialog_close) {
            // Close buttons call the overridden cancel(), so they animate out and end in
            // Dialog.cancel.
            if (loginCloseListener != null) {
                loginCloseListener.onClick(SweetAlertDialog.this);
            } else {
                cancel();
            }
        } else if (view.getId() == R.id.login_dialog_login_button) {
            // Action buttons have no default; without a callback the click is ignored.
            if (loginListener != null) {
                loginListener.onClick(SweetAlertDialog.this);
            }
        } else if (view.getId() == R.id.login_dialog_button_phone) {
            if (phoneLoginListener != null) {
                phoneLoginListener.onClick(SweetAlertDialog.this);
            }
        } else if (view.getId() == R.id.login_dialog_button_weixin) {
            if (weixinLoginListener != null) {
                weixinLoginListener.onClick(SweetAlertDialog.this);
            }
        } else if (view.getId() == R.id.login_dialog_button_qq) {
            if (qqLoginListener != null) {
                qqLoginListener.onClick(SweetAlertDialog.this);
            }
        } else if (view.getId() == R.id.login_dialog_button_weibo) {
            if (weiboLoginListener != null) {
                weiboLoginListener.onClick(SweetAlertDialog.this);
            }
            //videodescribe dialog
        } else if (view.getId() == R.id.video_describe_close) {
            // Close and quit buttons below follow the same rule: callback if set, otherwise an
            // animated cancel.
            if (videoCloseListener != null) {
                videoCloseListener.onClick(SweetAlertDialog.this);
            } else {
                cancel();
            }
        } else if (view.getId() == R.id.logout_confirm_button){
            if (logoutConfirmListener != null){
                logoutConfirmListener.onClick(SweetAlertDialog.this);
            }
        } else if (view.getId() == R.id.logout_quit_button) {
            if (logoutQuitListener != null) {
                logoutQuitListener.onClick(SweetAlertDialog.this);
            } else {
                cancel();
            }
        } else if (view.getId() == R.id.find_password_confirm_button) {
            if (findPasswordConfirmListener != null) {
                findPasswordConfirmListener.onClick(SweetAlertDialog.this);
            }
        } else if (view.getId() == R.id.find_password_quit_button) {
            if (findPasswordQuitListener != null) {
                findPasswordQuitListener.onClick(SweetAlertDialog.this);
            } else {
                cancel();
            }
        } else if (view.getId() == R.id.usersex_close) {
            if (usersexCloseListener != null) {
                usersexCloseListener.onClick(SweetAlertDialog.this);
            } else {
                cancel();
            }
            //usersex choice dialog
        } else if (view.getId() == R.id.usersex_button_m) {
            if (usersexMaleListener != null) {
                usersexMaleListener.onClick(SweetAlertDialog.this);
            }
        } else if (view.getId() == R.id.usersex_button_w) {
            if (usersexFemaleListener != null) {
                usersexFemaleListener.onClick(SweetAlertDialog.this);
            }
        } else if (view.getId() == R.id.usersex_button_n) {
            if (usersexNeutralListener != null) {
                usersexNeutralListener.onClick(SweetAlertDialog.this);
            }
            //custom dialog
        } else if (view.getId() == R.id.custom_dialog_confirm_button){
            if (customDialogConfirmListener != null){
                customDialogConfirmListener.onClick(SweetAlertDialog.this);
            }
        } else if (view.getId() == R.id.custom_dialog_quit_button) {
            if (customDialogQuitListener != null) {
                customDialogQuitListener.onClick(SweetAlertDialog.this);
            } else {
                cancel();
            }
        } else if (view.getId() == R.id.user_privacy_and_serv_button_agree) {
            // Without callbacks agree and reject behave the same, both cancelling the dialog.
            if (privacyAgreeListener != null) {
                privacyAgreeListener.onClick(SweetAlertDialog.this);
            } else {
                cancel();
            }
        } else if (view.getId() == R.id.user_privacy_and_serv_button_reject) {
            if (privacyRejectListener != null) {
                privacyRejectListener.onClick(SweetAlertDialog.this);
            } else {
                cancel();
            }
        } else if (view.getId() == R.id.user_privacy_and_serv_servtext) {
            if (privacyServiceListener != null) {
                privacyServiceListener.onClick(SweetAlertDialog.this);
            }
        } else if (view.getId() == R.id.user_privacy_and_serv_privacytext) {
            if (privacyPolicyListener != null) {
                privacyPolicyListener.onClick(SweetAlertDialog.this);
            }
            //other plat to bind dialog
        } else if (view.getId() == R.id.other_plat_dialog_button_weixin) {
            // Bind buttons only forward to their callbacks.
            if (bindWeixinListener != null) {
                bindWeixinListener.onClick(SweetAlertDialog.this);
            }
        } else if (view.getId() == R.id.other_plat_dialog_button_qq) {
            if (bindQqListener != null) {
                bindQqListener.onClick(SweetAlertDialog.this);
            }
        } else if (view.getId() == R.id.other_plat_dialog_button_weibo) {
            if (bindWeiboListener != null) {
                bindWeiboListener.onClick(SweetAlertDialog.this);
            }
        } else if (view.getId() == R.id.bind_other_plat_dialog_close) {
            if (bindCloseListener != null) {
                bindCloseListener.onClick(SweetAlertDialog.this);
            } else {
                cancel();
            }
        } else if (view.getId() == R.id.get_badge_dialog_close){
            if (getBadgeCloseListener != null){
                getBadgeCloseListener.onClick(SweetAlertDialog.this);
            }else {
                cancel();
            }
        } else if (view.getId() == R.id.user_get_badge_button_share){
            // Share only forwards to its callback and leaves the dialog open.
            if (getBadgeShareListener != null){
                getBadgeShareListener.onClick(SweetAlertDialog.this);
            }
        } else if (view.getId() == R.id.badge_introduce_dialog_close){
            if (badgeCloseListener != null){
                badgeCloseListener.onClick(SweetAlertDialog.this);
            }else {
                cancel();
            }
        } else if (view.getId() == R.id.book_detail_web_close){
            if (bookDetailCloseListener != null){
                bookDetailCloseListener.onClick(SweetAlertDialog.this);
            }else {
                cancel();
            }
        }
    }

    /**
     * One callback shape for all buttons: it receives the dialog, not the clicked view.
     */
    public interface ClickCallback {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    /**
     * Returns the helper for the alert's loading wheels, not the book-detail one; it exists from
     * construction, and its wheels are attached in onCreate.
     */
    public ProgressHelper getProgressHelper() {
        return loadingProgress;
    }

}
