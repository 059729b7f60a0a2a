/*
 * Robolectric tests of the capture flow across MrzOcrActivity and TakeMRZforOcrActivity. launch
 * builds the main activity; assertReaderStarted checks that it started the reader for result with
 * code 101. read builds the reader from that intent and feeds it the camera app's answer.
 * Background work posts its results to the main looper, so waitFor keeps idling that looper until
 * a condition holds. Reading a real picture needs eng.traineddata copied to external storage
 * first.
 */
package com.example.justocr;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MrzOcrActivityTest {

    /**
     * Polls every 20 ms for up to 30 seconds, then fails with "timed out". Idling the main looper
     * each round lets posted callbacks such as onPostExecute run.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String ocrText(Activity activity) {
        return ((TextView) activity.findViewById(R.id.txt_ocr)).getText().toString();
    }

    private static MrzOcrActivity launch() {
        return Robolectric.buildActivity(MrzOcrActivity.class).setup().get();
    }

    private static Intent assertReaderStarted(Activity activity) {
        // Each call takes the next recorded start, so repeated calls see successive starts, and
        // null when none is left.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TakeMRZforOcrActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(101, started.requestCode);
        return started.intent;
    }

    /** Starts the reader that main launched and hands it the camera app's result. */
    private static TakeMRZforOcrActivity read(Intent launch, int resultCode, Bitmap picture) {
        // Built from main's intent. Its onCreate has no saved state, so it starts the camera,
        // which the next line catches.
        TakeMRZforOcrActivity reader = Robolectric.buildActivity(TakeMRZforOcrActivity.class, launch).setup().get();
        Intent camera = shadowOf(reader).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The reply always carries an Intent, even when picture is null, so only resultCode
        // decides whether the reader runs OCR.
        shadowOf(reader).receiveResult(camera, resultCode, new Intent().putExtra("data", picture));
        return reader;
    }

    @Test
    public void copiesTrainedDataOnceStorageIsMounted() throws Exception {
        MrzOcrActivity unmounted = launch();
        // Before external storage is marked mounted, the copy fails and the text starts with
        // ERROR.
        waitFor(() -> ocrText(unmounted).startsWith("ERROR"));
        assertTrue(ShadowToast.showedToast("Opps trained data not  loaded"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MrzOcrActivity mounted = launch();
        waitFor(() -> ocrText(mounted).equals("success"));
        assertTrue(ShadowToast.showedToast("English trained data loaded"));
        File copy = new File(Environment.getExternalStorageDirectory(), "Myocr/tessdata/eng.traineddata");
        // Only the lengths are compared, so a truncated copy fails but one with altered bytes
        // would pass.
        assertEquals(new File("src/main/assets/tessdata/eng.traineddata").length(), copy.length());

        assertTrue(copy.delete());
        MrzOcrActivity later = launch();
        // A fixed wait is used instead of waitFor because the expected outcome is that nothing
        // happens: a later launch must not copy the data again, although the file is gone.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(copy.exists());
        assertEquals("", ocrText(later));
    }

    @Test
    public void cameraPermissionStartsTheReaderOnlyWhenGranted() {
        MrzOcrActivity activity = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Robolectric records the permission dialog as a started activity. Taking it here lets the
        // assertNull below see only starts made after the denial.
        shadowOf(activity).getNextStartedActivityForResult(); // the permission dialog
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.showedToast("Can't proceed  without Permission"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertReaderStarted(activity);
    }

    @Test
    public void captureButtonStartsTheReader() {
        MrzOcrActivity activity = launch();
        ArrayList<View> buttons = new ArrayList<>();
        // Found by its visible text, so changing the button's label breaks this test.
        activity.getWindow().getDecorView().findViewsWithText(buttons, "Capture", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        assertReaderStarted(activity);
    }

    @Test
    public void readsTheMrzOfTheCameraPicture() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granted before launch, so main starts the reader without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MrzOcrActivity main = launch();
        // Waits for the trained data copy; without it the reader's init fails and the reader
        // cancels.
        waitFor(() -> ocrText(main).equals("success"));
        Intent launch = assertReaderStarted(main);
        Bitmap picture = BitmapFactory.decodeStream(getClass().getResourceAsStream("/mrz.png"));
        TakeMRZforOcrActivity reader = read(launch, RESULT_OK, picture);
        waitFor(reader::isFinishing);
        assertEquals(RESULT_OK, shadowOf(reader).getResultCode());
        Intent result = shadowOf(reader).getResultIntent();
        String text = result.getStringExtra("OCR");
        // These are the three TD1 lines of the same sample the parser demo prints. contains allows
        // extra text around them.
        assertTrue(text, text.contains("IDINDG7255185<7<<<<<<<<<<<<<<<\n"
                + "7704145M0910167IND<<<<<<<<<<<8\nTESTER<SAMPLE<<<<<<<<<<<<<<<<<"));

        // Main gets the reader's intent back. assertSame then checks that its image is the very
        // bitmap the camera reply carried.
        shadowOf(main).receiveResult(launch, RESULT_OK, result);
        assertEquals(text, ocrText(main));
        assertSame(picture, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.img_sample)).getDrawable()).getBitmap());
        assertEquals(RESULT_OK, shadowOf(main).getResultCode());
        assertTrue(main.isFinishing());
    }

    @Test
    public void readerCancelsWithoutAPictureOrTrainedData() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MrzOcrActivity main = launch();
        Intent launch = assertReaderStarted(main);
        // RESULT_CANCELED makes the reader finish at once without a background task, so no waiting
        // is needed.
        TakeMRZforOcrActivity cancelled = read(launch, RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertEquals(RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        // Storage is never marked mounted in this test, so init finds no trained data and the
        // reader cancels after its task.
        TakeMRZforOcrActivity untrained = read(launch, RESULT_OK,
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        waitFor(untrained::isFinishing);
        assertEquals(RESULT_CANCELED, shadowOf(untrained).getResultCode());

        // Main must answer RESULT_CANCELED both to RESULT_OK with no data and to a cancelled
        // reader.
        shadowOf(main).receiveResult(launch, RESULT_OK, null);
        assertEquals(RESULT_CANCELED, shadowOf(main).getResultCode());
        shadowOf(main).receiveResult(launch, RESULT_CANCELED, null);
        assertEquals(RESULT_CANCELED, shadowOf(main).getResultCode());
        assertTrue(main.isFinishing());
    }
}
