/*
 * Runs the in-dialog report flow end to end under Robolectric against a local server, from
 * choosing a group and type on the first form to submitting the second form and reading what the
 * server kept. Every helper looks views up again in the dialog's current screen fragment, so they
 * keep working after each navigation and no view is held across steps. Grid clicks are followed by
 * a settle so the fragment switch and any list loading finish before the next lookup. The tests
 * share the server's "report" list, so each one counts it before submitting and checks the count
 * afterwards.
 */
package app.feedback.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.prirotor.cs.sdk.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import localserver.CsServer;
import ui.spinner.date.DateUtils;

@RunWith(RobolectricTestRunner.class)
public class ReportFragmentTest {
    private CsTestSupport cs;
    private HelpDialog dialog;

    @Before
    public void openReport() throws Exception {
        // The dialog needs a started host Activity, and the user ID given to init is later refused
        // by the form when typed as the reported role ID.
        cs = new CsTestSupport(Robolectric.buildActivity(Activity.class).setup().get());
        cs.init("u-report");
        dialog = cs.launch();
        // Position 5 of the main grid opens the report form that every test starts from.
        pick("yhcssdk_fragment_main_normal_gridview", 5);
    }

    private View screen() {
        return CsTestSupport.screen(dialog).getView();
    }

    private void pick(String gridId, int position) throws InterruptedException {
        GridView grid = cs.view(screen(), gridId);
        // performItemClick needs a row view, so one is built from the grid's own adapter, with the
        // position passed as both position and id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        CsTestSupport.settle();
    }

    /**
     * Only the text is replaced and no key events are sent, so any checks made while typing are
     * not triggered.
     */
    private void type(String id, String text) {
        ((EditText) cs.view(screen(), id)).setText(text);
    }

    /** Picks a type of the group's grid, describes it and goes on to step 2. */
    private Fragment next(String groupButton, String content) throws InterruptedException {
        cs.tap(screen(), groupButton);
        pick("yhcssdk_report_gdReportlist", 0);
        type("yhcssdk_report_et", content);
        cs.tap(screen(), "yhcssdk_report_btnNext");
        return CsTestSupport.screen(dialog);
    }

    /**
     * The new report is read at index before, so this assumes the server appends reports in
     * arrival order and that exactly one was added.
     */
    private JsonObject submitted(String submitId, int before) throws InterruptedException {
        cs.tap(screen(), submitId);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertTrue(CsTestSupport.screen(dialog) instanceof MainFragment);
        assertEquals(before + 1, CsServer.current().kept("report").size());
        return CsServer.current().kept("report").get(before);
    }

    @Test
    public void cheatReportIsKeptWithSceneAndTime() throws Exception {
        // The form checks for a selected type first and for a description second, so both toasts
        // are reached one after the other.
        cs.tap(screen(), "yhcssdk_report_btnNext");
        assertEquals("请选择举报选项", ShadowToast.getTextOfLatestToast());
        pick("yhcssdk_report_gdReportlist", 1);
        cs.tap(screen(), "yhcssdk_report_btnNext");
        assertEquals("请描述违规行为", ShadowToast.getTextOfLatestToast());

        type("yhcssdk_report_et", "自动瞄准");
        cs.tap(screen(), "yhcssdk_report_btnNext");
        // Type position 1 of the first group leads to the Plus form, where the matching radio
        // button is already checked.
        assertTrue(CsTestSupport.screen(dialog) instanceof PlusReportFragment);
        assertTrue(((RadioButton) cs.view(screen(), "yhcssdk_fragment_plusreport_btnPlus")).isChecked());
        cs.tap(screen(), "yhcssdk_report_btn_submit");
        assertEquals("请输入被举报者角色ID", ShadowToast.getTextOfLatestToast());
        type("yhcssdk_fragment_plusreport_et_id", "u-report");
        cs.tap(screen(), "yhcssdk_report_btn_submit");
        assertEquals("请输入正确的被举报者ID", ShadowToast.getTextOfLatestToast());
        type("yhcssdk_fragment_plusreport_et_id", "r-88");

        // The scene list opens in a separate popup window rather than inside the dialog, so every
        // window root is searched and the last one shown wins.
        cs.tap(screen(), "yhcssdk_fragment_plusreport_tv_scence");
        ListView scenes = null;
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            scenes = window.isShown() ? cs.view(window, "popupwindow_listview") : scenes;
        }
        // A null row view is enough here, and position 2 selects the scene whose label is checked
        // on the next line.
        scenes.performItemClick(null, 2, 2);
        assertEquals("公会战", ((TextView) cs.view(screen(), "yhcssdk_fragment_plusreport_tv_scence")).getText().toString());

        cs.tap(screen(), "yhcssdk_fragment_plusreport_tv_time");
        // The date and time dialog's content is taken to hold a DatePicker, a TimePicker and a
        // confirm control, in that child order.
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((DatePicker) picker.getChildAt(0)).updateDate(2024, 4, 1);
        ((TimePicker) picker.getChildAt(1)).setHour(20);
        ((TimePicker) picker.getChildAt(1)).setMinute(30);
        picker.getChildAt(2).performClick();

