/*
 * Screen that shows a web page, with its URL and title passed as intent extras. A spinner covers
 * the page until loading finishes, and links open inside the same WebView. The back key walks back
 * through the page history before it closes the screen. The share button sends the title and URL
 * through ShareSDK's OnekeyShare, but the button is hidden for two fixed agreement titles.
 */
package com.fenlara.linzhi.Base;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.fenlara.linzhi.Activity.BaseActivity;
import com.fenlara.linzhi.CustomLayout.CustomDialog.ProgressHelper;
import com.fenlara.linzhi.CustomLayout.CustomProgress.ProgressWheel;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.uitls.StatusBarUtil;

public class BaseWebViewActivity extends BaseActivity
{
    private ImageButton backButton;
    private ImageButton shareButton;
    private WebView webView;
    private TextView titleView;
    private String url;
    private RelativeLayout progressLayout;
    private ProgressHelper progressHelper;
    private String webTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web_view);

        //更改状态栏背景色
        StatusBarUtil.setColor (BaseWebViewActivity.this);

        backButton = (ImageButton) findViewById(R.id.button_back);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
                // There is no enter animation; the closing screen slides out to the right.
                overridePendingTransition(0, R.anim.activity_push_right_out);
            }
        });

        // initViews has to run first because loadPage uses titleView, shareButton, progressLayout
        // and webView.
        initViews();
        loadPage();
    }

    private void initViews()
    {
        titleView = (TextView) findViewById(R.id.web_view_title);

        progressLayout = (RelativeLayout) findViewById(R.id.progress_bar_rl);
        progressLayout.setVisibility(View.VISIBLE);

        shareButton = (ImageButton) findViewById(R.id.web_view_button_share);

        progressHelper = new ProgressHelper(this);
        progressHelper.setProgressWheel((ProgressWheel) findViewById(R.id.web_view_progressWheel));
        progressHelper.setBarColor(Color.parseColor("#53c2e8"));
        progressHelper.setBarWidth(4);
        progressHelper.setRimWidth(4);

        webView = (WebView) findViewById(R.id.base_web_view);
    }

    private void loadPage()
    {
        url = getIntent().getStringExtra("URL");
        webTitle = getIntent().getStringExtra("WEB_TITLE");
        titleView.setText(webTitle);

        // The title must match one of these strings exactly to hide sharing. The WEB_TITLE extra
        // is required, because equals is called on it.
        if (webTitle.equals("“临之”用户服务协议") || webTitle.equals("“临之”隐私政策"))
        {
            shareButton.setVisibility(View.GONE);
        }

        shareButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                share();
            }
        });

        WebSettings webSettings = webView.getSettings();
        // The default zoom is picked from the screen density: FAR for high, MEDIUM for medium and
        // CLOSE for all others.
        webSettings.setJavaScriptEnabled( true);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int mDensity = metrics.densityDpi;
        if  (mDensity == DisplayMetrics.DENSITY_HIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if  (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Loading the link in this view and returning true keeps navigation in the app
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // This runs after every page finish. The spinner is never shown again, so only the
                // first load displays it.
                progressLayout.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(url);
    }

    private void share()
    {
        OnekeyShare oks = new OnekeyShare();
        // The share sheet is filled with the resource share title, the page title as text and the
        // current URL as both link and site URL.
        oks.disableSSOWhenAuthorize();
        oks.setTitle(getString(R.string.share));
        oks.setText(webTitle);
        oks.setUrl(url);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(url);

        oks.show(BaseWebViewActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
    {
        // The back key steps through the web history while there is any, then closes the screen.
        if((keyCode==KeyEvent.KEYCODE_BACK)&&webView.canGoBack())
        {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Destroyed after super and then set to null, so the view is not used again.
        webView.destroy();
        webView = null;
    }
}
