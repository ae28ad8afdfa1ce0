/*
 * Robolectric tests of the customer chat inside the help dialog, run against the local CS server.
 * Each test resets the chat database singleton, points the gallery at a new temp directory, starts
 * a host activity, initialises the SDK with a fresh user id and opens the dialog. Helpers read the
 * current screen's views by resource name, read list rows with negative indexes counted from the
 * end, and switch device connectivity and the server's network together. The picker and preview
 * activities are built by hand, and each result is handed back to the starter with receiveResult,
 * just as the framework would deliver it. Row status is 1 while sending, 0 once acknowledged and
 * -1 after failure.
 */
package app.feedback.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.prirotor.cs.sdk.ChatDbHlper;
import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.CustomerChatClient;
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.chat.adapter.ChatAdapter;
import localserver.CsServer;
import localserver.GalleryProvider;

@RunWith(RobolectricTestRunner.class)
public class CustomerChatTest {
    private ActivityController<Activity> host;
    private CsTestSupport cs;
    private HelpDialog dialog;
    private CsServer server;
    /**
     * Set by openPicker. pick and pictureGoneBeforeDoneFailsToSendWithAToast pass it back with the
     * picker's result so the host can match the result to its request.
     */
    private Intent request; // the picker's

    @Before
    public void open() throws Exception {
        // Cleared before the SDK starts, so this test does not begin with an instance left over
        // from an earlier test.
        ChatDbHlper.instance = null; // the history of the app of this test
        // Set before GalleryProvider.install so that every file image() writes lands in this
        // test's own folder.
        System.setProperty("gallery.dir", Files.createTempDirectory("gallery").toString());
        GalleryProvider.install();
        host = Robolectric.buildActivity(Activity.class).setup();
        cs = new CsTestSupport(host.get());
        server = CsServer.current();
        // nanoTime gives each test a user id not used by another test.
        cs.init("u-" + System.nanoTime());
        dialog = cs.launch();
    }

    @After
    public void close() {
        // The server comes from CsServer.current() and outlives the test, so its network is
        // restored even if the test left it down.
        server.network(true);
        host.pause().stop().destroy();
    }

    private View screen() {
        return CsTestSupport.screen(dialog).getView();
    }

    private void openChat() throws InterruptedException {
        cs.tap(screen(), "main_customer_portrait");
        // A chat with a session shows the input bar, and one without a session shows the connect
        // button, so the wait accepts either.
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
        // A negative index counts back from the end; with 3 rows, row(-1) reads item 2.
        return (ChatDBHelperBean) list.getAdapter().getItem(i < 0 ? list.getAdapter().getCount() + i : i);
    }

    private void send(String text) throws InterruptedException {
        ((EditText) cs.view(screen(), "yhcssdk_fragment_customerchat_et_content")).setText(text);
        cs.tap(screen(), "yhcssdk_fragment_customerchat_btn_send");
    }

