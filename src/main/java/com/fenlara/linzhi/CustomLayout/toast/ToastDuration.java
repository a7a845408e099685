/*
 * Turns a message's length into a display time in milliseconds.
 */
package com.fenlara.linzhi.CustomLayout.toast;

public class ToastDuration {

    /**
     * 计算显示时间
     */
    public static int calculateDuration(String msg){
        int timer ;
        int x;

        if(msg.length() <= 10){
            return 2000;
        }

        int l = msg.length();
        int lr = msg.length() % 10;


        // Long messages round to the nearest ten characters at 65 ms each: length 27 gives 30 × 65
        // = 1950, length 23 gives 1300.
        if (lr >= 5) {
            x = l+10-lr;
            timer = x * 65;
        }else{
            x = l-lr;
            timer = x * 65;
        }

        return timer;
    }
}
