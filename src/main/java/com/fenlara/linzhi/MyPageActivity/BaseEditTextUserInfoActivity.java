/*
 * Edits one text field of the signed-in user's profile on a screen whose title, hint, starting
 * value and character limit all come from the launching Intent. A TextWatcher enforces the limit
 * by byte count, at three bytes per allowed character. It trims any inserted characters that push
 * the text past that size and keeps a count label updated. Pressing save posts the text to an
 * endpoint chosen by the limit. On success the returned user is written to ConfigStore, UserCache
 * and SessionStore, a refresh broadcast is sent and the screen closes.
 */
package com.fenlara.linzhi.MyPageActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.fenlara.linzhi.Activity.BaseActivity;
import com.fenlara.linzhi.CustomLayout.CustomDialog.SweetAlertDialog;
import com.fenlara.linzhi.CustomLayout.toast.ToastUtils;
import com.fenlara.linzhi.LinZhiApplication;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.storage.SessionStore;
import com.fenlara.linzhi.storage.UserInfoFetcher;
import com.fenlara.linzhi.domain.ResponseData;
import com.fenlara.linzhi.domain.User;
import com.fenlara.linzhi.domain.UserCache;
import com.fenlara.linzhi.uitls.ConfigStore;
import com.fenlara.linzhi.uitls.JsonCallback;
import com.fenlara.linzhi.uitls.StatusBarUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.common.util.LogUtil;

public class BaseEditTextUserInfoActivity extends BaseActivity {
    private ImageButton backButton;//返回按钮
    private LinZhiApplication appInstance = null;
    private WeakReference<Activity> activityRef = null;

    private Button saveButton;//保存按钮

    UserInfoActivity userInfoActivity = new UserInfoActivity();
    private TextView lengthView, maxLengthView;

    private  int maxBytes;
    /**
     * Read once, when the activity object is constructed, from the stored session account JSON;
     * the parsed user supplies userKey and registerType for both save requests.
     */
    private String userJson = SessionStore.getAccount();
    private User user = JSON.parseObject(userJson, User.class);


    /**
     * Blocking progress dialog shown while a save request runs; every success, failure and error
     * callback cancels it.
     */
    private SweetAlertDialog loadingDialog;

    private TextView titleView;
    private TextView messageView;
    private EditText editText;
    private TextLengthWatcher textWatcher;

    private int pendingOffset = 0;//变更偏移量
    private int selectionEnd = 0;//结束选择的位置
    /**
     * Start offset of the current change, recorded in beforeTextChanged so afterTextChanged can
     * locate the inserted text.
     */
    private int changeStart = 0;//改变的起点位置
    private int spareIndex = 0;//备用的索引

