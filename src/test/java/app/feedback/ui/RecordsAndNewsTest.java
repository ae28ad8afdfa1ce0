/*
 * Drives the feedback record list, a ticket's message thread, the announcements and their comment
 * pages through the help dialog, against the local CS server. Tickets and comments are seeded on
 * the server with the same JSON the app builds through RequestParams. Then the tests open screens
 * from the home grid and compare what is shown with what the server kept. The answer helper wraps
 * a server endpoint through reflection and returns a task that restores it. Each test that uses it
 * runs that task, in one case in a finally block. The later helper advances the main looper clock,
 * which paging and refresh on the list views need because they wait a second before loading.
 */
package app.feedback.ui;

import static app.feedback.ui.CsTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.bean.FeedBackDetailsBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

import app.common.DateUtils;
import app.common.RequestParams;
import app.common.ResourceUtils;
import app.http.HttpClient;
import localserver.CsServer;

/** The help centre's feedback records and thread, announcements and their comments. */
@RunWith(RobolectricTestRunner.class)
public class RecordsAndNewsTest {
    private CsTestSupport cs;
    private HelpDialog dialog;

    @Before
    public void open() throws Exception {
        cs = new CsTestSupport(Robolectric.buildActivity(Activity.class).setup().get());
        cs.init("u-" + System.nanoTime());
        dialog = cs.launch();
    }

    /** A ticket kept as feedback/submit keeps it: the request that RequestParams builds. */
    private long ticket(int type, String content) {
        // The id the server assigns is read from the record it returns, so tests can find that
        // ticket's row or thread later.
        return CsServer.current().ticket(new Gson().toJson(RequestParams.orderParams(type, 0, content, 0, 0, "", ""))).get("id").getAsLong();
    }

    /** Has the server answer path with change applied to its own reply; the returned task undoes it. */
    @SuppressWarnings("unchecked")
    private static Runnable answer(String path, UnaryOperator<JsonObject> change) throws Exception {
        // endpoints is a private map from path to handler, reached through reflection because
        // nothing else exposes it.
        Field field = CsServer.class.getDeclaredField("endpoints");
        field.setAccessible(true);
        Map<String, CsServer.Endpoint> endpoints = (Map<String, CsServer.Endpoint>) field.get(CsServer.current());
        CsServer.Endpoint real = endpoints.get(path);
        // The wrapper calls the saved handler first and passes its reply through change, so a
        // change can edit that reply or replace it with a new one.
        endpoints.put(path, request -> change.apply(real.answer(request)));
        return () -> endpoints.put(path, real);
    }

    private static JsonObject kept(String kind, long id) {
        // findFirst().get() throws if no record of that kind has the id, so a missing record fails
        // the test at this point.
        return CsServer.current().kept(kind).stream().filter(r -> r.get("id").getAsLong() == id).findFirst().get();
    }

