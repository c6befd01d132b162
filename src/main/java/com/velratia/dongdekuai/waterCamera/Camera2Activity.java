package com.velratia.dongdekuai.waterCamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;

import com.velratia.dongdekuai.activity.WeexActivity;
import com.velratia.dongdekuai.event.CameraEvent;
import com.velratia.dongdekuai.event.UnregisterEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * The watermark camera: takes a photo with the camera app, stamps the extras name, time, address
 * and shop on it, and posts its path. A cancelled shot posts UnregisterEvent.
 */
public class Camera2Activity extends Activity {
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photo = WeexActivity.capture(this, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap shot = resultCode == RESULT_OK ? BitmapFactory.decodeFile(photo.getPath()) : null;
        if (shot == null) {
            EventBus.getDefault().post(new UnregisterEvent());
        } else {
            Bitmap stamped = shot.copy(Bitmap.Config.ARGB_8888, true);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(Math.max(stamped.getWidth() / 25f, 12));
            paint.setShadowLayer(2, 1, 1, Color.BLACK);
            String[] lines = {getIntent().getStringExtra("name"), getIntent().getStringExtra("time"),
                    getIntent().getStringExtra("address"), getIntent().getStringExtra("shop")};
            Canvas canvas = new Canvas(stamped);
            for (int i = 0; i < lines.length; i++) {
                canvas.drawText(lines[i], paint.getTextSize(), stamped.getHeight() - (lines.length - i) * paint.getTextSize() * 1.4f, paint);
            }
            try (OutputStream out = new FileOutputStream(photo)) {
                stamped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                EventBus.getDefault().post(new CameraEvent(photo.getPath()));
            } catch (IOException e) {
                EventBus.getDefault().post(new UnregisterEvent());
            }
        }
        finish();
    }
}
