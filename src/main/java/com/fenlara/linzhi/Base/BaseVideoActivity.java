/*
 * Reads a course's details from the starting intent, shows them, and lists one numbered row per
 * video URL. A tap on a row goes through playIfAllowed. That method plays a free course at once;
 * for a paid course it first checks the signed-in account against the server's list of bought
 * courses. play then starts BaseVideoDetailActivity with a proxied URL. The fields are filled once
 * in onCreate, and after that only the click handlers and the network callback read them.
 */
package com.fenlara.linzhi.Base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.fenlara.linzhi.Activity.BaseActivity;
import com.fenlara.linzhi.CustomLayout.CustomDialog.SweetAlertDialog;
import com.fenlara.linzhi.CustomLayout.toast.ToastUtils;
import com.fenlara.linzhi.LinZhiApplication;
import com.fenlara.linzhi.MyPageActivity.LoginAndRegisterActivity;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.domain.User;
import com.fenlara.linzhi.domain.VideosList;
import com.fenlara.linzhi.storage.SessionStore;
import com.fenlara.linzhi.uitls.JsonCallback;
import com.fenlara.linzhi.uitls.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 视频课程页: a course opened from the video lists, with its cover, title, author, price and
 * videos. The summaries open in the video-describe dialog. A video plays in
 * BaseVideoDetailActivity; a paid course plays only for a user whose purchase the server lists.
 * VIDEO_DETAIL_LIST holds the URLs of the course's videos, in order, separated by commas.
 */
public class BaseVideoActivity extends BaseActivity {

    private String author;
    private long price;
    private String summaryDescribe, summaryPlan, summaryIdea;
    private String videoTitle;
    private int videoNum;
    /**
     * 1 means free. Any other value, including the default 0 used when the extra is missing, sends
     * a tap through the purchase check.
     */
    private int isFree;
    /**
     * Compared with the ids of the bought courses the server returns; it is -1 when the extra is
     * missing.
     */
    private int videoId;
    private String normalImg;
    /**
     * Row i of the list plays videoUrls[i], so the row titles are built from this list and keep
     * its order and length.
     */
    private final List<String> videoUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_video);

        Intent intent = getIntent();
        author = intent.getStringExtra("AUTHOR");
        price = intent.getLongExtra("PRICE", 0);
        summaryDescribe = intent.getStringExtra("SUMMARY_DESCRIBE");
        summaryPlan = intent.getStringExtra("SUMMARY_PLAN");
        summaryIdea = intent.getStringExtra("SUMMARY_IDEA");
        videoTitle = intent.getStringExtra("VIDEO_TITLE");
        videoNum = intent.getIntExtra("VIDEO_NUM", 0);
        isFree = intent.getIntExtra("VIDEO_IS_FREE", 0);
        videoId = intent.getIntExtra("VIDEO_ID", -1);
        normalImg = intent.getStringExtra("VIDEO_NORMALIMG");
        String videoList = intent.getStringExtra("VIDEO_DETAIL_LIST");
        // For "a.mp4, ,b.mp4" the split gives three pieces; the blank one is dropped and the
        // others are trimmed, which leaves two videos.
        if (!TextUtils.isEmpty(videoList)) {
            for (String url : videoList.split(",")) {
                if (!url.trim().isEmpty()) {
                    videoUrls.add(url.trim());
                }
            }
        }

        StatusBarUtil.setColor(this);
        StatusBarUtil.addStatusBarPadding(this, findViewById(R.id.rl_top));
        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.activity_push_right_out);
            }
        });

        Glide.with(this).load(normalImg).into((ImageView) findViewById(R.id.video_cover));
        ((TextView) findViewById(R.id.video_title)).setText(videoTitle);
        ((TextView) findViewById(R.id.video_author)).setText(author);
        ((TextView) findViewById(R.id.video_price)).setText(isFree == 1 ? "免费" : "¥" + price);
        ((TextView) findViewById(R.id.video_num)).setText(videoNum + "个视频");
        TextView describeText = (TextView) findViewById(R.id.video_describe);
        describeText.setText(summaryDescribe);
        describeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDescribe();
            }
        });

        // Titles run 第1集, 第2集 and so on, one per parsed URL; three URLs give three rows.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < videoUrls.size(); i++) {
            titles.add("第" + (i + 1) + "集");
        }
        ListView listView = (ListView) findViewById(R.id.video_detail_listview);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes videoUrls directly because the adapter's titles were built one
                // per URL, in the same order.
                playIfAllowed(videoUrls.get(position));
            }
        });
    }

    //课程简介弹窗
    private void showDescribe() {
        SweetAlertDialog dialog = new SweetAlertDialog(this, 8);
        dialog.show();
        // The dialog's views exist only once it is shown.
        dialog.setVideoTitle(videoTitle)
                .setVideoDescribe1(summaryDescribe)
                .setVideoDescribe2(summaryPlan)
                .setVideoDescribe3(summaryIdea);
    }

    // A free course plays at once. A paid one needs a signed-in user whose purchased courses,
    // as the server lists them, include this course.
    private void playIfAllowed(final String videoUrl) {
        if (isFree == 1) {
            play(videoUrl);
            return;
        }
        // A missing or empty stored account counts as signed out: the user sees a toast and the
        // login page, and nothing plays.
        String userJson = SessionStore.getAccount();
        if (TextUtils.isEmpty(userJson)) {
            ToastUtils.showToast(this, "<small>请登录获取更多内容</small>", Gravity.CENTER, 1000, R.drawable.background_custom_toast, R.color.base_colors_search_text);
            startActivity(new Intent(this, LoginAndRegisterActivity.class));
            return;
        }
        // The user's id and key from the stored account are sent to the server to identify whose
        // purchases to list.
        User user = JSON.parseObject(userJson, User.class);
        OkGo.post("http://203.0.113.1:8080/LinZhiApp/video_list/getIsPayVideoListByUserId")
                .params("userId", user.getId().intValue())
                .params("userKey", user.getUserKey())
                .execute(new JsonCallback<VideosList>() {
                    @Override
                    public void onSuccess(VideosList videosList, Call call, Response response) {
                        // A reply that is not marked as successful gets the same error toast as a
                        // network failure.
                        if (!videosList.isSuccess()) {
                            showServerError();
                            return;
                        }
                        // The first bought course whose id equals videoId plays the tapped video.
                        // With no match, or with an empty list, the purchase prompt is shown
                        // instead.
                        for (VideosList.DataBean bought : videosList.getData()) {
                            if (bought.getId() == videoId) {
                                play(videoUrl);
                                return;
                            }
                        }
                        ToastUtils.showToast(BaseVideoActivity.this, "<small>购买课程后才能观看</small>", Gravity.CENTER, 2000, R.drawable.background_custom_toast, R.color.base_colors_search_text);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The network request failed, so nothing plays.
                        showServerError();
                    }
                });
    }

    // The video plays through the app's video cache proxy.
    private void play(String videoUrl) {
        Intent intent = new Intent(this, BaseVideoDetailActivity.class);
        // The next screen gets the proxy's URL for the video, not the original URL, under
        // VIDEO_PATH.
        intent.putExtra("VIDEO_PATH", LinZhiApplication.getProxyServer().getProxyUrl(videoUrl));
        startActivity(intent);
    }

    private void showServerError() {
        ToastUtils.showImageToast(this, "<small>" + "服务器异常，请稍后重试" + "</small>", Gravity.CENTER, 2000, R.drawable.background_custom_toast, R.color.WHITE, R.drawable.ic_error);
    }
}
