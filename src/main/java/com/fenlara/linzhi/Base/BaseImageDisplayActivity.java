/*
 * Screen that shows one image, with the URL and title passed as intent extras. Glide loads the
 * image while a spinner is shown, and tapping the image closes the screen. The save button asks
 * for storage permission and opens a confirm dialog. On confirm, an ImageDownloader runs on a
 * background thread and reports back through handler messages (1 for success, 2 for failure). The
 * handler then closes the dialog and shows a toast on the main thread.
 */
package com.fenlara.linzhi.Base;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.fenlara.linzhi.Activity.BaseActivity;
import com.fenlara.linzhi.CustomLayout.CustomDialog.ProgressHelper;
import com.fenlara.linzhi.CustomLayout.CustomDialog.SweetAlertDialog;
import com.fenlara.linzhi.CustomLayout.CustomProgress.ProgressWheel;
import com.fenlara.linzhi.CustomLayout.toast.ToastUtils;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.uitls.GlideUtils.ImageDownloadCallback;
import com.fenlara.linzhi.uitls.GlideUtils.ImageDownloader;
import com.fenlara.linzhi.uitls.StatusBarUtil;

import org.xutils.common.util.LogUtil;

public class BaseImageDisplayActivity extends BaseActivity
{
    private RelativeLayout imageLayout;
    private RelativeLayout progressLayout;
    private ProgressHelper progressHelper;
    private ImageView displayView;
    private TextView titleText;
    private Button saveButton;
    private String imageUrl;
    private String imageTitle;
    /**
     * A new dialog is stored here on every save tap, and the handler cancels whichever one is
     * current when the result arrives.
     */
    SweetAlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_image_display);

        StatusBarUtil.setColor(BaseImageDisplayActivity.this);

        imageUrl = getIntent().getStringExtra("word_url");
        imageTitle = getIntent().getStringExtra("word_title");
        initViews();
    }

    private void initViews()
    {
        imageLayout = (RelativeLayout) findViewById(R.id.image_dispaly_rl);

        progressLayout = (RelativeLayout) findViewById(R.id.progress_bar_rl);
        // The spinner stays visible until Glide delivers the bitmap.
        progressHelper = new ProgressHelper(this);
        progressHelper.setProgressWheel((ProgressWheel) findViewById(R.id.word_load_progressWheel));
        progressHelper.setBarColor(Color.parseColor("#53c2e8"));
        progressHelper.setBarWidth(4);
        progressHelper.setRimWidth(4);

        progressLayout.setVisibility(View.VISIBLE);

        displayView = (ImageView) findViewById(R.id.image_display_view);
        displayView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                BaseImageDisplayActivity.this.finish();
            }
        });

        LogUtil.e(imageUrl);
        // Glide loads asynchronously and calls onResourceReady on the main thread, which lets it
        // set the bitmap and hide the spinner directly.
        Glide.with(this)
                .asBitmap()
                .load(imageUrl)
                .transition(new com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions().crossFade())
                .into(new SimpleTarget<Bitmap>()
                {
                    @Override
                    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition)
                    {
                        displayView.setImageBitmap(bitmap);
                        LogUtil.e("单字图片加载完成");
                        progressLayout.setVisibility(View.GONE);
                    }
                });

        titleText = (TextView) findViewById(R.id.image_display_text);
        titleText.setText(imageTitle);

        saveButton = (Button) findViewById(R.id.image_display_save_button);
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A fresh dialog is built each time the button is tapped.
                alertDialog = new SweetAlertDialog(BaseImageDisplayActivity.this, 12);

                //提示是否保存图片
                ActivityCompat.requestPermissions(BaseImageDisplayActivity.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
                alertDialog.setCustomConfirmText("保存");
                alertDialog.setCustomDialogTitle("是否保存图片?");
                alertDialog.setCanceledOnTouchOutside(true);

                // These settings style the dialog's spinner, which shows the loading message once
                // confirm switches the dialog type.
                alertDialog.getProgressHelper().setBarColor(Color.parseColor("#53c2e8"));
                alertDialog.getProgressHelper().setRimColor(Color.parseColor("#21212D"));
                alertDialog.getProgressHelper().setBarWidth(4);
                alertDialog.getProgressHelper().setRimWidth(4);
                alertDialog.setLoadingMessage("正在保存…");

                alertDialog.show();
                // On confirm the dialog changes type and stays open while the download runs. It
                // closes only when the handler receives a result.
                alertDialog.setCustomDialogConfirmListener(new SweetAlertDialog.ClickCallback()
                {
                    @Override
                    public void onClick(SweetAlertDialog dialog)
                    {
                        alertDialog.setDialogType(7);
                        downloadImage(imageUrl);
                    }
                });
            }
        });
    }

    private void downloadImage(String url)
    {
        // The callbacks run on the download thread, so they do not touch views. They only post
        // what = 1 or 2 to handler. The bitmap passed to onSuccess is not used here.
        ImageDownloader imageDownloader = new ImageDownloader(getApplicationContext(), url, new ImageDownloadCallback()
        {
            @Override
            public void onSuccess(Bitmap bitmap)
            {
                Message msg = new Message();
                msg.what = 1;
                // A delay of 0 queues the message at once, and it is handled on the handler's
                // thread.
                handler.sendMessageDelayed(msg, 0);
            }

            @Override
            public void onFailure()
            {
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessageDelayed(msg, 0);
            }
        });
        new Thread(imageDownloader).start();
    }

    /**
     * Created during activity construction, so the handler is bound to the main looper and
     * handleMessage may touch the dialog and show toasts.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Drops any other queued result of either kind, so only the result being handled now
            // produces a toast.
            handler.removeMessages(1);
            handler.removeMessages(2);
            switch (msg.what)
            {
                case 1:
                    alertDialog.cancel();
                    ToastUtils.showToast(BaseImageDisplayActivity.this, ("<small>" + "保存成功" + "</small>"), Gravity.CENTER, 2000, R.drawable.book_page_toast_background_toast, R.color.WHITE, R.drawable.ic_save_image_success);
                    alertDialog.cancel();
                    break;
                case 2:
                    alertDialog.cancel();
                    ToastUtils.showImageToast(BaseImageDisplayActivity.this, ("<small>" + "服务器异常，请稍后重试" + "</small>"), Gravity.CENTER, 2000, R.drawable.background_custom_toast, R.color.WHITE, R.drawable.ic_error);
                    break;
            }
        }
    };
}
