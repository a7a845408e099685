// Stand-in for SMSSDK 3.x (cn.smssdk.EventHandler), written from this app's handlers: the result of an SMS request.
package cn.smssdk;

public abstract class EventHandler {
    /** result is SMSSDK.RESULT_COMPLETE, or else data is the Throwable that failed the request. */
    public abstract void afterEvent(int event, int result, Object data);
}
