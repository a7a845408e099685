/*
 * Settings screen built around one snapshot of the stored account JSON taken when the activity is
 * created: whether that string is empty decides where the account row leads and whether the logout
 * button shows. The cache row asks for confirmation, clears the cache and refreshes the size
 * label. Tapping the version label runs checkVersion, then requestVersionInfo, then either
 * showUpdateDialog or showLatestVersionDialog. Confirming an update checks the storage permission,
 * asking first with request code 100 if needed. It then goes through downloadApk and installApk.
 * updateInfo and the two dialog fields are shared between these steps and their asynchronous
 * callbacks.
 */
package com.fenlara.linzhi.MyPageActivity.UserSetting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.fenlara.linzhi.Activity.BaseActivity;
import com.fenlara.linzhi.Activity.HomeActivity;
import com.fenlara.linzhi.Base.BaseWebViewActivity;
import com.fenlara.linzhi.CustomLayout.CustomDialog.SweetAlertDialog;
import com.fenlara.linzhi.CustomLayout.toast.ToastUtils;
import com.fenlara.linzhi.LinZhiApplication;
import com.fenlara.linzhi.MyPageActivity.LoginAndRegisterActivity;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.storage.SessionStore;
import com.fenlara.linzhi.domain.ResultData;
import com.fenlara.linzhi.domain.UpdateApkModel;
import com.fenlara.linzhi.domain.User;
import com.fenlara.linzhi.domain.UserCache;
import com.fenlara.linzhi.uitls.AppVersionUtil;
import com.fenlara.linzhi.uitls.CacheUtil;
import com.fenlara.linzhi.uitls.JsonCallback;
import com.fenlara.linzhi.uitls.StatusBarUtil;

import java.io.File;

import okhttp3.Call;

import org.xutils.common.util.LogUtil;

public class SetActivity extends BaseActivity {

