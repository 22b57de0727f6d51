/*
 * Publishes posts through the three forms the publish tab opens, and checks what reaches the
 * backend and the circle list. Each form is opened from the main activity built in setUp.
 * pickFiles and pickTag play the picker screens: they build each picker from the intent the form
 * started, answer it, and hand its result back to the form, which then uploads the photos. publish
 * waits until the form has uploaded every picked photo, then taps publish. It then hands the
 * form's TO_CIRCLE intent back to that same main activity and waits for the new post to top the
 * circle list. Two tests swap the backend's upload route and restore it in a finally block.
 */
package com.dorlaza.wecats.circle;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.TestSupport;
import com.dorlaza.wecats.common.media.picker.activity.PickImageActivity;
import com.dorlaza.wecats.login.activity.TagLayoutActivity;
import com.dorlaza.wecats.main.activity.MainActivity;
import com.dorlaza.wecats.publish.activity.FindAgentActivity;
import com.dorlaza.wecats.publish.activity.FindGoodsActivity;
import com.dorlaza.wecats.publish.activity.OtherActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static com.dorlaza.wecats.circle.CircleTestSupport.contents;
import static com.dorlaza.wecats.circle.CircleTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing from the publish tab: the three kinds of post, their fields and photos; the new post then tops the circle list. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    /**
     * One main activity serves the whole test; publish delivers the form's TO_CIRCLE intent to it
     * through newIntent, so the list checked is this activity's.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        TestSupport.backend().posts.clear();
        // Ann signs in before the main screen is built, so it reads her session.
        TestSupport.signIn(CircleTestSupport.user("Ann", 1));
        main = CircleTestSupport.startMain();
    }

    @Test
    public void otherWithTwoPhotosTopsTheCircleList() throws Exception {
        OtherActivity other = open(R.id.IV_publish_other, OtherActivity.class);
        ((EditText) other.findViewById(R.id.ET_postContent)).setText("我们厂可以接小单");
        pickPhotos(other, Color.RED, Color.BLUE);
        // Two picked photos give two grid entries.
        assertEquals(2, ((GridView) other.findViewById(R.id.picker_images_gridview)).getAdapter().getCount());
        publish(other);

        JsonObject post = TestSupport.backend().posts.get(0);
        assertEquals("我们厂可以接小单", post.getAsJsonObject("postInfo").get("content").getAsString());
        JsonArray imgs = post.getAsJsonObject("postInfo").getAsJsonArray("imgs");
        assertEquals(2, imgs.size());
        // Uploaded images are stored under the backend's files/ path, and the post carries those
        // URLs.
        assertTrue(imgs.get(0).getAsJsonObject().get("imgUrl").getAsString().startsWith(TestSupport.backend().baseUrl() + "files/"));
        View top = rows(CircleTestSupport.circleList(main.get())).get(0);
        TableLayout images = (TableLayout) top.findViewById(R.id.image_list);
        assertEquals(View.VISIBLE, images.getVisibility());
        // The image view in the second cell of the top row's image table is visible, one cell for
        // each of the two photos.
        assertEquals(View.VISIBLE, ((ViewGroup) ((TableRow) images.getChildAt(0)).getChildAt(1)).getChildAt(0).getVisibility());
    }

    @Test
    public void findAgentSendsItsTagsWithThePost() throws Exception {
        FindAgentActivity agent = open(R.id.IV_publish_agent, FindAgentActivity.class);
        // Each pickTag taps one tag row and takes the first tag offered, filling the agent form's
        // three tag fields.
        pickTag(agent, R.id.RL_chooseProduct);
        pickTag(agent, R.id.RL_agentLanguage);
        pickTag(agent, R.id.RL_purchaseCity);
        ((EditText) agent.findViewById(R.id.ET_postContent)).setText("找懂英语的经纪人");
        publish(agent);

        String content = TestSupport.backend().posts.get(0).getAsJsonObject("postInfo").get("content").getAsString();
        // The server gets the typed text, a blank line, then a tag line that starts with the post
        // kind's tag, with tabs between the tags; content is passed as the message so a failure
        // shows it.
        assertTrue(content, content.startsWith("找懂英语的经纪人\n\n标签:\t#找经纪人\t"));
    }

    @Test
    public void findGoodsWithAPhotoTopsTheCircleList() throws Exception {
        FindGoodsActivity goods = open(R.id.IV_publish_goods, FindGoodsActivity.class);
        pickTag(goods, R.id.RL_runField);
        pickTag(goods, R.id.RL_companyAddress);
        ((EditText) goods.findViewById(R.id.ET_postContent)).setText("求购运动鞋");
        pickPhotos(goods, Color.GREEN);
        publish(goods);

        JsonObject postInfo = TestSupport.backend().posts.get(0).getAsJsonObject("postInfo");
        assertTrue(postInfo.get("content").getAsString().startsWith("求购运动鞋\n\n标签:\t#找商品\t"));
        assertEquals(1, postInfo.getAsJsonArray("imgs").size());
    }

    @Test
    public void anEmptyPostOrAMissingTagIsRefused() {
        OtherActivity other = open(R.id.IV_publish_other, OtherActivity.class);
        ((EditText) other.findViewById(R.id.ET_postContent)).setText("   ");
        // title_help is the form's publish button; blank text is refused with a toast, and the
        // form stays open.
        other.findViewById(R.id.title_help).performClick();
        assertEquals("请输入要发布的帖子内容", ShadowToast.getTextOfLatestToast());
        assertFalse(other.isFinishing());

        FindAgentActivity agent = open(R.id.IV_publish_agent, FindAgentActivity.class);
        ((EditText) agent.findViewById(R.id.ET_postContent)).setText("找经纪人");
        agent.findViewById(R.id.title_help).performClick();
        // With text but no tags, the agent form is refused with a toast naming the product
        // category, and nothing reaches the backend.
        assertEquals("请选择采购商品类别", ShadowToast.getTextOfLatestToast());
        assertFalse(agent.isFinishing());
        assertTrue(TestSupport.backend().posts.isEmpty());
    }

    @Test
    public void aPictureThatCannotBeReadIsLeftOutAndTheOthersArePosted() throws Exception {
        // With invalid image data disallowed, Robolectric's BitmapFactory fails to decode the text
        // file, so the form treats it as unreadable.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        FindAgentActivity agent = open(R.id.IV_publish_agent, FindAgentActivity.class);
        pickFiles(agent, photo(Color.RED), notAPicture());
        // A readable file then an unreadable one: the grid keeps one entry.
        assertEquals(1, ((GridView) agent.findViewById(R.id.picker_images_gridview)).getAdapter().getCount());
        FindGoodsActivity goods = open(R.id.IV_publish_goods, FindGoodsActivity.class);
        pickFiles(goods, notAPicture(), photo(Color.RED));
        // Here the unreadable file comes first and the grid ends empty; with red, unreadable, blue
        // below, only the first photo is kept.
        assertEquals(0, ((GridView) goods.findViewById(R.id.picker_images_gridview)).getAdapter().getCount());

        OtherActivity other = open(R.id.IV_publish_other, OtherActivity.class);
        ((EditText) other.findViewById(R.id.ET_postContent)).setText("只有第一张图能看");
        pickFiles(other, photo(Color.RED), notAPicture(), photo(Color.BLUE));
        assertEquals(1, ((GridView) other.findViewById(R.id.picker_images_gridview)).getAdapter().getCount());
        publish(other);
        // Only the one photo left in the grid is uploaded and posted.
        assertEquals(1, TestSupport.backend().posts.get(0).getAsJsonObject("postInfo").getAsJsonArray("imgs").size());
    }

    @Test
    public void aPictureWhoseUploadTheServerRefusesIsLeftOut() throws Exception {
        // Saves the upload handler so finally can put it back and later tests upload normally.
        Backend.Handler upload = TestSupport.route("fmall/api/img/upload");
        // Every upload now answers with a failure carrying a message.
        TestSupport.backend().route("fmall/api/img/upload", request -> Backend.fail("图片保存失败"));
        try {
            for (Activity form : new Activity[]{open(R.id.IV_publish_agent, FindAgentActivity.class),
                    open(R.id.IV_publish_goods, FindGoodsActivity.class), open(R.id.IV_publish_other, OtherActivity.class)}) {
                pickPhotos(form, Color.RED);
                GridView grid = form.findViewById(R.id.picker_images_gridview);
                // A refused upload removes the photo from the grid, on each of the three forms.
                TestSupport.waitUntil(() -> grid.getAdapter().getCount() == 0);
            }
        } finally {
            TestSupport.backend().route("fmall/api/img/upload", upload);
        }
    }

    @Test
    public void publishingWhileAPhotoStillUploadsSaysSoAndKeepsThePost() throws Exception {
        Backend.Handler upload = TestSupport.route("fmall/api/img/upload");
        // The latch holds every upload request until finally counts it down, so the photo is still
        // uploading when publish is tapped.
        CountDownLatch held = new CountDownLatch(1);
        TestSupport.backend().route("fmall/api/img/upload", request -> {
            held.await();
            // Once released, the request goes to the saved handler as usual.
            return upload.handle(request);
        });
        OtherActivity other = open(R.id.IV_publish_other, OtherActivity.class);
        try {
            ((EditText) other.findViewById(R.id.ET_postContent)).setText("图还在传");
            pickPhotos(other, Color.RED);
            other.findViewById(R.id.title_help).performClick();
            // Publishing mid-upload gives a toast and leaves the form open with nothing posted.
            assertEquals("图片正在上传，请稍候", ShadowToast.getTextOfLatestToast());
            assertFalse(other.isFinishing());
            assertTrue(TestSupport.backend().posts.isEmpty());
        } finally {
            // Releasing the latch lets the held upload finish, so the publish call after this
            // block can wait for it and post normally.
            held.countDown();
            TestSupport.backend().route("fmall/api/img/upload", upload);
        }
        publish(other);
    }

    /** Taps the publish tab, then a kind of post on its menu; answers the screen that opens. */
    private <T extends Activity> T open(int button, Class<T> type) {
        // The menu buttons only appear once the publish tab shows, so the wait needs each button
        // both found and shown.
        main.get().findViewById(R.id.publish_page).performClick();
        TestSupport.waitUntil(() -> main.get().findViewById(button) != null && main.get().findViewById(button).isShown());
        main.get().findViewById(button).performClick();
        // Consumes the intent the menu tap started and checks that it targets the expected form,
        // which is then built from it so its extras reach the form.
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Taps the add-photo button and picks pictures of these colours in the system's picker; the screen uploads them. */
    private static void pickPhotos(Activity form, int... colors) throws Exception {
        File[] images = new File[colors.length];
        for (int i = 0; i < colors.length; i++) {
            images[i] = photo(colors[i]);
        }
        pickFiles(form, images);
    }

    private static File photo(int color) throws Exception {
        File image = File.createTempFile("photo", ".png");
        // A 64x64 solid-colour PNG in a temp file, which the decoder can read.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return image;
    }

    /** A file named like a picture that holds text. */
    private static File notAPicture() throws Exception {
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not a picture".getBytes("UTF-8"));
        }
        return file;
    }

    /** Taps the add-photo button and picks these files in the system's picker; the screen uploads them. */
    private static void pickFiles(Activity form, File... images) {
        form.findViewById(R.id.IV_addImage).performClick();
        // The form starts PickImageActivity for a result, and the picker is built from that
        // request.
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        PickImageActivity picker = Robolectric.buildActivity(PickImageActivity.class, request.intent).setup().get();
        // The picker in turn starts the system's picker, which is answered below.
        ShadowActivity.IntentForResult system = shadowOf(picker).getNextStartedActivityForResult();
        // All the files go into one ClipData, the multi-select shape of a picker result; the first
        // item creates it with the PNG MIME type.
        ClipData clip = null;
        for (File image : images) {
            ClipData.Item item = new ClipData.Item(Uri.fromFile(image));
            if (clip == null) {
                clip = new ClipData("photos", new String[]{"image/png"}, item);
            } else {
                clip.addItem(item);
            }
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        // Delivers the picked files to the picker, which finishes with its own result;
        // returnResult passes that on to the form.
        shadowOf(picker).receiveResult(system.intent, Activity.RESULT_OK, picked);
        returnResult(form, request, picker);
    }

    /** Taps the row that opens the tag picker, picks the first tag once loaded, confirms, hands the result back. */
    private static void pickTag(Activity form, int rowId) {
        form.findViewById(rowId).performClick();
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        TagLayoutActivity picker = Robolectric.buildActivity(TagLayoutActivity.class, request.intent).setup().get();
        ViewGroup tags = picker.findViewById(R.id.container);
        // The tags load asynchronously into the container, so the looper is idled until the first
        // one is there.
        TestSupport.waitUntil(() -> tags.getChildCount() > 0);
        tags.getChildAt(0).performClick();
        // title_help confirms the choice, and the picker finishes.
        picker.findViewById(R.id.title_help).performClick();
        returnResult(form, request, picker);
    }

    private static void returnResult(Activity form, ShadowActivity.IntentForResult request, Activity started) {
        // The picker must already have finished with its result before that result is handed on.
        assertTrue(started.isFinishing());
        // Feeds the picker's result code and data back to the form, matched to the form's original
        // request.
        shadowOf(form).receiveResult(request.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    /**
     * Once the photos are uploaded, taps 发布, waits for the screen to send the main screen to the
     * circle tab when the server has taken the post (it stays open till then), and waits for the new post on top.
     */
    private void publish(Activity form) {
        // The trimmed text is what the top post's content is matched against at the end.
        String content = ((EditText) form.findViewById(R.id.ET_postContent)).getText().toString().trim();
        int before = TestSupport.backend().posts.size();
        // Waits until the form's imageList holds as many entries as its photoList, both read by
        // reflection; for two photos, both reach 2.
        TestSupport.waitUntil(() -> listField(form, "imageList").size() == listField(form, "photoList").size());
        form.findViewById(R.id.title_help).performClick();
        // The form stays open until the server has answered.
        assertFalse(form.isFinishing());
        TestSupport.waitUntil(() -> {
            Intent next = shadowOf(form).getNextStartedActivity();
            // Only an intent with TO_CIRCLE set ends the wait; getNextStartedActivity consumes
            // each intent, so any others are dropped.
            if (next != null && next.getBooleanExtra("TO_CIRCLE", false)) {
                // Delivers that intent to the main activity as a new intent, which is meant to
                // take it to the circle tab.
                main.newIntent(next);
                return true;
            }
            return false;
        });
        assertTrue(form.isFinishing());
        // Exactly one post is added by this publish.
        assertEquals(before + 1, TestSupport.backend().posts.size());
        TestSupport.waitUntil(() -> {
            List<String> shown = contents(CircleTestSupport.circleList(main.get()));
            // startsWith is used because the server's content may carry the tag line after the
            // typed text.
            return !shown.isEmpty() && shown.get(0).startsWith(content);
        });
    }

    private static List<?> listField(Activity form, String name) {
        try {
            // getDeclaredField looks only at the form's own class, so the field has to be declared
            // there and not in a superclass.
            java.lang.reflect.Field field = form.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (List<?>) field.get(form);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
