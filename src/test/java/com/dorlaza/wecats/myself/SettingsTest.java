/*
 * Drives the settings screen end to end under Robolectric: a registered user signs in, opens
 * settings from the Myself tab of the main screen, and clicks each row in turn. Robolectric only
 * records the intents an activity starts, so each step builds the next activity from the intent
 * the previous screen started. The update row is tried twice against the seeded server version,
 * first newer than the app and then equal to it, and the seed is put back afterwards. Logging out
 * must finish settings, clear the session token and lead back to the sign-in entry.
 */
package com.dorlaza.wecats.myself;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.TestSupport;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.main.activity.MainActivity;
import com.dorlaza.wecats.myself.activity.AboutActivity;
import com.dorlaza.wecats.myself.activity.SettingsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, opened from the Myself tab: about, the update check and its download, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void aboutShowsTheVersionUpdateDownloadsTheNewerApkLogoutReturnsToTheEntry() throws Exception {
        JsonObject user = MyselfUsers.register(1, "李经纪");
        TestSupport.signIn(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.myself_page).performClick();
        // The settings entry is polled for because it exists only once the Myself page has been
        // shown after the click above.
        TestSupport.waitUntil(() -> main.findViewById(R.id.setting) != null);
        main.findViewById(R.id.setting).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) settings.findViewById(R.id.settings_listview);

        // Position 0 opens the about screen, whose version text must match the app's 1.0.0.
        rows.performItemClick(null, 0, 0);
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("版本号:1.0.0", ((TextView) aboutScreen.findViewById(R.id.version_detail_date)).getText().toString());

        // the server's build (seed: 9.9.0) is newer than 1.0.0: its package is downloaded to the app's folder on the SD card and offered for install
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        rows.performItemClick(null, 1, 1);
        // The check and the download finish asynchronously, so the test polls with peek, which
        // leaves the intent queued for the get on the next line.
        TestSupport.waitUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(new File(settings.getExternalFilesDir(null), "wecats-release.apk").getPath(), install.getData().getPath());
        // Opening the file as a zip and finding AndroidManifest.xml shows the downloaded bytes
        // form a package rather than an error body.
        try (ZipFile apk = new ZipFile(new File(install.getData().getPath()))) {
            assertNotNull(apk.getEntry("AndroidManifest.xml"));
        }

        // a server build no newer than the app's: nothing is downloaded
        JsonObject version = TestSupport.backend().seed.getAsJsonObject("myselfVersion");
        version.addProperty("version", "1.0.0");
        try {
            // Toasts are cleared first so that a toast left over from earlier cannot satisfy the
            // wait below.
            ShadowToast.reset();
            rows.performItemClick(null, 1, 1);
            TestSupport.waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(settings).getNextStartedActivity());
        } finally {
            // Restored in finally so the changed seed version does not carry past this test, even
            // when an assertion above fails.
            version.addProperty("version", "9.9.0");
        }

        View logout = rows.findViewById(R.id.settings_button_logout);
        logout.performClick();
        assertTrue(settings.isFinishing());
        // The token may be null or empty after logout: String.valueOf turns null into "null",
        // which replace then removes, so both cases give "" and pass.
        assertEquals("", String.valueOf(AppContext.getInstance().getSession().getToken()).replace("null", ""));
        // Logout starts the entry activity, and finding btn_login in the activity built from that
        // intent shows the user lands signed out.
        MainActivity entry = Robolectric.buildActivity(MainActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertNotNull(entry.findViewById(R.id.btn_login));
    }
}
