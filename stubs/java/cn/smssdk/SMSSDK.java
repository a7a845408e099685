// Stand-in for SMSSDK 3.x (cn.smssdk.SMSSDK), written from this app's calls; makes a random 4-digit code per phone,
// "sends" it by logging "code for <phone>: <code>" under tag "SMSSDK", checks submitted codes against it and reports
// to the registered EventHandlers on the main thread.
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    private static final int RESULT_ERROR = 0;

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();
    private static final Map<String, String> codes = new HashMap<String, String>();
    private static final SecureRandom random = new SecureRandom();

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterAllEventHandler() {
        handlers.clear();
    }

    public static void getVerificationCode(String country, String phone) {
        sendCode(country, phone, "code for ");
    }

    /** The same code, read out by a call instead of a text message. */
    public static void getVoiceVerifyCode(String country, String phone) {
        sendCode(country, phone, "voice code for ");
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String expected;
        synchronized (codes) {
            expected = codes.get(country + " " + phone);
        }
        if (expected != null && expected.equals(code)) {
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
        } else {
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                    new Throwable(expected == null ? "no code was sent to " + phone : "wrong verification code"));
        }
    }

    private static void sendCode(String country, String phone, String what) {
        String code = String.format("%04d", random.nextInt(10000));
        synchronized (codes) {
            codes.put(country + " " + phone, code);
        }
        Log.i("SMSSDK", what + phone + ": " + code);
        report(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
    }

    private static void report(final int event, final int result, final Object data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventHandler h : handlers) {
                    h.afterEvent(event, result, data);
                }
            }
        });
    }
}
