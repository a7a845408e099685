/*
 * "My" page screen whose settings button opens the settings activity. The layout is inflated in
 * onCreateView, and the button is looked up and wired in onActivityCreated, after the view exists.
 */
package com.fenlara.linzhi.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.fenlara.linzhi.MyPageActivity.UserSetting.SetActivity;
import com.fenlara.linzhi.R;

public class MyPageFragment extends Fragment {
    private Handler  handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_page, container, false);
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Searched in the activity's view hierarchy, not the fragment's own view, so it finds the
        // button only once this fragment's view is attached to the activity.
        ImageButton set_button = getActivity().findViewById(R.id.my_button_set);
        set_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thread only hands the launch back to handler, so the activity still starts
                // on the handler's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(getActivity().getApplicationContext(), SetActivity.class);
                                // Request code 9 is delivered to the host activity's
                                // onActivityResult.
                                getActivity().startActivityForResult(intent, 9);
                            }
                        });
                    }
                }).start();
            }
        });
    }
}
