/*
 * Shows and edits the signed-in user's profile: name, signature, sex and photo. loadUserInfo
 * parses the account JSON from SessionStore into user, fills the views and wires the click
 * handlers. Name and signature edits are handed to BaseEditTextUserInfoActivity. A sex choice and
 * a picked photo are held in pendingSex and newPhotoFile until the save button runs submitChanges.
 * A successful upload stores the returned user, broadcasts action.refreshUserInfo and closes the
 * screen, and the receiver registered in onCreate reloads the views whenever that broadcast
 * arrives.
 */
package com.fenlara.linzhi.MyPageActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.fenlara.linzhi.Activity.BaseActivity;
import com.fenlara.linzhi.CustomLayout.CustomDialog.SweetAlertDialog;
import com.fenlara.linzhi.CustomLayout.ImageSelector.ImagePicker;
import com.fenlara.linzhi.CustomLayout.toast.ToastUtils;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.storage.SessionStore;
import com.fenlara.linzhi.domain.ResponseData;
import com.fenlara.linzhi.domain.User;
import com.fenlara.linzhi.domain.UserCache;
import com.fenlara.linzhi.storage.UserInfoFetcher;
import com.fenlara.linzhi.uitls.ConfigStore;
import com.fenlara.linzhi.uitls.JsonCallback;
import com.fenlara.linzhi.uitls.StatusBarUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.common.util.LogUtil;

