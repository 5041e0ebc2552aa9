/*
 * Runs the live camera screen. A SurfaceView shows the stream, and a row of buttons toggles shared
 * flags kept as static fields on MyApp. Two MyRockeView sticks and a PathView supply steering
 * input. While controls are on, sendLoop runs every 30 ms on a background HandlerThread, and
 * sendRockerCommand packs stick, bar, path and flag values into a nine-byte frame with an XOR
 * check byte for wifination.naSentCmd. Tilt comes from the gravity sensor, or from a smoothed
 * accelerometer when that sensor is absent, and moves the right stick (and the left one with hands
 * swapped). EventBus status events drive the record icon, the timer and thumbnail caching, and
 * onPause stops streaming and sends the user to StartActivity unless an exit is already under way.
 */
package com.obrerix.CX_WIFI;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrerix.cx_17wifi.R;
import com.obrerix.wifination.wifination;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class PlayActivity extends Activity implements SensorEventListener, SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Set from MyApp.getIcType() on each connectCamera call, and it picks the init string passed
     * to wifination.naInit. Because it is static, its last value outlives this activity instance.
     */
    public static int cameraType;

    /**
     * EventBus calls this for tag PlayBtnMusic. Only the low four bits pick the sound: 0x21 plays
     * the alternate sound, 0x20 the normal one.
     */
    @Subscriber(tag = "PlayBtnMusic")
    private void _OnPlayBtnMusic(Integer code) {
        if ((code & 0xf) != 0) {
            MyApp.playBtnSoundAlt();
        } else {
            MyApp.playBtnSound();
        }
        if ((code & 0xff00) == 0) {
            if ((code & 0xf0) == 0xA0) {

            }
        } else if ((code & 0xff00) == 0x1000) {
            if ((code & 0xf0) == 0xA0) {
            }

        }

    }

    /**
     * Bit 0 of the status reports a ready card and bit 1 an active recording. For example, 3 means
     * ready and recording, 1 means ready and idle, and 2 means recording with no ready card.
     */
    @Subscriber(tag = "SDStatus_Changed")
    private void _OnStatusChanged(int sdstatus) throws IOException {
        Log.d("   Status", "" + sdstatus);
        if ((sdstatus & 1) != 0) {
            MyApp.sdReady = true;
        } else {
            MyApp.sdReady = false;
        }
        if ((sdstatus & 2) != 0) {
            // The icon is swapped only on the idle-to-recording edge, so repeated status reports
            // during one recording do not reset it.
            if (!MyApp.recording) {
                videoButton.setBackgroundResource(R.mipmap.video2);
            }
            MyApp.recording = true;
            // The timer row shows only while the menu sits fully in view (translation 0). onClick
            // hides it when the menu slides up.
            if (menuLayout.getTranslationY() == 0) {
                recTimeLayout.setVisibility(View.VISIBLE);
            }

        } else {
            // On the recording-to-idle edge, a file that this screen started gets its thumbnail
            // built and cached. recordPath is then cleared so a later stop cannot reuse it.
            if (MyApp.recording) {
                if (recordPath != null) {
                    loadVideoThumbnail(recordPath);
                }
                recordPath = null;
                videoButton.setBackgroundResource(R.mipmap.video);
            }
            MyApp.recording = false;
            recTimeLayout.setVisibility(View.INVISIBLE);
            // uiHandler carries only recordTimer, so clearing it stops the clock and nothing else.
            uiHandler.removeCallbacksAndMessages(null);

        }

    }

    /**
     * Looks for a cached PNG first, named after the video file, e.g. /x/clip.mp4 gives
     * cache/clip.mp4.v_thb.png. Only on a cache miss does it open the video, take a frame and
     * scale it to 100 by 100 before writing the cache file.
     */
    private Bitmap loadVideoThumbnail(String filePath) throws IOException {
        String fn = extractFileName(filePath);
        String thumbPath = getCacheDir() + "/" + fn + ".v_thb.png";
        Bitmap bitmap = BitmapFactory.decodeFile(thumbPath);
        if (bitmap == null) {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            try {
                media.setDataSource(filePath);
                // getFrameAtTime takes microseconds, so this asks for a frame at the very start of
                // the video.
                bitmap = media.getFrameAtTime(1);
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 100);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    media.release();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            // saveBitmap ignores a null bitmap, so a failed extraction leaves no cache file and
            // the next call tries again.
            saveBitmap(bitmap, thumbPath);
        }
        return bitmap;
    }

    private SurfaceView surfaceView = null;
    private SurfaceHolder surfaceHolder;
    private LinearLayout menuLayout;
    private Button backButton;
    private Button photoButton;
    private Button videoButton;
    private Button expButton;
    private Button gyroButton;
    private Button adjustButton;
    private Button speedButton;
    private Button threeDButton;
    private Button flipButton;
    private Button eyeButton;
    private Button pathButton;
    private Button flyUpButton;
    private Button fgButton;
    private Button beautyButton;
    private Button flyDownButton;
    /**
     * Path that naStartRecord was asked to write when this screen began a recording. It is null
     * once the status handler has used it for a thumbnail.
     */
    private String recordPath;
    // 传感器
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * Low-pass filtered accelerometer x, y and z. Zeroed in onCreate and again whenever controls
     * come back on.
     */
    private float gravity[];

    /**
     * Main-thread handler used only for the recording timer.
     */
    private Handler uiHandler;
    private int leftOffset = 0;
    private MyApp app;
    private LinearLayout recTimeLayout;
    private TextView recTimeText;
    /**
     * Background looper for sendLoop, which keeps the 30 ms frame sends off the main thread.
     * onDestroy quits it.
     */
    private HandlerThread handlerThread;
    Handler streamHandler;
    /**
     * Checked by sendRockerCommand together with MyApp.controlOn. Only updateRockerVisibility
     * changes it.
     */
    private boolean rockerEnabled = false;
    private PathView pathView;
    /**
     * The logical left and right sticks. setupRockers may bind either one to either layout view,
     * depending on handsSwapped.
     */
    private MyRockeView leftRocker = null;
    private MyRockeView rightRocker = null;
    /**
     * The two layout views as found in onCreate, before any swap.
     */
    private MyRockeView leftRockerView = null;
    private MyRockeView rightRockerView = null;
    private LinearLayout controlLayout = null;
    RelativeLayout rootLayout;
    private static String sampleText = "abc";

    /**
     * Second references to menu buttons, assigned in onCreate. The update helpers draw icons
     * through these; updatePathButton skips its work while pathButtonRef is still null.
     */
    private Button threeDButtonRef = null;
    private Button flipButtonRef = null;
    private Button eyeButtonRef = null;
    private Button pathButtonRef = null;
    private Button fgButtonRef = null;

    /**
     * Half-second ticks since the current recording began. Both start and stop reset it to zero.
     */
    private int recordTicks = 0;
    private boolean exiting = false;

    /**
     * Reposts itself every 500 ms, so two ticks make one second. After 125 ticks the label reads
     * 01:02 (125/2 = 62 s). It stops only when uiHandler's callbacks are removed.
     */
    private Runnable recordTimer = new Runnable() {
        @Override
        public void run() {
            recordTicks++;
            int m = (recordTicks / 2) / 60;
            int s = (recordTicks / 2) % 60;
            String timeStr = String.format("%02d:%02d", m, s);
            recTimeText.setText(timeStr);
            uiHandler.postDelayed(this, 500);
        }
    };

    /**
     * Pushes the trim bar values kept in MyApp back onto the sticks. sendRockerCommand stores the
     * current bar values into MyApp on every frame, which is how trims survive leaving and
     * reentering this screen.
     */
    private void restoreRockerState() {
        leftRocker.setHBarValue(MyApp.leftHBarValue);
        rightRocker.setHBarValue(MyApp.rightHBarValue);
        rightRocker.setVBarValue(MyApp.rightVBarValue);
    }

    /**
     * The layout params are cast to LinearLayout.LayoutParams, so each id given must be a child of
     * a LinearLayout. An id not in the layout is skipped.
     */
    private void setButtonSize(int buttonId, int size, int marginLeft) {
        Button btn = findViewById(buttonId);
        if (btn != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btn.getLayoutParams();
            lp.width = size;
            lp.height = size;
            lp.leftMargin = marginLeft;
            btn.setLayoutParams(lp);
        }
    }

    /**
     * Shows pressedRes, then restores normalRes after delayMs using a fresh main-thread Handler.
     * These posts are not on uiHandler, so stopping the recording timer leaves them running.
     */
    private void flashButtonBackground(int buttonId, final int pressedRes, final int normalRes, int delayMs) {
        final View btn = findViewById(buttonId);
        if (btn != null) {
            btn.setBackgroundResource(pressedRes);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    btn.setBackgroundResource(normalRes);
                }
            }, delayMs);
        }
    }

    /**
     * Deletes any old file before writing a PNG. PNG is lossless, so the quality value 90 has no
     * effect. Write failures are only logged, and the caller cannot tell whether the file exists.
     */
    private void saveBitmap(Bitmap bitmap, String thumbPath) {
        Log.e("WIFI", "保存图片");
        if (bitmap != null) {
            File f = new File(thumbPath);
            if (f.exists()) {
                f.delete();
            }
            try {
                FileOutputStream fOut = new FileOutputStream(f);
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
                fOut.flush();
                fOut.close();
                Log.i("WIFI", "已经保存");

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hiding calls both reset and clear on the PathView. Showing calls only reset, then makes the
     * view visible.
     */
    private void setPathVisible(boolean visible) {
        if (!visible) {
            pathView.setVisibility(View.INVISIBLE);
            pathView.reset();
            pathView.clear();
        } else {
            pathView.reset();
            pathView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns everything after the last slash, extension included: /a/b/clip.mp4 gives clip.mp4.
     * The dot may sit anywhere, so /a.b/clip gives clip. With no slash or no dot at all, it
     * returns null.
     */
    private String extractFileName(String url) {
        String fileName = null;
        int i = url.lastIndexOf("/");
        int j = url.lastIndexOf(".");
        if (i != -1 && j != -1)
            fileName = url.substring(i + 1);
        return fileName;
    }

    /** 更新遥感和 Path 层的显示状态 */
    private void updateRockerVisibility() {
        // With controls on, this shows the sticks, zeroes the tilt filter and starts sendLoop
        // after 200 ms. With controls off, it drops tilt input and every queued send, hides sticks
        // and path, and forces path mode off.
        if (MyApp.controlOn) {
            rightRocker.setVisibility(View.VISIBLE);
            leftRocker.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.VISIBLE);
            leftRocker.resetKnobY();
            eyeButtonRef.setBackgroundResource(R.mipmap.eye_b);
            // Zeroing the filter makes smoothed tilt rebuild from rest instead of a stale reading.
            gravity[0] = 0.0F;
            gravity[1] = 0.0F;
            gravity[2] = 0.0F;
            leftRocker.resetKnobY();
            // sendLoop then reposts itself every 30 ms on the background thread.
            streamHandler.postDelayed(sendLoop, 200);
            // Tilt input, stopped when controls went off, comes back with them if tilt is on.
            if (MyApp.gSensorOn) sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            rockerEnabled = true;
        } else {
            sensorManager.unregisterListener(this);
            // This removal of the pending sendLoop is what stops frames from being sent.
            streamHandler.removeCallbacksAndMessages(null);
            rightRocker.setVisibility(View.INVISIBLE);
            leftRocker.setVisibility(View.INVISIBLE);
            controlLayout.setVisibility(View.INVISIBLE);
            pathView.reset();
            pathView.setVisibility(View.INVISIBLE);
            eyeButtonRef.setBackgroundResource(R.mipmap.eye_a);
            // Path mode cannot outlast the controls. updatePathButton then shows the path_b icon
            // and hides the PathView.
            MyApp.pathMode = false;
            updatePathButton();
            rockerEnabled = false;
        }
    }

    /** 配置左右遥感（含左右手切换） */
    private void setupRockers(boolean swapHands) {
        // Knob positions are read from the old binding and written to the new one, so each logical
        // stick keeps its values across a swap. Each role gets the same flags either way: 19 for
        // left and 3 for right.
        int xA = 0, xB = 0, xC = 0, xD = 0;
        boolean hadOld = false;
        // onCreate binds both sticks before calling this, so hadOld is true there as well.
        if (leftRocker != null) {
            xA = leftRocker.getKnobXValue();
            xB = leftRocker.getKnobYValue();
            xC = rightRocker.getKnobXValue();
            xD = rightRocker.getKnobYValue();
            hadOld = true;
        }
        if (!swapHands) {
            leftRocker = findViewById(R.id.RockedLeft);
            rightRocker = findViewById(R.id.RockedRight);
            leftRocker.setFlags(19);
            rightRocker.setFlags(3);
            // The bar side follows the binding: true for the normal layout, false after a swap.
            rightRocker.setBarsOnRight(true);
        } else {
            rightRocker = findViewById(R.id.RockedLeft);
            leftRocker = findViewById(R.id.RockedRight);
            leftRocker.setFlags(19);
            rightRocker.setFlags(3);
            rightRocker.setBarsOnRight(false);
        }
        if (hadOld) {
            leftRocker.setKnobXValue(xA);
            leftRocker.setKnobYValue(xB);
            rightRocker.setKnobXValue(xC);
            rightRocker.setKnobYValue(xD);
            leftRocker.getKnobYValue();
        }
        // resetKnobY runs after the copied values are set, so the copy does not undo whatever it
        // changes.
        leftRocker.resetKnobY();
        leftRocker.redraw();
        rightRocker.redraw();
    }

    /** 更新陀螺仪/重力感应控制状态 */
    private void updateGyroControl() {
        // With tilt on, the right stick's flags change, and with swapped hands the left stick's
        // change too. The sensor is then registered at game rate. With tilt off, both sticks get
        // back the flags setupRockers gives, the listener is removed and the right knob is reset.
        if (MyApp.gSensorOn) {
            if (MyApp.handsSwapped) {
                rightRocker.setFlags(73);
                leftRocker.setFlags(54);
            } else {
                rightRocker.setFlags(12);
            }
            gyroButton.setBackgroundResource(R.mipmap.g_sensor);
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        } else {
            rightRocker.setFlags(3);
            leftRocker.setFlags(19);
            sensorManager.unregisterListener(this);
            rightRocker.resetKnob();
            gyroButton.setBackgroundResource(R.mipmap.g_sensor_b);
        }
    }

    /** 更新速度图标 */
    private void updateSpeedIcon() {
        int resId = R.mipmap.speedh_b;
        // Levels 0 and 1 each have an icon. Any other value, such as 2 from the button7 cycle,
        // keeps the speedh_b default.
        switch (MyApp.speedLevel) {
            case 0: resId = R.mipmap.speedl_b; break;
            case 1: resId = R.mipmap.speedm_b; break;
        }
        speedButton.setBackgroundResource(resId);
    }

    /** 更新速度按钮视觉状态（闪烁） */
    private void updateSpeedButton() {
        // Flashes the highlighted icon for the current level for 200 ms, then settles on the same
        // _b icon that updateSpeedIcon would set.
        int highlightRes = R.mipmap.speedh;
        int normalRes = R.mipmap.speedh_b;
        switch (MyApp.speedLevel) {
            case 0: highlightRes = R.mipmap.speedl; normalRes = R.mipmap.speedl_b; break;
            case 1: highlightRes = R.mipmap.speedm; normalRes = R.mipmap.speedm_b; break;
        }
        flashButtonBackground(R.id.button7, highlightRes, normalRes, 200);
    }

    /** 更新美颜图标 */
    private void updateBeautyIcon() {
        if (MyApp.beautyOn) {
            beautyButton.setBackgroundResource(R.mipmap.meiyan_a);
        } else {
            beautyButton.setBackgroundResource(R.mipmap.meiyan_b);
        }
    }

    /** 更新路径按钮和 PathView 显示状态 */
    private void updatePathButton() {
        if (pathButtonRef != null) {
            // Path mode hides the right stick because the PathView then supplies that stick's
            // direction in sendRockerCommand. Outside path mode, the right stick follows
            // controlOn.
            if (MyApp.pathMode) {
                pathButtonRef.setBackgroundResource(R.mipmap.path_a);
                rightRocker.setVisibility(View.INVISIBLE);
            } else {
                if (MyApp.controlOn) {
                    rightRocker.setVisibility(View.VISIBLE);
                } else {
                    rightRocker.setVisibility(View.INVISIBLE);
                }
                pathButtonRef.setBackgroundResource(R.mipmap.path_b);
            }
            setPathVisible(MyApp.pathMode);
        }
    }

    /** 更新旋转图标 */
    private void updateFlipIcon() {
        // With auto-rotate on, the icon stays plain. Otherwise flip_red marks a request for
        // reverse landscape.
        if (MyApp.autoRotate) {
            flipButtonRef.setBackgroundResource(R.mipmap.flip_w);
        } else {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                flipButtonRef.setBackgroundResource(R.mipmap.flip_red);
            } else {
                flipButtonRef.setBackgroundResource(R.mipmap.flip_w);
            }
        }
    }

    /** 更新 3D 图标 */
    private void update3DIcon() {
        if (MyApp.mode3D) {
            threeDButtonRef.setBackgroundResource(R.mipmap.r3d);
        } else {
            threeDButtonRef.setBackgroundResource(R.mipmap.w3d);
        }
        // Also passes the flag to wifination.naSet3D, so calling this is what sends the mode to
        // the stream, not just the icon.
        wifination.naSet3D(MyApp.mode3D);
    }

    /** 连接相机并初始化流 */
    private void connectCamera() {
        // The type and surface are handed over before init. Types 1 and 3 to 8 each get their own
        // init string, type 2 gets an empty one, and an unknown type never reaches naInit. Only
        // type 4 calls naPlay, and only when naInit returned 0.
        cameraType = MyApp.getIcType();
        wifination.naSetIcType(cameraType);
        wifination.naSetVideoSurface(surfaceHolder.getSurface());
        int r = 0;
        String cmd = "";
        if (cameraType == 3) {
            cmd = "1";
            r = wifination.naInit(cmd);
        }
        if (cameraType == 2) r = wifination.naInit(cmd);
        if (cameraType == 1) {
            cmd = "rtsp://192.168.25.1:8080/?action=stream";
            r = wifination.naInit(cmd);
        }
        if (cameraType == 4) {
            cmd = "rtsp://192.168.26.1:8080/?action=stream";
            r = wifination.naInit(cmd);
            if (r == 0) wifination.naPlay();
        }
        if (cameraType == 5) {
            cmd = "rtsp://192.168.27.1:8080/?action=stream";
            r = wifination.naInit(cmd);
        }
        if (cameraType == 6) {
            cmd = "192.168.28.1:19200";
            r = wifination.naInit(cmd);
        }
        if (cameraType == 8) {
            cmd = "192.168.29.1:19200";
            r = wifination.naInit(cmd);
        }
        if (cameraType == 7) {
            cmd = "192.168.30.1:8080";
            r = wifination.naInit(cmd);
        }
    }

    /** 切换 3D 模式 */
    private void toggle3D() {
        MyApp.playBtnSound();
        MyApp.mode3D = !MyApp.mode3D;
        update3DIcon();
    }

    /** 切换屏幕旋转方向 */
    private void toggleOrientation() {
        MyApp.playBtnSound();
        // Flips between landscape and reverse landscape only when auto-rotate is off. Any other
        // requested orientation, such as sensor landscape, is left alone. MyApp.reverseLandscape
        // records the side chosen.
        if (!MyApp.autoRotate) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                MyApp.reverseLandscape = true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                MyApp.reverseLandscape = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            updateFlipIcon();
        }
    }

    /** 切换摇杆可见性 */
    private void toggleRockerVisible() {
        MyApp.playBtnSound();
        MyApp.controlOn = !MyApp.controlOn;
        updateRockerVisibility();
    }

    /** 切换路径模式 */
    private void togglePath() {
        MyApp.playBtnSound();
        // Path mode can change only while controls are on, matching updateRockerVisibility, which
        // forces it off with them.
        if (MyApp.controlOn) {
            MyApp.pathMode = !MyApp.pathMode;
            updatePathButton();
        }
    }

    /** 退出当前页面，返回启动页面 */
    private void exitActivity() {
        MyApp.playBtnSound();
        // Setting exiting before finish() makes onPause skip its own redirect, so StartActivity is
        // not launched twice.
        exiting = true;
        goToStartActivity();
    }

    private void goToStartActivity() {
        Intent intent = new Intent();
        intent.setClass(PlayActivity.this, StartActivity.class);
        startActivity(intent);
        finish();
        // Called after finish so the slide animation applies to this switch.
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_top);
    }

    /** 根据屏幕尺寸重新布局控件 */
    private void layoutControls() {
        // Worked example at 1920 by 1080 with 60 dp = 180 px, 10 dp = 30 px and a 180 px menu.
        // leftOffset = (1920-180)/2 = 870. Stick size = (1920-180)/2 = 870, since any positive
        // size is halved. unitW = 1920/11 = 174, below the menu height so kept. Buttons = 174-30 =
        // 144 px.
        Display display = getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        int screenW = outSize.x;
        leftOffset = (screenW - DensityUtil.dpToPx(this, 60.0f)) / 2;
        int unitW = screenW / 11;
        LinearLayout menuLayout = findViewById(R.id.menu_layout);
        int menuH = menuLayout.getLayoutParams().height;
        int panelH = outSize.y - menuH;
        int rockerSize = outSize.x - DensityUtil.dpToPx(this, 60.0f);
        if (rockerSize / 2 < rockerSize) rockerSize /= 2;
        ViewGroup.MarginLayoutParams leftParams = (ViewGroup.MarginLayoutParams) leftRocker.getLayoutParams();
        leftParams.height = rockerSize;
        leftParams.width = rockerSize;
        leftRocker.setLayoutParams(leftParams);
        ViewGroup.MarginLayoutParams rightParams = (ViewGroup.MarginLayoutParams) rightRocker.getLayoutParams();
        rightParams.height = rockerSize;
        rightParams.width = rockerSize;
        rightRocker.setLayoutParams(rightParams);
        if (unitW >= menuH) unitW = menuH;
        int btnSize = unitW - DensityUtil.dpToPx(this, 10.0f);
        // If padding would leave 50 px or less, the unpadded unit width is used instead.
        if (btnSize <= 50) btnSize = unitW;
        setButtonSize(R.id.button1, btnSize, 0);
        setButtonSize(R.id.button2, btnSize, 0);
        setButtonSize(R.id.button3, btnSize, 0);
        setButtonSize(R.id.button4, btnSize, 0);
        setButtonSize(R.id.button5, btnSize, 0);
        setButtonSize(R.id.button6, btnSize, 0);
        setButtonSize(R.id.button7, btnSize, 0);
        setButtonSize(R.id.button8, btnSize, 0);
        setButtonSize(R.id.button9, btnSize, 0);
        setButtonSize(R.id.button10, btnSize, 0);
        setButtonSize(R.id.button11, btnSize, 0);
        setButtonSize(R.id.buttonA, btnSize, 0);
        setButtonSize(R.id.buttonB, btnSize, 0);
        setButtonSize(R.id.buttonC, btnSize, 0);
        setButtonSize(R.id.buttonD, btnSize, 0);
    }

    /** 发送遥感指令到相机 */
    private void sendRockerCommand() {
        // Frames go out only while controls are on, sending is enabled and the left stick is
        // shown. This runs on the streamHandler thread and reads views and MyApp fields that the
        // main thread writes.
        if (!MyApp.controlOn || !rockerEnabled) return;
        if (leftRocker.getVisibility() == View.INVISIBLE || leftRocker.getVisibility() == View.GONE) return;

        int xA, yA, xB, yB, xC, yC, xD;
        byte[] cmdBuf = new byte[20];

        // With hands swapped, the X axes and the horizontal bars trade sticks while each Y stays
        // on its own stick. The right stick's vertical bar is used either way. The bar values are
        // saved to MyApp on every frame.
        if (!MyApp.handsSwapped) {
            xA = leftRocker.getKnobXValue();
            yA = leftRocker.getKnobYValue();
            xB = rightRocker.getKnobXValue();
            yB = rightRocker.getKnobYValue();
            xC = leftRocker.getHBarValue();
            yC = rightRocker.getHBarValue();
            xD = rightRocker.getVBarValue();
            MyApp.leftHBarValue = xC;
            MyApp.rightHBarValue = yC;
            MyApp.rightVBarValue = xD;
        } else {
            xA = rightRocker.getKnobXValue();
            xB = leftRocker.getKnobXValue();
            yA = leftRocker.getKnobYValue();
            yB = rightRocker.getKnobYValue();
            xC = rightRocker.getHBarValue();
            yC = leftRocker.getHBarValue();
            xD = rightRocker.getVBarValue();
            MyApp.leftHBarValue = xC;
            MyApp.rightHBarValue = yC;
            MyApp.rightVBarValue = xD;
        }

        // 限幅
        if (yA >= 120 && yA < 136) yA = 128;
        // Together with the line above, Y1 has a dead zone: 120 to 135 becomes 128, and anything
        // below 5 becomes 0 (e.g. 3 gives 0). X1, X2 and Y2 are only clamped to 0..255 here.
        if (yA < 5) yA = 0;
        if (yA > 255) yA = 255;
        if (xA < 0) xA = 0;
        if (xA > 255) xA = 255;
        if (yB < 0) yB = 0;
        if (yB > 255) yB = 255;
        if (xB < 0) xB = 0;
        if (xB > 255) xB = 255;

        // While a path is shown and running, PathView's direction replaces X2 and Y2. At speed
        // level 0, values move 16 further from centre: 200 gives 216, 250 caps at 255, 100 gives
        // 84. Values of 16 or below, and exactly 128, stay as they are.
        if (pathView.getVisibility() == View.VISIBLE && pathView.running) {
            xB = pathView.directionX;
            yB = pathView.directionY;
            if (MyApp.speedLevel == 0) {
                if (xB > 128) { xB += 16; if (xB > 255) xB = 255; }
                else if (xB < 128 && xB > 16) xB -= 16;
                if (yB > 128) { yB += 16; if (yB > 255) yB = 255; }
                else if (yB < 128 && yB > 16) yB -= 16;
            }
        }

        // Bars centre on 128 and become signed trims: a bar at 140 adds 12 to its axis, and one at
        // 100 subtracts 28.
        int yC_off = yC - 128;
        int xC_off = xC - 128;
        int xD_off = xD - 128;

        // Bits 0, 1, 2, 4, 5, 6 and 7 come from flyUp, flyDown, calibrate, cmdBit4, fgTrigger,
        // cmdBit6 and cmdBit7; bit 3 is never set here. onCreate sets cmdBit6, so with nothing
        // else set the byte reads 0x40.
        int payload1 = MyApp.flyUp ? 1 : 0;
        if (MyApp.flyDown) payload1 |= 2;
        if (MyApp.calibrate) payload1 |= 4;
        if (MyApp.cmdBit4) payload1 |= 0x10;
        if (MyApp.fgTrigger) payload1 |= 0x20;
        if (MyApp.cmdBit6) payload1 |= 0x40;
        if (MyApp.cmdBit7) payload1 |= 0x80;

        int payload2 = 0;
        // Speed level 0 maps to 2, level 1 to 1, and level 2 to 0 in the low bits. beautyOn adds
        // bit 2, so level 0 with beauty gives 6.
        if (MyApp.speedLevel == 0) payload2 = 2;
        else if (MyApp.speedLevel == 1) payload2 = 1;
        if (MyApp.beautyOn) payload2 |= 4;
        // When the path is not driving X2 and Y2, values from 113 to 143 snap to 128. Path output
        // is exempt from this dead zone.
        if (!pathView.running || pathView.getVisibility() != View.VISIBLE) {
            if (xB > 112 && xB < 144) xB = 128;
            if (yB > 112 && yB < 144) yB = 128;
        }

        int ch0;
        // X1 has a dead zone of 97 to 159 that maps to 128, and is rescaled outside it. xA 48
        // gives (48/96)*127 = 63, xA 96 gives 127, and xA 255 gives 128 + (95/96)*127 = 253.
        if (xA > 96 && xA < 160) ch0 = 128;
        else if (xA <= 96) ch0 = (int) ((xA / 96.0f) * 127.0f);
        else ch0 = 128 + (int) (((xA - 160) / 96.0f) * 127.0f);

        // Trims are added after scaling and clamped back into 0..255. The left-role horizontal bar
        // moves X1, the right-role horizontal bar moves X2, and the vertical bar moves Y2.
        if (xC_off > 0) { ch0 += xC_off; if (ch0 > 255) ch0 = 255; }
        else if (xC_off < 0) { ch0 += xC_off; if (ch0 < 0) ch0 = 0; }

        if (yC_off > 0) { xB += yC_off; if (xB > 255) xB = 255; }
        else if (yC_off < 0) { xB += yC_off; if (xB < 0) xB = 0; }

        if (xD_off > 0) { yB += xD_off; if (yB > 255) yB = 255; }
        else if (xD_off < 0) { yB += xD_off; if (yB < 0) yB = 0; }

        Log.v("Cmd:  ", "X1=" + ch0 + "     Y1=" + yA + "    X2=" + xB + "     Y2=" + yB);

        // Frame order: 0x66 header, X2, Y2, Y1, X1, flag byte, mode byte, check byte, 0x99
        // trailer.
        cmdBuf[0] = 0x66;
        cmdBuf[1] = (byte) xB;
        cmdBuf[2] = (byte) yB;
        cmdBuf[3] = (byte) yA;
        cmdBuf[4] = (byte) ch0;
        cmdBuf[5] = (byte) payload1;
        cmdBuf[6] = (byte) payload2;
        // Check byte is the XOR of bytes 1 to 6. For X2=128, Y2=128, Y1=64, X1=128, flags 0x40 and
        // mode 2, the result is 0x82.
        cmdBuf[7] = (byte) ((cmdBuf[1] ^ cmdBuf[2] ^ cmdBuf[3] ^ cmdBuf[4] ^ cmdBuf[5] ^ cmdBuf[6]) & 0xff);
        cmdBuf[8] = (byte) 0x99;
        // Only the first nine of the twenty allocated bytes are sent.
        wifination.naSentCmd(cmdBuf, 9);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        boolean result;
        // Back is handled on its first down event only, with repeats ignored, and leaves through
        // exitActivity. Every other key takes the default path.
        if (e.getKeyCode() == KeyEvent.KEYCODE_BACK && e.getAction() == KeyEvent.ACTION_DOWN && e.getRepeatCount() == 0) {
            exitActivity();
            result = true;
        } else {
            result = super.dispatchKeyEvent(e);
        }
        return result;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int type) {
    }

    @Override
    public void onClick(View view) {
        // One handler serves every button and the video surface, dispatched by view id. Several
        // actions raise a MyApp flag for 500 ms, so the 30 ms frames carry it for that window.
        switch (view.getId()) {
            case R.id.surfaceView:
                // With controls on, a tap snaps the menu back into view at once. With controls
                // off, taps slide the menu between in view and 60 dp up over 200 ms, and the timer
                // row shows only while the menu is in view.
                if (MyApp.controlOn) {
                    ObjectAnimator.ofFloat(menuLayout, "TranslationY", 0.0f).setDuration(1L).start();
                } else if (menuLayout.getTranslationY() < 0.0f) {
                    ObjectAnimator.ofFloat(menuLayout, "TranslationY", 0.0f).setDuration(200L).start();
                    if (MyApp.recording) {
                        recTimeLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    ObjectAnimator.ofFloat(menuLayout, "TranslationY", -DensityUtil.dpToPx(this, 60.0f)).setDuration(200L).start();
                    recTimeLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.button2:
                // Photo and video act only when SDStatus_Changed has reported a ready card.
                if (MyApp.sdReady) {
                    MyApp.playPhotoSound();
                    flashButtonBackground(R.id.button2, R.mipmap.photo_r, R.mipmap.photo, 200);
                    wifination.naSnapPhoto(app.getMediaPath(false, true), 0);
                }
                break;
            case R.id.button3:
                MyApp.playBtnSound();
                if (MyApp.sdReady) {
                    // The recording state comes from SDStatus_Changed, not from this tap. Stopping
                    // clears the timer here, and the status handler later swaps the icon and
                    // builds the thumbnail.
                    if (MyApp.recording) {
                        wifination.naStopRecord_All();
                        recordTicks = 0;
                        uiHandler.removeCallbacksAndMessages(null);
                    } else {
                        // recordPath is kept so the status handler can make a thumbnail when this
                        // recording ends.
                        recordPath = app.getMediaPath(true, true);
                        wifination.naStartRecord(recordPath, 0);
                        recordTicks = 0;
                        uiHandler.post(recordTimer);
                    }
                }
                break;
            case R.id.button4:
                MyApp.playBtnSound();
                flashButtonBackground(R.id.button4, R.mipmap.exp, R.mipmap.exp_b, 200);
                // exiting stops onPause from sending the user to StartActivity instead of
                // BrowSelect.
                exiting = true;
                Intent intent = new Intent();
                intent.setClass(this, BrowSelect.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_top);
                break;
            case R.id.button9:
                toggleOrientation();
                break;
            case R.id.button5:
                if (MyApp.controlOn) {
                    MyApp.playBtnSound();
                    MyApp.gSensorOn = !MyApp.gSensorOn;
                    // Turning tilt on locks the current landscape side so that tilting does not
                    // rotate the screen. ROTATION_270 maps to reverse landscape.
                    int rot = getWindowManager().getDefaultDisplay().getRotation();
                    if (MyApp.gSensorOn) {
                        MyApp.reverseLandscape = (Surface.ROTATION_270 == rot);
                        if (MyApp.reverseLandscape) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        } else
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        // Turning tilt off returns to sensor landscape when auto-rotate is on.
                        // Otherwise it keeps the current side, as when turning tilt on.
                        if (MyApp.autoRotate) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        } else {
                            MyApp.reverseLandscape = (Surface.ROTATION_270 == rot);
                            if (MyApp.reverseLandscape) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            } else
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    }
                    // updateGyroControl then registers or drops the sensor listener and sets the
                    // stick flags to match the new state.
                    updateFlipIcon();
                    updateGyroControl();
                }
                break;
            case R.id.button6:
                MyApp.playBtnSound();
                flashButtonBackground(R.id.button6, R.mipmap.adj, R.mipmap.adj_b, 200);
                // calibrate stays set for 500 ms, long enough for roughly sixteen 30 ms frames to
                // carry bit 2.
                MyApp.calibrate = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyApp.calibrate = false;
                    }
                }, 500);
                break;
            case R.id.button7:
                MyApp.playBtnSound();
                // Cycles through 0, 1, 2, then back to 0.
                MyApp.speedLevel = MyApp.speedLevel + 1;
                if (MyApp.speedLevel > 2) MyApp.speedLevel = 0;
                updateSpeedButton();
                break;
            case R.id.button8:
                toggle3D();
                break;
            case R.id.button1:
                flashButtonBackground(R.id.button1, R.mipmap.back, R.mipmap.back_b, 200);
                exitActivity();
                break;
            case R.id.button10:
                toggleRockerVisible();
                break;
            case R.id.button11:
                togglePath();
                break;
            case R.id.buttonC:
                MyApp.playBtnSound();
                MyApp.beautyOn = !MyApp.beautyOn;
                updateBeautyIcon();
                break;
            case R.id.buttonB:
                MyApp.playBtnSound();
                flashButtonBackground(R.id.buttonB, R.mipmap.fg_red, R.mipmap.fg, 500);
                MyApp.fgTrigger = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyApp.fgTrigger = false;
                    }
                }, 500);
                break;
            case R.id.buttonA:
                MyApp.playBtnSound();
                flashButtonBackground(R.id.buttonA, R.mipmap.fly_up, R.mipmap.fly_up_b, 500);
                // Up and down exclude each other: pressing one clears the other, and each clears
                // itself after 500 ms. A second press within that window leaves two timers, and
                // the earlier one clears the flag.
                MyApp.flyUp = true;
                MyApp.flyDown = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyApp.flyUp = false;
                    }
                }, 500);
                break;
            case R.id.buttonD:
                MyApp.playBtnSound();
                flashButtonBackground(R.id.buttonD, R.mipmap.fly_dn, R.mipmap.fly_dn_b, 500);
                MyApp.flyUp = false;
                MyApp.flyDown = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyApp.flyDown = false;
                    }
                }, 500);
                break;
        }
    }

    Handler mainHandler = new Handler();

    Runnable noOpRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views and handlers are bound before layoutControls sizes the sticks. The saved bars are
        // restored before setupRockers copies knob values. updateRockerVisibility runs after all
        // the views that sendLoop reads are set.
        super.onCreate(savedInstanceState);
        rockerEnabled = false;
        setContentView(R.layout.activity_play);
        rootLayout = findViewById(R.id.activity_play);
        MyApp.initContext(this);

        // Turned on for every session, so each frame's flag byte carries 0x40.
        MyApp.cmdBit6 = true;
        this.controlLayout = findViewById(R.id.Layout_Contrul);
        this.pathView = findViewById(R.id.PathView);
        this.pathView.setVisibility(View.INVISIBLE);
        this.uiHandler = new Handler();
        this.handlerThread = new HandlerThread("MyHandlerThread");
        this.handlerThread.start();
        this.streamHandler = new Handler(handlerThread.getLooper());
        this.recTimeText = findViewById(R.id.RecTime_Text);
        this.gravity = new float[3];
        this.gravity[0] = 0.0F;
        this.gravity[1] = 0.0F;
        this.gravity[2] = 0.0F;
        this.app = MyApp.getInstance();
        this.leftRockerView = findViewById(R.id.RockedLeft);
        this.rightRockerView = findViewById(R.id.RockedRight);
        this.leftRocker = this.leftRockerView;
        this.rightRocker = this.rightRockerView;
        this.sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (this.sensorManager == null) {
            Log.d("PlayerActivity", "deveice not support SensorManager");
        } else {
            // The gravity sensor is preferred. The accelerometer is the fallback, and
            // onSensorChanged smooths it.
            this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            if (this.sensor == null) {
                this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
        }
        this.recTimeLayout = findViewById(R.id.Layout_rectime);
        this.recTimeLayout.setVisibility(View.INVISIBLE);
        EventBus.getDefault().register(this);
        this.menuLayout = findViewById(R.id.menu_layout);
        this.surfaceView = findViewById(R.id.surfaceView);
        this.surfaceHolder = this.surfaceView.getHolder();
        this.surfaceHolder.addCallback(this);
        this.backButton = findViewById(R.id.button1);
        this.photoButton = findViewById(R.id.button2);
        this.videoButton = findViewById(R.id.button3);
        this.expButton = findViewById(R.id.button4);
        this.gyroButton = findViewById(R.id.button5);
        this.adjustButton = findViewById(R.id.button6);
        this.speedButton = findViewById(R.id.button7);
        this.threeDButton = findViewById(R.id.button8);
        this.flipButton = findViewById(R.id.button9);
        this.eyeButton = findViewById(R.id.button10);
        this.pathButton = findViewById(R.id.button11);
        this.flyUpButton = findViewById(R.id.buttonA);
        this.fgButton = findViewById(R.id.buttonB);
        this.beautyButton = findViewById(R.id.buttonC);
        this.flyDownButton = findViewById(R.id.buttonD);
        threeDButtonRef = threeDButton;
        flipButtonRef = flipButton;
        eyeButtonRef = eyeButton;
        pathButtonRef = pathButton;
        fgButtonRef = fgButton;
        this.backButton.setOnClickListener(this);
        this.photoButton.setOnClickListener(this);
        this.videoButton.setOnClickListener(this);
        this.expButton.setOnClickListener(this);
        this.gyroButton.setOnClickListener(this);
        this.adjustButton.setOnClickListener(this);
        this.speedButton.setOnClickListener(this);
        this.threeDButton.setOnClickListener(this);
        this.flipButton.setOnClickListener(this);
        this.eyeButton.setOnClickListener(this);
        this.pathButton.setOnClickListener(this);
        this.surfaceView.setOnClickListener(this);
        this.flyUpButton.setOnClickListener(this);
        this.fgButton.setOnClickListener(this);
        this.beautyButton.setOnClickListener(this);
        this.flyDownButton.setOnClickListener(this);
        this.videoButton.setBackgroundResource(R.mipmap.video);
        MyApp.pathMode = false;
        // Unless keepSettings is set, trims return to 128 and the modes to off. The momentary
        // flags are cleared every time, and controls always start on.
        if (!MyApp.keepSettings) {
            MyApp.leftHBarValue = 128;
            MyApp.rightHBarValue = 128;
            MyApp.rightVBarValue = 128;
            MyApp.pathMode = false;
            MyApp.gSensorOn = false;
            MyApp.mode3D = false;
            MyApp.beautyOn = false;
            MyApp.speedLevel = 0;
        }
        MyApp.flyUp = false;
        MyApp.flyDown = false;
        MyApp.fgTrigger = false;
        MyApp.calibrate = false;
        MyApp.cmdBit7 = false;
        MyApp.controlOn = true;
        layoutControls();
        // Set on the two layout views, and these flags stay with those views even when
        // setupRockers swaps which one is the logical left.
        this.leftRocker.rightAligned = true;
        this.rightRocker.rightAligned = false;
        MyApp.registerActivity(this);
        this.update3DIcon();
        this.updateBeautyIcon();
        this.restoreRockerState();
        this.setupRockers(MyApp.handsSwapped);
        this.updateFlipIcon();
        this.updateSpeedIcon();
        this.updateGyroControl();
        this.updateRockerVisibility();

        if (MyApp.autoRotate) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }




    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(this);
        // The recording timer and the stream thread end with the screen.
        uiHandler.removeCallbacksAndMessages(null);
        // quit discards any messages still queued, including a pending sendLoop.
        handlerThread.quit();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // controlOn is cleared and updateRockerVisibility run before recording and streaming stop,
        // so tilt and the send loop end first. A pause not caused by an in-app exit, such as
        // leaving with Home, still lands on StartActivity.
        MyApp.unregisterActivity(this);
        MyApp.onPlayPaused();
        MyApp.controlOn = false;
        updateRockerVisibility();
        wifination.naStopRecord_All();
        wifination.naStop();
        if (!exiting) {
            goToStartActivity();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nested delays on the main thread set controlOn at about 20 ms and call connectCamera
        // about 10 ms later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                MyApp.controlOn = true;
                leftRocker.resetKnobY();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        connectCamera();
                    }
                }, 10);


            }
        }, 20);
    }

    /**
     * Sends one frame, then reposts itself 30 ms later, giving about 33 frames a second. It stops
     * only when streamHandler's callbacks are removed or its thread quits.
     */
    Runnable sendLoop = new Runnable() {
        public void run() {
            sendRockerCommand();
            streamHandler.postDelayed(this, 30);
        }
    };


    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor != null) {
            // The accelerometer is smoothed here. The gravity sensor is already filtered by the
            // platform, so it is used directly.
            if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Low-pass filter with factor 0.8. A steady 9.8 m/s² on x, starting from zero,
                // gives 1.96 after one event and then approaches 9.8.
                gravity[0] = (gravity[0] * 0.8f) + (sensorEvent.values[0] * 0.19999999f);
                gravity[1] = (gravity[1] * 0.8f) + (sensorEvent.values[1] * 0.19999999f);
                gravity[2] = (gravity[2] * 0.8f) + (sensorEvent.values[2] * 0.19999999f);
                // Scaling by 60 turns m/s² into the integers passed to moveKnobBy: 9.8 becomes
                // 588. Either branch moves a knob only while tilt is on.
                int x = (int) (gravity[0] * 60.0f);
                int y = (int) (gravity[1] * 60.0f);
                int z = (int) (gravity[2] * 60.0f);
                if (MyApp.gSensorOn) {
                    rightRocker.moveKnobBy(x, y, z);
                    if (MyApp.handsSwapped) {
                        leftRocker.moveKnobBy(x, y, z);
                    }
                }
            } else if (sensorEvent.sensor.getType() == Sensor.TYPE_GRAVITY) {
                int x = (int) (sensorEvent.values[0] * 60.0f);
                int y = (int) (sensorEvent.values[1] * 60.0f);
                int z = (int) (sensorEvent.values[2] * 60.0f);
                if (MyApp.gSensorOn) {
                    rightRocker.moveKnobBy(x, y, z);
                    if (MyApp.handsSwapped) {
                        leftRocker.moveKnobBy(x, y, z);
                    }
                }
            }

        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

    }


    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Fills the whole new surface with the background image, stretched from its full size to
        // width by height and decoded again on each call. When lockCanvas returns null, nothing is
        // drawn.
        Canvas canvas = this.surfaceHolder.lockCanvas();
        if (canvas != null) {
            // 绘制背景
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            Bitmap backBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.mainbackgound);
            Rect srcRect = new Rect(0, 0, backBitmap.getWidth(), backBitmap.getHeight());
            Rect dstRect = new Rect(0, 0, width, height);
            canvas.drawBitmap(backBitmap, srcRect, dstRect, paint);
            this.surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }
}