    private static void later(long ms) throws InterruptedException {
        // idleFor moves the Robolectric main looper clock forward and runs the callbacks posted
        // for that span; settle then delivers the replies they requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /**
     * Position picks a home grid entry (3 for records, 4 for announcements). The unchecked cast
     * only fails where the caller assigns the result.
     */
    private <T extends android.app.Fragment> T menu(int position) throws InterruptedException {
        GridView grid = cs.view(CsTestSupport.screen(dialog).getView(), "yhcssdk_fragment_main_normal_gridview");
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        settle();
        return (T) CsTestSupport.screen(dialog);
    }

    private void tap(View root, String id) throws InterruptedException {
        // A click on a hidden view would still run its listener, so visibility is asserted first
        // to keep a hidden button from passing.
        assertTrue(id + " shown", cs.view(root, id).isShown());
        cs.view(root, id).performClick();
        settle();
    }

    private String text(View root, String id) {
        return ((TextView) cs.view(root, id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static void tapRow(ListView list, int position) throws InterruptedException {
        list.performItemClick(row(list, position), position, position);
        settle();
    }

    /** Taps a YhListView's footer (load more), then lets its one-second delay pass. */
    private static void loadMore(ListView list) throws InterruptedException {
        // The footer is the adapter's last position.
        row(list, list.getAdapter().getCount() - 1).performClick();
        later(1000);
    }

    /** Pulls a YhListView down at its top (refresh), then lets its one-second delay pass. */
    private static void refresh(ListView list) throws InterruptedException {
        // All three events share one timestamp; the press is at y = 10 and the move and release at
        // y = 400, a 390-pixel pull from the top.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(t, t, action, 10, action == MotionEvent.ACTION_DOWN ? 10 : 400, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        later(1000);
    }

    private FeedbackDetailsFragment thread(long id) throws InterruptedException {
        FeedbackRecordFragment records = menu(3);
        // Row 0 of the record list is not a record, so record i sits at row i + 1. An id that is
        // not on the first page leaves the records screen open, and the cast below then fails.
        for (int i = 0; i < records.records.size(); i++) {
            if (records.records.get(i).getId() == id) {
                tapRow(records.listView, i + 1);
                break;
            }
        }
        return (FeedbackDetailsFragment) CsTestSupport.screen(dialog);
    }

    private static List<String> contents(List<FeedBackDetailsBean.MessagesBean> messages) {
        List<String> texts = new ArrayList<>();
        // Each message becomes "type:content", for example "2:闪退" for the user's own text and
        // "1:..." for a reply.
        messages.forEach(m -> texts.add(m.getType() + ":" + m.getContent()));
        return texts;
    }

    @Test
    public void recordsShowCountStateAndNewMarkThenNextPagesAndRefresh() throws Exception {
        // Eleven open tickets and one answered one make 12 in total, 11 of them still in progress,
        // as the header text states.
        for (int i = 1; i <= 11; i++) {
            ticket(2, "闪退 " + i);
        }
        long answered = ticket(1, "充值未到账");
        CsServer.current().answerTicket(answered, 99, "已补发");
        FeedbackRecordFragment records = menu(3);
        View root = records.getView();
        assertEquals("共12条反馈，11条处理中", text(root, "yhcssdk_fragment_feedback_tv"));
        // The first page holds 10 records, newest first: the answered ticket, then "闪退 11" down to
        // "闪退 3".
        assertEquals(10, records.records.size());
        View first = row(records.listView, 1), second = row(records.listView, 2);
        assertEquals("NO：FK" + answered, text(first, "yhcssdk_fragment_feedback_item_tv_no"));
        assertEquals("已完成", text(first, "yhcssdk_fragment_feedback_item_tv_status"));
        // Only the answered ticket shows the new-message mark.
        assertEquals(View.VISIBLE, cs.view(first, "new_message_tips").getVisibility());
        assertEquals("闪退 11", text(second, "yhcssdk_fragment_feedback_item_tv_content"));
        assertEquals("处理中", text(second, "yhcssdk_fragment_feedback_item_tv_status"));
        assertEquals(View.GONE, cs.view(second, "new_message_tips").getVisibility());

        // The second page brings the last two, with the oldest ticket at index 11.
        loadMore(records.listView);
        assertEquals(12, records.records.size());
        assertEquals("闪退 1", records.records.get(11).getContent());
        loadMore(records.listView); // past the last page: nothing more
        assertEquals(12, records.records.size());
        // Opening a thread and going back keeps the same fragment instance but reloads it from
        // page 1, so 12 records drop back to 10.
        tapRow(records.listView, 2); // a thread, then back: the list starts again at page 1
        tap(dialog.getView(), "yhcssdk_main_title_layout_back");
        assertEquals(records, CsTestSupport.screen(dialog));
        assertEquals(10, records.records.size());
        root = records.getView();

        // A ticket added on the server shows up only after a refresh, first in the list, with both
        // header counts one higher.
        long newest = ticket(2, "新问题");
        refresh(records.listView);
        assertEquals(10, records.records.size());
        assertEquals(newest, records.records.get(0).getId());
        assertEquals("共13条反馈，12条处理中", text(root, "yhcssdk_fragment_feedback_tv"));
    }

    @Test
    public void aRefusedPageShowsTheServersMessageAndAThreadWithoutAMessagesListStillOpens() throws Exception {
        long id = ticket(2, "闪退");
        // Every page request is answered with code 1 and that message; the endpoint is restored
        // once the records screen has shown the toast.
        Runnable page = answer("feedback/query/page", reply -> CsServer.reply(1, "系统繁忙，请稍后再试"));
        menu(3);
        page.run();
        assertEquals("系统繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
        tap(dialog.getView(), "yhcssdk_main_title_layout_back");

        // Both thread endpoints lose their messages field, and opening and refreshing a thread
        // must cope with its absence. The finally block restores both endpoints even if an assert
        // fails.
        UnaryOperator<JsonObject> bare = reply -> {
            reply.remove("messages");
            return reply;
        };
        Runnable news = answer("feedback/query/message/news", bare), details = answer("feedback/query/details", bare);
        try {
            FeedbackDetailsFragment thread = thread(id);
            refresh(thread.listView);
            assertTrue(thread.messages.isEmpty());
            assertTrue(thread.handleButton.isShown());
        } finally {
            news.run();
            details.run();
        }
    }

    @Test
    public void leavingAThreadBeforeItsMessagesComeIsNoCrash() throws Exception {
        long id = ticket(2, "闪退");
        FeedbackRecordFragment records = menu(3);
        // The click and the pending transactions open the thread and send its request; back is
        // then tapped and executed before settle delivers the reply.
        records.listView.performItemClick(row(records.listView, 1), 1, 1);
        dialog.getChildFragmentManager().executePendingTransactions(); // the thread opens and asks
        cs.view(dialog.getView(), "yhcssdk_main_title_layout_back").performClick();
        dialog.getChildFragmentManager().executePendingTransactions(); // and is left before the reply
        settle();
        assertEquals(records, CsTestSupport.screen(dialog));
        // The records screen is back on top and still lists the ticket.
        assertEquals(id, records.records.get(0).getId());
    }

    @Test
    public void aRecycledThreadRowShowsOnlyItsOwnImages() throws Exception {
        // The ticket carries three pipe-separated images, and the supplement message below carries
        // one.
        long id = CsServer.current().ticket(new Gson().toJson(RequestParams.orderParams(2, 0, "闪退", 0, 0, "", "a.png|b.png|c.png"))).get("id").getAsLong();
        CsServer.current().keep("feedbackMessage", JsonParser.parseString("{\"feedbackId\":" + id + ",\"content\":\"补充\",\"images\":\"d.png\"}").getAsJsonObject());
        FeedbackDetailsFragment thread = thread(id);
        // Row 1's view, which shows the three-image ticket, is passed as convertView for the
        // supplement at position 2, so the adapter must hide the image slots the recycled row
        // still holds.
        ViewGroup images = cs.view(thread.listView.getAdapter().getView(2, row(thread.listView, 1), thread.listView), "ll_image");
        assertEquals(List.of(View.VISIBLE, View.GONE, View.GONE), List.of(images.getChildAt(0).getVisibility(),
                images.getChildAt(1).getVisibility(), images.getChildAt(2).getVisibility()));
    }

    @Test
    public void noRecordsShowTheEmptyView() throws Exception {
        FeedbackRecordFragment records = menu(3);
        assertEquals("共0条反馈，0条处理中", text(records.getView(), "yhcssdk_fragment_feedback_tv"));
        // The empty view is the second child of the list's parent, and it replaces the list when
        // there are no records.
        TextView empty = (TextView) ((ViewGroup) records.listView.getParent()).getChildAt(1);
        assertTrue(empty.isShown());
        assertFalse(records.listView.isShown());
        assertEquals(ResourceUtils.getInstance().getString(cs.activity, "yhcssdk_no_data"), empty.getText().toString());
    }

    @Test
    public void threadShowsMessagesAndSendsSolvedAndRating() throws Exception {
        long id = ticket(1, "充值未到账");
        CsServer.current().answerTicket(id, 99, "已为您补发");
        FeedbackDetailsFragment thread = thread(id);
        // The thread lists the user's ticket as type 2 and the agent's reply as type 1. The first
        // row prefixes the ticket id to the content.
        assertEquals(List.of("2:充值未到账", "1:已为您补发"), contents(thread.messages));
        assertEquals("FK" + id + "充值未到账", text(row(thread.listView, 1), "yhcssdk_seek_advice_right_tv"));
        assertEquals("已为您补发", text(row(thread.listView, 2), "yhcssdk_seek_advice_left_tv"));
        // Opening the thread clears the ticket's unread flag on the server.
        assertFalse(kept("feedback", id).get("unread").getAsBoolean());

        // For an answered ticket the popup opens with its solve layout. Confirming sets the server
        // status to 100 and switches the popup to the rating layout, where tv_good stores a rating
        // of 3.
        assertTrue(thread.popupWindow.isShowing());
        assertTrue(thread.popupWindow.getSolveLayout().isShown());
        tap(thread.popupWindow.getContentView(), "rl_recharge");
        assertEquals(100, kept("feedback", id).get("status").getAsInt());
        assertTrue(thread.popupWindow.getEvaluateLayout().isShown());
        tap(thread.popupWindow.getContentView(), "tv_good");
        assertEquals(3, kept("feedback", id).get("rating").getAsInt());
        assertEquals("感谢您的评价", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hastenGreysTheButtonAndFetchesOnlyMessagesAfterTheCursor() throws Exception {
        long id = ticket(2, "闪退");
        CsServer.current().answerTicket(id, 0, "正在排查");
        FeedbackDetailsFragment thread = thread(id);
        // This reply is added after the thread has loaded, and hastening fetches it. The list then
        // holds three messages, each once, so only messages after the last one shown were
        // requested.
        CsServer.current().answerTicket(id, 0, "请稍候");
        tap(thread.getView(), "btn_handle");
        assertEquals(List.of("2:闪退", "1:正在排查", "1:请稍候"), contents(thread.messages));
        // Hastening sets the server status to 3 and leaves the button no longer clickable.
        assertEquals(3, kept("feedback", id).get("status").getAsInt());
        assertFalse(thread.handleButton.isClickable());
    }

    @Test
    public void ticketWaitingForASupplementRefusesHastenAndOffersTheSupplement() throws Exception {
        long id = ticket(2, "闪退");
        // With a ticket at status 21, hastening is refused with a toast; the button stays
        // clickable and the supplement button is shown in place of the popup.
        CsServer.current().answerTicket(id, 21, "请补充截图");
        FeedbackDetailsFragment thread = thread(id);
        tap(thread.getView(), "btn_handle");
        assertEquals("请先补充资料", ShadowToast.getTextOfLatestToast());
        assertTrue(thread.handleButton.isClickable());
        assertTrue(thread.submitButton.isShown()); // it opens the supplement form, ReplenishFragment
        assertFalse(thread.popupWindow.isShowing());
    }

    @Test
    public void announcementsListAndTheChosenOneShowsContentCommentCountAndTime() throws Exception {
        AnnouncementFragment news = menu(4);
        View root = news.getView();
        ListView list = cs.view(root, "list_title_content");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("版本更新公告", text(root, "important_tv"));
        // Comments on announcement 302 are counted before it is opened, so the count shown can be
        // checked against the server.
        long comments = CsServer.current().kept("comment").stream().filter(c -> c.get("announcementId").getAsLong() == 302).count();
        tapRow(list, 1);
        assertEquals("春节活动预告", text(root, "important_tv"));
        assertEquals("春节期间登录即可领取限定时装。", text(root, "title_content_tv"));
        assertEquals(String.valueOf(comments), text(root, "chat_item"));
        assertEquals(DateUtils.formatTime("1767830400000"), text(root, "time_tv"));
        // Choosing a row also stores its id in Constants.announcementId, which later comment
        // requests use.
        assertEquals(302L, (long) Constants.announcementId);
    }

    @Test
    public void commentsPageNextPageLikeReportAndANewComment() throws Exception {
        // The seeded comments are built after announcementId is set to 301, the id the filter
        // below and the kept comment's check both use.
        Constants.announcementId = 301L;
        for (int i = 1; i <= 11; i++) {
            CsServer.current().keep("comment", JsonParser.parseString(new Gson().toJson(RequestParams.announcementContentParams("评论 " + i))).getAsJsonObject());
        }
        long total = CsServer.current().kept("comment").stream().filter(c -> c.get("announcementId").getAsLong() == 301).count();
        AnnouncementFragment news = menu(4);
        tap(news.getView(), "chat_item");
        QueryNoticeFragment comments = (QueryNoticeFragment) CsTestSupport.screen(dialog);
        ListView list = cs.view(comments.getView(), "yhcssdk_fragment_query_listview");
        // Two of the adapter's rows are not comments, so 11 seeded comments show as a first page
        // of 10, newest first.
        assertEquals(10, list.getAdapter().getCount() - 2);
        View first = row(list, 1);
        assertEquals("评论 11", text(first, "notice_item_content"));
        assertEquals("勇者", text(first, "notice_item_name"));
        loadMore(list);
        // The second page raises the total shown to at most 20.
        assertEquals(Math.min(total, 20), list.getAdapter().getCount() - 2);

        long commentId = list.getAdapter().getItemId(1);
        // first was built before the second page loaded, and clicking its like still reaches the
        // comment at position 1; a second like leaves the count at "1", with one like kept on the
        // server.
        cs.view(first, "notice_item_like").performClick();
        settle();
        assertEquals("1", text(row(list, 1), "notice_item_like"));
        cs.view(row(list, 1), "notice_item_like").performClick();
        settle();
        assertEquals("a second like is refused", "1", text(row(list, 1), "notice_item_like"));
        assertEquals(1, CsServer.current().kept("commentLike").stream().filter(l -> l.get("commentId").getAsLong() == commentId).count());
        cs.view(first, "notice_item_report").performClick();
        settle();
        assertEquals(commentId, CsServer.current().kept("commentReport").get(CsServer.current().kept("commentReport").size() - 1).get("commentId").getAsLong());

        ((EditText) cs.view(comments.getView(), "yhcssdk_query_notice_et")).setText("好活动");
        // the submit and the news list it returns to go out together: one call at a time keeps
        // them in the order they were sent
        HttpClient.client.dispatcher().setMaxRequests(1);
        try {
            tap(comments.getView(), "yhcssdk_query_notice_btn");
        } finally {
            // 64 is OkHttp's default limit, restored even when the tap fails.
            HttpClient.client.dispatcher().setMaxRequests(64);
        }
        // The newest kept comment carries the typed text, the role name and announcement 301. Back
        // on the announcement screen, the comment count is one higher.
        JsonObject comment = CsServer.current().kept("comment").get(CsServer.current().kept("comment").size() - 1);
        assertEquals("好活动", comment.get("content").getAsString());
        assertEquals("勇者", comment.get("roleName").getAsString());
        assertEquals(301, comment.get("announcementId").getAsLong());
        assertTrue(CsTestSupport.screen(dialog) instanceof AnnouncementFragment);
        assertEquals(String.valueOf(total + 1), text(CsTestSupport.screen(dialog).getView(), "chat_item"));
    }

    @Test
    public void noCommentsShowTheEmptyViewAndAnEmptyCommentIsRefused() throws Exception {
        // Announcement 302 is chosen first, so Constants.announcementId is 302 and the comments
        // seeded below belong to it.
        AnnouncementFragment news = menu(4);
        tapRow(cs.view(news.getView(), "list_title_content"), 1);
        tap(news.getView(), "chat_item");
        QueryNoticeFragment comments = (QueryNoticeFragment) CsTestSupport.screen(dialog);
        ListView list = cs.view(comments.getView(), "yhcssdk_fragment_query_listview");
        // With no comments, the empty view replaces the list, and the first load shows the "no
        // more data" toast.
        assertFalse(list.isShown());
        assertTrue(((ViewGroup) list.getParent()).getChildAt(1).isShown());
        assertEquals("已无更多数据可加载", ShadowToast.getTextOfLatestToast());
        for (int i = 1; i <= 11; i++) {
            CsServer.current().keep("comment", JsonParser.parseString(new Gson().toJson(RequestParams.announcementContentParams("评论 " + i))).getAsJsonObject());
        }
        // Ten comments fill the first page, so the eleventh seeded, "评论 1", is the one the second
        // page brings to row 1.
        comments.onLoadMore(); // the list's load more: the second page holds the first comment
        later(1000);
        assertEquals("评论 1", text(row(list, 1), "notice_item_content"));

        int kept = CsServer.current().kept("comment").size();
        ((EditText) cs.view(comments.getView(), "yhcssdk_query_notice_et")).setText("   ");
        tap(comments.getView(), "yhcssdk_query_notice_btn");
        assertEquals(ResourceUtils.getInstance().getString(cs.activity, "yhcssdk_query_submit"), ShadowToast.getTextOfLatestToast());
        assertEquals(kept, CsServer.current().kept("comment").size());
        assertTrue(CsTestSupport.screen(dialog) instanceof QueryNoticeFragment);
    }
}
