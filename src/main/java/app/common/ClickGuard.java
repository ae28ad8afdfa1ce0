/*
 * Debounces clicks for the whole process by comparing each call's time with the time of the call
 * before it.
 */
package app.common;

public class ClickGuard {

    public static long lastClickTime;

    /**
     * 防连击
     * 不连续点击该view
     */
    public static boolean isFastClick() {
        long current = System.currentTimeMillis();
        long timeD = current - lastClickTime;
        // Updated on every call, even one judged fast, so steady taps under a second apart keep
        // returning true.
        lastClickTime = current;
        // Example: calls at 0 ms and 700 ms give true for the second call; a further call at 1700
        // ms gives false.
        return timeD < 1000L;
    }


}