    /**
     * These strings carry one edit's state from beforeTextChanged to afterTextChanged: the old
     * text, the part before the change, the new text, the tail after the cursor and the inserted
     * part.
     */
    private String previousText  = null;
    private String currentText = null;
    private String textBeforeChange = null;
    private String textAfterCursor  = null;
    private String insertedText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_edit_text_user_info);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"), 0.0F);
        StatusBarUtil.setTranslucent(this);
        backButton = findViewById(R.id.button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消该activity的显示
                finish();
                // Called right after finish so the closing screen slides out to the right; 0 means
                // no animation for the screen underneath.
                overridePendingTransition(0, R.anim.activity_push_right_out);
            }
        });

        //系统刷新的动画弹窗
        loadingDialog = new SweetAlertDialog(BaseEditTextUserInfoActivity.this, 7);
        loadingDialog.setLoadingMessage("更新中…");
        loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#53c2e8"));
        loadingDialog.getProgressHelper().setRimColor(Color.parseColor("#21212D"));
        loadingDialog.getProgressHelper().setBarWidth(4);
        loadingDialog.getProgressHelper().setRimWidth(4);
        // The back key cannot dismiss it, so it only goes away when a request callback cancels it.
        loadingDialog.setCancelable(false);
        initViews();
    }


    /**
     * The save button starts hidden and appears only after an edit leaves text in the field.
     */
    private void initViews() {
        saveButton = findViewById(R.id.save_button);
        saveButton.setVisibility(View.GONE);
        titleView = findViewById(R.id.edit_user_info_title);
        titleView.setText(getIntent().getStringExtra("user_info_title"));
        messageView = findViewById(R.id.user_info_message);
        messageView.setText(getIntent().getStringExtra("user_info_message"));
        editText = findViewById(R.id.edit_user_info);
        String  userInfoForEdit = getIntent().getStringExtra("user_info_for_edit");
        if(userInfoForEdit != null || userInfoForEdit != ""){
            // The starting value is set before the watcher is attached, so it is neither counted
            // nor trimmed by the watcher.
            editText.setText(userInfoForEdit);
            CharSequence text = editText.getText();
            if(text instanceof Spannable){
                Spannable spannableText = (Spannable)text;
                // Puts the cursor at the end of the starting value so typing appends to it.
                Selection.setSelection(spannableText,text.length());
            }
        }
        textWatcher = new TextLengthWatcher();
        editText.addTextChangedListener(textWatcher);
        lengthView = findViewById(R.id.user_info_length);
        // The starting count is the character length of the intent value, while later updates use
        // the byte estimate; "abc" shows 3 here but 1 after the first edit.
        lengthView.setText(String.valueOf(getIntent().getStringExtra("user_info_for_edit").length()));
        maxLengthView = findViewById(R.id.user_info_max_length);
        // The label reads "/N)", where N is the max length extra, or 0 if it is absent.
        maxLengthView.setText("/" + String.valueOf(getIntent().getIntExtra("user_info_maxLength",0)) + ")");

    }

    /**
     * beforeTextChanged records where the change starts and the old text; afterTextChanged
     * measures the result, trims inserted characters that exceed the limit and refreshes the
     * count.
     */
    private class TextLengthWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            changeStart = start;
            previousText = s.toString();
            textBeforeChange = s.subSequence(0,changeStart).toString();
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // While the text is non-empty, the listener is set again on every edit; the button is
            // not hidden again if the field is later emptied.
            if(editText.getText().length() > 0){
                saveButton.setVisibility(View.VISIBLE);
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateUserField(editText.getText().toString());
                    }
                });
            }
            //获取UTF-8编码输入所可以占用的最大字节数
            maxBytes = getIntent().getIntExtra("user_info_maxLength",0) * 3;
            LogUtil.e("文本框中字符串的长度"+editText.getText().toString().length());
            //按每个字三个字节估算已输入的字数
            int currentLength = editText.getText().toString().getBytes().length / 3;
            lengthView.setText(String.valueOf(currentLength));
            currentText = s.toString();
            selectionEnd = editText.getSelectionEnd();
            // Assumes the cursor sits right after the inserted text, as it does after typing or
            // pasting. Text right of the cursor is the unchanged tail, and text from changeStart
            // to the cursor is the insertion.
            textAfterCursor = currentText.substring(selectionEnd,currentText.length());
            insertedText = currentText.substring(changeStart,selectionEnd);

            // Starts from the old text; the loop below appends inserted characters to it one at a
            // time.
            StringBuilder stringBuilder = new StringBuilder(previousText);
            //如果当前长度大于当前限制
            if (currentText.getBytes().length > maxBytes) {
                //得到了插入的内容
                if (insertedText != null && insertedText != "") {
                    //插入内容中还能保留的字符数
                    int keepCount = 0;
                    // The condition appends the next inserted character before testing, so the
                    // loop stops at the first character that would exceed maxBytes. With a limit
                    // of 2 (6 bytes), old text "你" and pasted "好吗": "你好" is 6 bytes, so keepCount
                    // becomes 1; "你好吗" is 9 bytes, so the loop stops.
                    for (int i = 0; i < insertedText.length()
                            && stringBuilder.append(insertedText.subSequence(i, i + 1)).toString().getBytes().length <= maxBytes; i++) {
                        keepCount = i + 1;
                    }
                    // Rebuilt as the text that should remain: prefix, kept part of the insertion,
                    // then the tail; "你好" in the example above.
                    previousText = new StringBuilder(textBeforeChange)
                            .append(insertedText.substring(0, keepCount))
                            .append(textAfterCursor)
                            .toString();

                    ToastUtils.showImageToast(BaseEditTextUserInfoActivity.this,
                            "<small>"+"输入字数超出限制"+"</small>",
                            Gravity.CENTER,
                            2000,
                            R.drawable.background_toast,
                            null,
                            R.drawable.ic_error);

                    // Removes the rejected part of the insertion, offsets 2 to 3 ("吗") in the
                    // example. Editing s inside afterTextChanged makes Android call this watcher
                    // again, which recounts the trimmed text.
                    s.delete(changeStart+keepCount,changeStart + insertedText.length());
                }
            }
            //如果达到了输入的最大值，那么提前提示的方法
            if(editText.getText().toString().getBytes().length > maxBytes){
                ToastUtils.showImageToast(BaseEditTextUserInfoActivity.this,
                        "<small>"+"输入字数超出限制"+"</small>",
                        Gravity.CENTER,
                        2000,
                        R.drawable.background_toast,
                        null,
                        R.drawable.ic_error);
            }
        }
    }


    /**
     * The endpoint is chosen by the max length extra: 8 sends the text as userName, 20 as
     * userSign. Any other value sends nothing and never shows the dialog.
     */
    private void updateUserField(String str) {
        switch (getIntent().getIntExtra("user_info_maxLength",0)){
            case 8 :
                loadingDialog.show();
                OkGo.post("http://203.0.113.10:8080/api/user/updateUserName")
                        .params("userName",str)
                        .params("userKey",user.getUserKey())
                        .params("registerType",user.getRegisterType())
                        .execute(new JsonCallback<ResponseData<User>>() {
                            @Override
                            public void onSuccess(ResponseData<User> data, Call call, Response response) {
                                // A reply counts as success only with code 200 and the success
                                // flag both set.
                                if(data.getCode() == 200 & data.isSuccess()){
                                    //修改本地user对象
                                    ConfigStore.saveUser(data.getData());
                                    LogUtil.e("准备存入内容中");
                                    UserCache.setAccount( JSON.toJSONString(data.getData()));
                                    SessionStore.setAccount(JSON.toJSONString(data.getData()));
                                    //重新获得这个用户的相关信息
                                    List<String> list = new ArrayList<>();
                                    // A one-element list holding the account string just stored in
                                    // UserCache; the second argument is null.
                                    list.add(UserCache.getAccount());
                                    UserInfoFetcher.fetchUserInfo(list,null);
                                    loadingDialog.cancel();
                                    Intent intent = new Intent();
                                    intent.setAction("action.refreshUserInfo");
                                    // Sends a broadcast with action "action.refreshUserInfo" to
                                    // announce the profile change, then closes the editor.
                                    sendBroadcast(intent);
                                    finish();
                                }else{
                                    // A non-200 or unsuccessful reply hides the dialog and shows a
                                    // generic server error toast, leaving the screen open so the
                                    // user can retry.
                                    loadingDialog.cancel();
                                    ToastUtils.showImageToast(BaseEditTextUserInfoActivity.this,
                                            "<small>"+"服务器异常，请稍后重试"+"</small>",
                                            Gravity.CENTER,
                                            2000,
                                            R.drawable.background_custom_toast,
                                            null,
                                            R.drawable.ic_error);
                                }
                            }
                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                // Request failures get the same handling as an unsuccessful reply.
                                loadingDialog.cancel();
                                ToastUtils.showImageToast(BaseEditTextUserInfoActivity.this,
                                        "<small>"+"服务器异常，请稍后重试"+"</small>",
                                        Gravity.CENTER,
                                        2000,
                                        R.drawable.background_custom_toast,
                                        null,
                                        R.drawable.ic_error);
                            }
                        });
                break;


            // Same flow as case 8, but the text is sent as userSign to the signature endpoint.
            case 20:
                loadingDialog.show();
                OkGo.post("http://203.0.113.10:8080/api/user/updateUserSign")
                        .params("userSign",str)
                        .params("userKey",user.getUserKey())
                        .params("registerType",user.getRegisterType())
                        .execute(new JsonCallback<ResponseData<User>>() {
                            @Override
                            public void onSuccess(ResponseData<User> data, Call call, Response response) {

                                if(data.getCode() == 200 & data.isSuccess()){
                                    ConfigStore.saveUser(data.getData());
                                    LogUtil.e("准备存入内容中");
                                    UserCache.setAccount( JSON.toJSONString(data.getData()));
                                    SessionStore.setAccount(JSON.toJSONString(data.getData()));
                                    //重新获得这个用户的相关信息
                                    List<String> list = new ArrayList<>();
                                    list.add(UserCache.getAccount());
                                    UserInfoFetcher.fetchUserInfo(list,null);
                                    loadingDialog.cancel();
                                    Intent intent = new Intent();
                                    intent.setAction("action.refreshUserInfo");
                                    sendBroadcast(intent);
                                    finish();

                                }else{
                                    loadingDialog.cancel();
                                    ToastUtils.showImageToast(BaseEditTextUserInfoActivity.this,
                                            "<small>"+"服务器异常，请稍后重试"+"</small>",
                                            Gravity.CENTER,
                                            2000,
                                            R.drawable.background_custom_toast,
                                            null,
                                            R.drawable.ic_error);
                                }

                            }
                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                loadingDialog.cancel();
                                ToastUtils.showImageToast(BaseEditTextUserInfoActivity.this,
                                        "<small>"+"服务器异常，请稍后重试"+"</small>",
                                        Gravity.CENTER,
                                        2000,
                                        R.drawable.background_custom_toast,
                                        null,
                                        R.drawable.ic_error);
                            }
                        });
                break;



        }

    }
}
