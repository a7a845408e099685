/*
 * Hosts the main screen. It gives the activity a white, translucent status bar and places a
 * ContentFragment into the home container under the tag "content_fragment_tag".
 */
package com.fenlara.linzhi.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fenlara.linzhi.Fragment.ContentFragment;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.uitls.StatusBarUtil;

public class HomeActivity extends FragmentActivity {

    Handler messageHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"), 0);//透明
        StatusBarUtil.setTranslucent(this);

        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };

        addContentFragment();

    }

    private void addContentFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ContentFragment contentFragment = new ContentFragment();
        // replace removes any fragment already in home_container, and commit only schedules the
        // change, so the fragment is not attached when this method returns.
        fragmentTransaction.replace(R.id.home_container, contentFragment, "content_fragment_tag");
        fragmentTransaction.commit();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

    }
}
