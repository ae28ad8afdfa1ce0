/*
 * Shows one reused long toast at a time and cancels it after a delay that grows with the text
 * length. The delay runs on a Handler bound to the looper of the thread that first calls
 * getInstance.
 */
package app.common;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastHelper {
    public static ToastHelper instance;
    public Toast toast = null;
    public Handler handler = new Handler();
    public Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            if(toast != null){
                toast.cancel();
                toast = null;
            }
        }
    };

    public static ToastHelper getInstance(){
        if(instance == null)
            instance = new ToastHelper();
        return instance;
    }

    public void show(Context context, String message){
        // Removing the pending hide restarts the countdown on every call; hideTask also nulls
        // toast, so the next call builds a new one.
        handler.removeCallbacks(hideTask);
        if(toast == null){
            toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        }
        else
        {
            toast.setText(message);
        }
        long duration = 2000;
        if(!TextUtils.isEmpty(message)) {
            // Integer division adds one second per full ten characters: 25 characters give 2000 +
            // 2 * 1000 = 4000 ms, and 9 characters give 2000 ms.
            duration += message.length() / 10 * 1000;
        }
        handler.postDelayed(hideTask, duration);
        toast.show();
    }

}
