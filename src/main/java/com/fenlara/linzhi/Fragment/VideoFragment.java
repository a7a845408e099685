/*
 * Video page fragment that only inflates its layout in onCreateView; createView returns null, and
 * onInit adds nothing to the base behavior.
 */
package com.fenlara.linzhi.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlara.linzhi.Base.BaseFragment;
import com.fenlara.linzhi.R;

public class VideoFragment extends BaseFragment {

    @Override
    public View createView() {
        // Null here, so any caller of createView gets no view; the visible layout comes only from
        // onCreateView.
        return null;
    }

    @Override
    public void onInit() {
        super.onInit();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_page, container, false);
        return view;
    }


}
