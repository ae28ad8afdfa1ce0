package app.feedback.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.prirotor.cs.sdk.ChatDbHlper;
import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.bean.ChatDBHelperBean;
import com.prirotor.cs.sdk.view.photopicker.activity.CustomerChatPickerActivity;
import com.prirotor.cs.sdk.view.photopicker.activity.CustomerChatPreViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import localserver.CsServer;
import localserver.GalleryProvider;

@RunWith(RobolectricTestRunner.class)
public class CustomerChatTest {
    private ActivityController<Activity> host;
    private CsTestSupport cs;
    private HelpDialog dialog;
    private CsServer server;

    @Before
    public void open() throws Exception {
        ChatDbHlper.instance = null; // the history of the app of this test
        System.setProperty("gallery.dir", Files.createTempDirectory("gallery").toString());
        GalleryProvider.install();
        host = Robolectric.buildActivity(Activity.class).setup();
        cs = new CsTestSupport(host.get());
        server = CsServer.current();
        cs.init("u-" + System.nanoTime());
        dialog = cs.launch();
    }

    @After
    public void close() {
        server.network(true);
        host.pause().stop().destroy();
    }

    private View screen() {
        return CsTestSupport.screen(dialog).getView();
    }

    private void openChat() throws InterruptedException {
        cs.tap(screen(), "main_customer_portrait");
        CsTestSupport.waitUntil(() -> shown("yhcssdk_fragment_customerchat_ll_bottom") || shown("yhcssdk_fragment_customerchat_btn_connect"));
    }

    private boolean shown(String id) {
        View view = cs.view(screen(), id);
        return view != null && view.isShown();
    }

    private ListView list() {
        return cs.view(screen(), "yhcssdk_fragment_customerchat_listview");
    }

    private ChatDBHelperBean row(int i) {
        ListView list = list();
        return (ChatDBHelperBean) list.getAdapter().getItem(i < 0 ? list.getAdapter().getCount() + i : i);
    }

    private void send(String text) throws InterruptedException {
        ((EditText) cs.view(screen(), "yhcssdk_fragment_customerchat_et_content")).setText(text);
        cs.tap(screen(), "yhcssdk_fragment_customerchat_btn_send");
    }

