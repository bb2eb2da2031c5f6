/*
 * Runs a barcode-scanning screen. The camera driver is opened once the activity is resumed and the
 * preview surface exists, whichever of the two happens last, and a CaptureActivityHandler then
 * drives decoding and calls back into handleDecode. hasSurface links the surface callbacks to
 * onResume. onPause stops the handler before closing the driver. Non-empty decoded text goes back
 * to the caller under the "result" extra with RESULT_OK. In every case the screen beeps, vibrates
 * and finishes.
 */
package com.velletor.dc.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;

import com.velletor.dc.R;
import com.velletor.dc.dialog.ActivityUtils;
import com.google.zxing.Result;
import com.mining.app.zxing.camera.CameraManager;
import com.mining.app.zxing.decoding.CaptureActivityHandler;
import com.mining.app.zxing.decoding.InactivityTimer;
import com.mining.app.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

/**
 * Initial the camera
 */
public class CaptureActivity extends ExActivity implements SurfaceHolder.Callback {

    /**
     * True between surfaceCreated and surfaceDestroyed. onResume reads it to choose between
     * opening the camera now and waiting for the callback.
     */
    private boolean hasSurface;
    /**
     * This and characterSet are only ever set to null in this class, so the decode handler always
     * receives null for both.
     */
    private Vector<com.google.zxing.BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    /**
     * Created on demand by initBeepSound and released in onDestroy. It stays null when beeping is
     * off or the sound failed to load.
     */
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    private CaptureActivityHandler captureHandler;
    private ViewfinderView viewfinderView;
    private Toolbar toolbar;
    private TextView titleView;


    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_ui_capture);
        ActivityUtils.applyTheme(this, themeId);
        // The camera manager must be initialized with the application before initCamera or onPause
        // call CameraManager.get().
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        initToolbar();
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText("扫码租车");
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }

    /**
     * 初始化相机
     *
     * @param holder
     */
    private void initCamera(SurfaceHolder holder) {
        // If opening the driver throws, the method returns before creating the handler. No
        // decoding starts and getHandler() stays null until the next attempt.
        try {
            CameraManager.get().openDriver(holder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // The handler is built at most once per resume. onPause nulls it, so the next resume
        // creates a fresh one for the newly opened driver.
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }

    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (captureHandler != null) {
            // Stopping the handler and dropping the reference before closing the driver lets the
            // next initCamera create a new handler.
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 相机初始化的工作
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // activity在paused时但不会stopped,因此surface仍旧存在
            // surfaceCreated()不会调用,因此在这里初始化camera
            initCamera(surfaceHolder);
        } else {
            // 重置callback,等待surfaceCreated()来初始化camera
            // 设置类型
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;
        // Beeping is allowed only in normal ringer mode. Silent or vibrate mode turns it off for
        // this resume.
        playBeep = true;
        // AudioManager实现和Android设备(手机/平板等)上音频设置和音频模式的管理
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        // Vibration is switched back on at every resume, whatever the ringer mode is.
        vibrate = true;

    }

    /**
     * 处理播放
     */
    private void initBeepSound() {
        // The player is built once and reused across resumes. No player is created while playBeep
        // is false.
        if (playBeep && mediaPlayer == null) { // playBeep是响铃模式
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // listener,当媒体播放完毕时的回调
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // The descriptor is closed once setDataSource has taken its file, offset and
                // length.
                file.close();
                mediaPlayer.setVolume(0.1f, 0.1f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // If loading fails, the reference is dropped, so playBeepAndVibrate skips the
                // sound and only vibrates.
                mediaPlayer = null;
            }
        }
    }

    private void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 200 milliseconds.
            vibrator.vibrate(200);
        }
    }

    /**
     * 播放完毕后回到开头
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for surfaceCreated rather than open the
        // camera on a surface that is gone.
        hasSurface = false;

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returns null while the camera is not initialized, for example after onPause or after the
     * driver failed to open.
     */
    public Handler getHandler() {
        return captureHandler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Called with each decoded result. Empty text shows a toast and finishes without calling
     * setResult, so the caller gets the default RESULT_CANCELED.
     */
    public void handleDecode(Result result, Bitmap barcode) {
        Log.i("tracer3", "^^^^^^^@");
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        String resultString = result.getText();
        Log.i("tracer3", "^^^^^^^:" + resultString);
        if (resultString.equals("")) {
            Toast.makeText(CaptureActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
        } else {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("result", resultString);
            resultIntent.putExtras(bundle);
            this.setResult(RESULT_OK, resultIntent);
        }
        CaptureActivity.this.finish();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the scanner without setting a result.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
