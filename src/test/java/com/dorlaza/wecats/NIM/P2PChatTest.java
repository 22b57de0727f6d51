/*
 * Drives the feedback chat from end to end under Robolectric. It signs in a type-1 user, opens the
 * main screen, switches to the "my" tab and taps its feedback entry. It then sends messages in the
 * P2P chat screen and checks that they are still there after the chat is reopened. openFeedback
 * taps the entry and builds the chat activity from the intent the main activity started. rowText
 * renders one list row through the adapter and reads its message text.
 */
package com.dorlaza.wecats.NIM;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlaza.wecats.NIM.session.P2PMessageActivity;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.TestSupport;
import com.dorlaza.wecats.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class P2PChatTest {

    /** From the "my" tab's feedback entry: a sent message shows, an empty one is not sent, both are there on reopen. */
    @Test
    public void feedbackChatKeepsSentMessagesEmptyIsNotSent() {
        // signIn stores the session and reruns the application's onCreate, so it has to happen
        // before MainActivity is built.
        TestSupport.signIn(TestSupport.user(1, "经纪人"));

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The "my" tab's views are added after the click, so the looper is idled until the
        // feedback entry userCallBack can be found.
        main.findViewById(R.id.myself_page).performClick();
        TestSupport.waitUntil(() -> main.findViewById(R.id.userCallBack) != null);

        ActivityController<P2PMessageActivity> chat = openFeedback(main);
        ListView list = (ListView) chat.get().findViewById(R.id.messageListView);
        EditText input = (EditText) chat.get().findViewById(R.id.editTextMessage);
        // The chat title is expected to be this fixed name, not the signed-in user's own name.
        assertEquals("test220ek", ((TextView) chat.get().findViewById(R.id.title_name)).getText().toString());

        input.setText("发布的帖子看不到图片");
        chat.get().findViewById(R.id.buttonSendMessage).performClick();
        input.setText("是安卓手机");
        chat.get().findViewById(R.id.buttonSendMessage).performClick();
        // Whitespace only: this third send must add no row, and the input keeps its three spaces.
        input.setText("   ");
        chat.get().findViewById(R.id.buttonSendMessage).performClick();

        // The count is two, not three, so the blank message added nothing; row 1 holds the later
        // message, so rows follow send order.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("是安卓手机", rowText(list, 1));
        assertEquals("   ", input.getText().toString());
        // Takes the first chat through its whole teardown, so the checks below read a new
        // activity's list.
        chat.pause().stop().destroy();

        ListView reopened = (ListView) openFeedback(main).get().findViewById(R.id.messageListView);
        // The reopened list fills asynchronously, so the looper is idled until both earlier
        // messages are back, oldest first.
        TestSupport.waitUntil(() -> reopened.getAdapter().getCount() == 2);
        assertEquals("发布的帖子看不到图片", rowText(reopened, 0));
        assertEquals("是安卓手机", rowText(reopened, 1));
    }

    /**
     * Taps the entry on main, checks that the started intent targets P2PMessageActivity, and
     * builds the chat from that same intent so its extras reach the chat. getNextStartedActivity
     * consumes the intent, so every call needs its own tap.
     */
    private static ActivityController<P2PMessageActivity> openFeedback(Activity main) {
        main.findViewById(R.id.userCallBack).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(P2PMessageActivity.class, intent).setup();
    }

    /**
     * Builds a fresh row with no convertView instead of reading an on-screen child, so this works
     * whatever rows the ListView has laid out.
     */
    private static String rowText(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)
                .findViewById(R.id.nim_message_item_text_body)).getText().toString();
    }
}
