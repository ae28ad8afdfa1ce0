/*
 * Robolectric tests of the help dialog's recharge and exception questions: their guides, their
 * ticket forms with up to three uploaded screenshots, and supplements to an open ticket. Before
 * each test, a temp gallery gets four pictures one minute apart, so shots[0] is newest and appears
 * in picker cell 1. Storage and camera permissions are granted, a fresh user is initialised and
 * the dialog is launched. menu opens a main-grid tile, pick drives the picker through started and
 * ended, and uploads waits on a form's private URL list by reflection. Kept tickets are checked on
 * CsServer, and uploaded bytes on StoreServer.
 */
package app.feedback.ui;

import static app.feedback.ui.CsTestSupport.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.view.photopicker.activity.CustomerChatPickerActivity;
import com.prirotor.cs.sdk.view.photopicker.activity.CustomerChatPreViewActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.common.RequestParams;
import app.common.ResourceUtils;
import app.http.HttpClient;
import localserver.CsServer;
import localserver.GalleryProvider;
import localserver.StoreServer;

/** Recharge and exception questions, their forms with screenshots, and supplements. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFormsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CsTestSupport cs;
    private HelpDialog dialog;
    private String user;
    /** The gallery's pictures, newest first: picker cells 1, 2, ... (cell 0 is the camera). */
    private File[] shots = new File[4];

    @Before
    public void open() throws Exception {
        System.setProperty("gallery.dir", folder.getRoot().getPath());
        GalleryProvider.install();
        for (int i = 0; i < shots.length; i++) {
            shots[i] = new File(folder.getRoot(), "shot" + i + ".png");
            Files.write(shots[i].toPath(), ("picture " + i).getBytes());
            // 2,000,000,000,000 minus i minutes, so shots[3] is three minutes older than shots[0].
            shots[i].setLastModified(2_000_000_000_000L - i * 60_000L);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        cs = new CsTestSupport(Robolectric.buildActivity(Activity.class).setup().get());
        user = "u-" + System.nanoTime();
        cs.init(user);
        dialog = cs.launch();
    }

    private Fragment screen() {
        return CsTestSupport.screen(dialog);
    }

    private <T extends View> T view(String id) {
        return cs.view(screen().getView(), id);
    }

    private void tapCell(GridView grid, int position) throws InterruptedException {
        // Passes the cell's real view from the adapter, so a listener that reads the clicked view
        // gets one.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        settle();
    }

    private Fragment menu(int position) throws InterruptedException {
        tapCell(view("yhcssdk_fragment_main_normal_gridview"), position);
        return screen();
    }

    /** The activity the form started for a result, running. */
    private <T extends Activity> T started(Activity from) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        // The class comes from the intent's component; the cast is unchecked and relies on the
        // caller's expected type.
        Class<T> type = (Class<T>) Class.forName(request.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, request.intent).setup().get();
    }

    /** Hands the ended activity's result back to the one that started it. */
    private void ended(Activity from, Activity done) throws InterruptedException {
        // A finishing activity has set its result. Its own intent goes back as the request so the
        // starter can match it.
        assertTrue(done.isFinishing());
        shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        settle();
    }

    private List<String> uploads(String field, int count) throws Exception {
        // Reads the current screen's field by name. A screen without that field throws
        // NoSuchFieldException.
        Field f = screen().getClass().getDeclaredField(field);
        f.setAccessible(true);
        // The list is read once and then polled, so the wait sees uploads that finish later only
        // if the form adds to this same list.
        List<String> urls = (List<String>) f.get(screen());
        CsTestSupport.waitUntil(() -> urls.size() == count);
        return urls;
    }

    /** Taps the form's add tile and picks the given picker cells. */
    private CustomerChatPickerActivity pick(int... cells) throws Exception {
        GridView grid = view("myGridView");
        // The add tile is always the last cell.
        tapCell(grid, grid.getCount() - 1);
        CustomerChatPickerActivity picker = started(cs.activity);
        for (int cell : cells) {
            tapCell(picker.gridView, cell);
        }
        picker.doneButton.performClick();
        ended(cs.activity, picker);
        return picker;
    }

    private String[] gridPaths() {
        GridView grid = view("myGridView");
        String[] paths = new String[grid.getCount()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = (String) grid.getItemAtPosition(i);
        }
        return paths;
    }

    private void fill(String prefix, String content, String phone) {
        ((EditText) view(prefix + "et_content")).setText(content);
        ((EditText) view(prefix + "et_phone")).setText(phone);
        ((CheckBox) view("yhcssdk_protocol_checkbox")).setChecked(true);
    }

    private void tap(String id) throws InterruptedException {
        cs.tap(screen().getView(), id);
        settle();
    }

    private JsonObject lastTicket(String kind) {
        List<JsonObject> kept = CsServer.current().kept(kind);
        JsonObject last = kept.isEmpty() ? null : kept.get(kept.size() - 1);
        // Returns null when the newest kept record belongs to another user, so an earlier test's
        // ticket never passes for this one.
        return last != null && user.equals(last.get("userId").getAsString()) ? last : null;
    }

    private String string(String name) {
        return ResourceUtils.getInstance().getString(cs.activity, name);
    }

    @Test
    public void questionsShowTheGuideAndContactOpensTheForm() throws Exception {
        menu(0);
        // Tile 0 shows the recharge guide; contact opens the form, whose goods field shows the
        // first goods.
        assertTrue(((TextView) view("yhcssdk_fragment_recharge_tv_content")).getText().toString().startsWith("充值未到账？"));
        tap("yhcssdk_fragment_recharge_btn_contact");
        assertTrue(screen() instanceof RechargeDataFragment);
        assertEquals("60钻石", ((TextView) view("yhcssdk_fragment_recharge_data_tv_goods")).getText().toString());

        cs.tap(dialog.getView(), "yhcssdk_main_title_layout_home");
        menu(1);
        assertTrue(((TextView) view("yhcssdk_fragment_exception_tv_content")).getText().toString().startsWith("遇到异常？"));
        tap("yhcssdk_fragment_exception_btn_contact");
        assertTrue(screen() instanceof ExceptionQuestionUploadFragment);
    }

    @Test
    public void theGoodsFieldTappedBeforeItsListWaitsForIt() throws Exception {
        menu(0);
        view("yhcssdk_fragment_recharge_btn_contact").performClick();
        // runs main-looper work one task at a time, until the form opens and before the goods come
        for (int i = 0; i < 500 && !(screen() instanceof RechargeDataFragment); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        view("yhcssdk_fragment_recharge_data_tv_goods").performClick();
        settle();
        assertEquals("60钻石", ((TextView) view("yhcssdk_fragment_recharge_data_tv_goods")).getText().toString());
    }

    @Test
    public void grantingTheGalleryPermissionsOpensThePicker() throws Exception {
        // With the permissions denied, the add tile (cell 0 of an empty grid) first shows a
        // confirm dialog and then the system request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        menu(0);
        tap("yhcssdk_fragment_recharge_btn_contact");
        tapCell(view("myGridView"), 0);
        cs.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_confirm");
        // the user allows them in the system's dialog
        Intent request = shadowOf(cs.activity).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        // new int[names.length] is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // permission reads as granted.
        shadowOf(cs.activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
        settle();
        assertTrue(started(cs.activity) instanceof CustomerChatPickerActivity);
    }

    /** An open exception ticket, kept as feedback/submit keeps it. */
    private long openTicket() {
        // Returns the id the server gave the ticket.
        return CsServer.current().ticket(new Gson().toJson(RequestParams.orderParams(2, 0, "闪退", 0, 0, "", ""))).get("id").getAsLong();
    }

    @Test
    public void contactShowsThePreCheckRefusal() throws Exception {
        openTicket();
        menu(1);
        tap("yhcssdk_fragment_exception_btn_contact");
        // An open ticket of the same kind makes contact refuse with a toast, and the screen stays
        // on the guide.
        assertEquals("您有同类问题正在处理中，请在反馈记录中补充说明", ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof ExceptionFragment);
    }

    @Test
    public void rechargeTicketCarriesStoredScreenshotsAndOpensTheRecords() throws Exception {
        menu(0);
        tap("yhcssdk_fragment_recharge_btn_contact");
        // The time field opens a dialog; it is closed again because the ticket does not depend on
        // it.
        tap("yhcssdk_fragment_recharge_data_layout_tv_time");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Cells 1 and 2 are shots[0] and shots[1], and both are uploaded before submit.
        pick(1, 2);
        List<String> urls = uploads("cosImageUrls", 2);
        ((EditText) view("yhcssdk_fragment_recharge_data_et_money")).setText("30");
        fill("yhcssdk_fragment_recharge_data_", "充值30元没有到账", "13800138000");
        tap("yhcssdk_fragment_recharge_data_btn_submit");

        JsonObject ticket = lastTicket("feedback");
        assertEquals(1, ticket.get("type").getAsInt());
        // "30" entered becomes 3000 in the ticket, that is, 100 times the entered amount.
        assertEquals(3000, ticket.get("money").getAsInt());
        assertEquals(1, ticket.get("goodsId").getAsInt());
        assertEquals("13800138000", ticket.get("mobile").getAsString());
        // The ticket's images field joins the uploaded URLs with "|".
        List<String> images = List.of(ticket.get("images").getAsString().split("\\|"));
        assertTrue(images.size() == 2 && images.containsAll(urls));
        for (String url : images) {
            File shot = url.endsWith(shots[0].getName()) ? shots[0] : shots[1];
            assertArrayEquals(Files.readAllBytes(shot.toPath()), StoreServer.current().file(url));
        }
        assertTrue(screen() instanceof FeedbackRecordFragment);
    }

    @Test
    public void rechargeFormRefusesWhatItMustNotSend() throws Exception {
        menu(0);
        tap("yhcssdk_fragment_recharge_btn_contact");
        // Each case is money, phone and the expected toast's resource name. A null name stands for
        // the literal over-648 message: 649 is refused, and 648 passes the limit but fails on a
        // ten-digit phone.
        String[][] cases = {
                {"", "13800138000", "yhcssdk_input_recharge_money_limit"},
                {"649", "13800138000", null},
                {"648", "1380013800", "yhcssdk_phone_number_error_notice"},
        };
        for (String[] c : cases) {
            ((EditText) view("yhcssdk_fragment_recharge_data_et_money")).setText(c[0]);
            fill("yhcssdk_fragment_recharge_data_", "没有到账", c[1]);
            tap("yhcssdk_fragment_recharge_data_btn_submit");
            // The tap's settle has run, so the latest toast belongs to this case.
            assertEquals(c[2] == null ? "单笔金额不能超过648元，请重新输入充值金额" : string(c[2]), ShadowToast.getTextOfLatestToast());
        }
        ((EditText) view("yhcssdk_fragment_recharge_data_et_phone")).setText("13800138000");
        ((CheckBox) view("yhcssdk_protocol_checkbox")).setChecked(false);
        tap("yhcssdk_fragment_recharge_data_btn_submit");
        assertEquals(string("yhcssdk_select_protocol_notice"), ShadowToast.getTextOfLatestToast());
        assertEquals(null, lastTicket("feedback"));
        assertTrue(screen() instanceof RechargeDataFragment);
    }

    @Test
    public void exceptionTicketCarriesItsScreenshotAndPhone() throws Exception {
        menu(1);
        tap("yhcssdk_fragment_exception_btn_contact");
        // Cell 2 is shots[1].
        pick(2);
        String url = uploads("uploadedUrls", 1).get(0);
        fill("yhcssdk_fragment_exception_data_", "登录后闪退", "13900139000");
        tap("yhcssdk_fragment_exception_data_btn_submit");

        JsonObject ticket = lastTicket("feedback");
        assertEquals(2, ticket.get("type").getAsInt());
        assertEquals("登录后闪退", ticket.get("content").getAsString());
        assertEquals("13900139000", ticket.get("mobile").getAsString());
        assertEquals(url, ticket.get("images").getAsString());
        assertArrayEquals(Files.readAllBytes(shots[1].toPath()), StoreServer.current().file(url));
        assertTrue(screen() instanceof FeedbackRecordFragment);
    }

    @Test
    public void screenshotsChangedWhileUploadingSendOnlyTheNewOnes() throws Exception {
        menu(1);
        tap("yhcssdk_fragment_exception_btn_contact");
        // the second selection comes back before the first one's upload has ended
        for (File shot : new File[]{shots[0], shots[1]}) {
            GridView grid = view("myGridView");
            grid.performItemClick(null, grid.getCount() - 1, 0);
            Intent picker = shadowOf(cs.activity).getNextStartedActivityForResult().intent;
            // Only pathList_result is set, which is all the form reads from the picker's result
            // here.
            shadowOf(cs.activity).receiveResult(picker, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("pathList_result", new ArrayList<>(List.of(shot.getPath()))));
        }
        List<String> urls = uploads("uploadedUrls", 2);
        fill("yhcssdk_fragment_exception_data_", "登录后闪退", "13900139000");
        tap("yhcssdk_fragment_exception_data_btn_submit");
        // The -1 limit keeps trailing empty strings, so a stray empty entry would make the size
        // larger than 2.
        List<String> images = List.of(lastTicket("feedback").get("images").getAsString().split("\\|", -1));
        assertTrue(images + " " + urls, urls.size() == 2 && images.size() == 2 && images.containsAll(urls));
    }

    /** Picks picker cell 1 while the store cannot be reached: the screenshot leaves the form. */
    private void pickFailing() throws Exception {
        String store = System.getProperty("cos.store.url");
        // Port 1 on localhost makes the store unreachable. The old value is put back in finally,
        // even if the pick fails.
        System.setProperty("cos.store.url", "http://127.0.0.1:1");
        try {
            pick(1);
            CsTestSupport.waitUntil(() -> gridPaths().length == 1);
        } finally {
            System.setProperty("cos.store.url", store);
        }
        // After the failure, only the add tile is left in the grid.
        assertArrayEquals(new String[]{Constants.addImageTile}, gridPaths());
        assertEquals(string("yhcssdk_upload_image_failed"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedUploadLeavesTheFormAndSubmitGoesOn() throws Exception {
        menu(1);
        tap("yhcssdk_fragment_exception_btn_contact");
        pickFailing();
        fill("yhcssdk_fragment_exception_data_", "登录后闪退", "13900139000");
        tap("yhcssdk_fragment_exception_data_btn_submit");
        // A submit with no screenshots sends images as an empty string.
        assertEquals("", lastTicket("feedback").get("images").getAsString());
    }

    /** Opens the thread of an open exception ticket that waits for a supplement; returns its id. */
    private long openTicketThread() throws Exception {
        long id = openTicket();
        // Answers the ticket with code 21 and a request for screenshots.
        CsServer.current().answerTicket(id, 21, "请补充截图");
        FeedbackRecordFragment records = (FeedbackRecordFragment) menu(3);
        assertEquals(id, records.records.get(0).getId()); // row 1, below the list's header
        records.listView.performItemClick(records.listView.getAdapter().getView(1, null, records.listView), 1, 1);
        settle();
        return id;
    }

    @Test
    public void supplementAsksForUploadRightsAgainAndDropsAFailedScreenshot() throws Exception {
        openTicketThread();
        String base = Constants.baseUrl;
        // With no stored rights and an unreachable base URL, the rights request made as the
        // supplement form opens has to fail; the URL is restored right after the tap.
        Constants.cosStsInfo = null;
        Constants.baseUrl = "http://127.0.0.1:1/"; // the rights request fails as the form opens
        try {
            tap("btn_submit");
        } finally {
            Constants.baseUrl = base;
        }
        // Tapping the add tile before any rights are held shows the upload-failed toast instead of
        // opening the picker.
        tapCell(view("myGridView"), 0);
        assertEquals(string("yhcssdk_upload_image_failed"), ShadowToast.getTextOfLatestToast());

        pickFailing();
        // After one more failed store upload, this pick still succeeds, so the rights were asked
        // for again.
        pick(2);
        String url = uploads("uploadedUrls", 1).get(0);
        ((CheckBox) view("yhcssdk_protocol_checkbox")).setChecked(true);
        tap("yhcssdk_fragment_exception_data_btn_submit");
        assertEquals(url, lastTicket("feedbackMessage").get("images").getAsString());
        assertTrue(url.endsWith(shots[1].getName()));
    }

    @Test
    public void supplementAddsTextAndScreenshotsPickedTwice() throws Exception {
        long id = openTicketThread();
        tap("btn_submit");
        assertTrue(screen() instanceof ReplenishFragment);

        // Cell 1 is shots[0] and cell 3 is shots[2]; each upload is awaited before the next pick.
        pick(1);
        uploads("uploadedUrls", 1);
        pick(3);
        List<String> urls = uploads("uploadedUrls", 2);
        ((EditText) view("yhcssdk_fragment_exception_data_et_content")).setText("补充：订单号 20261215");
        ((CheckBox) view("yhcssdk_protocol_checkbox")).setChecked(true);
        tap("yhcssdk_fragment_exception_data_btn_submit");

        JsonObject supplement = lastTicket("feedbackMessage");
        assertEquals(id, supplement.get("feedbackId").getAsLong());
        assertEquals("补充：订单号 20261215", supplement.get("content").getAsString());
        // The images field follows the upload list's order, joined with "|".
        assertEquals(String.join("|", urls), supplement.get("images").getAsString());
        assertTrue(supplement.get("images").getAsString().contains(shots[2].getName()));
        assertEquals("补充成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof FeedbackDetailsFragment);
    }

    @Test
    public void atMostThreeScreenshotsAndThePreviewRemovesOne() throws Exception {
        // 5 MiB and older than every shot, so it takes cell 5.
        File big = new File(folder.getRoot(), "big.png");
        Files.write(big.toPath(), new byte[5 * 1024 * 1024]);
        big.setLastModified(1_000_000_000_000L);
        menu(1);
        tap("yhcssdk_fragment_exception_btn_contact");
        tapCell(view("myGridView"), 0);
        CustomerChatPickerActivity picker = started(cs.activity);
        // Cells 5, 1 and 2 fill the three places; the tap on cell 3 is refused with the
        // amount-limit toast.
        for (int cell : new int[]{5, 1, 2, 3}) {
            tapCell(picker.gridView, cell);
        }
        assertEquals(string("yhcssdk_msg_amount_limit"), ShadowToast.getTextOfLatestToast());
        // the picture over the size limit goes in the picker's own preview
        picker.previewButton.performClick();
        CustomerChatPreViewActivity inner = started(picker);
        inner.deleteView.performClick();
        inner.onBackPressed();
        ended(picker, inner);
        picker.doneButton.performClick();
        ended(cs.activity, picker);
        // The big picture was removed, so two shots and the add tile remain, and both shots are
        // uploaded.
        assertArrayEquals(new String[]{shots[0].getPath(), shots[1].getPath(), Constants.addImageTile}, gridPaths());
        uploads("uploadedUrls", 2);

        // A third shot fills the grid, so the add tile disappears.
        pick(3);
        assertArrayEquals(new String[]{shots[0].getPath(), shots[1].getPath(), shots[2].getPath()}, gridPaths());
        uploads("uploadedUrls", 3);
        // Cell 0 now opens the preview on the first of three pictures, shown as "1/3".
        tapCell(view("myGridView"), 0);
        CustomerChatPreViewActivity preview = started(cs.activity);
        assertEquals("1/3", preview.backView.getText().toString());
        preview.deleteView.performClick();
        preview.onBackPressed();
        ended(cs.activity, preview);
        // Deleting page 0 removes shots[0] from the grid and its URL from the uploads, and the add
        // tile comes back.
        assertArrayEquals(new String[]{shots[1].getPath(), shots[2].getPath(), Constants.addImageTile}, gridPaths());
        assertFalse(String.join("|", uploads("uploadedUrls", 2)).contains(shots[0].getName()));
    }
}
