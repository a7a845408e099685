/*
 * Collects a nickname, password and avatar for a phone number passed in by the calling screen,
 * then posts them as a registration request and, on success, stores the returned user and
 * broadcasts a login. onCreate fetches the phone extra and wires the views; InputLimitWatcher runs
 * on every edit of either field and keeps the confirm button's enabled state, image and click
 * handler in step with the inputs and with photoFile. The confirm click only reaches registerUser
 * once both fields are non-empty, an avatar has been picked and the password passes
 * PasswordValidator. onActivityResult stores the picked image and re-runs the watcher so the
 * button reflects it.
 */
package com.fenlara.linzhi.MyPageActivity.LoginDialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.fenlara.linzhi.Activity.BaseActivity;
import com.fenlara.linzhi.CustomLayout.CustomDialog.SweetAlertDialog;
import com.fenlara.linzhi.CustomLayout.ImageSelector.ImagePicker;
import com.fenlara.linzhi.CustomLayout.toast.ToastUtils;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.storage.SessionStore;
import com.fenlara.linzhi.storage.UserInfoFetcher;
import com.fenlara.linzhi.domain.ResponseData;
import com.fenlara.linzhi.domain.User;
import com.fenlara.linzhi.domain.UserCache;
import com.fenlara.linzhi.uitls.ConfigStore;
import com.fenlara.linzhi.uitls.JsonCallback;
import com.fenlara.linzhi.uitls.PasswordValidator;
import com.fenlara.linzhi.uitls.StatusBarUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.common.util.LogUtil;

/**
 * Acts as its own touch listener so the confirm button can grow while pressed; clicks are handled
 * separately by the listener the text watcher installs.
 */
public class RegisterUserInfoActivity extends BaseActivity implements View.OnTouchListener {

    private ImageButton confirmButton;
    private RelativeLayout topLayout;
    private ImageButton backButton;

    private Button jumpButton;

    private ImageView userPhotoView;
    private EditText userNameInput;
    private EditText passwordInput;
    private TextView userNameLength;

    /**
     * Scratch state written by InputLimitWatcher.beforeTextChanged and read by afterTextChanged
     * for the same edit; both text fields share one watcher, so these describe whichever field
     * changed last.
     */
    private int cursorPos = 0;
    private int selectionEnd = 0;
    private int selectionStart = 0;
    private int lengthLimit = 0;
    private String previousText = null;
    private String currentText = null;
    private String textBeforeCursor = null;
    private String textAfterCursor = null;
    private String insertedText = null;
    private List<String> imagePaths;
    /**
     * Stays null until an avatar is picked; a null value keeps the confirm button without a click
     * handler and is also what gets sent as the userPhoto part.
     */
    private File photoFile = null;
    private String imagePath;

    private String userPhone;
    private int registerType;
    private InputLimitWatcher inputWatcher;

    private String userName;
    private String password;

    private ImageButton showPasswordButton;
    private ImageButton hidePasswordButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status bar colour and padding are applied after the layout is set, since the padding
        // goes onto the inflated top bar.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_user_info);
        topLayout = (RelativeLayout)findViewById(R.id.rl_top);
        StatusBarUtil.setColor(this);
        StatusBarUtil.addStatusBarPadding(this, topLayout);

