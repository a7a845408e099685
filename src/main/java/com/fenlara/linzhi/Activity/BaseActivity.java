/*
 * Each page built on this class adds itself to the application's shared activity list when it is
 * created and takes itself out again when it is destroyed. It also hands the application a weak
 * reference to itself on creation.
 */
package com.fenlara.linzhi.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fenlara.linzhi.LinZhiApplication;

import java.lang.ref.WeakReference;

/**
 * Base of the app's pages: each one registers with LinZhiApplication while it exists.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinZhiApplication.activityList.add(this);
        ((LinZhiApplication) getApplication()).pushActivity(new WeakReference<Activity>(this));
    }

    @Override
    protected void onDestroy() {
        LinZhiApplication.activityList.remove(this);
        super.onDestroy();
    }
}
