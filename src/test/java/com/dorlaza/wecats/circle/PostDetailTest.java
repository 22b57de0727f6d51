/*
 * Exercises the post detail screen. The backend holds one post by Ann with two image URLs and one
 * comment from Cara, and Bob views it unless a test signs in as Ann. Most tests open the detail by
 * tapping the top circle row and wait for the existing comment to load. They then act through the
 * views and check both the screen and the backend's state: the stored post, collects or share
 * count. send focuses and fills the comment input before tapping send; comments and commentRow
 * read the detail's list through its adapter.
 */
package com.dorlaza.wecats.circle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.TestSupport;
import com.dorlaza.wecats.circle.activity.PostDetailActivity;
import com.dorlaza.wecats.circle.bean.CommentItem;
import com.dorlaza.wecats.common.widget.listview.RefreshableListView;
import com.dorlaza.wecats.find.activity.NoticeActivity;
import com.dorlaza.wecats.main.activity.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.dorlaza.wecats.circle.CircleTestSupport.contents;
import static com.dorlaza.wecats.circle.CircleTestSupport.rows;
import static com.dorlaza.wecats.circle.CircleTestSupport.stored;
import static com.dorlaza.wecats.circle.CircleTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The post detail: the post with its author and comments; comment, reply, collect, share, delete, report. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {

    private JsonObject ann;
    private JsonObject bob;
    private JsonObject cara;
    private String postId;

    @Before
    public void setUp() throws Exception {
        // Cleared so that Ann's post is the only one and therefore always the top circle row.
        TestSupport.backend().posts.clear();
        ann = CircleTestSupport.user("Ann", 1);
        bob = CircleTestSupport.user("Bob", 3);
        cara = CircleTestSupport.user("Cara", 2);
        // The URLs point under the backend's files/ path; the tests here check only that the image
        // table shows.
        String files = TestSupport.backend().baseUrl() + "files/";
        postId = CircleTestSupport.publish(ann, "求购纯棉T恤 #服装#", files + "a.jpg", files + "b.jpg");
        // Cara's type-1 comment gives each test one comment to wait for before it acts.
        CircleTestSupport.comment(cara, postId, ann, "我有货", 1);
        // publish and comment go over HTTP with each user's own token, so they work before anyone
        // is signed in. Bob signs in last.
        TestSupport.signIn(bob);
    }

    @Test
    public void detailShowsThePostThenACommentAndAReplyShow() {
        PostDetailActivity detail = CircleTestSupport.openTopPost();
        TestSupport.waitUntil(() -> comments(detail).size() == 1);
        assertEquals("Ann", shown(detail, R.id.user_nickname));
        assertEquals("求购纯棉T恤 #服装#", shown(detail, R.id.TV_content));
        // The count label joins the word and the number with a tab.
        assertEquals("评论\t1", shown(detail, R.id.TV_comment));
        // A viewer who is not the author sees the report action on the title button; the author
        // sees delete, as theAuthorDeletesThePost shows.
        assertEquals("举报", shown(detail, R.id.title_help));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.image_list).getVisibility());

        send(detail, "请发报价");
        TestSupport.waitUntil(() -> comments(detail).size() == 2);
        assertEquals("请发报价", comments(detail).get(1).getContent());
        // A plain comment from the input is type 1.
        assertEquals(1, comments(detail).get(1).getType());

        // Tapping Cara's comment row turns the next send into a reply to her, and the input hint
        // names her.
        commentRow(detail, 0).performClick();
        EditText input = (EditText) detail.findViewById(R.id.input_comment);
        assertEquals("回复Cara:", input.getHint().toString());
        send(detail, "样品可以寄吗");
        TestSupport.waitUntil(() -> comments(detail).size() == 3);
        CommentItem reply = comments(detail).get(2);
        // The reply is type 2 and carries the name of the user replied to; its row shows the reply
        // hint and that name.
        assertEquals(2, reply.getType());
        assertEquals("Cara", reply.getToUserName());
        View row = commentRow(detail, 2);
        assertEquals(View.VISIBLE, row.findViewById(R.id.reply_hint).getVisibility());
        assertEquals("Cara", ((TextView) row.findViewById(R.id.toUserName)).getText().toString());
        // The count is now 3: Cara's comment, Bob's comment and the reply.
        assertEquals("评论\t3", shown(detail, R.id.TV_comment));
    }

    @Test
    public void aCommentSentBeforeAPostOpenedFromANoticeHasLoadedStaysInTheInput() {
        // Ann, the post's author, is signed in, so her comment notices list Cara's comment on her
        // post.
        TestSupport.signIn(ann);
        MainActivity main = CircleTestSupport.startMain().get();
        main.findViewById(R.id.find_page).performClick();
        TestSupport.waitUntil(() -> main.findViewById(R.id.RL_mycomment) != null);
        main.findViewById(R.id.RL_mycomment).performClick();
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // This local named cara holds the notice list's inner ListView, not the user.
        ListView cara = ((RefreshableListView) notices.findViewById(R.id.refresh_list)).getOriList();
        // Waits until there is at least one data row beyond the headers and footers.
        TestSupport.waitUntil(() -> cara.getAdapter() != null && cara.getAdapter().getCount() > cara.getHeaderViewsCount() + cara.getFooterViewsCount());
        // Renders the first row after the headers and taps it to open the post from its notice.
        cara.getAdapter().getView(cara.getHeaderViewsCount(), null, cara).performClick();
        // the detail opens with the post's id only; the user sends before its reply is handled (the main looper has not run)
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, shadowOf(notices).getNextStartedActivity())
                .create().start().resume().get();
        send(detail, "请发报价");
        // A send before the post has loaded must leave the text in the input.
        assertEquals("请发报价", ((EditText) detail.findViewById(R.id.input_comment)).getText().toString());
        TestSupport.waitUntil(() -> comments(detail).size() == 1);
        // Once the post and Cara's comment have loaded, a second tap sends the same text.
        detail.findViewById(R.id.send_tv).performClick();
        TestSupport.waitUntil(() -> comments(detail).size() == 2);
        assertEquals("请发报价", comments(detail).get(1).getContent());
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        PostDetailActivity detail = CircleTestSupport.openTopPost();
        TestSupport.waitUntil(() -> comments(detail).size() == 1);
        // Whitespace only counts as empty: a toast asks for content, and the stored post still has
        // just Cara's comment.
        send(detail, "   ");
        assertEquals("请添加评论内容", ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored(postId).getAsJsonArray("commentList").size());
    }

    @Test
    public void collectAndUncollectFromTheDetailAndFromTheList() {
        PostDetailActivity detail = CircleTestSupport.openTopPost();
        TestSupport.waitUntil(() -> comments(detail).size() == 1);
        // The first tap collects the post. The toast, the label with count 1 and the backend's
        // collect set for Bob's id all follow the server's reply.
        detail.findViewById(R.id.TV_collect).performClick();
        TestSupport.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("收藏\t1", shown(detail, R.id.TV_collect));
        assertTrue(TestSupport.backend().collects.get(bob.get("id").getAsString()).contains(postId));

        // A second tap on the same view reverses it, and the label drops back to the bare word
        // with no count.
        detail.findViewById(R.id.TV_collect).performClick();
        TestSupport.waitUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("收藏", shown(detail, R.id.TV_collect));
        assertFalse(TestSupport.backend().collects.get(bob.get("id").getAsString()).contains(postId));

        // The same toggle from the circle row, checked through the stored post's favorCount going
        // 1 then 0.
        MainActivity main = CircleTestSupport.startMain().get();
        RefreshableListView list = CircleTestSupport.circleList(main);
        TestSupport.waitUntil(() -> !rows(list).isEmpty());
        rows(list).get(0).findViewById(R.id.TV_collect).performClick();
        TestSupport.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("收藏\t1", text(rows(list).get(0), R.id.TV_collect));
        assertEquals(1, stored(postId).getAsJsonObject("postInfo").get("favorCount").getAsInt());
        rows(list).get(0).findViewById(R.id.TV_collect).performClick();
        TestSupport.waitUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("收藏", text(rows(list).get(0), R.id.TV_collect));
        assertEquals(0, stored(postId).getAsJsonObject("postInfo").get("favorCount").getAsInt());
    }

    @Test
    public void shareIsCountedThenTheBoardGetsThePost() {
        PostDetailActivity detail = CircleTestSupport.openTopPost();
        TestSupport.waitUntil(() -> comments(detail).size() == 1);
        // ShareAction.getLast is compared by identity to tell when the tap has built a new share.
        ShareAction before = ShareAction.getLast();
        detail.findViewById(R.id.TV_share).performClick();
        TestSupport.waitUntil(() -> ShareAction.getLast() != before);
        ShareAction share = ShareAction.getLast();
        JsonObject postInfo = stored(postId).getAsJsonObject("postInfo");
        // This is checked as soon as the new ShareAction appears, so the test requires the
        // server's share count to be raised by then.
        assertEquals(1, postInfo.get("shareCount").getAsInt());
        assertEquals("求购纯棉T恤 #服装#", share.getText());
        assertEquals("来自外猫的分享", share.getTitle());
        assertEquals(postInfo.get("postUrl").getAsString(), share.getTargetUrl());
        // The board lists five platforms; clicking item 0 gives the toast naming WEIXIN.
        assertEquals(5, share.getDisplayList().length);

        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(board).clickOnItem(0);
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());

        MainActivity main = CircleTestSupport.startMain().get();
        RefreshableListView list = CircleTestSupport.circleList(main);
        TestSupport.waitUntil(() -> !rows(list).isEmpty());
        // Sharing from the circle row counts too: the count reaches 2, and the target URL is the
        // same postUrl.
        rows(list).get(0).findViewById(R.id.TV_share).performClick();
        TestSupport.waitUntil(() -> ShareAction.getLast() != share);
        assertEquals(2, stored(postId).getAsJsonObject("postInfo").get("shareCount").getAsInt());
        assertEquals(postInfo.get("postUrl").getAsString(), ShareAction.getLast().getTargetUrl());
    }

    @Test
    public void theAuthorDeletesThePost() {
        // Signing in Ann replaces Bob's session from setUp.
        TestSupport.signIn(ann);
        PostDetailActivity detail = CircleTestSupport.openTopPost();
        TestSupport.waitUntil(() -> comments(detail).size() == 1);
        assertEquals("删除", shown(detail, R.id.title_help));
        // The author gets no chat button on her own post.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_chat).getVisibility());
        detail.findViewById(R.id.title_help).performClick();
        TestSupport.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The backend no longer holds the post once the delete toast shows.
        assertNull(stored(postId));

        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Deleting starts MainActivity; built from that intent, its circle shows the empty
        // background and no posts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RefreshableListView list = CircleTestSupport.circleList(main);
        TestSupport.waitUntil(() -> main.findViewById(R.id.emptyBg).getVisibility() == View.VISIBLE);
        assertTrue(contents(list).isEmpty());
    }

    @Test
    public void aReportNeedsTenCharactersThenIsSent() {
        PostDetailActivity detail = CircleTestSupport.openTopPost();
        TestSupport.waitUntil(() -> comments(detail).size() == 1);
        detail.findViewById(R.id.title_help).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText reason = (EditText) dialog.findViewById(R.id.easy_alert_dialog_edit_text);
        reason.setText("内容不实");
        // Four characters is under the ten required, so a toast shows, the dialog stays open and
        // the post has no reports.
        dialog.findViewById(R.id.easy_dialog_positive_btn).performClick();
        assertEquals("举报理由至少10个字", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(stored(postId).has("reports"));

        // Fourteen characters passes: the dialog closes, and the reason is stored as the content
        // of the first report.
        reason.setText("这是虚假广告，联系电话打不通");
        dialog.findViewById(R.id.easy_dialog_positive_btn).performClick();
        assertFalse(dialog.isShowing());
        TestSupport.waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray reports = stored(postId).getAsJsonArray("reports");
        assertEquals("这是虚假广告，联系电话打不通", reports.get(0).getAsJsonObject().get("content").getAsString());
    }

    private static String shown(PostDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static void send(PostDetailActivity detail, String content) {
        EditText input = (EditText) detail.findViewById(R.id.input_comment);
        // The user taps the input: it takes the focus (Robolectric's activity keeps its own current focus).
        input.requestFocus();
        // The activity's current focus is set as well, since the screen may ask the activity
        // rather than the view.
        shadowOf(detail).setCurrentFocus(input);
        input.setText(content);
        detail.findViewById(R.id.send_tv).performClick();
    }

    /** The comments the detail's list holds. */
    private static List<CommentItem> comments(PostDetailActivity detail) {
        // The adapter's count includes header and footer entries, so only CommentItem elements are
        // kept; index 0 is the first comment.
        ListAdapter adapter = list(detail).getAdapter();
        List<CommentItem> comments = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof CommentItem) {
                comments.add((CommentItem) adapter.getItem(i));
            }
        }
        return comments;
    }

    /** The row the list shows for comment i. */
    private static View commentRow(PostDetailActivity detail, int i) {
        ListView listView = list(detail);
        // Header views come before the comments in adapter positions, so comment i sits at the
        // header count plus i.
        return listView.getAdapter().getView(listView.getHeaderViewsCount() + i, null, listView);
    }

    private static ListView list(PostDetailActivity detail) {
        // RefreshableListView wraps a plain ListView, and every helper here works on that inner
        // list.
        return ((RefreshableListView) detail.findViewById(R.id.refresh_list)).getOriList();
    }
}