    private void network(boolean up) {
        shadowOf(cs.activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        server.network(up);
    }

    @Test
    @Config(qualifiers = "land")
    public void chatTileOpensHistoryAndSessionAndJoins() throws Exception {
        server.agent("您好，有什么可以帮您？");
        GridView types = cs.view(screen(), "yhcssdk_fragment_main_normal_gridview");
        assertEquals(7, types.getAdapter().getCount());
        types.performItemClick(null, 6, 6);
        CsTestSupport.settle();
        CsTestSupport.waitUntil(() -> shown("yhcssdk_fragment_customerchat_ll_bottom"));
        assertEquals("您好，有什么可以帮您？", row(0).getContent());

        cs.tap(dialog.getView(), "yhcssdk_main_title_layout_back");
        types = cs.view(screen(), "yhcssdk_fragment_main_normal_gridview");
        types.performItemClick(null, 6, 6);
        CsTestSupport.settle();
        CsTestSupport.waitUntil(() -> shown("yhcssdk_fragment_customerchat_ll_bottom"));
        assertEquals(1, list().getAdapter().getCount()); // from the database: the server has nothing unread now
        assertEquals("您好，有什么可以帮您？", row(0).getContent());
    }

    @Test
    public void textIsSentAndAcknowledged() throws Exception {
        server.agent("您好");
        openChat();
        send("充值没到账");
        ChatDBHelperBean sent = row(-1);
        assertEquals("充值没到账", sent.getContent());
        CsTestSupport.waitUntil(() -> sent.getStatus() == 0);
        JsonObject kept = server.kept("chat").get(server.kept("chat").size() - 1);
        assertEquals("充值没到账", kept.get("content").getAsString());
        assertEquals(sent.getRequestId(), kept.get("requestId").getAsString());
    }

    @Test
    public void refusedMessageShowsResend() throws Exception {
        server.agent("您好");
        openChat();
        send("长".repeat(501));
        ChatDBHelperBean sent = row(-1);
        CsTestSupport.waitUntil(() -> "消息过长".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, sent.getStatus());
        assertTrue(shown("yhcssdk_customerchat_right_message_status"));
    }

    @Test
    public void agentMessagesArriveAndTheEndShowsConnect() throws Exception {
        openChat();
        assertTrue(shown("yhcssdk_fragment_customerchat_btn_connect")); // no session yet
        cs.tap(screen(), "yhcssdk_fragment_customerchat_btn_connect");
        CsTestSupport.waitUntil(() -> shown("yhcssdk_fragment_customerchat_ll_bottom"));

        server.agent("请提供订单号");
        CsTestSupport.waitUntil(() -> list().getAdapter().getCount() == 1);
        assertEquals(1, row(0).getType());
        assertEquals("请提供订单号", row(0).getContent());

        List<JsonObject> chat = server.kept("chat");
        long ended = chat.get(chat.size() - 1).get("sessionId").getAsLong();
        server.end("会话已结束");
        CsTestSupport.waitUntil(() -> shown("yhcssdk_fragment_customerchat_btn_connect"));

        cs.tap(screen(), "yhcssdk_fragment_customerchat_btn_connect");
        CsTestSupport.waitUntil(() -> shown("yhcssdk_fragment_customerchat_ll_bottom"));
        send("还在吗");
        CsTestSupport.waitUntil(() -> row(-1).getStatus() == 0);
        assertNotEquals(ended, chat.get(chat.size() - 1).get("sessionId").getAsLong()); // a new session
    }

    @Test
    public void lostNetworkFailsSendingRowsAndRegainedRejoins() throws Exception {
        server.agent("您好");
        openChat();
        network(false);
        send("断网了");
        ChatDBHelperBean sending = row(-1);
        Thread.sleep(300);
        CsTestSupport.settle();
        assertEquals(1, sending.getStatus());

        cs.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        CsTestSupport.settle();
        assertEquals(-1, sending.getStatus());
        assertTrue(shown("yhcssdk_fragment_customerchat_btn_connect"));
        assertEquals("网络已断开，连接错误", ShadowToast.getTextOfLatestToast());

        network(true);
        cs.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        CsTestSupport.waitUntil(() -> shown("yhcssdk_fragment_customerchat_ll_bottom"));
        int rows = list().getAdapter().getCount();
        cs.tap(screen(), "yhcssdk_customerchat_right_message_status");
        assertEquals(rows, list().getAdapter().getCount());
        ChatDBHelperBean resent = row(-1);
        assertNotEquals(sending.getRequestId(), resent.getRequestId());
        CsTestSupport.waitUntil(() -> resent.getStatus() == 0);
        assertEquals("断网了", resent.getContent());
    }

    @Test
    public void rowsLeftSendingAreFailedWhenTheChatOpensAgain() throws Exception {
        server.agent("您好");
        openChat();
        server.network(false);
        send("没有回音");
        cs.tap(dialog.getView(), "yhcssdk_main_title_layout_back");
        server.network(true);
        openChat();
        assertEquals("没有回音", row(-1).getContent());
        assertEquals(-1, row(-1).getStatus());
        assertTrue(shown("yhcssdk_customerchat_right_message_status"));
    }

    @Test
    public void incomingPictureRowShows() throws Exception {
        JsonObject picture = new JsonObject();
        picture.addProperty("userId", Constants.appInfo.userId);
        picture.addProperty("type", 1);
        picture.addProperty("attachmentUrl", "http://127.0.0.1:1/agent.png");
        picture.addProperty("unread", true);
        server.keep("chat", picture);
        openChat();
        assertEquals(1, row(0).getMediaType());
        assertTrue(shown("yhcssdk_customerchat_left_imageview"));
    }

    /** Picks the given gallery positions, removes preview page 0, and returns the picker's result. */
    private Intent pick(int... positions) throws Exception {
        shadowOf(cs.activity.getApplication()).grantPermissions(CustomerChatFragment.PERMISSIONS);
        cs.tap(screen(), "yhcssdk_fragment_customerchat_imageview");
        Intent request = shadowOf(cs.activity).getNextStartedActivityForResult().intent;
        CustomerChatPickerActivity picker = Robolectric.buildActivity(CustomerChatPickerActivity.class, request).setup().get();
        for (int position : positions) {
            picker.gridView.performItemClick(null, position, position);
        }
        picker.previewButton.performClick();
        ShadowActivity.IntentForResult previewRequest = shadowOf(picker).getNextStartedActivityForResult();
        CustomerChatPreViewActivity preview = Robolectric.buildActivity(CustomerChatPreViewActivity.class, previewRequest.intent).setup().get();
        preview.deleteView.performClick();
        preview.onBackPressed();
        shadowOf(picker).receiveResult(previewRequest.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        picker.doneButton.performClick();
        shadowOf(cs.activity).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return shadowOf(picker).getResultIntent();
    }

    /** A picture in the gallery, taken at the given time. */
    private static File image(String name, int bytes, long taken) throws Exception {
        File file = new File(GalleryProvider.folder(), name);
        Files.write(file.toPath(), new byte[bytes]);
        file.setLastModified(taken);
        return file;
    }

    @Test
    public void picturesArePickedUploadedSentAndPreviewed() throws Exception {
        image("a.png", 300, 2_000_000_000_000L);
        File b = image("b.png", 500, 1_000_000_000_000L);
        server.agent("请发截图");
        openChat();
        // the camera cell is position 0; b.png is older, so it is 2
        Intent result = pick(1, 2);
        assertEquals(List.of(b.getPath()), result.getStringArrayListExtra("pathList_result"));

        CsTestSupport.waitUntil(() -> list().getAdapter().getCount() == 2 && row(-1).getStatus() == 0);
        ChatDBHelperBean sent = row(-1);
        assertEquals(1, sent.getMediaType());
        assertTrue(sent.getAttachmentUrl().endsWith("/b.png"));
        try (InputStream in = new URL(sent.getAttachmentUrl()).openStream()) {
            assertArrayEquals(Files.readAllBytes(b.toPath()), in.readAllBytes());
        }

        list().performItemClick(null, 1, 1);
        Intent preview = shadowOf(cs.activity).getNextStartedActivity();
        assertEquals(CustomerChatPreViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(sent.getAttachmentUrl(), preview.getStringExtra("path"));
        CustomerChatPreViewActivity shown = Robolectric.buildActivity(CustomerChatPreViewActivity.class, preview).setup().get();
        assertEquals(1, shown.viewPager.getAdapter().getCount());
        assertFalse(shown.deleteView.isShown());
    }

    @Test
    public void cameraPictureIsReturnedByThePicker() throws Exception {
        server.agent("您好");
        openChat();
        shadowOf(cs.activity.getApplication()).grantPermissions(CustomerChatFragment.PERMISSIONS);
        cs.tap(screen(), "yhcssdk_fragment_customerchat_imageview");
        Intent request = shadowOf(cs.activity).getNextStartedActivityForResult().intent;
        CustomerChatPickerActivity picker = Robolectric.buildActivity(CustomerChatPickerActivity.class, request).setup().get();
        picker.gridView.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult capture = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(cs.activity.getPackageName() + ".fp", output.getAuthority());
        Files.write(new File(picker.cameraHelper.getCurrentPhotoPath()).toPath(), new byte[]{1, 2, 3}); // the camera app's picture
        shadowOf(picker).receiveResult(capture.intent, Activity.RESULT_OK, null);
        List<String> paths = shadowOf(picker).getResultIntent().getStringArrayListExtra("pathList_result");
        assertEquals(1, paths.size());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(paths.get(0)).toPath()));
    }

    @Test
    public void pickerChecksTheSizeOfWhatThePreviewLeft() throws Exception {
        image("big.png", 6 * 1024 * 1024, 2_000_000_000_000L);
        File small = image("small.png", 100, 1_000_000_000_000L);
        server.agent("您好");
        openChat();
        Intent result = pick(1, 2); // big.png first, removed in the preview
        assertEquals(List.of(small.getPath()), result.getStringArrayListExtra("pathList_result"));
    }
}
