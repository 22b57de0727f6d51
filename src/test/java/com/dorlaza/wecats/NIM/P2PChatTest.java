package com.dorlaza.wecats.NIM;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlaza.wecats.NIM.session.P2PMessageActivity;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.TestSupport;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class P2PChatTest {

    @Test
    public void sentMessageShowsAndIsThereOnReopenEmptyIsNotSent() {
        NIMClient.getService(AuthService.class).login(new LoginInfo("yx_buyer1", "tok1"));

        ActivityController<P2PMessageActivity> chat = open("yx_seller7");
        ListView list = (ListView) chat.get().findViewById(R.id.messageListView);
        EditText input = (EditText) chat.get().findViewById(R.id.editTextMessage);
        assertEquals("yx_seller7", ((TextView) chat.get().findViewById(R.id.title_name)).getText().toString());

        input.setText("你好，这款还有货吗？");
        chat.get().findViewById(R.id.buttonSendMessage).performClick();
        input.setText("要200件");
        chat.get().findViewById(R.id.buttonSendMessage).performClick();
        input.setText("   ");
        chat.get().findViewById(R.id.buttonSendMessage).performClick();

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("要200件", rowText(list, 1));
        assertEquals("   ", input.getText().toString());
        chat.pause().stop().destroy();

        final ListView reopened = (ListView) open("yx_seller7").get().findViewById(R.id.messageListView);
        TestSupport.waitUntil(() -> reopened.getAdapter().getCount() == 2);
        assertEquals("你好，这款还有货吗？", rowText(reopened, 0));
        assertEquals("要200件", rowText(reopened, 1));

        // another conversation holds none of them
        final ListView other = (ListView) open("yx_seller8").get().findViewById(R.id.messageListView);
        TestSupport.waitUntil(() -> true);
        assertEquals(0, other.getAdapter().getCount());
    }

    private static ActivityController<P2PMessageActivity> open(String account) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        P2PMessageActivity.start(from, account);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(P2PMessageActivity.class, intent).setup();
    }

    private static String rowText(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)
                .findViewById(R.id.nim_message_item_text_body)).getText().toString();
    }
}
