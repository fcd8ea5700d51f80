/*
 * Drives the head-photo flow under Robolectric, from pickImage to the answer in Lua. pick clicks a
 * dialog item and starts HeadPhotoEditActivity with the intent LuaActivity asked for. The test
 * then feeds in the results that gallery, camera and crop apps would return. From LuaTestBase,
 * serve sets the server's status and body, requests holds what it received, and lua(n) collects
 * the answers to Lua. The last test starts ImageUploadActivity directly to check its failure
 * answers.
 */
package main.org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;

import sdk.common.common.common.UploadState;

/** pickImage to the server's reply in Lua; the test plays the gallery, camera and crop apps. */
public class ImageUploadTest extends LuaTestBase {
    /** The request that started HeadPhotoEditActivity. */
    private Intent head;

    /** Picks gallery (0) or camera (1) in the dialog and starts HeadPhotoEditActivity as Android would. */
    private ActivityController<HeadPhotoEditActivity> pick(int item) {
        // The latest dialog is the one pickImage opened. The intent it starts for a result is kept
        // in head so the result can be fed back to LuaActivity later.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        head = shadowOf(activity).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(HeadPhotoEditActivity.class, head).setup();
    }

    private static void writeJpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        // An 8×8 RGB JPEG is enough for BitmapFactory to decode and for the form to carry.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }

    private void assertForm(String mid, String type) {
        // Checks the first request's multipart form: fields mid and type, and an icon part named
        // after mid, such as 42.jpg. uploading must be false again once the answer has arrived.
        String form = requests.get(0);
        assertTrue(form, form.contains("name=\"mid\"\r\n\r\n" + mid + "\r\n"));
        assertTrue(form, form.contains("name=\"type\"\r\n\r\n" + type + "\r\n"));
        assertTrue(form, form.contains("name=\"icon\"; filename=\"" + mid + ".jpg\""));
        assertFalse(UploadState.uploading);
    }

    @Test
    public void headPhotoFromGalleryIsCroppedUploadedAndAnswered() throws Exception {
        String url = serve(200, "{\"icon\":\"42.jpg\"}");
        // Sends mid 42, type 0 and function 3. Type 0 is cropped and uploaded by
        // HeadPhotoEditActivity itself.
        LuaCall.pickImage(url, 42, 0, 3);
        // Runs the handler so that the dialog appears.
        lua(0);
        HeadPhotoEditActivity photo = pick(0).get();
        Intent gallery = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery's answer is a media content URI.
        shadowOf(photo).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/5")));

        // The crop starts 200 ms later on a timer's thread.
        Intent crop = null;
        // Polls up to 100 times, 20 ms apart (about two seconds), for a crop intent that a timer
        // posts after 200 ms.
        for (int i = 0; i < 100 && crop == null; i++) {
            Thread.sleep(20);
            ShadowActivity.IntentForResult started = shadowOf(photo).getNextStartedActivityForResult();
            crop = started == null ? null : started.intent;
        }
        // The crop asks for output 150 pixels wide.
        assertEquals(150, crop.getIntExtra("outputX", 0));
        // Writes the cropped image to the EXTRA_OUTPUT path, as a crop app would.
        writeJpeg(new File(crop.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()));
        // With an output URI set, crop apps often return no intent.
        shadowOf(photo).receiveResult(crop, Activity.RESULT_OK, null);

        // The server's body goes to function 3 unchanged.
        assertEquals(Arrays.asList("function 3 <- {\"icon\":\"42.jpg\"}"), lua(1));
        assertForm("42", "0");
    }

    @Test
    public void otherImageFromCameraIsUploadedByImageUploadActivity() throws Exception {
        // The device's media store takes the camera file's path, where Robolectric's refuses it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        String url = serve(200, "saved");
        // Sends mid 7, type 1 and function 4. A type other than 0 is handed back to LuaActivity
        // and uploaded by ImageUploadActivity.
        LuaCall.pickImage(url, 7, 1, 4);
        lua(0);
        ActivityController<HeadPhotoEditActivity> controller = pick(1);
        HeadPhotoEditActivity photo = controller.get();
        Intent camera = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes the photo into tempFile, as the camera app would.
        writeJpeg(photo.tempFile);
        // Recreated in a later second while the camera is open: same file, and no second camera.
        Thread.sleep(1100);
        photo = controller.recreate().get();
        assertNull(shadowOf(photo).getNextStartedActivityForResult());
        shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);

        // Feeds HeadPhotoEditActivity's result to LuaActivity under the original request, so
        // onActivityResult starts ImageUploadActivity.
        shadowOf(activity).receiveResult(head, Activity.RESULT_OK, shadowOf(photo).getResultIntent());
        Intent upload = shadowOf(activity).getNextStartedActivity();
        // Robolectric only records started activities, so the test builds ImageUploadActivity
        // itself from the recorded intent.
        Robolectric.buildActivity(ImageUploadActivity.class, upload).setup();

        assertEquals(Arrays.asList("function 4 <- saved"), lua(1));
        assertForm("7", "1");
    }

    @Test
    public void failedUploadAnswersMinusOneAndUndecodableImageMinusTwo() throws Exception {
        String url = serve(500, "down");
        File image = new File(activity.getCacheDir(), "a.jpg");
        writeJpeg(image);
        upload(url, image, 5);
        // A 500 status answers "-1".
        assertEquals(Arrays.asList("function 5 <- -1"), lua(1));

        // With invalid data disallowed, Robolectric's BitmapFactory fails on the text file, and
        // the null bitmap answers "-2".
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Files.writeString(image.toPath(), "not an image");
        upload(url, image, 6);
        // lua(n) returns every answer so far, so function 5's answer is still first.
        assertEquals(Arrays.asList("function 5 <- -1", "function 6 <- -2"), lua(2));
        assertFalse(UploadState.uploading);
    }

    /**
     * Accepts every insert by returning the URI with id 1 appended; the other operations do
     * nothing.
     */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void upload(String url, File image, int luaFunctionId) {
        // Builds the intent as LuaActivity.onActivityResult would pass it on: a file URI as data,
        // uid 1, type 2 and the given function id.
        Intent intent = new Intent().setData(Uri.fromFile(image)).putExtra("strUploadUrl", url)
                .putExtra("mUid", 1).putExtra("mType", 2).putExtra("mLuaFunctionId", luaFunctionId);
        Robolectric.buildActivity(ImageUploadActivity.class, intent).setup();
    }
}
