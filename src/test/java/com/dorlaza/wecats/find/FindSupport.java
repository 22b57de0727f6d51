package com.dorlaza.wecats.find;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.TestSupport;
import com.dorlaza.wecats.common.media.picker.activity.PickImageActivity;
import com.dorlaza.wecats.common.pickerview.adapter.WheelAdapter;
import com.dorlaza.wecats.common.pickerview.lib.WheelView;
import com.dorlaza.wecats.common.widget.listview.RefreshableListView;
import com.dorlaza.wecats.login.activity.EditIntroduceActivity;
import com.dorlaza.wecats.login.activity.TagLayoutActivity;
import com.dorlaza.wecats.main.activity.MainActivity;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the find tests share: a signed-in user, the find tab, the next screen, list rows. */
final class FindSupport {

    private FindSupport() {
    }

    /** A user of the stand-in backend who deals in these product types (authenticated, as the find lists show), signed in. */
    static JsonObject signIn(int userType, String favorProductTypes) {
        // The find tests use user type 1 for an agent, 2 for a factory and 3 for a user who is
        // neither.
        JsonObject user = TestSupport.user(userType, "");
        // The name is built from the id, e.g. id 7 gives 用户7, so tests can match a commenter by
        // name.
        user.addProperty("userName", "用户" + user.get("id").getAsString());
        user.addProperty("userStatus", 1);
        user.addProperty("favorProductTypes", favorProductTypes);
        TestSupport.signIn(user);
        return user;
    }

    /** The main screen showing the find tab. */
    static Activity findTab() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switching tabs builds the find page later, so wait until its forwarder entry exists.
        main.findViewById(R.id.find_page).performClick();
        TestSupport.waitUntil(() -> main.findViewById(R.id.TV_forwarder) != null);
        return main;
    }

    /** Builds the screen {@code from} started last, after checking it is a {@code type}. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started screen
        // can be taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static ListView list(Activity screen) {
        return list(screen.getWindow().getDecorView());
    }

    static ListView list(View root) {
        // RefreshableListView wraps the real ListView; rows and positions refer to that inner
        // list.
        return ((RefreshableListView) root.findViewById(R.id.refresh_list)).getOriList();
    }

    /**
     * The adapter's count includes header and footer views, so they are subtracted. A list with no
     * adapter yet counts as 0 rows.
     */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static View row(ListView list, int position) {
        // Data positions are offset by the headers. A null convertView makes the adapter build a
        // fresh row.
        return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
    }

    /** Turns the shown wheel {@code wheelId} to the item showing {@code text} and confirms. */
    static void pick(Activity screen, int wheelId, String text) {
        WheelView wheel = (WheelView) screen.findViewById(wheelId);
        // Reads the wheel's private field named "adapter" by reflection; renaming that field
        // breaks every pick.
        WheelAdapter<?> items = ReflectionHelpers.getField(wheel, "adapter");
        int index = -1;
        // If the text appears more than once, the last match wins.
        for (int i = 0; i < items.getItemsCount(); i++) {
            if (text.equals(shown(items.getItem(i)))) {
                index = i;
            }
        }
        assertTrue(text + " is not on the wheel", index >= 0);
        wheel.setCurrentItem(index);
        screen.findViewById(R.id.btnSubmit).performClick();
        // the picker leaves the screen when its slide-out has run
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Answers the tag screen {@code caller} opened last by choosing the tag {@code name} there. */
    static void chooseTag(Activity caller, String name) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        TagLayoutActivity tags = Robolectric.buildActivity(TagLayoutActivity.class, intent).setup().get();
        ViewGroup cloud = (ViewGroup) tags.findViewById(R.id.container);
        TestSupport.waitUntil(() -> cloud.getChildCount() > 0);
        // Clicks every tag whose own text or any descendant's text matches.
        for (int i = 0; i < cloud.getChildCount(); i++) {
            if (showsText(cloud.getChildAt(i), name)) {
                cloud.getChildAt(i).performClick();
            }
        }
        // title_help confirms the choice; the tag screen must then finish with its result.
        tags.findViewById(R.id.title_help).performClick();
        returnResult(caller, intent, tags);
    }

    /** Answers the introduction editor {@code caller} opened last with {@code text}. */
    static void writeIntroduction(Activity caller, String text) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        EditIntroduceActivity editor = Robolectric.buildActivity(EditIntroduceActivity.class, intent).setup().get();
        EditText input = (EditText) editor.findViewById(R.id.ET_introduce_editer);
        // The editor reads the focused field, so focus must be set both on the view and in the
        // shadow.
        input.requestFocus();
        shadowOf(editor).setCurrentFocus(input); // Robolectric's activity doesn't report its window's focus
        input.setText(text);
        editor.findViewById(R.id.title_help).performClick();
        returnResult(caller, intent, editor);
    }

    /** Answers the image picker {@code caller} opened last with a picture of the gallery. */
    static void pickPicture(Activity caller) throws Exception {
        picturePicked(caller).run();
    }

    /** Picks a picture of the gallery in the image picker {@code caller} opened last; running the answer hands it to the caller. */
    static Runnable picturePicked(Activity caller) throws Exception {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // by its request code: Robolectric tells two open pickers' intents apart by neither action nor data
        int requestCode = shadowOf(caller).getNextStartedActivityForResult().requestCode;
        PickImageActivity picker = Robolectric.buildActivity(PickImageActivity.class, intent).setup().get();
        Intent chooser = shadowOf(picker).getNextStartedActivity();
        // A real PNG in the default temp directory, 300x200 in one colour, so the picker can
        // decode it.
        File file = File.createTempFile("gallery", ".png");
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(70, 130, 180));
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The system chooser answers the picker with a file URI, as a gallery would.
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return () -> {
            assertTrue(picker.isFinishing());
            // The result goes back under the caller's own request code, so the caller can tell
            // which slot asked.
            shadowOf(caller).callOnActivityResult(requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        };
    }

    private static void returnResult(Activity caller, Intent request, Activity answered) {
        // The answered screen must have finished itself before its result is read.
        assertTrue(answered.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
    }

    /** What a wheel shows of an item: its picker text where it has one. */
    private static String shown(Object item) {
        try {
            // Items with getPickerViewText show that text; any other item shows its toString.
            return String.valueOf(item.getClass().getMethod("getPickerViewText").invoke(item));
        } catch (ReflectiveOperationException e) {
            return String.valueOf(item);
        }
    }

    /**
     * Searches depth first until any TextView in the tree shows exactly the text.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
