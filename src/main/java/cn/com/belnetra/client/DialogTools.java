/*
 * Drives the camera-model selection dialog by keeping one of its eight options shown as selected.
 * Each set method first calls initNormal to return all eight icons and labels to their normal
 * look. It then highlights its own icon and label and writes its code, 1 through 8, into the
 * activity's dialogCameraModelType, which the activity reads back to restore the highlight the
 * next time it builds the dialog. Video, single and burst also swap the activity's imgCameraModel
 * drawable; the other five set methods leave it as it was.
 */
package cn.com.belnetra.client;

import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belnetra.R;

class DialogTools {
    /**
     * Package-visible so the set methods can write the activity's dialogCameraModelType and
     * imgCameraModel directly. Those fields outlive this helper, which the activity builds anew
     * each time it shows the dialog.
     */
    final TakingPicturesActivity activity;
    private final ImageView imgVideo;
    private final ImageView imgSingle;
    private final ImageView imgBurst;
    private final ImageView imgFaceBeauty;
    private final ImageView imgTimeLapseVideo;
    private final ImageView imgMotionTrack;
    private final ImageView imgHdr;
    private final ImageView imgPanorama;
    private final TextView tvVideo;
    /**
     * Colour ints resolved from resources by the caller; setTextColor unboxes them, so a null here
     * would throw as soon as initNormal runs.
     */
    private final Integer colorTxtNormal;
    private final TextView tvSingle;
    private final TextView tvBurst;
    private final TextView tvFaceBeauty;
    private final TextView tvTimeLapseVideo;
    private final TextView tvMotionTrack;
    private final TextView tvHdr;
    private final TextView tvPanorama;
    private final Integer colorTxtSelected;

    DialogTools(TakingPicturesActivity activity, ImageView imgVideo, ImageView imgSingle, ImageView imgBurst, ImageView imgFaceBeauty, ImageView imgTimeLapseVideo,
                ImageView imgMotionTrack, ImageView imgHdr, ImageView imgPanorama, TextView tvVideo, Integer colorTxtNormal, TextView tvSingle, TextView tvBurst,
                TextView tvFaceBeauty, TextView tvTimeLapseVideo, TextView tvMotionTrack, TextView tvHdr, TextView tvPanorama, Integer colorTxtSelected) {
        this.activity = activity;
        this.imgVideo = imgVideo;
        this.imgSingle = imgSingle;
        this.imgBurst = imgBurst;
        this.imgFaceBeauty = imgFaceBeauty;
        this.imgTimeLapseVideo = imgTimeLapseVideo;
        this.imgMotionTrack = imgMotionTrack;
        this.imgHdr = imgHdr;
        this.imgPanorama = imgPanorama;
        this.tvVideo = tvVideo;
        this.colorTxtNormal = colorTxtNormal;
        this.tvSingle = tvSingle;
        this.tvBurst = tvBurst;
        this.tvFaceBeauty = tvFaceBeauty;
        this.tvTimeLapseVideo = tvTimeLapseVideo;
        this.tvMotionTrack = tvMotionTrack;
        this.tvHdr = tvHdr;
        this.tvPanorama = tvPanorama;
        this.colorTxtSelected = colorTxtSelected;
    }

    /**
     * Puts every icon back to its normal drawable and every label back to colorTxtNormal. Each set
     * method calls this first, so the option picked before loses its highlight and only the new
     * one stays marked.
     */
    void initNormal() {
        imgVideo.setImageResource(R.drawable.dialog_camera_model_setting_video_normal);
        imgSingle.setImageResource(R.drawable.dialog_camera_model_setting_single_normal);
        imgBurst.setImageResource(R.drawable.dialog_camera_model_setting_burst_normal);
        imgFaceBeauty.setImageResource(R.drawable.dialog_camera_model_setting_face_beauty_normal);
        imgTimeLapseVideo.setImageResource(R.drawable.dialog_camera_model_setting_time_lapse_video_normal);
        imgMotionTrack.setImageResource(R.drawable.dialog_camera_model_setting_motion_track_normal);
        imgHdr.setImageResource(R.drawable.dialog_camera_model_setting_hdr_normal);
        imgPanorama.setImageResource(R.drawable.dialog_camera_model_setting_panorama_normal);
        tvVideo.setTextColor(colorTxtNormal);
        tvSingle.setTextColor(colorTxtNormal);
        tvBurst.setTextColor(colorTxtNormal);
        tvFaceBeauty.setTextColor(colorTxtNormal);
        tvTimeLapseVideo.setTextColor(colorTxtNormal);
        tvMotionTrack.setTextColor(colorTxtNormal);
        tvHdr.setTextColor(colorTxtNormal);
        tvPanorama.setTextColor(colorTxtNormal);
    }

    void setVideo() {
        initNormal();
        // Codes follow the order of the set methods: 1 video, 2 single, 3 burst, 4 face beauty, 5
        // time-lapse video, 6 motion track, 7 HDR, 8 panorama. The activity's switch maps them
        // back to these same calls.
        activity.dialogCameraModelType = 1;
        // imgCameraModel is the main page's working-model image, so this choice changes that page
        // as well as the dialog.
        activity.imgCameraModel.setImageResource(R.drawable.taking_pic_model_video);
        imgVideo.setImageResource(R.drawable.dialog_camera_model_setting_video_selected);
        tvVideo.setTextColor(colorTxtSelected);
    }

    void setSingle() {
        initNormal();
        activity.dialogCameraModelType = 2;
        activity.imgCameraModel.setImageResource(R.drawable.taking_pic_model_single);
        imgSingle.setImageResource(R.drawable.dialog_camera_model_setting_single_selected);
        tvSingle.setTextColor(colorTxtSelected);
    }

    void setBurst() {
        initNormal();
        activity.dialogCameraModelType = 3;
        activity.imgCameraModel.setImageResource(R.drawable.taking_pic_model_burst);
        imgBurst.setImageResource(R.drawable.dialog_camera_model_setting_burst_selected);
        tvBurst.setTextColor(colorTxtSelected);
    }

    /**
     * From here on, the set methods change only the dialog and the stored code. The main page's
     * model image keeps whatever the last video, single or burst choice set.
     */
    void setFaceBeauty() {
        initNormal();
        activity.dialogCameraModelType = 4;
        imgFaceBeauty.setImageResource(R.drawable.dialog_camera_model_setting_face_beauty_selected);
        tvFaceBeauty.setTextColor(colorTxtSelected);
    }

    void setTimeLapseVideo() {
        initNormal();
        activity.dialogCameraModelType = 5;
        imgTimeLapseVideo.setImageResource(R.drawable.dialog_camera_model_setting_time_lapse_video_selected);
        tvTimeLapseVideo.setTextColor(colorTxtSelected);
    }

    void setMotionTrack() {
        initNormal();
        activity.dialogCameraModelType = 6;
        imgMotionTrack.setImageResource(R.drawable.dialog_camera_model_setting_motion_track_selected);
        tvMotionTrack.setTextColor(colorTxtSelected);
    }

    void setHdr() {
        initNormal();
        activity.dialogCameraModelType = 7;
        imgHdr.setImageResource(R.drawable.dialog_camera_model_setting_hdr_selected);
        tvHdr.setTextColor(colorTxtSelected);
    }

    void setPanorama() {
        initNormal();
        activity.dialogCameraModelType = 8;
        imgPanorama.setImageResource(R.drawable.dialog_camera_model_setting_panorama_selected);
        tvPanorama.setTextColor(colorTxtSelected);
    }

}
