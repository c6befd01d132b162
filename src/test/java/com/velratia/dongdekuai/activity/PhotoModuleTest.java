/*
 * Robolectric tests of the module methods that take media or text from other apps: speech
 * recognition, shop photo, watermark photo, avatar, signature, barcode scan and the image viewer.
 * Most tests call a method through a WeexActivity and then play the outside app by answering the
 * started-for-result intent with answer. path reads the reply's file path from the last entry in
 * answers. Speech runs on both MainActivity and a WeexActivity, so the two hosts are checked to
 * reply the same way.
 */
package com.velratia.dongdekuai.activity;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.SpeechRecognizer;

import com.taobao.weex.bridge.JSCallback;
import com.velratia.dongdekuai.MainActivity;
import com.velratia.dongdekuai.waterCamera.Camera2Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

public class PhotoModuleTest extends AppTest {
    /** Answers the activity's last request for a result as the outside app would. */
    private static Intent answer(Activity activity, int result, Intent data) {
        // Takes the next intent started for result, so results must be answered in the order the
        // activity started them. receiveResult delivers the result to the activity's
        // onActivityResult.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, result, data);
        return request;
    }

    private String path() {
        // Assumes the last reply is a map with a path key. A reply of any other shape throws
        // ClassCastException.
        return ((Map<?, ?>) answers.get(answers.size() - 1)).get("path").toString();
    }

    @Test
    public void speechAnswersTheBestResult() throws Exception {
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        WeexActivity page2 = weex();
        for (Activity activity : new Activity[]{main, page2}) {
            // The language argument zh-CN must reach the recognizer intent's language extra.
            call(activity, "phoneticRecognition", true, "zh-CN", page);
            SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
            assertEquals("zh-CN", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra("android.speech.extra.LANGUAGE"));
            Bundle results = new Bundle();
            // Two candidates are given, and only the first is expected back, once for each host.
            results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("你好", "泥好")));
            shadowOf(recognizer).triggerOnResults(results);
        }
        assertEquals(Arrays.asList(Map.of("result", "你好"), Map.of("result", "你好")), answers);
    }

    @Test
    public void shopPhotoAnswersTheCameraFile() throws Exception {
        WeexActivity activity = weex(CAMERA, WRITE_EXTERNAL_STORAGE);
        call(activity, "addShopPhoto", page);
        // A null data intent is enough here, because the photo is expected at a path the module
        // chose under the activity's external files directory.
        Intent camera = answer(activity, Activity.RESULT_OK, null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertTrue(path().startsWith(activity.getExternalFilesDir(null).getPath()));
    }

    @Test
    public void watermarkPhotoAnswersTheStampedFileOnce() throws Exception {
        // Permissions and a GPS fix are set on the application before the activity exists, so
        // takePhoto does not need to ask for anything.
        shadowOf(app).grantPermissions(CAMERA, ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2);
        fix.setLongitude(120.2);
        shadowOf(locations).simulateLocation(fix);
        WeexActivity activity = weex();
        call(activity, "takePhoto", "鲜果店", page);
        // A second call right after the first must start nothing, so two calls open one
        // Camera2Activity.
        call(activity, "takePhoto", "鲜果店", page);
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("鲜果店", start.getStringExtra("shop"));

        Camera2Activity cancelled = Robolectric.buildActivity(Camera2Activity.class, start).setup().get();
        // Cancelling the camera finishes Camera2Activity without sending any reply.
        answer(cancelled, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertTrue(answers.isEmpty());

        // Sleeps 2.1 seconds of real time before the next call. The double call above shows that a
        // call made soon after another starts nothing.
        Thread.sleep(2100);
        call(activity, "takePhoto", "鲜果店", page);
        Camera2Activity shot = Robolectric.buildActivity(Camera2Activity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The camera intent's EXTRA_OUTPUT names the file Camera2Activity expects. The test writes
        // a 64 by 48 PNG under that name in the external files directory, as a camera app would.
        Intent camera = shadowOf(shot).peekNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(new File(shot.getExternalFilesDir(null), output.getLastPathSegment()))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        answer(shot, Activity.RESULT_OK, null);
        // Exactly one reply in total, and the stamped file it names must not be empty.
        assertEquals(1, answers.size());
        assertTrue(new File(path()).length() > 0);
    }

    @Test
    public void avatarFromTheAlbumIsCopied() throws Exception {
        WeexActivity activity = weex(CAMERA);
        call(activity, "changeHead", page);
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 1 of the choice dialog picks from the album, whose answer is an ACTION_PICK result
        // carrying the file's Uri.
        shadowOf(choice).clickOnItem(1);
        File picked = File.createTempFile("album", ".jpg");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        assertEquals(Intent.ACTION_PICK, answer(activity, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked))).getAction());
        // All 3 bytes written to the picked file must reach the copy whose path is returned.
        assertEquals(3, new File(path()).length());
    }

    @Test
    public void signatureAnswersTheSavedPng() throws Exception {
        WeexActivity activity = weex(CAMERA, WRITE_EXTERNAL_STORAGE);
        List<Object> avatar = new ArrayList<>();
        // changeHead gets its own callback, so after its dialog is cancelled the test can check
        // that it sent nothing while the signature reply went to page.
        call(activity, "changeHead", (JSCallback) avatar::add);
        ShadowAlertDialog.getLatestDialog().cancel();
        call(activity, "signature", page);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !answers.isEmpty());
        assertTrue(path().endsWith(".png") && new File(path()).length() > 0 && avatar.isEmpty());
    }

    @Test
    public void scanAnswersTheScannedText() throws Exception {
        WeexActivity activity = weex(CAMERA);
        call(activity, "scanCode", page);
        // The scanner's text comes back under the SCAN_RESULT extra and must be passed on as a
        // plain string.
        answer(activity, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "6901234567892"));
        assertEquals(Arrays.asList("6901234567892"), answers);
    }

    @Test
    public void imageViewerStartsAtPositionAndPages() throws Exception {
        WeexActivity activity = weex();
        // Position 1 is zero-based, so the indicator reads 2/3. Moving the pager to item 2 then
        // gives 3/3.
        call(activity, "imageBrother", Arrays.asList("http://img.example/1.jpg", "http://img.example/2.jpg", "http://img.example/3.jpg"), 1);
        ImageBrotherActivity viewer = Robolectric.buildActivity(ImageBrotherActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("2/3", viewer.indicator.getText().toString());
        viewer.pager.setCurrentItem(2);
        assertEquals("3/3", viewer.indicator.getText().toString());
    }
}
