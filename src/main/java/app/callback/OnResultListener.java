/*
 * Callback taking a result code and a response bean; WebSocketMessageHandler sends codes -1, -21
 * and 999 through it.
 */
package app.callback;

import com.prirotor.cs.sdk.bean.ResBaseBean;

/**
 * 接口回调
 */
public interface OnResultListener {

    void onResult(int code, ResBaseBean resBaseBean);
    
}