        // The month in updateDate is zero-based, so 4 means May, which matches "2024-05-01 20:30"
        // in the expected values below.
        JsonObject kept = submitted("yhcssdk_report_btn_submit", CsServer.current().kept("report").size());
        // The expected time comes from the same DateUtils call the form is checked against, so it
        // follows that call's format instead of a hard-coded number.
        assertEquals(List.of("1", "12", "r-88", "3", "自动瞄准", String.valueOf(DateUtils.parseDateWithFlag("2024-05-01 20:30", true))),
                List.of(kept.get("group").getAsString(), kept.get("typeId").getAsString(), kept.get("targetRoleId").getAsString(),
                        kept.get("sceneId").getAsString(), kept.get("content").getAsString(), kept.get("time").getAsString()));
    }

    @Test
    public void listsThatFailToLoadAndAFailedSubmitLeaveTheFormsUsable() throws Exception {
        // Constants fields are static and outlive this test, so their values are saved here and
        // always restored in the finally block.
        String base = Constants.baseUrl, key = Constants.appInfo.gameKey;
        try {
            pick("yhcssdk_report_gdReportlist", 0);
            type("yhcssdk_report_et", "自动瞄准");
            // The wrong key is in place only for the tap that loads the next form, and it is
            // restored right after that tap, so only the scene list fails to load.
            Constants.appInfo.gameKey = "other"; // the server refuses the scene list
            cs.tap(screen(), "yhcssdk_report_btnNext");
            Constants.appInfo.gameKey = key;
            // With no scene list loaded, tapping the scene field must not crash, and the test goes
            // on to fill the ID and submit.
            cs.tap(screen(), "yhcssdk_fragment_plusreport_tv_scence");
            type("yhcssdk_fragment_plusreport_et_id", "r-88");
            int before = CsServer.current().kept("report").size();
            // Appending a path segment keeps the same server while every later request misses, so
            // the submit fails without the server storing anything.
            Constants.baseUrl = base + "gone/"; // from here on requests answer 404
            cs.tap(screen(), "yhcssdk_report_btn_submit");
            assertTrue(CsTestSupport.screen(dialog) instanceof PlusReportFragment);
            assertEquals(before, CsServer.current().kept("report").size());

            // The home button lives in the dialog's own title view rather than in the current
            // screen fragment.
            cs.tap(dialog.getView(), "yhcssdk_main_title_layout_home");
            pick("yhcssdk_fragment_main_normal_gridview", 5);
            cs.tap(screen(), "yhcssdk_report_btnIncivilization");
            // The URL is still broken here, so the type list fails to load and the grid is left
            // without an adapter.
            assertEquals(null, ((GridView) cs.view(screen(), "yhcssdk_report_gdReportlist")).getAdapter());
        } finally {
            Constants.baseUrl = base;
            Constants.appInfo.gameKey = key;
        }
    }

    @Test
    public void incivilityAndViolationGoToTheOtherForm() throws Exception {
        // Each row holds the expected group value, the group button on the first form, the radio
        // button expected checked on the second form, and the typeId expected for the first type.
        String[][] groups = {{"2", "yhcssdk_report_btnIncivilization", "yhcssdk_fragment_otherreport_btnIncivilization", "21"},
                {"3", "yhcssdk_report_btnViolation", "yhcssdk_fragment_otherreport_btnViolation", "31"}};
        for (String[] group : groups) {
            assertTrue(next(group[1], "骂人") instanceof OtherReportFragment);
            assertTrue(((RadioButton) cs.view(screen(), group[2])).isChecked());
            assertEquals(false, cs.view(screen(), "yhcssdk_fragment_otherreport_btnPlus").isEnabled());
            type("yhcssdk_fragment_otherreport_et_id", "r-u-report");
            int before = CsServer.current().kept("report").size();
            cs.tap(screen(), "yhcssdk_fragment_otherreport_btn_submit");
            // A rejected ID shows a toast and keeps the form open with nothing sent, so before
            // still holds for the retry.
            assertEquals("请输入正确的被举报者角色ID", ShadowToast.getTextOfLatestToast());
            assertTrue(CsTestSupport.screen(dialog) instanceof OtherReportFragment);

            type("yhcssdk_fragment_otherreport_et_id", "r-90");
            JsonObject kept = submitted("yhcssdk_fragment_otherreport_btn_submit", before);
            assertEquals(List.of(group[0], group[3], "r-90", "0", "骂人"), List.of(kept.get("group").getAsString(),
                    kept.get("typeId").getAsString(), kept.get("targetRoleId").getAsString(),
                    kept.get("sceneId").getAsString(), kept.get("content").getAsString()));
            // A successful submit returns to the main screen, so the report entry is picked again
            // before the next group.
            pick("yhcssdk_fragment_main_normal_gridview", 5);
        }
    }
}
