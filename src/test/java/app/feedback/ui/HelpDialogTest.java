/*
 * Exercises the help dialog end to end in Robolectric against the local CS server: every test
 * builds a fresh Activity, starts the SDK as a new user and launches the dialog. Each step then
 * finds a view by its resource-id name, taps it, and checks the fragment that CsTestSupport.screen
 * reports as current, the toast shown and the records the server kept. Helpers that tap call
 * settle so replies are delivered before the asserts run. tapItemLate leaves the reply pending, so
 * a test can act in between and deliver the reply later.
 */
package app.feedback.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prirotor.cs.sdk.bean.ChatBean;
import com.prirotor.cs.sdk.bean.HotBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.common.ResourceUtils;
import localserver.CsServer;

@RunWith(RobolectricTestRunner.class)
public class HelpDialogTest {
    /**
     * Held as the controller rather than the Activity so tests can drive the host through pause,
     * save, stop, restart and resume.
     */
    private ActivityController<Activity> host;
    private CsTestSupport cs;
    private HelpDialog dialog;

    /**
     * Runs before every test, so each one starts on the dialog's home screen with freshly loaded
     * hot questions.
     */
    @Before
    public void open() throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup();
        cs = new CsTestSupport(host.get());
        // The nanoTime suffix makes each test a user no earlier test has used; later asserts count
        // records relative to a "before" size rather than from zero.
        cs.init("u-" + System.nanoTime());
        dialog = cs.launch();
    }

    /**
     * Read anew on every call, because each navigation replaces the current screen fragment and
     * with it the view tree.
     */
    private View screenView() {
        return CsTestSupport.screen(dialog).getView();
    }

    private List<String> hotQuestions() {
        List<String> texts = new ArrayList<>();
        // hotRanks holds the batch shown at that moment; each element is cast to HotBean.RankBean
        // to read its question text.
        for (Object rank : ((MainFragment) CsTestSupport.screen(dialog)).hotRanks) {
            texts.add(((HotBean.RankBean) rank).getContent());
        }
        return texts;
    }

    private void tapItem(String gridId, int position) throws InterruptedException {
        GridView grid = cs.view(screenView(), gridId);
        // The cell view comes straight from the adapter and is passed in with position as both
        // position and id, so no layout pass is needed before the click.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        CsTestSupport.settle();
    }

    private String string(String name) {
        return ResourceUtils.getInstance().getString(cs.activity, name);
    }

    @Test
    public void homeShowsHotQuestionsAnnouncementAndTypeGrid() throws Exception {
        // The first batch has six questions; tapping change swaps in a batch of three, and the
        // grid's adapter count follows the same list.
        assertEquals(List.of("充值未到账怎么办", "如何找回账号", "游戏卡顿怎么办", "怎样修改角色名", "活动奖励没收到", "如何绑定手机"), hotQuestions());
        GridView hot = cs.view(screenView(), "yhcssdk_fragment_main_hot_gridview");
        assertEquals(6, hot.getAdapter().getCount());
        cs.tap(screenView(), "yhcssdk_ll_change");
        assertEquals(List.of("装备强化失败会掉级吗", "怎样加入公会", "误删道具能恢复吗"), hotQuestions());
        assertEquals(3, hot.getAdapter().getCount());

        TextView notice = cs.view(screenView(), "yhcssdk_fragment_main_tv_notice");
        // Only the prefix is checked, and the full text goes into the failure message.
        assertTrue(notice.getText().toString(), notice.getText().toString().startsWith("《版本更新公告》"));

        GridView types = cs.view(screenView(), "yhcssdk_fragment_main_normal_gridview");
        assertEquals(6, types.getAdapter().getCount());
        String[] screens = {"RechargeQuestionFragment", "ExceptionFragment", "SuggestionFragment",
                "FeedbackRecordFragment", "AnnouncementFragment", "ReportFragment"};
        // Grid positions 0 to 5 map in order to the six screen classes; returning home after each
        // tap puts the main grid back on screen for the next index.
        for (int i = 0; i < screens.length; i++) {
            tapItem("yhcssdk_fragment_main_normal_gridview", i);
            assertEquals(screens[i], CsTestSupport.screen(dialog).getClass().getSimpleName());
            cs.tap(dialog.getView(), "yhcssdk_main_title_layout_home");
        }
    }

    @Test
    public void questionsOpenTheAnswerScreen() throws Exception {
        // After the change, position 1 is the second question of the three-item batch, so the
        // answer screen opens with that question as message 0 and its answer as message 1.
        cs.tap(screenView(), "yhcssdk_ll_change");
        tapItem("yhcssdk_fragment_main_hot_gridview", 1);
        SeekAdviceFragment seek = (SeekAdviceFragment) CsTestSupport.screen(dialog);
        assertEquals("怎样加入公会", seek.messages.get(0).getCotent());
        assertTrue(seek.messages.get(1).getCotent().contains("20级"));

        EditText input = cs.view(screenView(), "yhcssdk_fragment_seek_advice_et");
        input.setText("充值了没有到账");
        cs.tap(screenView(), "yhcssdk_fragment_seek_advice_btn");
        // Index 3 is the reply to the typed question, after the opening pair at 0 and 1 and the
        // typed question at 2; the list view's count of 4 matches.
        ChatBean answer = seek.messages.get(3);
        assertEquals(1, answer.getType());
        assertTrue(answer.getCotent().contains("到账"));
        assertEquals(4, ((ListView) cs.view(screenView(), "listview")).getAdapter().getCount());

        // The contact button opens a popup, and the rl_exception entry inside it switches the
        // dialog to the exception screen.
        cs.tap(screenView(), "yhcssdk_fragment_seek_advice_btn_contact");
        seek.popupWindow.getContentView().findViewById(ResourceUtils.getInstance().getIdId(cs.activity, "rl_exception")).performClick();
        CsTestSupport.settle();
        assertTrue(CsTestSupport.screen(dialog) instanceof ExceptionFragment);
        // Back returns to the answer screen, where the solve button leads home.
        cs.tap(dialog.getView(), "yhcssdk_main_title_layout_back");
        cs.tap(screenView(), "yhcssdk_fragment_seek_advice_btn_solve");
        assertTrue(CsTestSupport.screen(dialog) instanceof MainFragment);

        EditText ask = cs.view(screenView(), "yhcssdk_fragment_main_et");
        ask.setText("公会怎么加入");
        cs.tap(screenView(), "yhcssdk_fragment_main_btn");
        assertTrue(((SeekAdviceFragment) CsTestSupport.screen(dialog)).messages.get(1).getCotent().contains("公会"));
    }

    @Test
    public void aHotQuestionAnsweredAfterAChangeKeepsItsQuestion() throws Exception {
        // The hot question request is sent but not answered. The change then replaces the batch,
        // and its three items leave nothing at position 5. The reply settled afterwards must still
        // carry the question tapped in the first batch.
        tapItemLate("yhcssdk_fragment_main_hot_gridview", 5);
        cs.view(screenView(), "yhcssdk_ll_change").performClick();
        CsTestSupport.settle();
        assertEquals("如何绑定手机", ((SeekAdviceFragment) CsTestSupport.screen(dialog)).messages.get(0).getCotent());
    }

    /** Taps a grid cell and lets its request run, without delivering the reply. */
    private void tapItemLate(String gridId, int position) {
        GridView grid = cs.view(screenView(), gridId);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void repliesAfterTheHostSavedItsStateStillOpenTheirScreens() throws Exception {
        // The reply is delivered only after the host has saved its state and stopped, and it must
        // still switch the dialog to the answer screen.
        tapItemLate("yhcssdk_fragment_main_hot_gridview", 0);
        host.pause().saveInstanceState(new Bundle()).stop();
        CsTestSupport.settle();
        assertTrue(CsTestSupport.screen(dialog) instanceof SeekAdviceFragment);
        host.restart().resume();

        cs.tap(dialog.getView(), "yhcssdk_main_title_layout_home");
        // The same check for a second path: the recharge screen's contact button sends a request
        // that is answered only after the host stopped.
        tapItem("yhcssdk_fragment_main_normal_gridview", 0);
        cs.view(screenView(), "yhcssdk_fragment_recharge_btn_contact").performClick();
        host.pause().saveInstanceState(new Bundle()).stop();
        CsTestSupport.settle();
        assertTrue(CsTestSupport.screen(dialog) instanceof RechargeDataFragment);
    }

    @Test
    public void questionsOutOfLengthOrUnknownAreRefused() throws Exception {
        EditText ask = cs.view(screenView(), "yhcssdk_fragment_main_et");
        // Empty input gets the "input question" toast before any request is made.
        cs.tap(screenView(), "yhcssdk_fragment_main_btn");
        assertEquals(string("yhcssdk_input_question"), ShadowToast.getTextOfLatestToast());
        // The text is one character once spaces are dropped, and it gets the length toast like the
        // 51-character input below.
        ask.setText(" 充 ");
        cs.tap(screenView(), "yhcssdk_fragment_main_btn");
        assertEquals(string("yhcssdk_input_question_text_length"), ShadowToast.getTextOfLatestToast());
        ask.setText("x".repeat(51));
        cs.tap(screenView(), "yhcssdk_fragment_main_btn");
        assertEquals(string("yhcssdk_input_question_text_length"), ShadowToast.getTextOfLatestToast());
        // A question the server cannot match leaves the home screen in place and shows the
        // server's own noAnswer text.
        ask.setText("今天天气怎么样");
        cs.tap(screenView(), "yhcssdk_fragment_main_btn");
        assertTrue(CsTestSupport.screen(dialog) instanceof MainFragment);
        assertEquals(CsServer.current().data.get("noAnswer").getAsString(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void suggestionIsKeptWithItsPhone() throws Exception {
        tapItem("yhcssdk_fragment_main_normal_gridview", 2);
        EditText content = cs.view(screenView(), "yhcssdk_fragment_suggestion_et_content");
        EditText phone = cs.view(screenView(), "yhcssdk_fragment_suggestion_et_phone");
        assertTrue(phone.isShown());
        // Kept suggestions are counted first, so the asserts below index only this test's records.
        int before = CsServer.current().kept("suggestion").size();

        cs.tap(screenView(), "yhcssdk_fragment_suggestion_btn_submit");
        assertEquals(string("yhcssdk_input_suggestion_content_notice"), ShadowToast.getTextOfLatestToast());
        content.setText("希望增加自动战斗");
        // Ten digits fail the phone check, and nothing reaches the server.
        phone.setText("1380013800");
        cs.tap(screenView(), "yhcssdk_fragment_suggestion_btn_submit");
        assertEquals(string("yhcssdk_phone_number_error_notice"), ShadowToast.getTextOfLatestToast());
        assertEquals(before, CsServer.current().kept("suggestion").size());

        phone.setText("13800138000");
        cs.tap(screenView(), "yhcssdk_fragment_suggestion_btn_submit");
        // The first accepted submit lands at index before, with content and phone kept as typed.
        JsonObject kept = CsServer.current().kept("suggestion").get(before);
        assertEquals("希望增加自动战斗", kept.get("content").getAsString());
        assertEquals("13800138000", kept.get("mobile").getAsString());
        assertEquals("提交成功，感谢您的建议", ShadowToast.getTextOfLatestToast());
        assertTrue(CsTestSupport.screen(dialog) instanceof MainFragment);

        // the user leaves before the reply: it is kept all the same
        tapItem("yhcssdk_fragment_main_normal_gridview", 2);
        ((EditText) cs.view(screenView(), "yhcssdk_fragment_suggestion_et_content")).setText("希望增加组队副本");
        ((EditText) cs.view(screenView(), "yhcssdk_fragment_suggestion_et_phone")).setText("13800138000");
        // The click sends the request without settling, and back is tapped before the reply, so
        // the submit completes after its screen is gone.
        cs.view(screenView(), "yhcssdk_fragment_suggestion_btn_submit").performClick();
        cs.tap(dialog.getView(), "yhcssdk_main_title_layout_back");
        assertEquals("希望增加组队副本", CsServer.current().kept("suggestion").get(before + 1).get("content").getAsString());
        assertTrue(CsTestSupport.screen(dialog) instanceof MainFragment);
    }

    @Test
    public void backAndHomeReportUnreadMessagesToUnity() throws Exception {
        tapItem("yhcssdk_fragment_main_normal_gridview", 2);
        cs.tap(dialog.getView(), "yhcssdk_main_title_layout_back");
        assertTrue(CsTestSupport.screen(dialog) instanceof MainFragment);
        // cs.codes records what the dialog reports to the host; going back with no unread agent
        // message reports nothing.
        assertEquals(List.of(), cs.codes);

        // A server-side agent message makes the next tap on home report the code 72.
        CsServer.current().agent("您好，您的问题已处理");
        cs.tap(dialog.getView(), "yhcssdk_main_title_layout_home");
        assertEquals(List.of(72), cs.codes);
    }
}
