/*
 * Shows a live preview of compressed JPEG frames that the application's frame thread delivers, and
 * lets the user rotate, grey out and zoom the preview, take photos and record video. Frames arrive
 * through resultListener and go to renderFrame. renderFrame decodes and transforms each frame on a
 * single background thread, optionally saves it as a photo or feeds it to an H.264 encoder and
 * muxer, and posts the result to the main thread to draw on the SurfaceView. Surface callbacks and
 * lifecycle methods add and remove the frame listener. Each capture button first passes through
 * the same permission request flow. A USB-detach broadcast or event closes the screen.
 */
package com.dratavel.yt003.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbManager;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.CloseUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.imageview.ShapeableImageView;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.dratavel.yt003.App;
import com.dratavel.yt003.DefltPerInterceptor;
import com.dratavel.yt003.PreviewLastAction;
import com.dratavel.yt003.R;
import com.dratavel.yt003.ResultListener;
import com.dratavel.yt003.databinding.ActivityPreviewBinding;
import com.dratavel.yt003.event.UDAttachedEvent;
import com.dratavel.yt003.event.UDDetachedEvent;
import com.dratavel.yt003.utils.BitmapUtil;
import com.dratavel.yt003.utils.CodecUtil;
import com.dratavel.yt003.utils.DiskUtil;
import com.dratavel.yt003.utils.PermissionUtil;
import com.dratavel.yt003.utils.SoundUtil;
import com.dratavel.yt003.utils.TimeFormatter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PreviewActivity extends AppCompatActivity {
    private static final String TAG = "PreviewActivity";
    /**
     * Computed once when the class loads. DP400×DP300 is a 4:3 landscape box and
     * DP400×DYNAMIC_HEIGHT a 3:4 portrait box (400 × 4/3 ≈ 533.33), matching the 640×480 and
     * 480×640 sizes that startRecording picks.
     */
    private static int DP300 = SizeUtils.dp2px(300);
    private static int DP400 = SizeUtils.dp2px(400);
    private static int DYNAMIC_HEIGHT = SizeUtils.dp2px(533.3333F);
    private ActivityPreviewBinding binding;
    //悬浮窗
    private View popupView;
    /**
     * Created anew by each startBlinkingRedDot call and cancelled through this reference by
     * stopBlinkingRedDot.
     */
    private ObjectAnimator blinkAnimator;
    /**
     * System brightness as a 0–1 fraction, read in onCreate and written back to the window in
     * onDestroy.
     */
    private float originalBrightness;
    private MediaMuxer mediaMuxer;
    private ParcelFileDescriptor videoPfd;
    //视频编码器
    private MediaCodec videoEncoder;
    /**
     * A value of -1 means no track has been added and the muxer has not been started.
     * encodeBitmapToVideoFrame sets it on the first encoded buffer, and releaseVideoEncoder resets
     * it for the next recording.
     */
    private int videoTrackIndex = -1;
    private SurfaceHolder sh;
    private BaseQuickAdapter<String, BaseViewHolder> adapter;
    /**
     * Both flags are set on the main thread and read by the decode thread in renderFrame.
     * takePhoto is a one-shot request that the next decoded frame clears.
     */
    private boolean isRecording = false;
    private boolean takePhoto = false;
    private App app;
    /**
     * Holds the last decoded frame and is handed back to BitmapFactory as inBitmap, so consecutive
     * decodes can reuse one allocation instead of creating a bitmap per frame.
     */
    private Bitmap reusableBitmap;
    private Handler backgroundHandler;
    private Handler mainHandler;
    private boolean isPreviewRunning;
    private Uri videoUri;
    /**
     * The head is the current rotation angle. The rotate button moves the head to the tail,
     * cycling 0, 90, 180, 270. Frames read the angle from here, and so does startRecording to
     * choose the video size.
     */
    private Deque<Integer> rotationDeque;
    /**
     * Passed to CollectionsActivity when the gallery opens. It becomes TAKE_PHOTO after a photo is
     * saved and RECORD_VIDEO after a recording stops.
     */
    private PreviewLastAction lastAction = PreviewLastAction.TAKE_PHOTO;
    private Rect destRect;
    /**
     * Selects both the encoder's color format and the matching bitmap conversion (I420 or NV12),
     * so the two always agree for a given device.
     */
    private boolean isYUV420Planar;
    private Disposable recordingTimerDisposable;

    /**
     * Starts this screen from any Context. It adds no extras and no flags.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, PreviewActivity.class);
        context.startActivity(intent);
    }

    /**
     * The filter also lists the attach action, but only a detach is acted on. The posted
     * UDDetachedEvent also reaches onEventDeviceDetached in this activity, which calls finish as
     * well.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive: 广播: " + action);
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equalsIgnoreCase(action)) {
                EventBus.getDefault().post(new UDDetachedEvent());
                finish();
            }
        }
    };
    /**
     * true selects photo mode, where the shutter is visible. false selects record mode, where the
     * record button is visible.
     */
    private boolean flagShotSelected = true;
    private boolean flagGreyScale = false;
    //缩放系数
    private float scaleFactor = 1.0f;

    /**
     * Runs in this order: brightness, handlers and EventBus registration come before the surface
     * callback is attached, so startPreview and renderFrame find them ready when the surface
     * appears.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPreviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initScreenBrightnessCtrl();
        mainHandler = new Handler(Looper.getMainLooper());
        initBackgroundThread();
        ImmersionBar.with(this).transparentBar().init();
        EventBus.getDefault().register(this);
        app = (App) getApplication();
        SurfaceHolder holder = binding.surfaceView.getHolder();
        // RGBX_8888 gives the surface a 32-bit opaque format, which matches the ARGB_8888 bitmaps
        // drawn onto it.
        holder.setFormat(PixelFormat.RGBX_8888);
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {
                Log.d(TAG, "surfaceCreated: " + surfaceHolder);
                sh = surfaceHolder;

                // Frames are attached only once a surface exists, because renderFrame draws into
                // the holder stored in sh.
                startPreview();
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder surfaceHolder, int format, int width, int height) {
                Log.d(TAG, "surfaceChanged: " + surfaceHolder + " format: " + format + " width: " + width + " height: " + height);
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {
                Log.d(TAG, "surfaceDestroyed: " + surfaceHolder);
                // Only clears the running flag. The data listener itself is removed in onPause.
                stopPreview();
            }
        });
        setupClickListeners();
        initPopupView();

        // The gallery thumbnail loads at startup only if permissions are already held. Otherwise
        // it loads after a permission callback grants them.
        if (XXPermissions.isGranted(this, PermissionUtil.permissions)) {
            Log.d(TAG, "onCreate: 有权限, 读取图库");
            readPictures();
        }
        //仅需判断一次就行了
        isYUV420Planar = CodecUtil.INSTANCE.isYUV420PlanarSupported("video/avc");
        // Registered last and unregistered first in onDestroy, so the pair stays balanced over the
        // activity's life.
        regReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        // The data listener is already gone after onPause. Only the snapshot listener is left to
        // detach here.
        app.getMjpegThread().removeSnapShotListener();
        if (backgroundHandler != null) {
            // quitSafely lets messages that are already due finish, so a frame decode posted just
            // before this still completes, and new posts are refused.
            backgroundHandler.getLooper().quitSafely();
            backgroundHandler = null;
        }
        stopScreenBrightnessCtrl();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Frames stop reaching this activity while it is paused. onResume (while the surface
        // lives), startPreview and the permission callbacks add the listener back.
        app.getMjpegThread().removeDataListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isPreviewRunning is false between surfaceDestroyed and the next surfaceCreated. During
        // that gap the listener is not re-added, and startPreview adds it once the surface
        // returns.
        if (isPreviewRunning) app.getMjpegThread().addDataListener(resultListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        //退到后台停止录制
        if (isRecording) {
            // Once stopped, the activity has already lost its frame listener in onPause, so no
            // more frames would reach the encoder. The file is finalized here and the button
            // returns to its idle look.
            binding.ivRecord.setBtnUICircle();
            stopRecording();
            isRecording = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void regReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        registerReceiver(receiver, filter);
    }

    private void initBackgroundThread() {
        // A single HandlerThread handles every frame in arrival order. Because of this,
        // reusableBitmap and the encoder calls are never used by two decodes at once.
        HandlerThread backgroundThread = new HandlerThread("DecodeThread");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    private void startPreview() {
        Log.d(TAG, "startPreview: ");
        // onResume reads this flag to decide whether to re-attach the frame listener.
        isPreviewRunning = true;
        app.getMjpegThread().addDataListener(resultListener);
        // A hardware snapshot event is turned into a click on the shutter on the UI thread, so it
        // goes through the same permission check, flash and sound as a tap.
        app.getMjpegThread().addSnapShotListener(() -> {
            Log.d(TAG, "收到snapshot");
            runOnUiThread(() -> {
                binding.ivShutter.performClick();
            });
        });
        // Asks the frame thread to start delivering frames to the listeners added above.
        app.getMjpegThread().startRunning();
    }

    private void stopPreview() {
        Log.d(TAG, "stopPreview: ");
        // Frames may keep arriving until onPause removes the listener. After that, onResume leaves
        // the listener off while this is false.
        isPreviewRunning = false;
    }

    /**
     * Uses the rotation and grey-scale flag captured when the frame arrived, but reads
     * scaleFactor, takePhoto and isRecording when the background task runs. The photo and the
     * video therefore receive the same transformed bitmap that is drawn.
     */
    public void renderFrame(SurfaceHolder holder, byte[] mjpegFrame, int rotation, boolean greyScale) {
        // Only mainHandler is checked here. It is set in onCreate before any surface, and so
        // before any frame.
        if (mainHandler == null) {
            Log.e(TAG, "Handler not initialized");
            return;
        }

        //后台线程, 解码bitmap, 图片处理
        backgroundHandler.post(() -> {
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(mjpegFrame);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A mutable target is required for BitmapFactory to decode into an existing bitmap
                // through inBitmap.
                options.inMutable = true;
                // Reuse existing bitmap if possible
                options.inBitmap = reusableBitmap;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                // The decoded bitmap becomes the reuse target for the next frame. A frame that
                // fails to decode to a bitmap is skipped entirely, with no photo, video frame or
                // draw.
                if ((reusableBitmap = BitmapFactory.decodeStream(bais, null, options)) != null) {
                    //应用各种变换: 自定义缩放 旋转 灰度处理
                    Bitmap processedBitmap = BitmapUtil.INSTANCE.applyTransformations(reusableBitmap,
                            rotation, greyScale, scaleFactor);
                    //后台线程#只保存bitmap
                    if (takePhoto) {
                        // The photo is saved from the transformed bitmap, so it has the rotation,
                        // grey scale and zoom seen on screen.
                        saveBitmapAsImage(processedBitmap);
                        // Cleared right after the save, so one tap produces exactly one photo even
                        // while frames keep streaming.
                        takePhoto = false;
                        lastAction = PreviewLastAction.TAKE_PHOTO;
                    }

                    if (isRecording) {
                        // Encoding runs synchronously on the decode thread. The encoder's waits of
                        // up to 10 ms each delay the next frame's decode.
                        encodeBitmapToVideoFrame(processedBitmap);
                    }

                    // Drawing is posted to the main thread. The bitmap must stay valid until that
                    // post runs, which is why recycling happens inside it.
                    mainHandler.post(() -> {
                        // 执行绘制操作
                        drawFrameOnCanvas(holder, processedBitmap);

                        // 回收临时Bitmap
                        if (processedBitmap != reusableBitmap) {
                            // Only a bitmap that the transformations created is recycled. The
                            // decode target has to survive, because the next decode reuses it
                            // through inBitmap.
                            processedBitmap.recycle();
                        }
                    });

                }
            } catch (Exception e) {
                // Any exception drops only the current frame. The next frame is processed
                // normally.
                e.printStackTrace();
            }
        });
    }

    /**
     * Fits the bitmap inside the canvas while keeping its aspect ratio, then centres it, so the
     * spare width or height becomes equal transparent bars.
     */
    private void drawFrameOnCanvas(SurfaceHolder holder, Bitmap processedBitmap) {
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            // lockCanvas returns null when the surface is not available, for example after it is
            // destroyed. The frame is then silently skipped.
            if (canvas == null) return;

            // 清空Canvas（可选）
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            int surfaceWidth = canvas.getWidth();
            int surfaceHeight = canvas.getHeight();
            // Example: a 1000×900 canvas and a 640×480 bitmap give scale = min(1.5625, 1.875) =
            // 1.5625, a 1000×750 target, left 0 and top 75.
            float scale = Math.min(
                    (float) surfaceWidth / processedBitmap.getWidth(),
                    (float) surfaceHeight / processedBitmap.getHeight()
            );

            // 计算缩放后的目标尺寸
            int scaledWidth = (int) (processedBitmap.getWidth() * scale);
            int scaledHeight = (int) (processedBitmap.getHeight() * scale);

            // 计算居中位置
            int left = (surfaceWidth - scaledWidth) / 2;
            int top = (surfaceHeight - scaledHeight) / 2;

            // 绘制预览帧
            canvas.drawBitmap(
                    processedBitmap,
                    null,
                    new Rect(
                            left,
                            top,
                            left + scaledWidth,
                            top + scaledHeight
                    ),
                    null
            );


        } finally {
            // Unlocking in finally posts the canvas even if drawing throws, so the surface is
            // never left locked.
            if (canvas != null) holder.unlockCanvasAndPost(canvas);
        }
    }


    /**
     * Builds the rotation cycle before any listener uses it. resultListener also reads
     * rotationDeque, so this has to run in onCreate before the surface can start the preview.
     */
    private void setupClickListeners() {
        rotationDeque = new ArrayDeque<>();
        rotationDeque.offerLast(0);
        rotationDeque.offerLast(90);
        rotationDeque.offerLast(180);
        rotationDeque.offerLast(270);
        binding.ivShutter.setOnClickListener(view -> {
            // The settings dialog appears only when permissions are missing and a denial was
            // recorded earlier. Otherwise the runtime request is made again.
            if (!checkPermission() && readPermissionDenied()) {
                showPerDeniedDialog();
                return;
            }
            initPermissions(new OnPermissionCallback() {
                @Override
                public void onGranted(@NonNull List<String> permissions, boolean all) {
                    Log.d(TAG, "onGranted: " + permissions + " allGranted: " + all);
                    // The listener is re-attached before the all check, so the preview restarts
                    // even when only some permissions were granted.
                    app.getMjpegThread().addDataListener(resultListener);
                    if (!all) {
                        return;
                    }
                    // The request is picked up by the next frame that renderFrame decodes on the
                    // background thread.
                    takePhoto = true;
                    //快门效果: surfaceView闪屏
                    simulateShutterEffectOnSurfaceView();
                    //快门声
                    SoundUtil.INSTANCE.playShutterSound();
                    // Refreshes the thumbnail from the gallery. The newly saved photo is shown
                    // later by saveBitmapAsImage's callback animation.
                    readPictures();
                    popupView.setVisibility(View.GONE);
                }

                @Override
                public void onDenied(@NonNull List<String> permissions, boolean never) {
                    Log.d(TAG, "onDenied: " + permissions + " doNotAskAgain: " + never);
                    OnPermissionCallback.super.onDenied(permissions, never);
                    app.getMjpegThread().addDataListener(resultListener);
                    // Remembers the denial, so later taps show the settings dialog instead of
                    // requesting again.
                    savePermissionDenied();
                    popupView.setVisibility(View.GONE);
                }
            });
        });
        // A 1500 ms debounce stops a double tap from starting and immediately stopping a
        // recording.
        ClickUtils.applySingleDebouncing(binding.ivRecord, 1500,
                view -> {
                    if (!checkPermission() && readPermissionDenied()) {
                        showPerDeniedDialog();
                        return;
                    }
                    initPermissions(new OnPermissionCallback() {
                        @Override
                        public void onGranted(@NonNull List<String> permissions, boolean all) {
                            Log.d(TAG, " record: onGranted: " + permissions + " allGranted: " + all);
                            app.getMjpegThread().addDataListener(resultListener);
                            if (!all) {
                                return;
                            }
                            if (!isRecording) {
                                binding.ivRecord.startAnim(true);
                                // The current head angle decides whether the encoder is set to
                                // 640×480 or 480×640. The angle stays fixed for the whole
                                // recording because the rotate button is hidden during it.
                                startRecording(rotationDeque.peekFirst());
                                SoundUtil.INSTANCE.playStartRecordingSound();

                            } else {
                                binding.ivRecord.startAnim(false);
                                stopRecording();
                                SoundUtil.INSTANCE.playStopRecordingSound();
                                // Refreshes the thumbnail source after stopping. stopRecording has
                                // already started the video thumbnail animation.
                                readPictures();
                            }
                            popupView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onDenied(@NonNull List<String> permissions, boolean never) {
                            Log.d(TAG, "onDenied: " + permissions + " doNotAskAgain: " + never);
                            OnPermissionCallback.super.onDenied(permissions, never);
                            app.getMjpegThread().addDataListener(resultListener);
                            savePermissionDenied();
                            popupView.setVisibility(View.GONE);
                        }
                    });

                });
        binding.ivBack.setOnClickListener(v -> {
            finish();
        });
        // Example: the deque [0, 90, 180, 270] becomes [90, 180, 270, 0] and the head 90 selects
        // the rotate-90 icon and a 400×533.33 dp portrait surface.
        ClickUtils.applySingleDebouncing(binding.ivItem1, 100,
                v -> {
                    Integer angle = rotationDeque.pollFirst();
                    rotationDeque.offerLast(angle);
                    angle = rotationDeque.peekFirst();
                    // Unboxes the Integer head. The deque only ever holds the four values added in
                    // setupClickListeners.
                    switch (angle) {
                        case 90: {
                            binding.ivItem1.setImageResource(R.mipmap.ic_toolbar_rotate90);
                            //旋转90,270度时surfaceView高度不足
                            reSizeSurfaceView(DP400, DYNAMIC_HEIGHT);
                            break;
                        }
                        case 180: {
                            binding.ivItem1.setImageResource(R.mipmap.ic_toolbar_rotate180);
                            reSizeSurfaceView(DP400, DP300);
                            break;
                        }
                        case 270: {
                            binding.ivItem1.setImageResource(R.mipmap.ic_toolbar_rotate270);
                            reSizeSurfaceView(DP400, DYNAMIC_HEIGHT);
                            break;
                        }
                        default: {
                            binding.ivItem1.setImageResource(R.mipmap.ic_toolbar_rotate0);
                            reSizeSurfaceView(DP400, DP300);
                        }
                    }

                });
        // The flag is read by resultListener for each frame, so the change applies from the next
        // frame on.
        binding.ivItem2.setOnClickListener(v -> {
            // 更新状态
            flagGreyScale = !flagGreyScale;
            //更新按钮颜色
            binding.ivItem2.setImageResource(flagGreyScale ? R.mipmap.ic_toolbar_menu2_grey : R.mipmap.ic_toolbar_menu2);

        });
        // Cycles 1.0 → 1.5 → 2.0 → 1.0. Exact float comparison works because the field is only
        // ever assigned these three literals.
        binding.ivScale.setOnClickListener(v -> {
            if (scaleFactor == 1.0f) {
                scaleFactor = 1.5f;
                binding.ivScale.setImageResource(R.mipmap.ic_scale_1_5);
            } else if (scaleFactor == 1.5f) {
                scaleFactor = 2f;
                binding.ivScale.setImageResource(R.mipmap.ic_scale_2);

            } else {
                scaleFactor = 1.0f;
                binding.ivScale.setImageResource(R.mipmap.ic_scale_1);
            }
        });
        // Opens the gallery with the last capture type after the same permission gate as the
        // capture buttons.
        binding.ivGallery.setOnClickListener(v -> {
            if (!checkPermission() && readPermissionDenied()) {
                showPerDeniedDialog();
                return;
            }
            initPermissions(new OnPermissionCallback() {
                @Override
                public void onGranted(@NonNull List<String> permissions, boolean all) {
                    Log.d(TAG, "onGranted: " + permissions + " allGranted: " + all);
                    app.getMjpegThread().addDataListener(resultListener);
                    if (!all) {
                        return;
                    }
                    // lastAction tells CollectionsActivity whether the last capture was a photo or
                    // a video.
                    CollectionsActivity.actionStart(PreviewActivity.this, lastAction);
                    readPictures();
                    popupView.setVisibility(View.GONE);
                }

                @Override
                public void onDenied(@NonNull List<String> permissions, boolean never) {
                    Log.d(TAG, "onDenied: " + permissions + " doNotAskAgain: " + never);
                    OnPermissionCallback.super.onDenied(permissions, never);
                    app.getMjpegThread().addDataListener(resultListener);
                    savePermissionDenied();
                    popupView.setVisibility(View.GONE);
                }
            });
        });
        // Switches from photo mode to record mode. It does nothing if record mode is already
        // selected or a recording is running, and a 1000 ms debounce spaces out repeated switches.
        ClickUtils.applySingleDebouncing(binding.tvRecordScreen, 1000, v -> {
            //shot selected
            if (!flagShotSelected) return;

            if (isRecording) return;
            flagShotSelected = false;
            switchPositions(flagShotSelected);
            switchModeUIChange(flagShotSelected);
        });
        // The reverse switch, back to photo mode, with the same guards.
        ClickUtils.applySingleDebouncing(binding.tvShot, 1000, v -> {
            if (flagShotSelected) return;
            if (isRecording) return;
            flagShotSelected = true;
            switchPositions(flagShotSelected);
            switchModeUIChange(flagShotSelected);
        });

    }

    /**
     * While recording, the gallery, back and rotate controls are hidden and the timer row shown.
     * The timer starts and stops together with this visibility change.
     */
    private void recordingUIChange(boolean recording) {
        if (recording) {
            binding.ivGallery.setVisibility(View.GONE);
            binding.ivBack.setVisibility(View.GONE);
            binding.ivItem1.setVisibility(View.GONE);
            binding.llRecording.setVisibility(View.VISIBLE);
            startRecordingTimer();
        } else {
            binding.ivGallery.setVisibility(View.VISIBLE);
            binding.ivBack.setVisibility(View.VISIBLE);
            binding.ivItem1.setVisibility(View.VISIBLE);
            binding.llRecording.setVisibility(View.GONE);
            stopRecordingTimer();
        }
    }

    //切换快门模式和录制屏幕模式
    private void switchModeUIChange(boolean shotSelected) {
        // Only one of the shutter and the record button is visible at a time, and the highlight
        // colour marks the active label.
        if (shotSelected) {
            binding.tvShot.setTextColor(getColor(R.color.c_8CE4D6));
            binding.tvRecordScreen.setTextColor(getColor(R.color.white));
            binding.ivShutter.setVisibility(View.VISIBLE);
            binding.flRecord.setVisibility(View.GONE);
        } else {
            binding.tvShot.setTextColor(getColor(R.color.white));
            binding.tvRecordScreen.setTextColor(getColor(R.color.c_8CE4D6));
            binding.ivShutter.setVisibility(View.GONE);
            binding.flRecord.setVisibility(View.VISIBLE);
        }
    }

    //已经转过+旋转角度
    private void startRecording(int rotationAngle) {
        // Every failure in setup is an IOException, handled by the catch below. It returns the
        // screen to the not-recording state.
        try {
            // The flag is raised before the encoder exists. During setup,
            // encodeBitmapToVideoFrame's null checks skip incoming frames.
            isRecording = true;
            // 创建输出文件
            videoUri = DiskUtil.createVideoFileUri(this);
            if (videoUri == null) {
                throw new IOException("Failed to create video file URI");
            }
            ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(videoUri, "rw");
            if (pfd == null) {
                throw new IOException("Failed to open file descriptor");
            }
            videoPfd = pfd;

            // 设置编码参数
            int width = 640;
            int height = 480;
            // For 90 and 270 degrees the transformed frames are portrait, so width and height are
            // swapped: 640×480 becomes 480×640.
            if (rotationAngle == 90 || rotationAngle == 270) {
                //旋转90,270度时宽高互换
                width = 480;
                height = 640;
            }
            // Planar and semi-planar layouts differ only in chroma arrangement.
            // encodeBitmapToVideoFrame converts to the same layout chosen here.
            int colorFormat = isYUV420Planar ? MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar : MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;

            MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            // 8 × 1000 × 1000 = 8,000,000 bits per second.
            int bitRate = 8 * 1000 * 1000;
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            // The encoder is told 20 fps, and an I-frame interval of 1 asks for one key frame per
            // second. The actual frame timing comes from the presentation timestamps.
            int frameRate = 20;
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

            // 初始化视频编码器
            videoEncoder = MediaCodec.createEncoderByType("video/avc");
            // A null surface means input arrives in ByteBuffers, which encodeBitmapToVideoFrame
            // fills.
            videoEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            videoEncoder.start();
            Log.d(TAG, "视频编码器已启动");

            // 初始化MediaMuxer
            mediaMuxer = new MediaMuxer(pfd.getFileDescriptor(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            Log.d(TAG, "MediaMuxer已创建，输出路径：" + videoUri.toString());
            // The muxer is created but not started. It can only start after a track is added,
            // which needs the encoder's output format, and that is done on the first encoded
            // buffer.
            recordingUIChange(true);
        } catch (IOException e) {
            // The error message is shown to the user, and the state is reset so the next tap can
            // try again.
            ToastUtils.showLong(e.getMessage());
            Log.e(TAG, "初始化MediaMuxer或编码器失败：" + e.getMessage());
            isRecording = false;
            recordingUIChange(false);
            // Closes the descriptor if it was opened. closeIOQuietly ignores a null or a failing
            // close.
            CloseUtils.closeIOQuietly(videoPfd);

        }
    }

    /**
     * Finalizes the file and shows its first frame as the gallery thumbnail.
     */
    private void stopRecording() {
        recordingUIChange(false);
        // The flag is cleared before releasing. A frame that the decode thread checks afterwards
        // is skipped, and one already inside the synchronized encode finishes before the release.
        isRecording = false;
        releaseVideoEncoder();
        lastAction = PreviewLastAction.RECORD_VIDEO;
        // false chooses the video request options, which load the frame at time 0.
        if (videoUri != null) applyImageWithAnimation(videoUri, false);

    }

    /**
     * Pushes one frame into the encoder, then drains every ready output buffer into the muxer.
     * Timestamps come from the wall clock, so the video plays at the rate frames actually arrived.
     */
    private synchronized void encodeBitmapToVideoFrame(Bitmap bitmap) {
        if (!isRecording || videoEncoder == null || mediaMuxer == null) {
            Log.w(TAG, "录制未开始或编码器/MediaMuxer未初始化，跳过该帧");
            return;
        }
        ByteBuffer byteBuffer;
        // Converts to the same YUV layout that was configured in startRecording.
        if (isYUV420Planar) {
            byteBuffer = BitmapUtil.INSTANCE.convertBitmapToI420(bitmap);
        } else {
            byteBuffer = BitmapUtil.INSTANCE.convertBitmapToNV12(bitmap);
        }


        // 提交数据到编码器
        int inputIndex = videoEncoder.dequeueInputBuffer(10_000L);
        // If no input buffer frees up within 10 ms, this frame is dropped and the method only
        // drains output.
        if (inputIndex >= 0) {
            ByteBuffer inputBuffer = videoEncoder.getInputBuffer(inputIndex);
            if (inputBuffer != null) {
                inputBuffer.clear();
                inputBuffer.put(byteBuffer);
                // The presentation time is in microseconds (nanoTime / 1000), as MediaCodec
                // expects.
                videoEncoder.queueInputBuffer(inputIndex, 0, byteBuffer.limit(), System.nanoTime() / 1_000L, 0);
            }
        } else {
            Log.e(TAG, "无法获取输入缓冲区，index：" + inputIndex);
        }

        // 提取编码后的输出
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        // The first output wait allows up to 10 ms. Later waits use a zero timeout.
        int outputIndex = videoEncoder.dequeueOutputBuffer(bufferInfo, 10_000L);

        // Any negative index ends the drain, such as no output ready yet or a format or buffer
        // change notice. Remaining output is collected on the next frame.
        while (outputIndex >= 0) {
            ByteBuffer outputBuffer = videoEncoder.getOutputBuffer(outputIndex);
            if (outputBuffer != null) {
                // The track is added and the muxer started on the first real output buffer, when
                // getOutputFormat reflects what the encoder produced.
                if (videoTrackIndex == -1) {
                    // 添加视频轨道
                    MediaFormat newFormat = videoEncoder.getOutputFormat();
                    videoTrackIndex = mediaMuxer.addTrack(newFormat);
                    // 启动 MediaMuxer
                    mediaMuxer.start();
                    Log.d(TAG, "MediaMuxer 已启动");
                }
                Log.d(TAG, "写入数据到MediaMuxer，大小：" + bufferInfo.size);
                // bufferInfo carries the offset, size, presentation time and flags for this
                // buffer.
                mediaMuxer.writeSampleData(videoTrackIndex, outputBuffer, bufferInfo);
            }
            // Each dequeued buffer is returned to the encoder whether or not it was written.
            videoEncoder.releaseOutputBuffer(outputIndex, false);
            outputIndex = videoEncoder.dequeueOutputBuffer(bufferInfo, 0L);
        }
    }

    /**
     * The encoder and the muxer are released in separate try blocks, so a failing encoder stop
     * still lets the muxer be released. Synchronized with encodeBitmapToVideoFrame, so a frame
     * that the decode thread is encoding is written before both are released.
     */
    private synchronized void releaseVideoEncoder() {
        // The encoder is nulled only after a successful stop and release.
        try {
            if (videoEncoder != null) {
                videoEncoder.stop();
                videoEncoder.release();
                videoEncoder = null;
                Log.d(TAG, "视频编码器已释放");
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "停止编码器失败: " + e.getMessage());
        }

        try {
            if (mediaMuxer != null) {
                // A muxer that was never started, because no encoded buffer arrived, is only
                // released, since stop on an unstarted muxer throws IllegalStateException.
                if (videoTrackIndex != -1) {
                    mediaMuxer.stop();
                    Log.d(TAG, "MediaMuxer 已停止");
                }
                mediaMuxer.release();
                mediaMuxer = null;
                Log.d(TAG, "MediaMuxer 已释放");
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "停止 MediaMuxer 失败: " + e.getMessage());
        }
        // Resetting here makes the next recording add a fresh track to its new muxer.
        videoTrackIndex = -1;
        // The descriptor is closed after the muxer is released, so the muxer has finished writing
        // the file first.
        CloseUtils.closeIOQuietly(videoPfd);

    }

    /**
     * Runs on the decode thread. The name is the prefix plus the current epoch milliseconds, so
     * successive photos get distinct names.
     */
    private void saveBitmapAsImage(Bitmap bitmap) {

        DiskUtil.saveBitmapToGallery(PreviewActivity.this,
                bitmap,
                "snapLinkImg" + System.currentTimeMillis(),
                imageUri -> {
                    // A null URI means the save failed, which is reported with a toast. Otherwise
                    // the thumbnail animates to the new image.
                    if (imageUri != null) {
                        Log.d(TAG, "图片已保存: " + imageUri.toString());
                        applyImageWithAnimation(imageUri, true);
                    } else {
                        Log.e(TAG, "保存图片失败");
                        Toast.makeText(PreviewActivity.this, getString(R.string.save_photo_failed), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fades the preview to 10% opacity over 100 ms and then snaps it back to full opacity, which
     * looks like a flash.
     */
    private void simulateShutterEffectOnSurfaceView() {
        final SurfaceView surfaceView = binding.surfaceView;
        // 创建快门动画
        ObjectAnimator shutterAnimator = ObjectAnimator.ofFloat(surfaceView, "alpha", 1.0f, 0.1f);
        shutterAnimator.setDuration(100);  // 快门动画时长
        shutterAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 恢复SurfaceView的透明度
                surfaceView.setAlpha(1.0f);
            }
        });

        // 开始动画
        shutterAnimator.start();
    }

    /**
     * Loads an 80 dp thumbnail of the new capture and makes a rounded copy grow out of the gallery
     * button before it settles on the button.
     */
    private void applyImageWithAnimation(Uri imageUri, boolean flagPhoto) {
        // frame(0) makes Glide decode the frame at time 0 µs of the video. Photos load directly.
        RequestOptions videoOptions = RequestOptions.centerInsideTransform().frame(0).override(SizeUtils.dp2px(80));
        RequestOptions photoOptions = RequestOptions.centerInsideTransform().override(SizeUtils.dp2px(80));
        // Glide.with(this) ties the load to this activity's lifecycle.
        Glide.with(this).applyDefaultRequestOptions(flagPhoto ? photoOptions : videoOptions).load(imageUri).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // 加载目标图像到binding.ivGallery
                binding.ivGallery.setImageDrawable(resource);

                // 创建一个ShapeableImageView变量
                ShapeableImageView imageView = new ShapeableImageView(PreviewActivity.this);
                // The overlay is center-cropped and its corners rounded by 16 px, since
                // setAllCornerSizes takes pixels.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setShapeAppearanceModel(imageView.getShapeAppearanceModel().toBuilder().setAllCornerSizes(16.0F).build());
                ViewGroup.LayoutParams params = binding.ivGallery.getLayoutParams();
                // The overlay shares the gallery button's LayoutParams, so it takes the same size
                // and layout rules in the same parent.
                imageView.setLayoutParams(params);

                // 将变量添加到父ViewGroup中
                ViewGroup parent = (ViewGroup) binding.ivGallery.getParent();
                parent.addView(imageView);

                // 设置加载的ShapeableImageView内容和初始缩放比例
                imageView.setImageDrawable(resource);
                // The overlay starts at zero scale so the animation can grow it from nothing.
                imageView.setScaleX(0f);
                imageView.setScaleY(0f);

                // 创建缩放动画
                ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(imageView, "scaleX", 0f, 0.93f);
                ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(imageView, "scaleY", 0f, 0.93f);
                // Both axes grow from 0 to 0.93 over 180 ms with ease-in-out.
                scaleUpX.setDuration(180);
                scaleUpY.setDuration(180);
                scaleUpX.setInterpolator(new AccelerateDecelerateInterpolator());
                scaleUpY.setInterpolator(new AccelerateDecelerateInterpolator());

                // 开始缩放动画
                AnimatorSet scaleUpSet = new AnimatorSet();
                // The two axes run together so the overlay grows uniformly.
                scaleUpSet.playTogether(scaleUpX, scaleUpY);

                // 动画通知
                scaleUpSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // 将最终资源显示在binding.ivGallery上
                        binding.ivGallery.setImageDrawable(resource);

                        // 移除临时的ShapeableImageView
                        parent.removeView(imageView);

                    }
                });
                // When the animation ends, the overlay is removed, leaving only the button showing
                // the image.
                scaleUpSet.start();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Lists gallery media on the IO scheduler and shows the last URI of the returned list on the
     * gallery button.
     */
    private void readPictures() {
        Single.fromCallable(() -> DiskUtil.getImagesFromGallery(this))
                .subscribeOn(Schedulers.io())
                .map(uris -> {
                    Log.d(TAG, "readPictures uris size: " + uris.size());
                    if (uris.isEmpty()) {
                        // An empty list becomes an error, so onError only logs it and the button
                        // keeps its current image.
                        throw new IllegalArgumentException("list is empty!");
                    }
                    // With a single entry, index size - 1 is 0.
                    return uris.get(uris.size() - 1);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Uri>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onSuccess(@NonNull Uri uri) {
                        Log.d(TAG, "onSuccess: " + uri);
                        // Runs on the main thread because of observeOn.
                        binding.ivGallery.setImageURI(uri);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Errors are logged and nothing else.
                        Log.d(TAG, "onError: " + e.getLocalizedMessage());
                    }
                });

    }

    /**
     * Posted to the rotate button's queue so the layout change runs on the UI thread after the
     * current click handling.
     */
    private void reSizeSurfaceView(int width, int height) {
        binding.ivItem1.post(() -> {
            // The cast requires the SurfaceView's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.surfaceView.getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = width;
            // Re-adding CENTER_IN_PARENT keeps the resized surface centred in both orientations.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            binding.surfaceView.setLayoutParams(layoutParams);
        });

    }

    /**
     * Reads the current rotation head and grey flag when each frame arrives and passes sh, which
     * surfaceCreated set.
     */
    private final ResultListener<byte[]> resultListener = result -> renderFrame(sh, result, rotationDeque.peekFirst(), flagGreyScale);
    /**
     * The label slide distance used by switchPositions, 60 dp converted to pixels once per
     * instance.
     */
    final float distance = SizeUtils.dp2px(60);
    final float sp18 = SizeUtils.sp2px(18);
    final float sp16 = SizeUtils.sp2px(16);

    //录制时间控制器
    private void startRecordingTimer() {
        // 使用 Rx 计时器，每秒钟更新一次计数
        recordingTimerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(elapsedSeconds -> {
                    // 格式化时间并显示
                    String formattedTime = TimeFormatter.formatHHmmss(elapsedSeconds);
                    // interval(0, 1 s) emits 0 right away and then 1, 2, …, so the label starts
                    // from zero and advances each second on the main thread.
                    binding.tvRecordingTimer.setText(formattedTime);
                });

        // 开启闪烁红点
        startBlinkingRedDot(binding.ivRedDot);
    }

    /**
     * Stops the blink, disposes the timer and resets the label to the formatted zero. It is safe
     * to call when no timer exists.
     */
    private void stopRecordingTimer() {
        // 停止闪烁红点
        stopBlinkingRedDot();

        //停止计时器
        if (recordingTimerDisposable != null && !recordingTimerDisposable.isDisposed()) {
            // Disposing stops further ticks, so the reset text below is not overwritten.
            recordingTimerDisposable.dispose();
        }
        // 重置显示
        binding.tvRecordingTimer.setText(TimeFormatter.formatHHmmss(0L));
    }

    /**
     * Each pass fades from opaque to transparent in 500 ms and REVERSE plays it back, so one blink
     * lasts 1 s and repeats until cancelled.
     */
    public void startBlinkingRedDot(View redDot) {
        blinkAnimator = ObjectAnimator.ofFloat(redDot, "alpha", 1f, 0f);
        blinkAnimator.setDuration(500);  // 动画一半时长
        blinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
        blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
        blinkAnimator.start();
    }

    public void stopBlinkingRedDot() {
        // Cancel is only needed while the animator runs. A null animator means recording never
        // started.
        if (blinkAnimator != null && blinkAnimator.isRunning()) {
            blinkAnimator.cancel();
        }

    }

    /**
     * Slides both mode labels together and swaps their text sizes once the 200 ms slide ends.
     */
    private void switchPositions(boolean shotSelected) {
        // 动画效果：平移和缩放
        AnimatorSet animatorSet = new AnimatorSet();
        if (shotSelected) {
            //现在快门模式被选中,放大快门, 缩小屏摄;
            Log.d(TAG, "shot ts: " + binding.tvShot.getTextSize() + " record ts: " + binding.tvRecordScreen.getTextSize());
            // Translating to 0 returns both labels to their layout positions.
            ObjectAnimator moveShotText = ObjectAnimator.ofFloat(binding.tvShot, "translationX", 0f);
            ObjectAnimator moveRecordText = ObjectAnimator.ofFloat(binding.tvRecordScreen, "translationX", 0f);
            animatorSet.playTogether(moveShotText, moveRecordText);
            animatorSet.setDuration(200);

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // setTextSize(float) takes sp, so the selected label ends at 18 sp and the
                    // other at 14 sp.
                    binding.tvShot.setTextSize(18f);
                    binding.tvRecordScreen.setTextSize(14f);
                }
            });
            animatorSet.start();
        } else {
            //现在录制模式被选中,放小快门, 缩大屏摄;
            Log.d(TAG, "shot ts: " + binding.tvShot.getTextSize() + " record ts: " + binding.tvRecordScreen.getTextSize());

            // Both labels move left by distance (60 dp) together, bringing the record label toward
            // where the shot label stood.
            ObjectAnimator moveShotText = ObjectAnimator.ofFloat(binding.tvShot, "translationX", -distance);
            ObjectAnimator moveRecordText = ObjectAnimator.ofFloat(binding.tvRecordScreen, "translationX", -distance);
            animatorSet.playTogether(moveShotText, moveRecordText);
            animatorSet.setDuration(200);

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    binding.tvShot.setTextSize(14f);
                    binding.tvRecordScreen.setTextSize(18f);
                }
            });
            animatorSet.start();

        }
    }

    /**
     * Forces the window to full brightness and keeps the screen on while the preview is open,
     * after storing the system level to restore later.
     */
    private void initScreenBrightnessCtrl() {
        try {
            // The system setting uses 0–255. For example, 128 / 255 ≈ 0.502 as a window brightness
            // fraction.
            originalBrightness = Settings.System.getInt(
                    getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS) / 255f;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            // If the setting cannot be read, 1.0 (full brightness) is stored as the value to
            // restore.
            originalBrightness = 1f;
        }

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // This sets the brightness for this window only and leaves the system setting unchanged.
        params.screenBrightness = 1f; // 范围的是0~1的值
        getWindow().setAttributes(params);

        // 禁用息屏的方案
        // 手机留在当前的界面惰性状态下依然不会息屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Called from onDestroy. It puts the stored fraction on the window that is closing.
     */
    private void stopScreenBrightnessCtrl() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 恢复原始值
        params.screenBrightness = originalBrightness;
        getWindow().setAttributes(params);
    }

    /**
     * Requests the shared permission list. The interceptor is given popupView, and the callbacks
     * hide that banner after their work.
     */
    private void initPermissions(OnPermissionCallback onPermissionCallback) {
        XXPermissions.with(this)
                .permission(PermissionUtil.permissions)
                .interceptor(new DefltPerInterceptor(popupView))
                .request(onPermissionCallback);

    }

    /**
     * true only when every permission in PermissionUtil.permissions is granted.
     */
    private boolean checkPermission() {
        return XXPermissions.isGranted(this, PermissionUtil.permissions);
    }

    /**
     * The positive button opens this app's system settings page, where the user can grant the
     * permissions by hand.
     */
    private void showPerDeniedDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.notice))
                .setMessage(getString(R.string.permission_read_write_required))
                .setPositiveButton(getString(R.string.go_to), (dialog, which) -> {
                    PermissionUtils.launchAppDetailsSettings();
                    dialog.dismiss();
                })
                .setNegativeButton(getString(R.string.dialog_delete_neg_btn_text), (dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Persisted in shared preferences, so it survives restarts. Nothing in this class resets it to
     * false.
     */
    private void savePermissionDenied() {
        SPUtils.getInstance().put("key_per_denied", true);
    }

    private boolean readPermissionDenied() {
        // An absent key reads as false, so before any denial the capture buttons always make the
        // runtime request.
        return SPUtils.getInstance().getBoolean("key_per_denied");
    }

    /**
     * Builds a banner under the status bar, added hidden to the content root so it can overlay the
     * whole screen.
     */
    private void initPopupView() {
        // Inflate the view
        LayoutInflater inflater = LayoutInflater.from(this);
        popupView = inflater.inflate(R.layout.view_popup_banner, null);

        // Get the status bar height
        int statusBarHeight = 0;
        // The status bar height comes from the platform dimen resource. If it is not found, the
        // banner sits at the top with no margin.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        // Set the layout parameters
        ViewGroup rootView = findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.topMargin = statusBarHeight;
        params.leftMargin = SizeUtils.dp2px(12);
        params.rightMargin = SizeUtils.dp2px(12);
        // The fixed 100 dp height replaces the WRAP_CONTENT given to the constructor.
        params.height = SizeUtils.dp2px(100);
        // Add the popup view to the root view
        rootView.addView(popupView, params);
        // The banner stays hidden until the permission flow shows it.
        popupView.setVisibility(View.GONE);

    }

    /**
     * A device attach only logs and does nothing else.
     */
    @Subscribe
    public void onEventDeviceAttached(UDAttachedEvent event) {
        Log.d(TAG, "onEventDeviceAttached: ");

    }

    /**
     * A detach closes the screen, whether the event came from this activity's receiver or from
     * elsewhere.
     */
    @Subscribe
    public void onEventDeviceDetached(UDDetachedEvent event) {
        Log.d(TAG, "onEventDeviceDetached: ");
        finish();
    }
}
