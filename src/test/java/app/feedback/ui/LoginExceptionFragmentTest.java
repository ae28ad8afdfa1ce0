/*
 * Tests the login-exception dialog that the SDK opens directly, with no help dialog in between.
 * Each test builds its own Activity, starts the dialog and finds it by its class name as the
 * fragment manager tag. The content fragment shows two grids filled from the server's lists.
 * Submit first requires a picked problem, then a picked account, and only then posts the form. The
 * server's kept "loginException" list shows whether anything was stored, and the dialog closes
 * only after a successful answer.
 */
package app.feedback.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prirotor.cs.sdk.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.common.ResourceUtils;
import localserver.CsServer;

@RunWith(RobolectricTestRunner.class)
public class LoginExceptionFragmentTest {

    /**
     * Builds the cell view from the adapter and clicks it with position as both position and id,
     * then settles so any request the pick makes is answered.
     */
    private static void pick(GridView grid, int position) throws InterruptedException {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        CsTestSupport.settle();
    }

    @Test
    public void loginProblemIsKeptAndTheDialogClosesWithTheServersAnswer() throws Exception {
        CsTestSupport cs = new CsTestSupport(Robolectric.buildActivity(Activity.class).setup().get());
        // The dialog is opened without calling cs.init first; settle then lets its list requests
        // run.
        cs.sdk.startLoginExceptionDialog(cs.activity, "bili");
        CsTestSupport.settle();
        FeedbackDialogFragment dialog = (FeedbackDialogFragment) cs.activity.getFragmentManager()
                .findFragmentByTag(FeedbackDialogFragment.class.getName());
        View screen = dialog.contentFragment.getView();
        assertEquals("特别提醒", ((TextView) cs.view(screen, "yhcssdk_special_reminder_tv")).getText().toString());
        GridView problems = cs.view(screen, "yhcssdk_fragment_main_problem_notice_gridview");
        GridView accounts = cs.view(screen, "yhcssdk_fragment_main_account_notice_gridview");
        // The server's lists give four problems and three account kinds.
        assertEquals(4, problems.getAdapter().getCount());
        assertEquals(3, accounts.getAdapter().getCount());
        int before = CsServer.current().kept("loginException").size();

        // The first submit with nothing picked gets the problem toast; after two problems are
        // picked, the account toast comes next. This shows the order of the checks.
        cs.tap(screen, "yhcssdk_fragment_main_notice_btn");
        assertEquals(ResourceUtils.getInstance().getString(cs.activity, "yhcssdk_not_select_problem"), ShadowToast.getTextOfLatestToast());
        pick(problems, 0);
        pick(problems, 1);
        cs.tap(screen, "yhcssdk_fragment_main_notice_btn");
        assertEquals(ResourceUtils.getInstance().getString(cs.activity, "yhcssdk_not_select_account"), ShadowToast.getTextOfLatestToast());
        // Neither refused submit stored a record, and the dialog stayed up.
        assertEquals(before, CsServer.current().kept("loginException").size());
        assertTrue(dialog.getDialog().isShowing());

        pick(accounts, 2);
        ((EditText) cs.view(screen, "yhcssdk_fragment_main_notice_et")).setText(" 换了手机后登录不上 ");
        // The real key is kept aside and put back right after this single tap, so the retry below
        // is signed with it.
        String key = Constants.appInfo.gameKey;
        Constants.appInfo.gameKey = "other"; // the server refuses the sign
        cs.tap(screen, "yhcssdk_fragment_main_notice_btn");
        Constants.appInfo.gameKey = key;
        assertEquals("签名校验失败", ShadowToast.getTextOfLatestToast());
        // The refusal only shows the server's message in a toast; the dialog stays added so the
        // user can try again.
        assertTrue(dialog.isAdded());
        cs.tap(screen, "yhcssdk_fragment_main_notice_btn");
        JsonObject kept = CsServer.current().kept("loginException").get(before);
        // The record stored at index before holds four strings: the type id, the type text, the
        // client type text and the trimmed content.
        assertEquals(List.of("2", "账号被盗", "游客账号", "换了手机后登录不上"), List.of(kept.get("typeId").getAsString(),
                kept.get("type").getAsString(), kept.get("clientType").getAsString(), kept.get("content").getAsString()));
        assertEquals("提交成功，我们会尽快处理您的登录问题", ShadowToast.getTextOfLatestToast());
        // A successful submit removes the dialog fragment.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void submitAfterTheListsFailedToLoadAsksForAProblem() throws Exception {
        CsTestSupport cs = new CsTestSupport(Robolectric.buildActivity(Activity.class).setup().get());
        cs.sdk.startLoginExceptionDialog(cs.activity, "bili");
        // The URL is changed after the launch but before settle, so the list requests sent while
        // settling go to the missing path. It is put back before the submit.
        String base = Constants.baseUrl;
        Constants.baseUrl = base + "gone/"; // the lists' requests answer 404
        CsTestSupport.settle();
        Constants.baseUrl = base;
        FeedbackDialogFragment dialog = (FeedbackDialogFragment) cs.activity.getFragmentManager()
                .findFragmentByTag(FeedbackDialogFragment.class.getName());
        cs.tap(dialog.contentFragment.getView(), "yhcssdk_fragment_main_notice_btn");
        // With both lists empty, submit still fails at the first check, the problem pick.
        assertEquals(ResourceUtils.getInstance().getString(cs.activity, "yhcssdk_not_select_problem"), ShadowToast.getTextOfLatestToast());
    }
}