    private void network(boolean up) {
        // Connectivity is reported as connected Wi-Fi, or as no active network at all. The
        // server's own network is switched too, so the device's view and the server's reachability
        // change together.
        shadowOf(cs.activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        server.network(up);
    }

    @Test
    @Config(qualifiers = "land")
    public void chatTileOpensHistoryAndSessionAndJoins() throws Exception {
        server.agent("您好，有什么可以帮您？");
        GridView types = cs.view(screen(), "yhcssdk_fragment_main_normal_gridview");
        // Seven tiles; position 6 opens the chat, and a null view is enough for performItemClick
        // here.
        assertEquals(7, types.getAdapter().getCount());
        types.performItemClick(null, 6, 6);
        CsTestSupport.settle();
        CsTestSupport.waitUntil(() -> shown("yhcssdk_fragment_customerchat_ll_bottom"));
        assertEquals("您好，有什么可以帮您？", row(0).getContent());

        // Going back to the menu and opening the chat again has to show the stored greeting
        // without the server sending it a second time.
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
        // The row object stays the same while its status moves from 1 to 0 after the server's
        // acknowledgement.
        CsTestSupport.waitUntil(() -> sent.getStatus() == 0);
        JsonObject kept = server.kept("chat").get(server.kept("chat").size() - 1);
        assertEquals("充值没到账", kept.get("content").getAsString());
        assertEquals(sent.getRequestId(), kept.get("requestId").getAsString());
    }

    @Test
    public void refusedMessageShowsResend() throws Exception {
        server.agent("您好");
        openChat();
        // 501 characters is enough for the server to refuse the message. The row turns to -1 and
        // shows the resend icon, and nothing is retried.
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
        // Waits without idling the main looper, so an arrived message that has not yet been added
        // to the list proves it is posted to the main thread.
        Thread.sleep(300);
        assertEquals(0, list().getAdapter().getCount()); // it joins the list on the list's own thread
        CsTestSupport.waitUntil(() -> list().getAdapter().getCount() == 1);
        assertEquals(1, row(0).getType());
        assertEquals("请提供订单号", row(0).getContent());

        List<JsonObject> chat = server.kept("chat");
        // The session id comes from the last message the server kept before the session ends.
        long ended = chat.get(chat.size() - 1).get("sessionId").getAsLong();
        server.end("会话已结束");
        CsTestSupport.waitUntil(() -> shown("yhcssdk_fragment_customerchat_btn_connect"));

        cs.tap(screen(), "yhcssdk_fragment_customerchat_btn_connect");
        CsTestSupport.waitUntil(() -> shown("yhcssdk_fragment_customerchat_ll_bottom"));
        send("还在吗");
        CsTestSupport.waitUntil(() -> row(-1).getStatus() == 0);
        // Reads the same kept list again, which relies on that list reflecting messages kept after
        // it was fetched.
        assertNotEquals(ended, chat.get(chat.size() - 1).get("sessionId").getAsLong()); // a new session
    }

    @Test
    public void lostNetworkFailsSendingRowsAndRegainedRejoins() throws Exception {
        server.agent("您好");
        openChat();
        // With both sides down, the row stays at status 1 even after settle; it only fails once
        // the connectivity broadcast arrives.
        network(false);
        send("断网了");
        ChatDBHelperBean sending = row(-1);
        Thread.sleep(300);
        CsTestSupport.settle();
        assertEquals(1, sending.getStatus());

        // The broadcast makes the client notice the loss: the sending row turns to -1, connect is
        // shown and a toast explains why.
        cs.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        CsTestSupport.settle();
        assertEquals(-1, sending.getStatus());
        assertTrue(shown("yhcssdk_fragment_customerchat_btn_connect"));
        assertEquals("网络已断开，连接错误", ShadowToast.getTextOfLatestToast());

        // Restoring the network and broadcasting again is enough for the chat to rejoin without a
        // tap on connect.
        network(true);
        cs.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        CsTestSupport.waitUntil(() -> shown("yhcssdk_fragment_customerchat_ll_bottom"));
        int rows = list().getAdapter().getCount();
        // Resending replaces the failed row in place, so the count stays the same, while the last
        // row carries a new request id and reaches status 0.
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
        // Only the server goes down, with no broadcast, so the row is left at status 1 when the
        // chat closes. Reopening the chat has to mark it failed.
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
    public void rowsResentBeforeTheChatIsJoinedAllGoOutOnceItIs() throws Exception {
        List<ChatDBHelperBean> failed = new ArrayList<>(); // an earlier run's rows that did not go out
        for (String text : new String[]{"第一条", "第二条"}) {
            ChatDBHelperBean row = new ChatDBHelperBean();
            row.setUid(Constants.appInfo.userId);
            // Type 2 is the user's own right-hand row, as in lateVideoFrameStaysOffARecycledRow;
            // status -1 makes both rows show a resend icon.
            row.setType(2);
            row.setStatus(-1);
            row.setContent(text);
            failed.add(row);
        }
        ChatDbHlper.getInstance(cs.activity, 0).openWritableDatabase();
        ChatDbHlper.getInstance(cs.activity, 0).insertMessages(failed);
        CustomerChatClient.connectionLost = false; // as in a new run of the app, no link was lost
        openChat(); // no session: no link yet
        // Both resends are asked for while no session exists. After connect, the wait needs both
        // rows, in their original order, to reach status 0.
        cs.tap(screen(), "yhcssdk_customerchat_right_message_status");
        cs.tap(screen(), "yhcssdk_customerchat_right_message_status");
        cs.tap(screen(), "yhcssdk_fragment_customerchat_btn_connect");
        CsTestSupport.waitUntil(() -> row(-2).getStatus() == 0 && row(-1).getStatus() == 0);
        assertEquals("第一条", row(-2).getContent());
        assertEquals("第二条", row(-1).getContent());
    }

    @Test
    public void failedConnectShutsItsThreadsDown() throws Exception {
        CustomerChatClient client = new CustomerChatClient();
        // Calling close before any connect must not stop the later connect from running and
        // shutting its event loop down when the connection is refused.
        client.close(); // nothing connected yet
        client.connect("ws://127.0.0.1:1/chat"); // nothing listens there
        CsTestSupport.waitUntil(() -> client.eventLoopGroup != null && client.eventLoopGroup.isShuttingDown());
    }

    @Test
    public void lateVideoFrameStaysOffARecycledRow() throws Exception {
        // The first row's frame is registered for its URL with ShadowMediaMetadataRetriever; the
        // second path has none, so its image stays empty.
        ChatDBHelperBean first = new ChatDBHelperBean();
        first.setType(2);
        first.setMediaType(2);
        first.setAttachmentUrl("http://127.0.0.1:1/first.mp4");
        ChatDBHelperBean second = new ChatDBHelperBean();
        second.setType(2);
        second.setMediaType(2);
        second.setAttachmentUrl("/sdcard/DCIM/second.mp4");
        Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // A 4x4 bitmap is enough for the drawable check; its size is not tested.
        ShadowMediaMetadataRetriever.addFrame(first.getAttachmentUrl(), new HashMap<>(), 0, frame);
        ChatAdapter adapter = new ChatAdapter(cs.activity, List.of(first, second));
        View row = adapter.getView(0, null, null);
        ImageView image = cs.view(row, "yhcssdk_customerchat_right_imageview");
        Thread.sleep(300); // the frame is extracted
        // The row is rebound before settle runs the main looper. The first video's frame arrives
        // afterwards and must not land on the second video.
        adapter.getView(1, row, null); // scrolled: the row now shows the second video
        CsTestSupport.settle();
        assertNull(image.getDrawable());

        // Rebinding to the first video shows its frame once the extraction has been delivered.
        adapter.getView(0, row, null);
        Thread.sleep(300);
        CsTestSupport.settle();
        assertTrue(image.getDrawable() instanceof BitmapDrawable); // its frame
        adapter.getView(1, row, null);
        assertNull(image.getDrawable()); // the first video's frame goes at once
    }

    @Test
    public void incomingPictureRowShows() throws Exception {
        // Kept on the server as unread before the chat opens, so it is loaded when the chat
        // starts. Type 1 is the agent's left-hand row.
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

    /** Opens the chat's picker; its request is kept in request. */
    private CustomerChatPickerActivity openPicker() throws Exception {
        // With the permissions already granted, the tap starts the picker directly instead of
        // asking for them.
        shadowOf(cs.activity.getApplication()).grantPermissions(CustomerChatFragment.PERMISSIONS);
        cs.tap(screen(), "yhcssdk_fragment_customerchat_imageview");
        // The picker is started for a result; its intent is kept and the activity is built from
        // it.
        request = shadowOf(cs.activity).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CustomerChatPickerActivity.class, request).setup().get();
    }

    /** Picks the given gallery positions, removes preview page 0, and returns the picker's result. */
    private Intent pick(int... positions) throws Exception {
        // Clicks the given cells, opens the preview and deletes page 0. The preview's result goes
        // back to the picker, then Done sends the picker's result to the host, and that result is
        // returned.
        CustomerChatPickerActivity picker = openPicker();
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

    /** A picture or video in the gallery, taken at the given time. */
    private static File image(String name, int bytes, long taken) throws Exception {
        // The gallery lists newest first, so the lastModified time sets a file's cell. Contents
        // are zero bytes; only their count matters for the size limits.
        File file = new File(GalleryProvider.folder(), name);
        Files.write(file.toPath(), new byte[bytes]);
        file.setLastModified(taken);
        return file;
    }

    @Test
    public void picturesArePickedUploadedSentAndPreviewed() throws Exception {
        // a.png is newer and so takes cell 1, while b.png takes cell 2. pick selects both and the
        // preview removes a.png, which leaves b.png alone.
        image("a.png", 300, 2_000_000_000_000L);
        File b = image("b.png", 500, 1_000_000_000_000L);
        server.agent("请发截图");
        openChat();
        // the camera cell is position 0; b.png is older, so it is 2
        Intent result = pick(1, 2);
        assertEquals(List.of(b.getPath()), result.getStringArrayListExtra("pathList_result"));

        // Two rows: the greeting and the sent picture once it is acknowledged.
        CsTestSupport.waitUntil(() -> list().getAdapter().getCount() == 2 && row(-1).getStatus() == 0);
        ChatDBHelperBean sent = row(-1);
        assertEquals(1, sent.getMediaType());
        assertTrue(sent.getAttachmentUrl().endsWith("/b.png"));
        // Fetching the attachment URL returns b.png's exact bytes, so the upload really happened.
        try (InputStream in = new URL(sent.getAttachmentUrl()).openStream()) {
            assertArrayEquals(Files.readAllBytes(b.toPath()), in.readAllBytes());
        }

        // Item 1 is the sent picture. Its preview opens on that one URL, and the delete control is
        // hidden for an already sent picture.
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
        CustomerChatPickerActivity picker = openPicker();
        // Cell 0 is the camera, which starts an image-capture request for a result.
        picker.gridView.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult capture = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI's authority is the package name plus ".fp".
        assertEquals(cs.activity.getPackageName() + ".fp", output.getAuthority());
        Files.write(new File(picker.cameraHelper.getCurrentPhotoPath()).toPath(), new byte[]{1, 2, 3}); // the camera app's picture
        // RESULT_OK with no data is enough; the picker returns the path it chose, which now holds
        // the written bytes.
        shadowOf(picker).receiveResult(capture.intent, Activity.RESULT_OK, null);
        List<String> paths = shadowOf(picker).getResultIntent().getStringArrayListExtra("pathList_result");
        assertEquals(1, paths.size());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(paths.get(0)).toPath()));
    }

    @Test
    public void pickerChecksTheSizeOfWhatThePreviewLeft() throws Exception {
        // big.png is 6 MiB and newest, so it takes cell 1; small.png takes cell 2.
        image("big.png", 6 * 1024 * 1024, 2_000_000_000_000L);
        File small = image("small.png", 100, 1_000_000_000_000L);
        server.agent("您好");
        openChat();
        Intent result = pick(1, 2); // big.png first, removed in the preview
        assertEquals(List.of(small.getPath()), result.getStringArrayListExtra("pathList_result"));
    }

    @Test
    public void videoIsCheckedAsVideoAndAlbumsAreFolders() throws Exception {
        image("a.png", 100, 1_000_000_000_000L);
        // Newest, so it takes cell 1. Picking it succeeds because its size is checked against the
        // video limit, not the picture limit.
        File video = image("clip.mp4", 6 * 1024 * 1024, 2_000_000_000_000L); // over the picture limit
        server.agent("您好");
        openChat();
        CustomerChatPickerActivity picker = openPicker();
        assertEquals(1, picker.folders.size()); // the gallery folder, not one per collection
        assertEquals(GalleryProvider.folder().getName(), picker.folders.get(0).getAlbumName());
        picker.gridView.performItemClick(null, 1, 1);
        picker.doneButton.performClick();
        // Done with a single pick and no preview returns the video's path together with a category
        // list of [0].
        assertEquals(List.of(video.getPath()), shadowOf(picker).getResultIntent().getStringArrayListExtra("pathList_result"));
        assertEquals(List.of(0), shadowOf(picker).getResultIntent().getIntegerArrayListExtra("category"));
    }

    @Test
    public void pictureGoneBeforeDoneFailsToSendWithAToast() throws Exception {
        File gone = image("gone.png", 100, 1_000_000_000_000L);
        server.agent("您好");
        openChat();
        CustomerChatPickerActivity picker = openPicker();
        picker.gridView.performItemClick(null, 1, 1);
        // Deleted after it was selected and before Done.
        assertTrue(gone.delete());
        picker.doneButton.performClick();
        Intent result = shadowOf(picker).getResultIntent();
        // The vanished file must not leave a null entry in the returned path list.
        assertFalse(result.getStringArrayListExtra("pathList_result").contains(null));
        shadowOf(cs.activity).receiveResult(request, shadowOf(picker).getResultCode(), result);
        // While the "sending" toast is the latest, one main-looper task runs, then the test waits
        // 300 ms and checks that the toast has not changed. Any new toast must therefore come from
        // a main-thread task. At most 20 rounds run.
        for (int i = 0; i < 20 && "资源正在发送中".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask(); // one task of the main thread, the upload's start among them
            String shown = ShadowToast.getTextOfLatestToast();
            Thread.sleep(300);
            assertEquals(shown, ShadowToast.getTextOfLatestToast()); // no toast from the upload's own thread
        }
        assertEquals("资源发送失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewPlaysOnlyTheVideoOnScreen() {
        // Two video URIs open the preview on page 0.
        Intent intent = new Intent(cs.activity, CustomerChatPreViewActivity.class).putStringArrayListExtra("extra_photos",
                new ArrayList<>(List.of("content://media/external/video/media/1", "content://media/external/video/media/2")));
        CustomerChatPreViewActivity preview = Robolectric.buildActivity(CustomerChatPreViewActivity.class, intent).setup().get();
        VideoView first = cs.view(preview.viewPager.getChildAt(0), "vv_vedio");
        VideoView second = cs.view(preview.viewPager.getChildAt(1), "vv_vedio");
        assertTrue(first.isPlaying());
        assertFalse(second.isPlaying());
        // Switching to page 1 without animation stops the first video and starts the second.
        preview.viewPager.setCurrentItem(1, false);
        assertFalse(first.isPlaying());
        assertTrue(second.isPlaying());
    }
}
