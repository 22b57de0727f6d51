package com.dorlaza.wecats.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.TestSupport;
import com.dorlaza.wecats.common.media.picker.activity.PickImageActivity;
import com.dorlaza.wecats.common.utils.string.MD5;
import com.dorlaza.wecats.login.activity.TagLayoutActivity;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import java.util.Random;

import backend.LoginPaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the login tests do on the screens, as a user does it. */
final class LoginScreens {

    private static final Random RANDOM = new Random();

    private LoginScreens() {
    }

    /** A mobile number no other test uses, of the form the screens accept. */
    static String newMobile() {
        // 138 plus eight zero-padded digits makes eleven digits; for example, nextInt 4567 gives
        // 13800004567.
        return "138" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /** An account on the server, made as registration makes it, with a NIM account, this mobile and password. */
    static JsonObject account(String mobile, String password, int userType) {
        JsonObject user = TestSupport.user(userType, "");
        user.addProperty("userName", "测试用户" + user.get("id").getAsString());
        user.addProperty("mobile", mobile);
        // Stored as the app's MD5 of the password, the form the registration test also finds on
        // the server.
        user.addProperty("password", MD5.getStringMD5(password));
        return user;
    }

    /** Taps into the field and types the text. */
    static void type(Activity activity, int id, String text) {
        TextView field = activity.findViewById(id);
        field.requestFocus();
        // Sets the activity's current focus as well, so code that reads it sees this field.
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The activity the screen started for a result last (also taken off its plain started list). */
    static ShadowActivity.IntentForResult startedForResult(Activity from) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result from " + from.getClass().getSimpleName(), request);
        // A start for a result is also recorded as a plain start; taking it off keeps a later
        // next() or peek from finding it.
        shadowOf(from).getNextStartedActivity();
        return request;
    }

    /** The activity the screen started last, created from its intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() creates, starts and resumes the screen, as a real start would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the screen has started an activity of this type, and takes that start off the list. */
    static void waitForStart(Activity from, Class<? extends Activity> type) {
        TestSupport.waitUntil(() -> {
            Intent intent = shadowOf(from).peekNextStartedActivity();
            // Only the oldest start not yet taken is looked at; the component is null for an
            // implicit intent.
            return intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(type.getName());
        });
        // Taken off so that the next wait or next() sees the starts after it.
        shadowOf(from).getNextStartedActivity();
    }

    /**
     * Taps the row that opens the tag picker, picks the tags at these positions once they are
     * loaded from the server, confirms, and hands the result back to the form.
     */
    static void pickTags(Activity form, int rowId, int... positions) {
        click(form, rowId);
        ShadowActivity.IntentForResult request = startedForResult(form);
        assertEquals(TagLayoutActivity.class.getName(), request.intent.getComponent().getClassName());
        TagLayoutActivity picker = Robolectric.buildActivity(TagLayoutActivity.class, request.intent).setup().get();
        ViewGroup tags = picker.findViewById(R.id.container);
        // The tags come from the server, so the container fills asynchronously.
        TestSupport.waitUntil(() -> tags.getChildCount() > 0);
        for (int position : positions) {
            // Positions count from 0 in the order the tags were laid out.
            tags.getChildAt(position).performClick();
        }
        // title_help confirms the picker and sets the result that is handed back below.
        click(picker, R.id.title_help);
        returnResult(form, request, picker);
    }

    /**
     * Taps the avatar, picks a picture (a red square) in the system's image picker, and waits
     * until the form has uploaded it.
     */
    static void pickAvatar(Activity form) throws IOException {
        click(form, R.id.avatar);
        ShadowActivity.IntentForResult request = startedForResult(form);
        PickImageActivity picker = Robolectric.buildActivity(PickImageActivity.class, request.intent).setup().get();
        // The picker starts the system image picker for a result; its answer is fed in before the
        // picker returns to the form.
        ShadowActivity.IntentForResult system = startedForResult(picker);
        File image = File.createTempFile("avatar", ".png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            // PNG is lossless, so the quality of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(system.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        returnResult(form, request, picker);
        // The upload ends on its own; the toast is the only sign of it here.
        TestSupport.waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Hands what the started screen set as its result back to the screen that started it. */
    static void returnResult(Activity form, ShadowActivity.IntentForResult request, Activity started) {
        // Fails here if the started screen did not confirm, rather than handing on a result that
        // was not set.
        assertEquals(Activity.RESULT_OK, shadowOf(started).getResultCode());
        shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(started).getResultIntent());
    }

    /** The code the server sent by SMS to this mobile, as the user reads it on the phone. */
    static String smsCode(String mobile) {
        TestSupport.waitUntil(() -> LoginPaths.smsCode(mobile) != null);
        return LoginPaths.smsCode(mobile);
    }

    /** The same code, read as soon as the server has sent it, before the app's main thread runs the reply. */
    static String smsCodeBeforeTheReply(String mobile) {
        // Spins without running the main looper, so the app's reply stays queued while the code is
        // read; it gives up after 10000 ms.
        long deadline = System.currentTimeMillis() + 10000;
        while (LoginPaths.smsCode(mobile) == null && System.currentTimeMillis() < deadline) {
            Thread.yield();
        }
        assertNotNull("no SMS code sent to " + mobile, LoginPaths.smsCode(mobile));
        return LoginPaths.smsCode(mobile);
    }

    static JsonObject serverUser(String mobile) {
        // Locks the list that the backend adds users to while this scan runs.
        synchronized (TestSupport.backend().users) {
            for (JsonObject user : TestSupport.backend().users) {
                if (user.has("mobile") && mobile.equals(user.get("mobile").getAsString())) {
                    return user;
                }
            }
        }
        // null when no user has this mobile, as after a refused registration.
        return null;
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