        backButton = (ImageButton) findViewById(R.id.button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                //推出的效果为：左侧->原地不动,右侧->向右推出
                overridePendingTransition(0, R.anim.activity_push_right_out);
            }
        });
        // The phone number must be loaded before any registration attempt, as every request field
        // that identifies the user comes from this extra.
        loadUserPhone();
        initViews();
    }

    //初始化控件
    private void initViews () {
        jumpButton = (Button)findViewById(R.id.jump_button);
        // This button calls registerUser directly, without the non-empty, avatar or
        // password-format checks that the confirm button's handler applies.
        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registerUser();
            }
        });

        userPhotoView = (ImageView)findViewById(R.id.iv_user_photo);
        userPhotoView.setOnClickListener(new View.OnClickListener() {//点击头像进入文件选择器
            @Override
            public void onClick(View v) {
                ImagePicker.start(RegisterUserInfoActivity.this, 1);
            }
        });
        confirmButton = findViewById(R.id.register_confirm_button);
        // Only the press-scaling touch listener is attached here; the confirm button gets a click
        // handler later, from afterTextChanged, once the inputs qualify.
        confirmButton.setOnTouchListener(this);


        userNameLength = (TextView) findViewById(R.id.user_name_length);
        userNameLength.setText("0");

        userNameInput = findViewById(R.id.edit_user_name);
        passwordInput = findViewById(R.id.edit_user_password);

        // One watcher instance serves both fields, so an edit in either field recomputes the
        // counter and the confirm button state from both fields' current contents.
        inputWatcher = new InputLimitWatcher();
        userNameInput.addTextChangedListener(inputWatcher);
        passwordInput.addTextChangedListener(inputWatcher);

        // The password starts masked, matching the show button being the visible toggle.
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        showPasswordButton = findViewById(R.id.button_show_password);
        showPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPasswordVisible(true);
            }
        });
        hidePasswordButton = findViewById(R.id.button_hide_password);
        hidePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPasswordVisible(false);
            }
        });
    }

    /**
     * Swaps the masking transformation and shows whichever toggle button does the opposite, so
     * exactly one of the two toggles is visible after each call.
     */
    private void setPasswordVisible(boolean visible) {
        if (visible) {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            hidePasswordButton.setVisibility(View.VISIBLE);
            showPasswordButton.setVisibility(View.GONE);
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            hidePasswordButton.setVisibility(View.GONE);
            showPasswordButton.setVisibility(View.VISIBLE);
        }

        // Puts the cursor after the last character so the user keeps typing at the end after the
        // transformation change.
        CharSequence text = passwordInput.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }
    public void loadUserPhone() {
        userPhone = getIntent().getStringExtra("userPhone");
    }
    //提交信息，向服务器注册账号
    private void registerUser() {
        userName = userNameInput.getText().toString();
        password = passwordInput.getText().toString();
        // Reads the phone extra again; the request below also takes userKey and userPhone straight
        // from the intent rather than from these fields.
        userPhone = getIntent().getStringExtra("userPhone");
        // The progress dialog is non-cancelable so it stays up for the whole request; each branch
        // of both callbacks stops the spinner and cancels it.
        final SweetAlertDialog dialog = new SweetAlertDialog(RegisterUserInfoActivity.this, 7);
        dialog.getProgressHelper().setBarColor(Color.parseColor("#53c2e8"));
        dialog.getProgressHelper().setRimColor(Color.parseColor("#21212D"));
        dialog.getProgressHelper().setBarWidth(4);
        dialog.getProgressHelper().setRimWidth(4);
        dialog.setCancelable(false);
        dialog.show();
        // Fixed registration type sent as a request parameter; the request also sends empty sex
        // and signature values and the avatar file as userPhoto.
        registerType = 4;
        //将用户信息上传至服务器
        OkGo
                .post("http://203.0.113.10:8080/LinZhiApp/user/registerByPhone")

                .tag(this)
                .params("userKey", getIntent().getStringExtra("userPhone"))
                .params("userName", userNameInput.getText().toString())
                .params("password", passwordInput.getText().toString())
                .params("userPhone", getIntent().getStringExtra("userPhone"))
                .params("userSex", "")
                .params("userSign", "")
                .params("registerType", registerType)
                .params("userPhoto", photoFile)
                .execute(new JsonCallback<ResponseData<User>>() {
                    @Override
                    public void onSuccess(ResponseData<User> responseData, Call call, Response response) {
                        // Both conditions must hold; for example code 1 with isSuccess false falls
                        // through to the generic server-error branch.
                        boolean success = (responseData.getCode() == 1) & responseData.isSuccess();
                        if (success) {
                            //保存新注册用户的信息
                            ConfigStore.saveUser(responseData.getData());
                            LogUtil.e("准备存入内容中");

                            //进行UserCache与SessionStore配置
                            UserCache.setAccount(JSON.toJSONString(responseData.getData()));
                            // The same JSON form of the returned user goes into both UserCache and
                            // SessionStore.
                            SessionStore.setAccount(JSON.toJSONString(responseData.getData()));

                            //获取用户资料并广播登录成功
                            List<String> uaccounts = new ArrayList<>();
                            // The account is read back from UserCache and passed as a one-element
                            // list to fetchUserInfo, with null as its second argument.
                            uaccounts.add(UserCache.getAccount());
                            UserInfoFetcher.fetchUserInfo(uaccounts, null);
                            Intent intent = new Intent();
                            // Other components learn of the new login through this broadcast
                            // action.
                            intent.setAction("action.loginSuccess");
                            sendBroadcast(intent);
                            // The activity finishes before the dialog is cancelled; the dialog
                            // calls still run afterwards in this callback.
                            RegisterUserInfoActivity.this.finish();
                            dialog.getProgressHelper().stopSpinning();
                            dialog.setDialogType(2);
                            dialog.cancel();
                        } else if (responseData.getCode() == -1 && !responseData.isSuccess()) {
                            // Code -1 with isSuccess false is the already-registered phone case,
                            // shown as a plain toast instead of the error-icon toast.
                            dialog.getProgressHelper().stopSpinning();
                            dialog.cancel();
                            ToastUtils.showToast(RegisterUserInfoActivity.this, "<small>" + "此手机号已经注册，请更换后重试" + "</small>"
                                    , Gravity.CENTER, 2000, R.drawable.background_custom_toast, null);
                        }else {//-200及其他未处理的返回码
                            ToastUtils.showImageToast(RegisterUserInfoActivity.this, "<small>" + "服务器异常，请稍后重试" + "</small>"
                                    , Gravity.CENTER, 2000, R.drawable.background_custom_toast, null,R.drawable.ic_error);
                            dialog.getProgressHelper().stopSpinning();
                            dialog.cancel();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception exception) {
                        // Transport or parsing failures land here and get the same server-error
                        // toast as unhandled response codes.
                        ToastUtils.showImageToast(RegisterUserInfoActivity.this, "<small>" + "服务器异常，请稍后重试" + "</small>"
                                , Gravity.CENTER, 2000, R.drawable.background_custom_toast, null,R.drawable.ic_error);
                        dialog.getProgressHelper().stopSpinning();
                        dialog.cancel();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 is the one passed to ImagePicker.start from the avatar click.
            case 1:
                //未选图片就返回时不处理
                if (resultCode != RESULT_OK) {
                    break;
                }
                // Only the first selected path is used, so the picker result must hold at least
                // one path.
                imagePaths = ImagePicker.getSelectedPaths(data);
                Log.d("imgSelector", "paths: "+imagePaths.get(0));
                imagePath = imagePaths.get(0);
                photoFile = new File(imagePath);
                // Decodes the whole file into a bitmap for the avatar preview; the File itself is
                // what is uploaded later.
                Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                userPhotoView.setImageBitmap(bitmap);
                //先填了昵称和密码再选头像时，按已填内容重新判断确认按钮
                inputWatcher.beforeTextChanged(passwordInput.getText(), passwordInput.getSelectionEnd(), 0, 0);
                inputWatcher.afterTextChanged(passwordInput.getText());
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(v.getId()==R.id.register_confirm_button){
                    confirmButton.setScaleX( 1.2F);
                    confirmButton.setScaleY( 1.2F);
                }
                break;
            case MotionEvent.ACTION_UP:
                if(v.getId()==R.id.register_confirm_button){
                    confirmButton.setScaleX( 1.0F);
                    confirmButton.setScaleY( 1.0F);
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the button's click handler still fires
        // after the scale effect.
        return false;
    }
    /**
     * Enforces a 24-byte limit on inserted text, updates the nickname counter and decides whether
     * the confirm button is enabled and clickable.
     */
    private class InputLimitWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            selectionStart = start;
            previousText = s.toString();
            // Text before the cursor is kept so a truncated edit can be rebuilt around the allowed
            // part of the insertion.
            textBeforeCursor = s.subSequence(0, selectionStart).toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counter divides the UTF-8 byte length by 3, so each CJK character counts as 1; for
            // example two CJK characters give 6 bytes and show 2, while "ab" gives 2 bytes and
            // shows 0.
            int len = userNameInput.getText().toString().getBytes().length / 3;
            userNameLength.setText(String.valueOf(len));

            currentText = s.toString().trim();
            selectionEnd = Selection.getSelectionEnd(s);
            textAfterCursor = s.toString().substring(selectionEnd);
            // The inserted text spans from the edit's start to the current cursor; typing one
            // character at position 7 gives the substring from 7 to 8.
            insertedText = s.toString().substring(selectionStart, selectionEnd);

            // The builder starts from the whole pre-edit text, so each appended character is
            // checked against the field's total byte length.
            StringBuilder sbPreTextAndNewText = new StringBuilder(previousText);
            boolean userNameNotEmpty = userNameInput.getText().length() > 0;
            boolean passwordNotEmpty = passwordInput.getText().length() > 0;
            // Truncation and button enabling are only considered when both fields have text;
            // otherwise the block at the end disables the button.
            if (userNameNotEmpty && passwordNotEmpty) {
                //超过24字节时，只保留新输入内容中不超出限制的部分
                if (!(currentText.getBytes().length > 24) || insertedText == null || insertedText == "") {

                } else {
                    // Counts how many inserted characters fit in 24 bytes; with 21 bytes already
                    // present and two CJK characters inserted, the first brings the total to 24
                    // and is kept, the second would make 27 and stops the loop, so strLength is 1.
                    int strLength = 0;
                    for(int i = 0;i < insertedText.length();i++) {
                        if(sbPreTextAndNewText.append(insertedText.subSequence(i, i+1)).toString().getBytes().length <= 24) {
                            strLength += 1;
                        }else {
                            break;
                        }
                    }
                    // Records the text as it will read after truncation: the prefix, the allowed
                    // part of the insertion, then the suffix.
                    previousText = new StringBuilder(textBeforeCursor)
                            .append(insertedText.substring(0, strLength))
                            .append(textAfterCursor)
                            .toString();
                    ToastUtils.showImageToast(RegisterUserInfoActivity.this, "<small>" + "输入字数超出限制" + "</small>"
                            , Gravity.CENTER, 2000, R.drawable.background_custom_toast, R.color.WHITE, R.drawable.ic_error);
                    // Deletes the part of the insertion past the limit; in the example above it
                    // removes the range from selectionStart + 1 to selectionStart + 2.
                    s.delete(selectionStart + strLength,selectionStart + insertedText.length());
                }
                // A new click listener replaces the previous one on each qualifying edit, so the
                // button acts only while both fields are filled and an avatar exists.
                if (photoFile != null) {
                    confirmButton.setEnabled(true);
                    confirmButton.setImageResource(R.drawable.register_confirm_button_2);
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Password format is checked only at click time, so typing never
                            // blocks on it; a failing password shows the format rule and sends
                            // nothing.
                            if (PasswordValidator.isValidPassword(passwordInput.getText().toString())) {
                                registerUser();
                            } else {
                                ToastUtils.showToast(RegisterUserInfoActivity.this,
                                        "<small>" + "密码为8-20位，至少包含字母(大/小写)数字两种组合" + "</small>"
                                        , Gravity.CENTER, 2000, R.drawable.background_custom_toast, R.color.base_colors_background);
                            }
                        }
                    });
                }else if (photoFile == null) {
                    // With both fields filled but no avatar, this prompt appears after every edit
                    // until an image is picked.
                    ToastUtils.showToast(RegisterUserInfoActivity.this,
                            "<small>" + "请设置头像" + "</small>"
                            , Gravity.CENTER, 2000, R.drawable.background_custom_toast, R.color.base_colors_background);
                }
            }
            // Emptying either field disables the button and restores its inactive image, though
            // any click listener set earlier stays attached.
            if (!userNameNotEmpty || !passwordNotEmpty){
                confirmButton.setEnabled(false);
                confirmButton.setImageResource(R.drawable.register_confirm_button_1);
            }
        }
    }
}