    private RelativeLayout accountSetLayout;
    private RelativeLayout clearCacheLayout;
    private RelativeLayout userAgreementLayout;
    private RelativeLayout privacyLayout;
    private RelativeLayout aboutLayout;
    private TextView cacheSizeText;
    private TextView versionText;
    private Button logoutButton;
    private ImageButton backButton;
    private UpdateApkModel updateInfo;
    private LinZhiApplication application = null;
    /**
     * Read once, when the activity instance is constructed, so a login or logout made elsewhere is
     * not seen until a new instance is created. Later branches test only its length: a length
     * above zero counts as signed in, and zero counts as signed out.
     */
    private String userJson = SessionStore.getAccount();
    /**
     * Parsed from the same snapshot as userJson at construction time.
     */
    private User user = JSON.parseObject(userJson, User.class);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypage_set);

        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"), 0.0F);
        StatusBarUtil.setTranslucent(this);

        backButton = (ImageButton)findViewById(R.id.set_button_backMyPage);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetActivity.this.finish();
                // The enter animation is 0 and the exit animation slides this screen out to the
                // right; it is applied after finish so it replaces the default close transition.
                SetActivity.this.overridePendingTransition(0, R.anim.activity_push_right_out);
            }
        });

        initViews();

        application = (LinZhiApplication) getApplicationContext();
    }

    private void initViews()
    {
        userAgreementLayout = (RelativeLayout)findViewById(R.id.user_agreement_button);
        userAgreementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SetActivity.this, BaseWebViewActivity.class);
                // The page address and its heading are passed as extras under the keys URL and
                // WEB_TITLE; the about and privacy rows below use the same keys.
                intent.putExtra("URL", "http://203.0.113.1:8080/LinZhiApp/LinZhiAppWebPage/LinZhiAPPUserServAgmt.html");
                intent.putExtra("WEB_TITLE", "“临之”用户服务协议");
                startActivity(intent);
            }
        });
        privacyLayout = (RelativeLayout)findViewById(R.id.user_private_button);
        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SetActivity.this, BaseWebViewActivity.class);
                intent.putExtra("URL", "http://203.0.113.1:8080/LinZhiApp/LinZhiAppWebPage/LinZhiPrivacyPolicy.html");
                intent.putExtra("WEB_TITLE", "“临之”隐私政策");
                startActivity(intent);
            }
        });
        aboutLayout = (RelativeLayout)findViewById(R.id.accont_about_button);
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SetActivity.this, BaseWebViewActivity.class);
                intent.putExtra("URL", "http://203.0.113.1:8080/LinZhiApp/LinZhiAppAd/LinZhiSummary.html");
                intent.putExtra("WEB_TITLE", "若练字，便“临之”");
                startActivity(intent);
            }
        });
        accountSetLayout = (RelativeLayout)findViewById(R.id.accont_set_button);
        accountSetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-empty stored account opens account settings; an empty one shows a sign-in
                // toast for 1000 ms and opens the login screen.
                if (userJson.length() > 0){
                    Intent intent = new Intent(SetActivity.this, AccontSetActivity.class);
                    startActivity(intent);
                }
                else if (userJson.length() == 0){
                    Intent intent = new Intent(SetActivity.this, LoginAndRegisterActivity.class);
                    ToastUtils.showToast(SetActivity.this, "<small>请登录获取更多内容</small>", Gravity.CENTER,1000, R.drawable.background_custom_toast, R.color.base_colors_search_text);
                    startActivity(intent);
                }
            }
        });
        clearCacheLayout = (RelativeLayout)findViewById(R.id.data_clear_button);
        clearCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is shown before its progress helper and texts are configured. Nothing
                // is cleared until the user confirms.
                final SweetAlertDialog alertDialog = new SweetAlertDialog(SetActivity.this, 12);
                alertDialog.show();
                alertDialog.getProgressHelper().setBarColor(Color.parseColor("#53c2e8"));
                alertDialog.getProgressHelper().setRimColor(Color.parseColor("#21212D"));
                alertDialog.getProgressHelper().setBarWidth(4);
                alertDialog.getProgressHelper().setRimWidth(4);
                alertDialog.setCancelable(true);

                alertDialog.setLoadingMessage("正在清理…");
                alertDialog.setCustomDialogTitle("清除缓存?");

                alertDialog.setCustomDialogConfirmListener(new SweetAlertDialog.ClickCallback() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {

                        // The dialog type is switched first, so the dialog changes state before
                        // the clearing work starts on the UI thread.
                        alertDialog.setDialogType(7);
                        CacheUtil.getTotalCacheSize(SetActivity.this);
                        CacheUtil.clearAllCache(SetActivity.this);
                        // The size is read again after clearAllCache, so the label shows whatever
                        // cache remains.
                        cacheSizeText.setText(CacheUtil.getTotalCacheSize(SetActivity.this));
                        alertDialog.dismiss();

                    }
                });

            }
        });
        // The size label is filled when the screen opens and is updated again only by the
        // clear-cache confirm handler.
        cacheSizeText = findViewById(R.id.clear_data_cache_total_size);
        cacheSizeText.setText(CacheUtil.getTotalCacheSize(this));
        versionText = findViewById(R.id.app_vision_tv);
        int versionCode = AppVersionUtil.getVersionCode(this);
        String versionName = AppVersionUtil.getVersionName(this);
        // The label shows the version name, then a dot, then the integer version code; for
        // example, name 1.2 and code 5 give "version 1.2.5".
        versionText.setText("临之 version "+versionName + "."+ versionCode);
        versionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVersion();
            }
        });
        logoutButton = findViewById(R.id.concel_button);
        // Hidden by default. The check below makes it visible only when the stored account string
        // is non-empty.
        logoutButton.setVisibility(View.GONE);

        if (userJson.length() > 0){
            logoutButton.setVisibility(View.VISIBLE);
        }
        else if (userJson.length() == 0){
            logoutButton.setVisibility(View.GONE);
        }
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {
                LogUtil.e("按钮点击了");
                final SweetAlertDialog logoutDialog = new SweetAlertDialog(SetActivity.this, 9);
                logoutDialog.getProgressHelper().setBarColor(Color.parseColor("#53c2e8"));
                logoutDialog.getProgressHelper().setRimColor(Color.parseColor("#21212D"));
                logoutDialog.getProgressHelper().setBarWidth(4);
                logoutDialog.getProgressHelper().setRimWidth(4);
                // This dialog cannot be cancelled, so the only way to close it is the logout
                // confirm callback.
                logoutDialog.setCancelable(false);

                logoutDialog.setLoadingMessage("正在退出…");
                logoutDialog
                        .setLogoutConfirmListener(new SweetAlertDialog.ClickCallback() {

                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                logoutDialog.setDialogType(7);
                                //清空账号信息
                                SessionStore.clear();
                                UserCache.clear();
                                Intent logoutIntent = new Intent();
                                logoutIntent.setAction("action.logout");
                                sendBroadcast(logoutIntent);
                                logoutDialog.cancel();

                                // After logging out, this screen opens the home activity and
                                // finishes itself, so Back does not return to a settings screen
                                // built from the old account.
                                Intent homeIntent = new Intent(SetActivity.this, HomeActivity.class);
                                startActivity(homeIntent);
                                finish();
                            }
                        })
                        .show();

            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults)
    {
        // Request code 100 matches the request made in showUpdateDialog. Only the first result is
        // read because exactly one permission is requested there. On a grant, the download uses
        // updateInfo from the most recent version check.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadApk(updateInfo.getUrl());
            } else {
                ToastUtils.showImageToast(SetActivity.this, "<small>" + "您拒绝了访问文件权限，升级失败" + "</small>", Gravity.CENTER, 2000, R.drawable.background_custom_toast, R.color.WHITE, R.drawable.ic_error);
            }
        }
    }

    /**
     * These dialogs are kept in fields so the asynchronous callbacks can reach them: the version
     * response hides versionCheckDialog, and a finished download dismisses downloadDialog.
     */
    SweetAlertDialog versionCheckDialog;
    SweetAlertDialog downloadDialog;

    /**
     * Each tap builds a new loading dialog and starts a new request. updateInfo is given an empty
     * model only the first time, and the server response replaces it.
     */
    private void checkVersion()
    {
        //版本检测
        if(null == updateInfo)
        {
            updateInfo = new UpdateApkModel();
        }

        versionCheckDialog = new SweetAlertDialog(SetActivity.this, 7);
        versionCheckDialog.getProgressHelper().setBarColor(Color.parseColor("#53c2e8"));
        versionCheckDialog.getProgressHelper().setRimColor(Color.parseColor("#21212D"));
        versionCheckDialog.getProgressHelper().setBarWidth(4);
        versionCheckDialog.getProgressHelper().setRimWidth(4);
        versionCheckDialog.setCancelable(true);
        versionCheckDialog.setCanceledOnTouchOutside(true);

        versionCheckDialog.setLoadingMessage("版本检查中…");
        requestVersionInfo();
    }

    public void requestVersionInfo()
    {
        // The loading dialog is shown just before the GET is sent and is hidden in onSuccess,
        // before the result is inspected.
        versionCheckDialog.show();
        OkGo.get("http://203.0.113.1:8080/LinZhiApp/updateapp/updataApk")
                .execute(new JsonCallback<ResultData<UpdateApkModel>>() {

                    @Override
                    public void onSuccess(ResultData<UpdateApkModel> data, Call call, okhttp3.Response response) {
                        versionCheckDialog.hide();
                        // The server's model replaces the stored one. Only an integer version code
                        // strictly greater than the installed one leads to the update dialog; for
                        // example, server 6 against installed 5 offers the update, while 5 against
                        // 5 reports the latest version.
                        updateInfo = data.getData();
                        if (updateInfo.getVersioncode() > AppVersionUtil.getVersionCode(getApplicationContext()))
                        {
                            showUpdateDialog();
                        }
                        else
                        {
                            showLatestVersionDialog();
                        }
                    }
                });
    }

    private void showUpdateDialog()
    {
        // The title text is built as three lines: the installed version name, the new version
        // name, and the server's update notes.
        String updateTxtStr = "当前版本：";
        updateTxtStr += AppVersionUtil.getVersionName(getApplicationContext());
        updateTxtStr += "\n发现新版本：";
        updateTxtStr += updateInfo.getVersionname();
        updateTxtStr += "\n";
        updateTxtStr += updateInfo.getUpdateinfo();
        downloadDialog = new SweetAlertDialog(SetActivity.this, 12);
        downloadDialog.show();
        downloadDialog.getProgressHelper().setBarColor(Color.parseColor("#53c2e8"));
        downloadDialog.getProgressHelper().setRimColor(Color.parseColor("#21212D"));
        downloadDialog.getProgressHelper().setBarWidth(4);
        downloadDialog.getProgressHelper().setRimWidth(4);
        downloadDialog.setCancelable(true);

        downloadDialog.setLoadingMessage("正在下载…");
        downloadDialog.setCustomDialogTitle(updateTxtStr);
        downloadDialog.setCustomConfirmText("更新");

        downloadDialog.setCustomDialogConfirmListener(new SweetAlertDialog.ClickCallback() {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                downloadDialog.setDialogType(7);

                // Without WRITE_EXTERNAL_STORAGE, the permission is requested and the flow resumes
                // in onRequestPermissionsResult. When the permission is already granted, the
                // download starts at once.
                if (ContextCompat.checkSelfPermission(SetActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SetActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                } else {
                    downloadApk(updateInfo.getUrl());
                }

            }
        });
    }

    private void showLatestVersionDialog()
    {
        int versionCode = AppVersionUtil.getVersionCode(this);
        String versionName = AppVersionUtil.getVersionName(this);
        // The dialog shows only the installed version name, followed by a fixed "already latest"
        // message.
        String contentStr = "当前版本： ";
        contentStr += versionName;
        contentStr += ",\n已是最新版,无需更新!";

        final SweetAlertDialog alertDialog = new SweetAlertDialog(this, 12);

        alertDialog.show();

        alertDialog.setCancelable(true);

        alertDialog.setCustomDialogTitle(contentStr);
        alertDialog.setCustomConfirmText("确定");

        alertDialog.setCustomDialogConfirmListener(new SweetAlertDialog.ClickCallback() {
            @Override
            public void onClick(SweetAlertDialog dialog) {

                // Confirming only closes the dialog; no other action follows.
                alertDialog.cancel();

            }
        });
    }

    private void downloadApk(String url)
    {
        // The request is tagged with this activity. FileCallback saves the response as home.apk in
        // the root of external storage, the same location installApk reads from.
        OkGo.get(url)
                .tag(this)
                .execute(new FileCallback(Environment.getExternalStorageDirectory().getPath()
                        ,"home.apk") {

                    @Override
                    public void onSuccess(File file, Call call, okhttp3.Response response) {
                        // The download dialog is closed before installation starts, so it does not
                        // remain behind the installer.
                        downloadDialog.dismissWithAnimation();
                        installApk();
                    }

                    @Override
                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }
                });
    }

    private void installApk()
    {
        //安装程序
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The install intent is started with FLAG_ACTIVITY_NEW_TASK, so the installer opens as a
        // separate task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String apkPath = Environment.getExternalStorageDirectory().getPath();
        // The path is rebuilt here instead of taken from the downloaded File, so the directory and
        // file name must stay the same as in downloadApk.
        File file = new File (apkPath,"home.apk");
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");

        startActivity (intent);
    }


}
