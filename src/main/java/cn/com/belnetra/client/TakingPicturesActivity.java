/*
 * Shows the camera's live RTSP view through LibVLC and lets the user take photos, long-press shots
 * or video, and switch the camera between photo and video mode over a command channel. Requests go
 * out through CommandHandler.sendCommand, and replies come back later to the ResponseListener,
 * which updates battery, parameter text, remaining count and the working-mode images according to
 * each reply's kind. Two loops keep that view current: a self-restarting CountDownTimer polls
 * status, and a self-posting Runnable polls recording state and working mode. LibVLC reports the
 * frame size to setSurfaceSize, which hands it to changeSurfaceSize through mHandler, and end of
 * stream opens a stay-or-exit dialog.
 */
package cn.com.belnetra.client;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.belnetra.R;
import cn.com.belnetra.client.setting.SettingActivity;
import cn.com.belnetra.common.EstepUtils;
import cn.com.belnetra.constant.CameraConstants;
import cn.com.belnetra.constant.Constants;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veltatec.command.CommandHandler;
import com.veltatec.protocol.message.LocalControlResponseMessage;
import com.veltatec.protocol.message.TeCommonCmdRequest;
import com.veltatec.protocol.message.TeCommonCmdResponse;
import com.veltatec.remote.listener.ResponseListener;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.libvlc.WeakHandler;

/**
 * Taking pictures activity.
 */
public class TakingPicturesActivity extends CommandBaseActivity implements IVideoPlayer {

    private static final String TAG = TakingPicturesActivity.class.getSimpleName();
    /**
     * Message code that setSurfaceSize posts to mHandler; VideoPlayerHandler acts on this value
     * and no other.
     */
    private static final int SURFACE_SIZE = 3;
    // page view
    @ViewInject(R.id.title_bar_left_back)
    private ImageView barLeft;
    @ViewInject(R.id.title_bar_setting)
    private ImageView barRight;
    @ViewInject(R.id.pro_taking_pic_do)
    private ProgressBar proBar;
    @ViewInject(R.id.img_taking_pic_do)
    private ImageView imgTakingPicture;// take picture or video image button
    @ViewInject(R.id.img_taking_pic_camera_media)
    private ImageView imgTakingPicLeft;// photo working model
    @ViewInject(R.id.btn_taking_pic_camera_media_bg)
    private Button imgTakingPicLeftBg;// photo button background
    @ViewInject(R.id.tv_taking_pic_camera_info_parameter)
    private TextView tvParameter;
    @ViewInject(R.id.tv_taking_pic_camera_info_remaining_number)
    private TextView tvRemainingNumber;

    @ViewInject(R.id.img_taking_pic_remote_43_to_169)
    private ImageView img43To169;
    @ViewInject(R.id.img_taking_pic_camera_info_battery)
    private ImageView imgBattery;// camera power image
    @ViewInject(R.id.tv_taking_pic_camera_info_battery)
    private TextView tvBattery;// camera power text view

    @ViewInject(R.id.img_taking_pic_camera_model)
    private ImageView imgTakingPicRight;// Video input working model
    @ViewInject(R.id.btn_taking_pic_camera_model_bg)
    private Button imgTakingPicRightBg;// Video button background
    @ViewInject(R.id.surface_taking_pic_remote)
    private SurfaceView sfv;
    /**
     * Frame animation taken from imgDanceTakeVideo's background in initValue; while recording it
     * runs in place of the big shutter image.
     */
    private AnimationDrawable animDance;
    @ViewInject(R.id.img_dance_take_video)
    private ImageView imgDanceTakeVideo;

