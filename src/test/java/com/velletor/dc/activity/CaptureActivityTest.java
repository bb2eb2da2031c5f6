/*
 * Decodes a generated QR code, placed in a synthetic camera frame, through the capture activity's
 * handler. It checks that the activity finishes with the code's text as an OK result.
 */
package com.velletor.dc.activity;

import android.app.Activity;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mining.app.zxing.decoding.CaptureActivityHandler;
import com.velletor.dc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Test
    public void aScannedQrCodeIsReturnedAsTheResult() throws Exception {
        // Robolectric's MediaPlayer needs info for each data source; this supplies empty info for
        // all of them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        CaptureActivity capture = Robolectric.setupActivity(CaptureActivity.class);
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());

        // a camera frame: the luminance plane of a 320x240 YUV image holding the bike's QR code
        int width = 320, height = 240;
        BitMatrix code = new QRCodeWriter().encode("B1CE00000001", BarcodeFormat.QR_CODE, 200, 200);
        // A 4:2:0 frame is 320*240 luminance bytes plus half that again for chroma, 115200 in all;
        // only luminance is filled.
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The 200x200 code is centred: (320-200)/2 = 60 and (240-200)/2 = 20, so pixel
                // (60,20) reads matrix cell (0,0). Everything outside the code stays white.
                boolean dark = x >= 60 && x < 260 && y >= 20 && y < 220 && code.get(x - 60, y - 20);
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        ((CaptureActivityHandler) capture.getHandler()).decode(frame, width, height);

        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("B1CE00000001", shadowOf(capture).getResultIntent().getStringExtra("result"));
    }
}
