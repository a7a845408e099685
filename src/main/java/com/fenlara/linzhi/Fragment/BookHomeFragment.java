/*
 * Home screen of the book section, with two image buttons that open the category screen and the
 * search screen. The view is inflated and injected in createView or onCreateView. The click
 * listeners are attached later in onActivityCreated, which needs the injected buttons to be set.
 * Each click starts a short background thread that only posts the activity launch back through the
 * handler.
 */
package com.fenlara.linzhi.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.fenlara.linzhi.Base.BaseFragment;
import com.fenlara.linzhi.BookPageActivity.AssortActivity;
import com.fenlara.linzhi.BookPageActivity.SearchActivity;
import com.fenlara.linzhi.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BookHomeFragment extends BaseFragment {
    @ViewInject(value = R.id.home_b_search)
    private ImageButton searchButton;
    @ViewInject( value = R.id.home_b_assort)
    private  ImageButton assortButton;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment, normally the main thread.
     */
    Handler  handler = new Handler();

    @Override
    public View createView() {
        View view = View.inflate(activity, R.layout.fragment_book_home, null);
        // Fills searchButton and assortButton from their annotated ids; without this both stay
        // null.
        x.view().inject(this, view);
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_home, container, false);
        x.view().inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        assortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(getActivity().getApplicationContext(), AssortActivity.class);
                                // Started from the host activity, so the result for request code 1
                                // reaches the activity's onActivityResult, not this fragment's.
                                getActivity().startActivityForResult(intent, 1);
                            }
                        });
                    }
                }).start();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(getActivity(), SearchActivity.class);
                                // Request code 2 lets the activity tell a search result apart from
                                // a category result.
                                getActivity().startActivityForResult(intent, 2);
                            }
                        });
                    }
                }).start();
            }
        });
    }
}