    // others
    int dialogCameraModelType = 0;
    /**
     * Local belief about whether the camera is recording. takingVideo flips it on each press, and
     * recording-state replies correct it; it also decides whether storage-remaining replies may
     * write the remaining text.
     */
    boolean isTakeVideoStarted;
    /**
     * True when the camera is in video mode. It is read from preferences in initValue, then reset
     * from each working-mode reply, and it decides whether the big button records or shoots.
     */
    boolean isWorkingModelVideo;
    boolean islongPress;
    /**
     * Injected from the same view id as imgTakingPicRight, so both fields refer to one view;
     * DialogTools writes to it through this field.
     */
    @ViewInject(R.id.img_taking_pic_camera_model)
    ImageView imgCameraModel;
    /**
     * Frame geometry last reported in setSurfaceSize; mSarNum over mSarDen is the sample aspect
     * ratio that changeSurfaceSize applies to the width.
     */
    private int mVideoHeight, mVideoWidth, mSarNum, mSarDen;
    private SurfaceHolder surfaceHolder = null;
    private LibVLC mLibVLC = null;
    private SurfaceView surfaceView = null;
    // timer
    private CountDownTimer timerGetCameraStatus = new CountDownTimer(Constants.TAKING_PICTURE_TIME_TOTAL, Constants.TAKING_PICTURE_TIME_INTERVAL) {

        @Override
        public void onTick(long millisUntilFinished) {
            sendCameraStateCommand();
        }

        @Override
        public void onFinish() {
            timerGetCameraStatus.start();
        }
    };

    Handler handler = new Handler();
    /**
     * Polls recording state and working mode; each run posts itself again after
     * GET_CAMERA_VIDEO_RECORDING_STATE_TIME until removeCallbacks stops the chain.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            CommandHandler.sendCommand(new TeCommonCmdRequest("cmd_get_camera_video_recording_state", null));
            CommandHandler.sendCommand(new TeCommonCmdRequest("cmd_get_camera_working_mode", null));
            Log.d(TAG, "estep log: cmd_get_camera_working_mode");
            handler.postDelayed(this, Constants.GET_CAMERA_VIDEO_RECORDING_STATE_TIME);
        }
    };


    /**
     * Built while the activity is constructed, so its messages are handled on that thread,
     * whichever thread calls setSurfaceSize.
     */
    final public Handler mHandler = new VideoPlayerHandler(this);

    /**
     * Added to the EventHandler singleton in initCommandView and removed in onDestroy; it receives
     * player events such as end of stream.
     */
    private final Handler eventHandler = new VideoPlayerEventHandler(this);


