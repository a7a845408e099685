package com.fenlara.linzhi.uitls;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.fenlara.linzhi.LinZhiApplication;
import com.fenlara.linzhi.domain.User;

/**
 * Keeps the signed-in user, as JSON, in the app's own config file.
 */
public class ConfigStore {

    private static final String FILE_NAME = "config";

    public static void saveUser(User user) {
        LinZhiApplication.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .edit().putString("user", JSON.toJSONString(user)).apply();
    }
}