public class UserInfoActivity extends BaseActivity implements View.OnTouchListener {
    private ImageButton backButton;
    private Button saveButton;
    private RelativeLayout changeNameButton;
    private RelativeLayout changeSexButton;
    private RelativeLayout changeSignButton;
    private ImageView userPhotoView;
    private TextView userNameView;
    private TextView userSexView;
    private TextView userSignView;
    /**
     * Parsed from the stored account JSON on every loadUserInfo call; edits are compared against
     * it, and it supplies userKey and registerType for both requests.
     */
    private User user;
    /**
     * Set only by setPendingSex when the chosen code differs from the stored one; null or empty
     * means submitChanges sends no sex update.
     */
    private String pendingSex;
    private String userJson;
    private SweetAlertDialog loadingDialog;
    /**
     * Filled by onActivityResult from the image picker; a non-null newPhotoFile is what makes
     * submitChanges upload a photo.
     */
    private List<String> selectedPaths;
    private String selectedPath;
    private File newPhotoFile;
    /**
     * Any broadcast with the refresh action re-reads the stored account and redraws, so changes
     * saved elsewhere show up here.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.refreshUserInfo")) {
                loadUserInfo();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"), 0.0F);
        StatusBarUtil.setTranslucent(this);



        // One loading dialog is built here and shared by both requests in submitChanges; it is not
        // cancelable, so it stays up until a callback cancels it.
        loadingDialog = new SweetAlertDialog(this, 7);
        loadingDialog.setLoadingMessage("更新中…");
        loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#53c2e8"));
        loadingDialog.getProgressHelper().setRimColor(Color.parseColor("#21212D"));
        loadingDialog.getProgressHelper().setBarWidth(4);
        loadingDialog.getProgressHelper().setRimWidth(4);
        loadingDialog.setCancelable(false);

        // The registration is paired with unregisterReceiver in onDestroy, so the receiver lives
        // exactly as long as the activity.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refreshUserInfo");
        registerReceiver(refreshReceiver, intentFilter);

        userPhotoView = (ImageView) findViewById(R.id.iv_user_photo);
        backButton = (ImageButton) findViewById(R.id.button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen finishes and then overridePendingTransition applies the
                // activity_push_right_out exit animation instead of the default transition.
                finish();
                overridePendingTransition(0, R.anim.activity_push_right_out);
            }
        });

        userNameView = (TextView) findViewById(R.id.user_name_tv);
        userSignView = (TextView) findViewById(R.id.user_sign_tv);
        userSexView = (TextView) findViewById(R.id.user_sex_tv);
        saveButton = (Button) findViewById(R.id.save_button);
        changeNameButton = (RelativeLayout) findViewById(R.id.change_username_button);
        userPhotoView = (ImageView) findViewById(R.id.iv_user_photo);
        changeSexButton = (RelativeLayout) findViewById(R.id.change_usersex_button);
        changeSignButton = (RelativeLayout) findViewById(R.id.change_usersign_button);

        // Runs only after every view above is bound, because loadUserInfo writes to all of them.
        loadUserInfo();

    }

    /**
     * Safe to call repeatedly: each call re-reads the stored account, resets the texts and photo,
     * hides the save button, and replaces the earlier click listeners.
     */
    public void loadUserInfo() {
        userJson = SessionStore.getAccount();
        user = JSON.parseObject(userJson, User.class);


        userPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePicker.start(UserInfoActivity.this, 1);
            }
        });

        userNameView.setText(user.getUserName());

        // An empty signature shows a prompt text in place of the signature.
        if(user.getUserSign().length() > 0){
            userSignView.setText(user.getUserSign());
        }
        else {
            userSignView.setText("点击设置个性签名");
        }

        // Maps the stored code to a label. "n" and the empty string both show the private label,
        // and any other code leaves the existing text unchanged.
        switch (user.getUserSex()) {
            case "m":
                userSexView.setText("男");
                break;

            case "w":
                userSexView.setText("女");
                break;

            case "n":
                userSexView.setText("保密");
                break;

            case "":
                userSexView.setText("保密");
                break;
        }

        // Hidden until something changes; setPendingSex and onActivityResult make it visible
        // again.
        saveButton.setVisibility(View.GONE);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitChanges();
            }
        });

        // Timestamp signature forces the photo to reload instead of using a cached copy
        com.bumptech.glide.Glide.with(this).load(user.getUserPhoto()).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                .apply(RequestOptions.signatureOf(new com.bumptech.glide.signature.ObjectKey(String.valueOf(System.currentTimeMillis())))).into(userPhotoView);

        // Each option records its code through setPendingSex, updates the label at once and closes
        // the dialog. Picking the current sex still rewrites the label but leaves the save button
        // hidden.
        changeSexButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SweetAlertDialog alertDialog = new SweetAlertDialog(UserInfoActivity.this, 11);
                alertDialog.setUsersexMaleListener(new SweetAlertDialog.ClickCallback() {
                    @Override
                    public void onClick(SweetAlertDialog s) {
                        setPendingSex("m");
                        userSexView.setText("男");
                        alertDialog.cancel();
                    }
                }).setUsersexFemaleListener(new SweetAlertDialog.ClickCallback() {
                    @Override
                    public void onClick(SweetAlertDialog s) {
                        setPendingSex("w");
                        userSexView.setText("女");
                        alertDialog.cancel();
                    }
                }).setUsersexNeutralListener(new SweetAlertDialog.ClickCallback() {
                    @Override
                    public void onClick(SweetAlertDialog s) {
                        setPendingSex("n");
                        userSexView.setText("保密");
                        alertDialog.cancel();
                    }
                }).show();
            }
        });

        // Nickname editing is delegated through extras: the title, the current value, a field
        // label and a maximum length of 8.
        changeNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, BaseEditTextUserInfoActivity.class);
                intent.putExtra("user_info_title", "修改昵称");
                intent.putExtra("user_info_for_edit", user.getUserName());
                intent.putExtra("user_info_message", "我的昵称");
                intent.putExtra("user_info_maxLength", 8);
                startActivity(intent);
            }
        });

        // Same editor as for the name, but prefilled with the signature and allowing up to 20
        // characters.
        changeSignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, BaseEditTextUserInfoActivity.class);
                intent.putExtra("user_info_title", "修改签名");
                intent.putExtra("user_info_for_edit", user.getUserSign());
                intent.putExtra("user_info_message", "我的个性签名");
                intent.putExtra("user_info_maxLength", 20);
                startActivity(intent);
            }
        });


    }

    /**
     * Sends up to two independent POST requests, one for a pending sex change and one for a new
     * photo, each with userKey and registerType as form parameters. Both show the same loading
     * dialog, and each callback cancels it and may finish the activity on its own.
     */
    private void submitChanges() {

        if(pendingSex != null && !pendingSex.isEmpty()){
            loadingDialog.show();
            PostRequest request = OkGo.post("http://203.0.113.10:8080/LinZhiApp/user/updateUserSex")
                    .params("userSex",pendingSex)
                    .params("userKey", user.getUserKey())
                    .params("registerType",user.getRegisterType().intValue());
            request.execute(new JsonCallback<ResponseData<User>>() {
                @Override
                public void onSuccess(ResponseData<User> res, Call call, okhttp3.Response response) {
                    // Success needs both an HTTP-level code of 200 and the response's success
                    // flag. Otherwise the error path runs.
                    if((res.getCode() == 200 & res.isSuccess())) {
                        // The returned user is written to ConfigStore, UserCache and SessionStore.
                        // The cached account string is then passed as a one-element list to
                        // UserInfoFetcher, and a refresh broadcast is sent before the screen
                        // closes.
                        ConfigStore.saveUser(res.getData());
                        LogUtil.e("准备存入内容中");
                        UserCache.setAccount(JSON.toJSONString(res.getData()));
                        SessionStore.setAccount(JSON.toJSONString(res.getData()));
                        List<String> accounts = new ArrayList<>();
                        accounts.add(UserCache.getAccount());
                        UserInfoFetcher.fetchUserInfo(accounts, null);

                        // The label follows the sex code the server returned, not the code that
                        // was sent.
                        switch (res.getData().getUserSex()){
                            case "m":
                                userSexView.setText("男");
                                break;
                            case "w":
                                userSexView.setText("女");
                                break;
                            case "n":
                                userSexView.setText("保密");
                                break;
                            case "":
                                userSexView.setText("保密");
                                break;
                        }
                        Intent intent = new Intent();
                        intent.setAction("action.refreshUserInfo");
                        sendBroadcast(intent);
                        UserInfoActivity.this.finish();
                        loadingDialog.cancel();
                    }else{
                        // On failure only the dialog is closed and an error toast is shown;
                        // pendingSex and the visible save button remain, so the user can press
                        // save again.
                        loadingDialog.cancel();
                        ToastUtils.showImageToast(UserInfoActivity.this, "<small>" + "服务器异常，请稍后重试" + "</small>", Gravity.CENTER, 2000, R.drawable.background_toast, null, R.drawable.ic_error);
                    }
                }

                @Override
                public void onError(Call call, okhttp3.Response response, Exception e) {
                    loadingDialog.cancel();
                    ToastUtils.showImageToast(UserInfoActivity.this, "<small>" + "服务器异常，请稍后重试" + "</small>", Gravity.CENTER, 2000, R.drawable.background_toast, null, R.drawable.ic_error);
                }
            });
        }
        if(newPhotoFile != null){
            loadingDialog.show();
            PostRequest request = OkGo.post("http://203.0.113.10:8080/LinZhiApp/user/updateUserPhoto")
                    .params("userPhoto", newPhotoFile)
                    .params("userKey", user.getUserKey())
                    .params("registerType",user.getRegisterType().intValue());
            request.execute(new JsonCallback<ResponseData<User>>() {
                @Override
                public void onSuccess(ResponseData<User> res, Call call, okhttp3.Response response) {
                    // Same success test and storage steps as the sex update. The save button is
                    // also hidden here before the screen closes.
                    if(res.getCode() == 200 & res.isSuccess()) {
                        saveButton.setVisibility(View.GONE);
                        ConfigStore.saveUser(res.getData());
                        LogUtil.e("准备存入内容中");
                        UserCache.setAccount(JSON.toJSONString(res.getData()));
                        SessionStore.setAccount(JSON.toJSONString(res.getData()));
                        List<String> accounts = new ArrayList<>();
                        accounts.add(UserCache.getAccount());
                        UserInfoFetcher.fetchUserInfo(accounts, null);
                        Intent intent = new Intent();
                        intent.setAction("action.refreshUserInfo");
                        sendBroadcast(intent);
                        UserInfoActivity.this.finish();
                        loadingDialog.cancel();
                    }else{
                        // Same failure handling as the sex request: newPhotoFile is kept, so the
                        // photo can be resent.
                        loadingDialog.cancel();
                        ToastUtils.showImageToast(UserInfoActivity.this, "<small>" + "服务器异常，请稍后重试" + "</small>", Gravity.CENTER, 2000, R.drawable.background_toast, null, R.drawable.ic_error);
                    }
                }

                @Override
                public void onError(Call call, okhttp3.Response response, Exception e) {
                    loadingDialog.cancel();
                    ToastUtils.showImageToast(UserInfoActivity.this, "<small>" + "服务器异常，请稍后重试" + "</small>", Gravity.CENTER, 2000, R.drawable.background_toast, null, R.drawable.ic_error);
                }
            });
        }
    }

    /**
     * Records a choice only when it differs from the stored code. Example: with a stored "m",
     * choosing "m" does nothing, while choosing "w" sets pendingSex to "w" and shows save.
     */
    private void setPendingSex(String sex) {
        if (!sex.equals(user.getUserSex())) {
            pendingSex = sex;
            saveButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Request code 1 matches the ImagePicker.start call in loadUserInfo. Any result other than
     * RESULT_CANCELED is treated as a selection, and only the first path is used. It becomes
     * newPhotoFile and is decoded into a bitmap for the preview before any upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode != RESULT_CANCELED) {
                selectedPaths = ImagePicker.getSelectedPaths(data);
                Log.d("imgSelector", "paths: " + selectedPaths.get(0));
                selectedPath = selectedPaths.get(0);
                newPhotoFile = new File(selectedPath);
                Bitmap bitmap = BitmapFactory.decodeFile(newPhotoFile.getAbsolutePath());
                userPhotoView.setImageBitmap(bitmap);
                saveButton.setVisibility(View.VISIBLE);


            }

        }
    }

    /**
     * Balances the registerReceiver call in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(v.getId() == R.id.save_button){
                    saveButton.setScaleX(1.2f);
                    saveButton.setScaleY(1.2f);
                }
                break;

            case MotionEvent.ACTION_UP:
                if(v.getId() == R.id.save_button){
                    saveButton.setScaleX(1);
                    saveButton.setScaleY(1);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                break;
        }
        return false;
    }
}