    /**
     * Binds LibVLC's output to the surface: it attaches on every size or format change and
     * detaches when the surface is destroyed. surfaceChanged dereferences mLibVLC, so it relies on
     * getInstance having succeeded.
     */
    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            mLibVLC.attachSurface(holder.getSurface(), TakingPicturesActivity.this);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mLibVLC.detachSurface();
        }
    };

    @Override
    public int setMyContentView() {
        return R.layout.activity_taking_pictures;
    }

    @Override
    public void initValue() {
        SharedPreferences sp = getApplicationContext().getSharedPreferences("estep_setting", Context.MODE_PRIVATE);
        String cameraWorkingModel = sp.getString("setting_camera_working", null);
        if ("videomode".equals(cameraWorkingModel)) {
            isWorkingModelVideo = true;
            imgTakingPicLeft.setImageResource(R.drawable.taking_pic_model_single);
            imgTakingPicRight.setImageResource(R.drawable.taking_pic_model_video_selected);
            tvParameter.setText(sp.getString("setting_video_quality", null));
        } else {
            isWorkingModelVideo = false;
            imgTakingPicLeft.setImageResource(R.drawable.taking_pic_model_single_selected);
            imgTakingPicRight.setImageResource(R.drawable.taking_pic_model_video);
            tvParameter.setText(sp.getString("setting_camera_picture_size", null));
            imgTakingPicture.setOnLongClickListener(new PicOnLongClick());
        }
        String tempStorageRemaining = sp.getString("setting_camera_storage_remaining", null);
        if (!isWorkingModelVideo) {
            // Stored text longer than 6 characters loses its first 6. For example, "photo:123"
            // shows as "123", while shorter text is shown unchanged and no stored value shows none.
            tvRemainingNumber.setText(tempStorageRemaining != null && tempStorageRemaining.length()>6?tempStorageRemaining.substring(6):tempStorageRemaining);
        } else {
            // In video mode the remaining text comes from recording-state replies, so the poll for
            // them starts here.
            handler.postDelayed(runnable, Constants.GET_CAMERA_VIDEO_RECORDING_STATE_TIME);
        }
        // A missing power value shows as 100%; see changeBatteryStatusImage.
        changeBatteryStatusImage(sp.getString("setting_power_status", null));
        // The cast needs the dance image's background to be an AnimationDrawable, or it throws.
        animDance = (AnimationDrawable) imgDanceTakeVideo.getBackground();
    }

    @Override
    public void initCommandView() {
        barLeft.setImageResource(R.drawable.bar_exit);
        barLeft.setVisibility(View.VISIBLE);
        barRight.setVisibility(View.VISIBLE);
        setupView();
        try {
            mLibVLC = LibVLC.getInstance();
            if (mLibVLC != null) {
                EventHandler em = EventHandler.getInstance();
                em.addHandler(eventHandler);
            }
        } catch (LibVlcException e) {
            e.printStackTrace();
        }
        timerGetCameraStatus.start();
        handler.postDelayed(runnable, Constants.GET_CAMERA_VIDEO_RECORDING_STATE_TIME);
        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public Context setMyContext() {
        return this;
    }


    /**
     * Only sends the queries; the results arrive later at the ResponseListener, which updates
     * battery, parameter text and remaining count by reply kind.
     */
    private void sendCameraStateCommand() {
        CommandHandler.sendCommand(new TeCommonCmdRequest("cmd_get_camera_power_status", null));
        CommandHandler.sendCommand(new TeCommonCmdRequest("cmd_get_picture_size", null));
        CommandHandler.sendCommand(new TeCommonCmdRequest("cmd_get_video_quality", null));
        CommandHandler.sendCommand(new TeCommonCmdRequest("cmd_get_camera_storage_remaining", null));
    }

    /**
     * Unregistering from the singleton EventHandler stops player events from reaching this
     * activity after it is gone, and both polling loops stop with it however the page is left.
     */
    protected void onDestroy() {
        EventHandler em = EventHandler.getInstance();
        em.removeHandler(eventHandler);
        timerGetCameraStatus.cancel();
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Pauses only a stream that is playing; onResume calls play whenever LibVLC exists.
     */
    protected void onPause() {
        if (mLibVLC != null && mLibVLC.isPlaying()) {
            mLibVLC.pause();
        }
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        if (mLibVLC != null ) {
            mLibVLC.play();
        }
    }

    /**
     * Sets the RGBX_8888 format and adds the callback; LibVLC gets an output only once
     * surfaceChanged fires on this holder.
     */
    private void setupView() {
        surfaceView = (SurfaceView) findViewById(R.id.surface_taking_pic_remote);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setFormat(PixelFormat.RGBX_8888);
        surfaceHolder.addCallback(mSurfaceCallback);
    }

    private void changeSurfaceSize() {
        // get screen size
        int dw = getWindow().getDecorView().getWidth();
        int dh = getWindow().getDecorView().getHeight();
        // isPortrait
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Makes the sizes agree with the reported orientation: in portrait the width becomes the
        // smaller side, in landscape the larger. For example, 1920x1080 in portrait becomes
        // 1080x1920.
        if ((dw > dh && isPortrait) || (dw < dh && !isPortrait)) {
            int d = dw;
            dw = dh;
            dh = d;
        }
        // sanity check
        if (dw * dh == 0) {
            return;
        }
        // compute the aspect ratio
        double ar, vw;
        // A SAR of 1.0 means square pixels; otherwise the width is scaled first. For example, a
        // width of 720 with SAR 4/3 gives vw = 960 before ar = vw / height.
        double density = (double) mSarNum / (double) mSarDen;
        if (density == 1.0) {
            vw = mVideoWidth;
            ar = (double) mVideoWidth / (double) mVideoHeight;
        } else {
            vw = mVideoWidth * density;
            ar = vw / mVideoHeight;
        }
        // compute the display aspect ratio
        double dar = (double) dw / (double) dh;
        // Fits the video inside the screen. A screen narrower than the video keeps full width and
        // shrinks the height; otherwise full height is kept and the width shrinks. For example, a
        // 1080x1920 screen (dar 0.5625) showing 1280x720 video (ar about 1.78) gives 1080x607.
        if (dar < ar) {
            dh = (int) (dw / ar);
        } else {
            dw = (int) (dh * ar);
        }
        // set display size
        surfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        lp.width = dw;
        lp.height = dh;
        surfaceView.setLayoutParams(lp);
        surfaceView.invalidate();
    }


    /**
     * Opened on end of stream. Stay replays the camera's RTSP address, and Exit calls exitApp and
     * finishes this page; a touch outside the dialog does not dismiss it.
     */
    private void showLostRtspDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Lost Connection!").setMessage("Do you want stay this page?").setPositiveButton("Stay", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (mLibVLC != null ) {
                    mLibVLC.playMRL(CameraConstants.CAMERA_RTSP_URI);
                    Log.d(TAG, "estep log:  Lost RTSP! user selected stay taking picture page and retry playMRL()");
                }
            }
        }).setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                exitApp();
                TakingPicturesActivity.this.finish();
            }
        }).create();// create dialog
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den) {
        mVideoHeight = height;
        mVideoWidth = width;
        mSarNum = sar_num;
        mSarDen = sar_den;
        Message msg = mHandler.obtainMessage(SURFACE_SIZE);
        mHandler.sendMessage(msg);
    }

    /**
     * Holds the activity through a weak owner, so queued player events do nothing once it is gone.
     * Only end-reached leads to an action; Vout is logged and other events are ignored.
     */
    private static class VideoPlayerEventHandler extends WeakHandler<TakingPicturesActivity> {

        public VideoPlayerEventHandler(TakingPicturesActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            TakingPicturesActivity activity = getOwner();
            if (activity == null)
                return;

            Bundle b = msg.getData();
            // The event code arrives in the message's Bundle under the key event.
            switch (b.getInt("event")) {
                case EventHandler.MediaPlayerEndReached:
                    Log.d(TAG, "estep log: MediaPlayerEndReached");
                    activity.showLostRtspDialog();
                    break;
                case EventHandler.MediaPlayerVout:
                    Log.d(TAG, "estep log:  MediaPlayerVout");
                    break;
            }
        }
    }

    private static class VideoPlayerHandler extends WeakHandler<TakingPicturesActivity> {

        public VideoPlayerHandler(TakingPicturesActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            TakingPicturesActivity activity = getOwner();
            if (activity == null) // WeakReference could be GC'ed early
                return;
            switch (msg.what) {
                case SURFACE_SIZE:
                    activity.changeSurfaceSize();
                    break;
            }
        }
    }

    /**
     * Builds the model dialog, wraps its views in a new DialogTools and restores the last choice
     * from dialogCameraModelType. It then wires each icon and its label to the same setter, so
     * tapping either one selects that option.
     */
    private void showCameraModelSettingDialog() {
        Dialog selectDialog = new Dialog(this, R.style.dialogCameraModel);
        selectDialog.setCancelable(true);
        selectDialog.setContentView(R.layout.dialog_camera_model_setting);
        Integer colorTxtSelected = getResources().getColor(R.color.bg_dialog_camera_model_txt_selected);
        Integer colorTxtNormal = getResources().getColor(R.color.txt_normal);

        ImageView imgVideo = (ImageView) selectDialog.findViewById(R.id.img_camera_model_setting_video);
        ImageView imgSingle = (ImageView) selectDialog.findViewById(R.id.img_camera_model_setting_single);
        ImageView imgBurst = (ImageView) selectDialog.findViewById(R.id.img_camera_model_setting_burst);
        ImageView imgFaceBeauty = (ImageView) selectDialog.findViewById(R.id.img_camera_model_setting_face_beauty);
        ImageView imgTimeLapseVideo = (ImageView) selectDialog.findViewById(R.id.img_camera_model_setting_time_lapse_video);
        ImageView imgMotionTrack = (ImageView) selectDialog.findViewById(R.id.img_camera_model_setting_motion_track);
        ImageView imgHdr = (ImageView) selectDialog.findViewById(R.id.img_camera_model_setting_hdr);
        ImageView imgPanorama = (ImageView) selectDialog.findViewById(R.id.img_camera_model_setting_panorama);
        TextView tvVideo = (TextView) selectDialog.findViewById(R.id.tv_camera_model_setting_video);
        TextView tvSingle = (TextView) selectDialog.findViewById(R.id.tv_camera_model_setting_single);
        TextView tvBurst = (TextView) selectDialog.findViewById(R.id.tv_camera_model_setting_burst);
        TextView tvFaceBeauty = (TextView) selectDialog.findViewById(R.id.tv_camera_model_setting_face_beauty);
        TextView tvTimeLapseVideo = (TextView) selectDialog.findViewById(R.id.tv_camera_model_setting_time_lapse_video);
        TextView tvMotionTrack = (TextView) selectDialog.findViewById(R.id.tv_camera_model_setting_motion_track);
        TextView tvHdr = (TextView) selectDialog.findViewById(R.id.tv_camera_model_setting_hdr);
        TextView tvPanorama = (TextView) selectDialog.findViewById(R.id.tv_camera_model_setting_panorama);
        final DialogTools dialogTools = new DialogTools(TakingPicturesActivity.this, imgVideo, imgSingle, imgBurst, imgFaceBeauty, imgTimeLapseVideo,
                imgMotionTrack, imgHdr, imgPanorama, tvVideo, colorTxtNormal, tvSingle, tvBurst, tvFaceBeauty, tvTimeLapseVideo,
                tvMotionTrack, tvHdr, tvPanorama, colorTxtSelected);

        // The initial 0, or any code outside 1 to 8, matches no case, so no set method runs and
        // the views keep their layout state.
        switch (dialogCameraModelType) {
            case 1:
                dialogTools.setVideo();
                break;
            case 2:
                dialogTools.setSingle();
                break;
            case 3:
                dialogTools.setBurst();
                break;
            case 4:
                dialogTools.setFaceBeauty();
                break;
            case 5:
                dialogTools.setTimeLapseVideo();
                break;
            case 6:
                dialogTools.setMotionTrack();
                break;
            case 7:
                dialogTools.setHdr();
                break;
            case 8:
                dialogTools.setPanorama();
                break;
        }
        imgVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTools.setVideo();
            }
        });
        tvVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTools.setVideo();
            }
        });

        imgSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTools.setSingle();
            }
        });
        tvSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTools.setSingle();
            }
        });
        imgBurst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTools.setBurst();
            }
        });
        tvBurst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTools.setBurst();
            }
        });
        imgFaceBeauty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTools.setFaceBeauty();
            }
        });
        tvFaceBeauty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTools.setFaceBeauty();
            }
        });
        imgTimeLapseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTools.setTimeLapseVideo();
            }
        });
        tvTimeLapseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTools.setTimeLapseVideo();
            }
        });
        imgMotionTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTools.setMotionTrack();
            }
        });
        tvMotionTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTools.setMotionTrack();
            }
        });
        imgHdr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTools.setHdr();
            }
        });
        tvHdr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTools.setHdr();
            }
        });
        imgPanorama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTools.setPanorama();
            }
        });
        tvPanorama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTools.setPanorama();
            }
        });
        selectDialog.show();
    }


    /**
     * Take picture or video.
     */
    private void doTaking() {
        if (isWorkingModelVideo) {
            takingVideo();
        } else {
            takingPictureOnce();
        }
        sendCameraStateCommand();
    }

    /**
     * Changes the UI before the camera answers. The first press shows the animation and locks the
     * mode and settings controls, and the next press restores them; recording-state polls later
     * correct isTakeVideoStarted to match the camera.
     */
    private void takingVideo() {
        if (!isTakeVideoStarted) {
            animDance.start();
            imgTakingPicture.setVisibility(View.GONE);
            imgDanceTakeVideo.setVisibility(View.VISIBLE);
            isTakeVideoStarted = true;
            changeVideoModelClick(false);
        } else {
            animDance.stop();
            imgTakingPicture.setVisibility(View.VISIBLE);
            imgDanceTakeVideo.setVisibility(View.GONE);
            isTakeVideoStarted = false;
            changeVideoModelClick(true);
        }
        // Sent for both starting and stopping, after the local state has flipped.
        CommandHandler.sendCommand(new TeCommonCmdRequest("cmd_camera_video_record_clicked", null));
    }

    /**
     * true makes the settings icon and both mode switches clickable again; false locks them while
     * recording.
     */
    private void changeVideoModelClick(boolean isVideoModel) {
        barRight.setClickable(isVideoModel);
        imgTakingPicLeft.setClickable(isVideoModel);
        imgTakingPicLeftBg.setClickable(isVideoModel);
        imgTakingPicRight.setClickable(isVideoModel);
        imgTakingPicRightBg.setClickable(isVideoModel);
    }

    /**
     * Shows the pressed shutter image, pauses the live stream and shows the progress bar.
     * restartRtsp undoes all three when the take-photo reply arrives, and any exception here is
     * only logged.
     */
    private void takingPictureOnce() {
        try {
            imgTakingPicture.setImageResource(R.drawable.taking_pic_do_press);// take
            // picture
            CommandHandler.sendCommand(new TeCommonCmdRequest("cmd_camera_takephoto_clicked", null));
            mLibVLC.pause();
            proBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Log.e(TAG,  "estep log: taking Picture Exception" + e.getMessage());
        }
    }

    /**
     * Same pause-and-progress flow as a single shot but with the long-press command, plus an
     * immediate status refresh. It is reached only through PicOnLongClick, which is attached in
     * photo mode.
     */
    private void takingPictureLongPress() {
        try {
            imgTakingPicture.setImageResource(R.drawable.taking_pic_do_press);// take
            // picture
            CommandHandler.sendCommand(new TeCommonCmdRequest("cmd_camera_takephoto_long_press", null));
            mLibVLC.pause();
            proBar.setVisibility(View.VISIBLE);
            sendCameraStateCommand();
        } catch (Exception e) {
            Log.e(TAG, "estep log: " + e.getMessage());
        }
    }

    /**
     * Runs on either take-photo reply: it hides progress, restores the normal shutter image and
     * resumes playback.
     */
    private void restartRtsp() {
        proBar.setVisibility(View.GONE);
        imgTakingPicture.setImageResource(R.drawable.taking_pic_do);
        mLibVLC.play();
    }

    /**
     * Text and icon are set separately. For null the text shows 100%, but parseInt(null) throws,
     * so the icon stays as it was; non-numeric text is shown with a percent sign and also leaves
     * the icon alone. Icon bands: 100 and up is full, then 80–99, 60–79, 40–59 and 20–39, and
     * anything lower, negatives included, is empty. For example, 85 gives battery_4.
     */
    private void changeBatteryStatusImage(String powerStatus) {
        if (powerStatus == null) {
            tvBattery.setText("100%");
        } else {
            tvBattery.setText(powerStatus + "%");
        }
        try {
            int nowPower = Integer.parseInt(powerStatus);
            if (nowPower >= 100) {
                imgBattery.setImageResource(R.drawable.taking_pic_battery_5_finally);
            } else if (nowPower >= 80 && nowPower < 100) {
                imgBattery.setImageResource(R.drawable.taking_pic_battery_4);
            } else if (nowPower >= 60 && nowPower < 80) {
                imgBattery.setImageResource(R.drawable.taking_pic_battery_3);
            } else if (nowPower >= 40 && nowPower < 60) {
                imgBattery.setImageResource(R.drawable.taking_pic_battery_2);
            } else if (nowPower >= 20 && nowPower < 40) {
                imgBattery.setImageResource(R.drawable.taking_pic_battery_1);
            } else {
                imgBattery.setImageResource(R.drawable.taking_pic_battery_0_empty);
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "estep log: " + e.getMessage());
        }
    }

    /**
     * paramInputValue and paramShow are parallel arrays, and the label at the matching index is
     * returned. For example, with values {a, b} and labels {A, B}, b gives B; null or no match
     * gives an empty string.
     */
    private String getShowStr(String resCamera, String[] paramShow, String[] paramInputValue) {
        if (resCamera != null) {
            for (int k = 0; k < paramInputValue.length; k++) {
                if (resCamera.equals(paramInputValue[k])) {
                    return paramShow[k];
                }
            }
        }
        return "";
    }

    /**
     * Re-queries storage, picture size and video quality after a mode reply; the size and quality
     * handlers keep only the value that fits the current mode.
     */
    private void changeWorkingModeCommand() {
        CommandHandler.sendCommand(new TeCommonCmdRequest("cmd_get_camera_storage_remaining", null));
        CommandHandler.sendCommand(new TeCommonCmdRequest("cmd_get_picture_size", null));
        CommandHandler.sendCommand(new TeCommonCmdRequest("cmd_get_video_quality", null));
    }

    private void changePictureByVideo() {
        imgTakingPicLeft.setImageResource(R.drawable.taking_pic_model_single);
        imgTakingPicRight.setImageResource(R.drawable.taking_pic_model_video_selected);
    }

    private void changePictureByPhoto() {
        imgTakingPicLeft.setImageResource(R.drawable.taking_pic_model_single_selected);
        imgTakingPicRight.setImageResource(R.drawable.taking_pic_model_video);
    }

    /**
     * Acts only in video mode. It mirrors the camera's recording state on the big button and the
     * control locks without sending any command; callers set isTakeVideoStarted themselves.
     */
    private void changeTakingPageFollowCamera(boolean isCameraVideoStarted) {
        if (isWorkingModelVideo) {
            if (isCameraVideoStarted) {
                animDance.start();
                imgTakingPicture.setVisibility(View.GONE);
                imgDanceTakeVideo.setVisibility(View.VISIBLE);
                changeVideoModelClick(false);
            } else {
                animDance.stop();
                imgTakingPicture.setVisibility(View.VISIBLE);
                imgDanceTakeVideo.setVisibility(View.GONE);
                changeVideoModelClick(true);
            }
        }
    }

    @Override
    public ResponseListener setResponseListener() {
        return new ResponseListener() {

            @Override
            public void onTimeout(LocalControlResponseMessage btResponse) {
            }

            @Override
            public void onCommandReceived(LocalControlResponseMessage btResponse) {
                String kind = btResponse.getKind();
                TeCommonCmdResponse response = (TeCommonCmdResponse) btResponse;
                if (kind.equals("cmd_rsp_get_camera_power_status")) {
                    changeBatteryStatusImage(response.getStringreturnvalue());
                } else if (kind.equals("cmd_rsp_get_camera_video_recording_state")) {
                    String resCamera = response.getStringreturnvalue();
                    // Recording is reported as text longer than four characters that starts with
                    // true in any case. Text past the fifth character is shown as the remaining
                    // count, so true:42 shows 42.
                    if (resCamera.length() > 4 && resCamera.toLowerCase().startsWith("true")) {// recoding
                        if (!isTakeVideoStarted) {
                            changeTakingPageFollowCamera(true);
                            isTakeVideoStarted = true;
                        }
                        tvRemainingNumber.setText(resCamera.length()>5?resCamera.substring(5):resCamera);
                    } else {// camera recording state is false
                        // Not recording: the remaining count comes from a fresh storage query,
                        // whose handler writes only while isTakeVideoStarted is false.
                        CommandHandler.sendCommand(new TeCommonCmdRequest("cmd_get_camera_storage_remaining", null));
                        if (isTakeVideoStarted) {
                            changeTakingPageFollowCamera(false);
                            isTakeVideoStarted = false;
                        }
                    }
                } else if (kind.equals("cmd_rsp_camera_takephoto_clicked")
                        || kind.equals("cmd_rsp_camera_takephoto_long_press")) {// take
                    // picture command, single or long press
                    Log.d(TAG, "Take photo command response: " + response.getBoolreturnvalue());
                    restartRtsp();// restart rtsp
                } else if (kind.equals("cmd_rsp_camera_video_record_clicked")) {// recording
                    // command
                    Log.d(TAG, "Take video recording command response: " + response.getBoolreturnvalue());
                } else if (kind.equals("cmd_rsp_get_camera_working_mode")) {// working
                    // mode
                    String resCamera = response.getStringreturnvalue();
                    // Any value other than videomode, null included, counts as photo mode, and
                    // only photo mode gets the long-press listener.
                    if ("videomode".equals(resCamera)) {// video input mode
                        isWorkingModelVideo = true;
                        changePictureByVideo();
                        changeWorkingModeCommand();
                        imgTakingPicture.setOnLongClickListener(null);
                    } else {
                        isWorkingModelVideo = false;
                        changePictureByPhoto();
                        changeWorkingModeCommand();
                        imgTakingPicture.setOnLongClickListener(new PicOnLongClick());
                    }
                    // Hides the progress that myclick showed for a mode switch; polled
                    // working-mode replies run this too.
                    dismissProgress();
                    Log.d(TAG, "estep log: cmd_rsp_get_camera_working_mode: " +resCamera);
                    EstepUtils.outLog(TAG + " " + "estep log: " + "cmd_rsp_get_camera_working_mode: " +resCamera);
                } else if (kind.equals("cmd_rsp_get_picture_size")) {// picture
                    // size
                    // mode
                    if (!isWorkingModelVideo) {
                        // Only the current mode's parameter is shown: size replies are dropped in
                        // video mode and quality replies in photo mode, so the two polled queries
                        // never overwrite each other.
                        String resCamera = response.getStringreturnvalue();
                        String[] paramShow = getResources().getStringArray(R.array.cameraPictureSizeMode);
                        String[] paramInputValue = getResources().getStringArray(R.array.cameraPictureSizeModeValue);
                        tvParameter.setText(getShowStr(resCamera, paramShow, paramInputValue));
                    }
                } else if (kind.equals("cmd_rsp_get_video_quality")) {// video
                    // quality
                    // mode
                    if (isWorkingModelVideo) {
                        String resCamera = response.getStringreturnvalue();
                        String[] paramShow = getResources().getStringArray(R.array.videoQualityMode);
                        String[] paramInputValue = getResources().getStringArray(R.array.videoQualityModeValue);
                        tvParameter.setText(getShowStr(resCamera, paramShow, paramInputValue));
                    }
                } else if (kind.equals("cmd_rsp_get_camera_storage_remaining")) {// camera
                    // remaining
                    // storage
                    String resCamera = response.getStringreturnvalue();
                    // Skipped while recording, because recording-state replies own this text then.
                    // Otherwise the text needs a photo or video prefix plus one more character, so
                    // video:120 shows 120.
                    if (!isTakeVideoStarted && resCamera.length() > 6 && (resCamera.toLowerCase().startsWith("photo") || resCamera.toLowerCase().startsWith("video"))) {
                        tvRemainingNumber.setText(resCamera.substring(6));
                    }
                }
            }

        };
    }

    /**
     * Each mode button sends a set followed by a get, so the page updates from the camera's
     * working-mode reply, which also hides the progress shown here.
     */
    @OnClick({R.id.img_taking_pic_camera_media, R.id.btn_taking_pic_camera_media_bg,
            R.id.btn_taking_pic_do_bg, R.id.img_taking_pic_do,
            R.id.btn_taking_pic_camera_model_bg, R.id.img_taking_pic_camera_model,
            R.id.title_bar_left_back, R.id.title_bar_setting})
    public void myclick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.img_taking_pic_camera_model:// working mode image
            case R.id.btn_taking_pic_camera_model_bg:// working mode background
                // button
                CommandHandler.sendCommand(new TeCommonCmdRequest("cmd_set_camera_working_mode", "videomode"));
                CommandHandler.sendCommand(new TeCommonCmdRequest("cmd_get_camera_working_mode", null));
                showProgress();
                break;
            case R.id.title_bar_left_back:
                // Back exits the app, then stops both polling loops.
                exitApp();
                timerGetCameraStatus.cancel();
                handler.removeCallbacks(runnable);
                break;
            case R.id.title_bar_setting:// setting icon
                timerGetCameraStatus.cancel();
                handler.removeCallbacks(runnable);
                // Both polls are stopped before switching to settings, and this page then finishes
                // and stops the stream.
                startActivity(new Intent(TakingPicturesActivity.this, SettingActivity.class));
                finish();
                mLibVLC.stop();
                break;
            case R.id.btn_taking_pic_do_bg: // big button working mode background
                // button
            case R.id.img_taking_pic_do:// big button image
                doTaking();// recording
                break;
            case R.id.img_taking_pic_camera_media: // photo mode image
            case R.id.btn_taking_pic_camera_media_bg:// photo mode background
                // button
                CommandHandler.sendCommand(new TeCommonCmdRequest("cmd_set_camera_working_mode", "photomode"));
                CommandHandler.sendCommand(new TeCommonCmdRequest("cmd_get_camera_working_mode", null));
                showProgress();
                break;

        }
    }

    /**
     * Returning true consumes the long press, so the big button's click handler does not also take
     * a single shot.
     */
    private class PicOnLongClick implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            TakingPicturesActivity.this.takingPictureLongPress();
            return true;
        }

    }

    class SurfaceCallBack implements SurfaceHolder.Callback {

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        public void surfaceCreated(SurfaceHolder holder) {

        }

        public void surfaceDestroyed(SurfaceHolder holder) {


        }
    }

}
