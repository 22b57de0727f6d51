/*
 * The Myself tab's badge for an unidentified account is checked first. Then the screen's submit
 * button is shown hidden until a photo is uploaded, and after submitting the backend user's status
 * and image URL are checked. The photo pick is simulated by answering the startActivityForResult
 * call with an Intent whose file_path extra points at a temporary copy of an app drawable. The
 * MainActivity controller is kept so the activity can be paused and resumed at the end, after
 * which the tab's badge is expected to change.
 */
package com.dorlaza.wecats.myself;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.TestSupport;
import com.dorlaza.wecats.main.activity.MainActivity;
import com.dorlaza.wecats.myself.activity.IdentificationActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Identification from the Myself tab: the ID photo picked, uploaded and submitted; the tab then shows it under review. */
@RunWith(RobolectricTestRunner.class)
public class IdentificationTest {

    @Test
    public void photoPickedUploadedSubmittedThenUnderReview() throws Exception {
        // The returned JsonObject is read later for the values the backend saved, so it is
        // expected to be the same record the backend updates.
        JsonObject user = MyselfUsers.register(2, "永康五金");
        TestSupport.signIn(user);
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.findViewById(R.id.myself_page).performClick();
        // The icon view exists only once the tab is inflated, and icon() returns 0 while the view
        // has no drawable, so the poll keeps waiting.
        TestSupport.waitUntil(() -> main.findViewById(R.id.icon_authentication) != null
                && icon(main.findViewById(R.id.icon_authentication)) == R.drawable.icon_unauthentication);

        main.findViewById(R.id.myAuthentication).performClick();
        IdentificationActivity screen = Robolectric.buildActivity(IdentificationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TestSupport.waitUntil(() -> icon(screen.findViewById(R.id.IV_authorize)) == R.drawable.icon_unauthentication);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llFactory).getVisibility());
        // nothing to submit before a photo is uploaded
        assertEquals(View.GONE, screen.findViewById(R.id.btn_complete).getVisibility());

        screen.findViewById(R.id.iv_identification).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        File photo = File.createTempFile("licence", ".png");
        // A real PNG is copied to a temporary file so the upload reads an existing image; the
        // source path is relative to the working directory the tests run in.
        Files.copy(Paths.get("src/main/res/drawable/icon_man.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // receiveResult delivers this reply to the screen's onActivityResult as if the picker had
        // returned the file path.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("file_path", photo.getPath()));
        TestSupport.waitUntil(() -> screen.findViewById(R.id.btn_complete).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.btn_complete).performClick();
        TestSupport.waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.waitUntil(() -> icon(screen.findViewById(R.id.IV_authorize)) == R.drawable.icon_authenticating);
        // The backend record itself is checked: userStatus 2, and an image URL under the backend's
        // files/ path.
        assertEquals(2, user.get("userStatus").getAsInt());
        assertTrue(user.get("IDImgUrl").getAsString().startsWith(TestSupport.backend().baseUrl() + "files/"));

        // under review (once the status the screen asks for again has come): the photo can't be replaced
        TestSupport.waitUntil(() -> {
            // The click is repeated inside the poll because the screen may still hold the old
            // status at the first click; the expected toast shows only once the under-review state
            // is in effect.
            screen.findViewById(R.id.iv_identification).performClick();
            return "正在认证中，请您耐心等待".equals(ShadowToast.getTextOfLatestToast());
        });

        // The tab is expected to show the new badge only after resume, not before.
        mainController.pause().resume();
        TestSupport.waitUntil(() -> icon(main.findViewById(R.id.icon_authentication)) == R.drawable.icon_authenticating);
    }

    private static int icon(View view) {
        Drawable drawable = ((ImageView) view).getDrawable();
        // 0 stands for no drawable and never equals a resource id, so pollers comparing against a
        // resource keep waiting.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }
}
