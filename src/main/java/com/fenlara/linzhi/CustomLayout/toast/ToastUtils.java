/*
 * Shows custom-layout toasts with HTML-formatted text, a chosen background drawable, an optional
 * text colour and, in two of the variants, an icon. Each call inflates its own view, works out a
 * total time and starts a CountDownTimer whose ticks, every two seconds, each create a new short
 * toast holding that same view, so the message stays up longer than one toast would. A duration of
 * exactly 1000 means the time is derived from the message length by ToastDuration. The two short
 * overloads at the end route by whether an icon is given.
 */
package com.fenlara.linzhi.CustomLayout.toast;

import android.app.Activity;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlara.linzhi.R;

public class ToastUtils {

    /**
     * background and textColor are resource ids; a null textColor keeps the colour set in the
     * layout.
     */
    public static void showToast(final Activity activity, String msg, final int gravity, int duration, int background, Integer textColor) {
        LayoutInflater inflater = activity.getLayoutInflater();
        //获取自定义布局
        View layout = inflater.inflate(R.layout.layout_custom_toast,null);
        //对layout 的组件进行操作
        TextView txtMessage = (TextView) layout.findViewById(R.id.txtCustomToast);
        // The duration below is computed from the raw msg, so any HTML tags count toward its
        // length.
        txtMessage.setText(Html.fromHtml(msg));
        if (textColor != null){
            txtMessage.setTextColor(ContextCompat.getColor(layout.getContext(),textColor));
        }

        View lytLayout = layout.findViewById(R.id.customToastLyt);
        lytLayout.setBackground(layout.getResources().getDrawable(background));
        // e.g. duration 1000 with a 27-character message gives 1950, and the next line makes it
        // 2950; any other duration is used as given.
        int timer = duration == 1000? ToastDuration.calculateDuration(msg) : duration;
        // Adds a second to the total and lifts anything lower to 1000, e.g. a duration of -5000
        // becomes 1000.
        timer = Math.max(timer+1000,1000);
        // The timer calls onTick on a two-second interval until the total time runs out, matching
        // roughly the length of a short toast so the toasts follow each other.
        new CountDownTimer(timer, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Every tick builds a fresh Toast around the same inflated view, using the
                // captured activity as context.
                Toast toast = new Toast(activity);
                toast.setGravity(gravity,0,0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();
            }
            @Override
            public void onFinish() {

            }
        }.start();
    }

    /**
     * Same flow as the text toast, but with the loading layout and its icon set to resImg.
     */
    public static void showLoadingToast(final Activity activity, String msg, final int gravity, int duration, int background, Integer textColor, int resImg) {

        LayoutInflater inflater = activity.getLayoutInflater();
        //从资源文件获取layout
        View layout = inflater.inflate(R.layout.layout_custom_loading_toast,null);
        //对layout中的组件进行操作
        TextView txtMessage = (TextView) layout.findViewById(R.id.txtCustomToast);
        txtMessage.setText(Html.fromHtml(msg));
        if(textColor != null){
            txtMessage.setTextColor(ContextCompat.getColor(layout.getContext(),textColor));
        }

        View lytLayout = layout.findViewById(R.id.customToastLyt);
        lytLayout.setBackground(layout.getResources().getDrawable(background));
        ImageView view = (ImageView) layout.findViewById(R.id.customToastImg);
        // The icon is made visible explicitly before its image is set.
        view.setVisibility(View.VISIBLE);
        view.setImageResource(resImg);
        int timer = duration == 1000? ToastDuration.calculateDuration(msg) : duration;
        timer = Math.max(timer+1000,1000);
        new CountDownTimer(timer, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Toast toast = new Toast(activity);
                toast.setGravity(gravity,0,0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();
            }
            @Override
            public void onFinish() {

            }
        }.start();
    }

    /**
     * Uses the same layout as the plain text toast but turns its icon on, so it differs from the
     * loading toast only in the layout inflated.
     */
    public static void showImageToast(final Activity activity, String msg, final int gravity, int duration , int background, Integer textColor, int resImg){
        LayoutInflater inflater = activity.getLayoutInflater();
        //获取自定义布局
        View layout = inflater.inflate(R.layout.layout_custom_toast,null);
        //对layout 的组件进行操作
        TextView txtMessage = (TextView) layout.findViewById(R.id.txtCustomToast);
        txtMessage.setText(Html.fromHtml(msg));
        if (textColor != null){
            txtMessage.setTextColor(ContextCompat.getColor(layout.getContext(),textColor));
        }

        View lytLayout = layout.findViewById(R.id.customToastLyt);
        lytLayout.setBackground(layout.getResources().getDrawable(background));

        ImageView view = (ImageView) layout.findViewById(R.id.customToastImg);
        view.setVisibility(View.VISIBLE);
        view.setImageResource(resImg);

        int timer = duration == 1000? ToastDuration.calculateDuration(msg) : duration;
        timer = Math.max(timer+1000,1000);

        new CountDownTimer(timer, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Toast toast = new Toast(activity);
                toast.setGravity(gravity,0,0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();
            }
            @Override
            public void onFinish() {

            }
        }.start();
    }

    // A text toast with an icon is the image toast.
    public static void showToast(Activity activity, String msg, int gravity, int duration, int background, Integer textColor, int resImg) {
        showImageToast(activity, msg, gravity, duration, background, textColor, resImg);
    }

    // A loading toast without an icon is the plain text toast.
    public static void showLoadingToast(Activity activity, String msg, int gravity, int duration, int background, Integer textColor) {
        // With six arguments this resolves to the text-only showToast above, not the
        // seven-argument overload.
        showToast(activity, msg, gravity, duration, background, textColor);
    }
}
