/*
 * Callback that receives one message bean; WebSocketMessageHandler calls it for each frame with
 * code 0.
 */
package app.callback;

import com.prirotor.cs.sdk.bean.ReceiveMessageBean;

public interface OnMessageReceivedListener {

    void onMessageReceived(ReceiveMessageBean receiveMessageBean);
    
}
