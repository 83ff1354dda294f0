/*
 * Runs a front-camera photo step that does one of three jobs, chosen by the "type" and "where"
 * extras read in initViews: checking the user's face, uploading a photo for a study record, or
 * collecting the reference face photo. startCamera opens the camera, and a preview callback keeps
 * a rolling brightness estimate in isDark. A tap on the shutter calls takePicture; the JPEG
 * arrives in onPictureTaken and is rotated, re-encoded and Base64-encoded on a worker thread. The
 * PREVIEW message then shows the shot and warns when isDark is set, and the confirm dialog sends
 * imageStream through recordLimit, newRecordLimit or collectionPig, depending on type. Server
 * callbacks report mainly by posting message codes to handler, which switches the result panel;
 * the OK button then opens the next screen or posts a VerifyEvent.
 */
package cn.com.brivonia.transport.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.callback.MyCallBack;
import cn.com.brivonia.transport.event.VerifyEvent;
import cn.com.brivonia.transport.manager.UIManager;
import cn.com.brivonia.transport.study.StudyPlayerActivity;
import cn.com.brivonia.transport.study.bean.DivBean;
import cn.com.brivonia.transport.study.bean.StartStudyBean;
import cn.com.brivonia.transport.ui.CameraPreview2;
import cn.com.brivonia.transport.user.bean.Period;
import cn.com.brivonia.transport.user.bean.RuleList;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.user.util.VerifyWhereUtil;
import cn.com.brivonia.transport.util.CamearUtil;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.LogUtil;
import cn.com.brivonia.transport.util.MyHttpUtil;
import cn.com.brivonia.transport.util.MyTextUtils;
import cn.com.brivonia.transport.util.SDCardUtils;
import cn.com.brivonia.transport.youtu.Youtu;

import com.fastgo.sydialoglib.IDialog;
import com.fastgo.sydialoglib.SYBaseDialog;
import com.fastgo.sydialoglib.SYDialog;
import com.google.gson.Gson;

import demo.play.MediaPlayActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the shutter, result and close buttons, and as the JPEG
 * callback passed to Camera.takePicture, so onClick and onPictureTaken run on this instance and
 * share its fields.
 */
public class TestCameraActivity extends BaseActivity implements
        View.OnClickListener, Camera.PictureCallback {
    /**
     * Snapshot of the saved user, taken once in initViews; the REFUSE branch reads its
     * is_collection flag, so later changes to the saved user are not seen through this field.
     */
    UserBean userBeanS;
    private String userId;
    private Context context = TestCameraActivity.this;
    private Button btn_ok;
    private Button btn_exit;
    private Button btn_take_again;
    private ImageView close_face_verify;
    private TextView title_bar_name, text_face_result;
    private ImageView icon_face_result;
    /**
     * 类型：1、2 人脸验证/拍照上传，3、4、6、7 电子日志，5 采集人脸照片
     */
    private int type;
    private Button mTakePhoto;
    private CameraPreview2 mSurfaceView;
    private RelativeLayout layout_result;
    private ImageView show_photo;
    int screenWidth;
    Camera mCamera;
    /**
     * 判断是否可以拍照
     */
    private boolean safeToTakePicture = false;
    /**
     * 预览尺寸
     */
    private int width;
    private int height;
    /**
     * Time of the last analysed preview frame; the preview callback skips any frame that arrives
     * less than waitScanTime milliseconds after it.
     */
    long lastRecordTime = System.currentTimeMillis();
    /**
     * Next slot to overwrite in darkList, kept in range by taking it modulo the list length before
     * each write.
     */
    int darkIndex = 0;
    /**
     * The last four brightness readings. Because they start at 255, isDark can only become true
     * after four readings at or below darkValue have replaced the initial values.
     */
    long[] darkList = {255, 255, 255, 255};
    int waitScanTime = 500;// 500ms分析一次
    /**
     * 拍摄并旋转后的照片
     */
    private Bitmap rightBitmap;

    /**
     * 腾讯优图
     */
    private Youtu youtu;


    /**
     * Request context chosen in initViews from where and type, sent as the "type" and "step"
     * fields of the verify requests; uuid and subject_id identify the study record for the
     * daily-log requests.
     */
    private String verifyWhere;
    private String uuid;
    private int subject_id;
    private String step;


    /**
     * divBean comes from the extras for where 1 with type 1 or 2 and is passed on to the media
     * player; startStudyBean is filled only by a successful start-step response in newRecordLimit.
     */
    private DivBean divBean;
    private StartStudyBean startStudyBean;


    /**
     * 验证入口
     */
    private int where;
    /**
     * Message codes posted to handler: SUCCESS and REFUSE follow a face check (value 1),
     * UPLOAD_SUCCESS and ERROR mostly follow a photo upload (value 4), and PREVIEW follows a
     * processed shot.
     */
    private final static int SUCCESS = 1;
    private final static int UPLOAD_SUCCESS = 2;
    private final static int REFUSE = 3;
    private final static int ERROR = 4;
    private final static int PREVIEW = 5;
    private final static int UPLOADPIC = 6;
    private final static int RECORDLIMIT = 7;

    /**
     * 上传图片
     */
    private String upToken;
    /**
     * Name built by getUpToken from the user id and a timestamp; the RECORDLIMIT message passes it
     * to recordLimit.
     */
    private String file_name;

    /**
     * Starts true, so if no preview frame has been analysed before the shot, PREVIEW still shows
     * the low-light warning.
     */
    boolean isDark = true;

    /**
     * Brightness threshold on the 0–255 Y scale; a reading above it in any of the four slots
     * clears isDark.
     */
    int darkValue = 60;

    /**
     * Set from type in initViews and sent as the "value" field; the response handlers compare it
     * with 1 and 4 to choose which message code to post.
     */
    private int value = 1;//1人脸识别，4拍照上传
    /**
     * Base64 text of the last processed shot, written by handleAndSaveBitmap and sent by whichever
     * upload the confirm dialog picks.
     */
    private String imageStream;
    private ImageView close_face_verify2;


    /**
     * Reads the launch extras, binds the views and loads the saved user, then derives the title,
     * value, verifyWhere, step, uuid and subject_id before opening the camera; the activity must
     * be started with extras that include "type".
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_test_camera);

        //获取屏幕宽度
        screenWidth = SYBaseDialog.getScreenWidth(this);

        setStatusBarBg(R.color.white);
        //控件
        Bundle bundle = getIntent().getExtras();
        type = bundle.getInt("type");
        title_bar_name = (TextView) findViewById(R.id.title_bar_name);
        icon_face_result = (ImageView) findViewById(R.id.icon_face_result);
        text_face_result = (TextView) findViewById(R.id.text_face_result);
        mTakePhoto = (Button) findViewById(R.id.take_photo);
        mSurfaceView = (CameraPreview2) findViewById(R.id.my_surfaceView);
        show_photo = (ImageView) findViewById(R.id.image_show_photo);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_exit = (Button) findViewById(R.id.btn_small_exit);
        btn_take_again = (Button) findViewById(R.id.btn_take_again);
        layout_result = (RelativeLayout) findViewById(R.id.layout_result);

        close_face_verify = (ImageView) findViewById(R.id.title_img_back);
        close_face_verify2 = (ImageView) findViewById(R.id.title_img_close);
        close_face_verify2.setVisibility(View.GONE);

        userBeanS = UserBean.getUserBean(context);
        // userId names the local reference photo file and goes into every request map.
        userId = UserBean.getUserBean(context).user_id;
        //优图API
        youtu = new Youtu("YOUR_APP_ID", "YOUR_SECRET_ID", "YOUR_SECRET_KEY", "http://api.youtu.qq.com/youtu/");


        // Maps type to title and value: type 3 gives value 1 (face check), type 7 falls to the
        // else branch and gives value 4 (photo upload), and type 5 keeps the default value 1.
        if (type == 5) {
            title_bar_name.setText(R.string.string_take_photo);
        } else if (type == 1 || type == 3 || type == 6) {
            value = 1;
            title_bar_name.setText(R.string.facing);
        } else {
            title_bar_name.setText(R.string.string_take_photo);
            value = 4;
        }

        // Collection (type 5) reads no where extra, so where stays 0 for it.
        if (type != 5) {
            where = bundle.getInt("where");
            switch (where) {

                case 1://预约报名

                    // Types 3, 4, 6 and 7 go through the daily-log request, which needs step and
                    // subject_id; the start step carries no uuid because the server issues one.
                    if (this.type == 3 || this.type == 4 || this.type == 6 || this.type == 7) {
                        this.step = VerifyWhereUtil.start;
                        this.verifyWhere = VerifyWhereUtil.daily;
                        this.subject_id = bundle.getInt("subject_id");
                    } else {
                        this.verifyWhere = VerifyWhereUtil.start;
                        this.divBean = (DivBean) bundle.getSerializable("divBean");
                    }

                    break;
                case 2://播放界面

                    // From the player, the daily-log types continue an existing record, so the
                    // uuid from the extras is kept for the process step.
                    if (this.type == 3 || this.type == 4 || this.type == 6 || this.type == 7) {
                        this.step = VerifyWhereUtil.process;
                        this.verifyWhere = VerifyWhereUtil.daily;
                        this.uuid = bundle.getString("uuid");
                        this.subject_id = bundle.getInt("subject_id");
                    } else {
                        this.verifyWhere = VerifyWhereUtil.playing;


                    }

                    break;
                case 3:
                    verifyWhere = VerifyWhereUtil.Login;
                    break;
                case 4:
                    verifyWhere = VerifyWhereUtil.logout;
                    break;
                case 5://中途停止
                    if (this.type == 3 || this.type == 4 || this.type == 6 || this.type == 7) {
                        this.uuid = bundle.getString("uuid");
                        this.subject_id = bundle.getInt("subject_id");
                        this.step = VerifyWhereUtil.process;
                        this.verifyWhere = VerifyWhereUtil.daily;
                    } else {
                        this.verifyWhere = VerifyWhereUtil.stop;
                    }

                    break;
                // Study end always uses the daily-log end step, whatever the type.
                case 6://学习结束
                    this.uuid = bundle.getString("uuid");
                    this.subject_id = bundle.getInt("subject_id");
                    this.step = VerifyWhereUtil.end;
                    this.verifyWhere = VerifyWhereUtil.daily;
                    break;

            }
        }

        // Opening the camera last lets startCamera hand it to the preview view that was just
        // bound.
        startCamera();


    }

    /**
     * 方法实现描述：打开摄像头,设置预览回调
     */
    private void startCamera() {
        // Opens the front camera only once; a failure leaves mCamera null and just shows a toast.
        try {
            if (mCamera == null) {
                //打开前置摄像头
                mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            }

        } catch (Exception e) {
            e.printStackTrace();
            //弹窗提示
            Toast.makeText(this, "启动照相机失败，请检查设备并打开权限", Toast.LENGTH_SHORT).show();
        }
        // The preview view and safeToTakePicture are set even when opening failed; takePicture
        // then does nothing, because it checks mCamera for null.
        mSurfaceView.setCamera(mCamera, this, 1);
        safeToTakePicture = true;
        if (mCamera == null) {
            return;
        }

        // Estimates ambient light from the luminance bytes of preview frames and keeps isDark
        // current for the PREVIEW step.
        mCamera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {

                /**
                 * 检测环境光是否达标
                 * data是预览的数据，一般是YUV格式，所以我们平均一定数量的Y，就可以大致算出环境光，
                 * 这里只用了Y的1/10。
                 */
                long currentTime = System.currentTimeMillis();
                // Analyses at most one frame per waitScanTime (500 ms); frames in between return
                // at once.
                if (currentTime - lastRecordTime < waitScanTime) {
                    return;
                }
                lastRecordTime = currentTime;
                try {
                    // The preview size is read from the camera parameters on the first analysed
                    // frame and cached in width and height.
                    if (width == 0 || height == 0) {
                        Camera.Parameters params = camera.getParameters();
                        if (params != null) {
                            width = params.getPreviewSize().width;
                            height = params.getPreviewSize().height;
                        }
                    }
                    long sum = 0;
                    long pixelSize = width * height;
                    // Only frames of exactly width*height*1.5 bytes, the size of a 4:2:0 YUV frame
                    // whose first width*height bytes are the Y plane, are analysed. For 640x480
                    // that is 460800 bytes; other lengths leave isDark unchanged.
                    if (Math.abs(data.length - pixelSize * 1.5f) < 0.00001f) {
                        for (int i = 0; i < pixelSize; i += 10) {// 源数据只用1/10
                            sum += data[i] & 0xff;
                        }
                        // Average of the sampled Y values: at 640x480 the loop reads indices 0,
                        // 10, …, 307190, which is 30720 bytes, and the sum is divided by 307200/10
                        // = 30720.
                        long darkness = sum / (pixelSize / 10);
                        int n = darkList.length;
                        // The index wraps before each write, so with n = 4 the writes go to slots
                        // 0, 1, 2, 3, 0, … and the list always holds the newest four readings.
                        darkIndex = darkIndex % n;
                        darkList[darkIndex] = darkness;
                        darkIndex++;
                        // 最近几次都不超过阈值才算太暗
                        isDark = true;
                        // isDark stays true only when all four stored readings are at or below
                        // darkValue; for example, readings 70, 40, 30, 20 give false.
                        for (int i = 0; i < n; i++) {
                            if (darkList[i] > darkValue) {
                                isDark = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure while reading the parameters or the frame counts as enough
                    // light, so no warning is shown.
                    isDark = false;
                }
            }
        });

    }

    /**
     * 返回键处理
     */
    @Override
    public void onBackPressed() {
        // Collection (type 5) leaves normally; every other type goes through verifyFail, which may
        // ask for confirmation or report a failed check.
        if (type == 5) {
            super.onBackPressed();
        } else {
            verifyFail();
        }

    }

    /**
     * 释放摄像头
     */
    private void releaseCamera() {
        // Clears the preview callback and detaches the camera from the view before release, so no
        // frame or surface call reaches a released camera; mCamera is then set to null, so a
        // second call does nothing.
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mSurfaceView.setCamera(null, this, 1);
            mCamera.release();
            mCamera = null;
        }
    }


    @Override
    protected void loadData() {

    }


    /**
     * 方法实现描述：设置监听
     */
    @Override
    protected void setListener() {


        close_face_verify.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        btn_exit.setOnClickListener(this);
        btn_take_again.setOnClickListener(this);
        mTakePhoto.setOnClickListener(this);


    }

    /**
     * 销毁调用close相机
     */
    @Override
    protected void onDestroy() {
        // releaseCamera is called only from here in this class, so the camera stays open until the
        // activity is destroyed.
        super.onDestroy();
        releaseCamera();
    }

    /**
     * Created on the main thread when the activity is constructed, so messages posted from worker
     * threads and network callbacks run their view changes on the main thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Face check passed: hides the shutter and shows the result panel with the OK
                // button, whose click handler continues the flow.
                case SUCCESS:

                    dismissProgressDialog();
                    mTakePhoto.setVisibility(View.GONE);
                    layout_result.setVisibility(View.VISIBLE);
                    icon_face_result
                            .setBackgroundResource(R.drawable.face_icon_right);
                    text_face_result.setText(R.string.string_face_success);
                    btn_ok.setVisibility(View.VISIBLE);


                    break;
                case UPLOAD_SUCCESS:

                    dismissProgressDialog();
                    mTakePhoto.setVisibility(View.GONE);
                    layout_result.setVisibility(View.VISIBLE);
                    icon_face_result
                            .setBackgroundResource(R.drawable.face_icon_right);


                    text_face_result.setText(R.string.photo_over);
                    btn_ok.setVisibility(View.VISIBLE);


                    break;
                // Face check refused: shows the failure result with the retake and exit buttons.
                case REFUSE:
                    dismissProgressDialog();
                    mTakePhoto.setVisibility(View.GONE);
                    layout_result.setVisibility(View.VISIBLE);
                    icon_face_result
                            .setBackgroundResource(R.drawable.face_icon_failure);
                    text_face_result.setText(R.string.string_face_failure);

                    btn_take_again.setVisibility(View.VISIBLE);
                    btn_exit.setVisibility(View.VISIBLE);

                    //未采集过人脸照片，转到OCR身份证识别
                    if (userBeanS.is_collection != 1) {
                        // A user whose reference photo was never collected is sent on to
                        // OcrActivity instead, and this screen closes.
                        finish();
                        Intent intent=new Intent(getApplicationContext(),OcrActivity.class);
                        startActivity(intent);

                    }

                    break;

                // Failed upload or collection: resets the preview state, then closes this screen
                // and opens OcrActivity.
                case ERROR:
                    dismissProgressDialog();
                    //显示预览界面
                    mSurfaceView.setVisibility(View.VISIBLE);
                    show_photo.setVisibility(View.GONE);

                    safeToTakePicture = true;
                    //纠正文字
                    mTakePhoto.setText(R.string.btn_take_photo);

                    finish();
                    Intent intent=new Intent(getApplicationContext(),OcrActivity.class);
                    startActivity(intent);


                    break;
                // Shows the processed shot. If the rolling brightness check reports darkness, it
                // first asks whether to continue; otherwise it goes straight to the confirm
                // dialog.
                case PREVIEW:
                    //显示拍摄的照片
                    mSurfaceView.setVisibility(View.GONE);
                    show_photo.setVisibility(View.VISIBLE);
                    show_photo.setImageBitmap(rightBitmap);

                    if (isDark) {
                        dismissProgressDialog();
                        new SYDialog.Builder(TestCameraActivity.this)
                                .setTitle("温馨提示")
                                .setContent("系统检测您的照片可能光线不足，是否继续验证？")
                                .setPositiveButton("继续验证", new IDialog.OnClickListener() {
                                    @Override
                                    public void onClick(IDialog dialog) {
                                        dialog.dismiss();

                                        showIsOkDialog();

                                    }
                                })
                                .setNegativeButton("重新拍照", new IDialog.OnClickListener() {
                                    @Override
                                    public void onClick(IDialog dialog) {
                                        //重新拍照
                                        dialog.dismiss();
                                        // Retake restores the same state as btn_take_again: the
                                        // shutter is enabled and visible and the live preview is
                                        // shown.
                                        safeToTakePicture = true;
                                        //纠正文字
                                        mTakePhoto.setText(R.string.btn_take_photo);
                                        mTakePhoto.setVisibility(View.VISIBLE);

                                        //显示预览界面
                                        mSurfaceView.setVisibility(View.VISIBLE);
                                        show_photo.setVisibility(View.GONE);
                                    }
                                })
                                .show();
                    } else {
                        showIsOkDialog();
                    }

                    break;
                case UPLOADPIC:
                    uploadPic();
                    break;
                case RECORDLIMIT:
                    recordLimit(file_name);
                    break;


            }
        }
    };

    /**
     * 加载本地人脸图片
     */
    private Bitmap bm;

    /**
     * Loads the reference photo stored under the internal mount point at chexuetang/<userId>.jpg
     * and runs the comparison against rightBitmap on a new thread, posting SUCCESS once the call
     * ends.
     */
    private void localFace() {

        //获取本地人脸图片比对
        bm = BitmapFactory.decodeFile(SDCardUtils.getInternal(context).getMountPoint()
                + File.separator + "chexuetang" + File.separator
                + userId + ".jpg");
        // A missing file only shows a toast; bm stays null and the comparison still starts.
        if (bm == null) {
            showToast(this, "获取比对照片失败！请重新登录刷新");
        }

        //调用优图接口
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsStr = youtu.FaceCompare(rightBitmap, bm);
                    if (jsStr.has("similarity")) {
                        double similarity = jsStr.getDouble("similarity");
                        if (similarity > 60.00) {

                        } else if (similarity == 60.00) {

                        } else {

                        }
                    }
                    LogUtil.log("-----re------>" + jsStr.toString());
                } catch (Exception e) {
                    LogUtil.log("----ero--->" + e.toString());
                }
                handler.sendEmptyMessage(SUCCESS);
            }
        }).start();

    }

    /**
     * 方法实现描述：打开摄像头拍照
     */
    public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                            Camera.PictureCallback jpeg) {
        // Does nothing without an open camera, so a tap after a failed open is ignored.
        if (mCamera != null) {
            mCamera.takePicture(shutter, raw, jpeg);
        }


    }


    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_img_back://关闭

                finish();

                break;
            case R.id.take_photo://拍照
                // safeToTakePicture lets only one capture run at a time; it is set again by the
                // error and retake paths and by startCamera, not by onPictureTaken.
                if (safeToTakePicture) {
                    safeToTakePicture = false;
                    takePicture(null, null, this);
                }
                break;
            case R.id.btn_ok://确定

                 // From the booking entry (where 1), OK opens the next screen itself: types 1 and
                 // 2 go to the media player with divBean, and the daily-log types check the daily
                 // limit first.
                 if (where == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    if (this.type == 1 || this.type == 2) {
                        bundle.putSerializable("divBean", this.divBean);
                        UIManager.turnToAct(context, MediaPlayActivity.class, bundle);
                    } else {

                        // vtype stays 0 when there is no rule period, which skips the limit check.
                        // Otherwise a remain_duration of 0 or less from the start response shows
                        // the limit toast; for example, vtype 1 with remain_duration 0 blocks
                        // continuing.
                        int vtype = 0;
                        RuleList ruleList = UserBean.getUserBean(context).rule_list;
                        if (ruleList != null && ruleList.period != null) {
                            Period period = ruleList.period;
                            vtype = period.vtype;
                        }
                        if (vtype != 0 && startStudyBean.remain_duration <= 0) {
                            showToast(this, "今日学时已经达到上限");
                        } else {

                            // Types 3 and 4 start the study player with the start response and
                            // subject_id; types 6 and 7 instead report success with the new record
                            // uuid over EventBus.
                            if (this.type == 3 || this.type == 4) {
                                bundle.putSerializable("startBean", this.startStudyBean);
                                bundle.putInt("subject_id", this.subject_id);
                                UIManager.turnToAct(context, StudyPlayerActivity.class, bundle);
                                finish();
                            } else {

                                EventBus.getDefault().post(new VerifyEvent(where, true, startStudyBean.uuid));
                            }
                        }
                    }
                    finish();
                } else {
                    // Every other entry only reports a passed check over EventBus and closes, so
                    // the caller continues the flow.
                    EventBus.getDefault().post(new VerifyEvent(where, true));
                    finish();
                }
                break;
            case R.id.btn_small_exit:

                finish();

                break;
            case R.id.btn_take_again:

                // Returns to live preview: re-enables the shutter and hides the result panel and
                // its buttons.
                safeToTakePicture = true;
                //纠正文字
                mTakePhoto.setText(R.string.btn_take_photo);
                mTakePhoto.setVisibility(View.VISIBLE);

                //显示预览界面
                mSurfaceView.setVisibility(View.VISIBLE);
                show_photo.setVisibility(View.GONE);

                btn_take_again.setVisibility(View.GONE);
                btn_exit.setVisibility(View.GONE);
                layout_result.setVisibility(View.GONE);


                break;
            default:
                break;
        }
    }


    /**
     * Handles leaving without a result, by entry. Booking just closes. Player, stop and end ask
     * for confirmation first, since leaving affects the study-time record. Login and logout report
     * failure at once. Any other where value does nothing.
     */
    private void verifyFail() {
        switch (where) {
            case 1:
                finish();
                break;

            case 2:
            case 5:

            case 6:
                new SYDialog.Builder(this)
                        .setTitle("温馨提示")
                        .setContent("退出会影响学时记录，确定要关闭吗？")
                        .setPositiveButton(new IDialog.OnClickListener() {
                            @Override
                            public void onClick(IDialog dialog) {
                                dialog.dismiss();
                                EventBus.getDefault().post(new VerifyEvent(where, false));
                                finish();

                            }
                        })
                        .setNegativeButton(new IDialog.OnClickListener() {
                            @Override
                            public void onClick(IDialog dialog) {
                                dialog.dismiss();

                            }
                        })
                        .show();
                break;
//强行退出验证
            case 3:
            case 4:
                EventBus.getDefault().post(new VerifyEvent(where, false));
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 显示对话框
     */
    private void showIsOkDialog() {

        // Confirm dialog that shows the shot at three quarters of the screen width and offers
        // retake or upload; back presses and outside taps cannot dismiss it, so one of the two
        // buttons must be used.
        new SYDialog.Builder(this)
                .setCancelable(false)
                .setCancelableOutSide(false)
                .setDialogView(R.layout.camera_hint_dialog)
                .setBuildChildListener(new IDialog.OnBuildListener() {
                    @Override
                    public void onBuildChildView(final IDialog dialog,
                                                 View view, int layoutResId) {
                        ImageView show_result = (ImageView) view
                                .findViewById(R.id.camera_result_image);
                        ViewGroup.LayoutParams para = show_result
                                .getLayoutParams();
                        // On a 1080 px wide screen the image is 1080*3/4 = 810 px wide, and its
                        // height follows the content.
                        para.width = screenWidth * 3 / 4;
                        para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        show_result.setImageBitmap(rightBitmap);
                        Button btn_retake = (Button) view
                                .findViewById(R.id.btn_left);
                        Button btn_upload = (Button) view.findViewById(R.id.btn_right);
                        btn_retake.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                safeToTakePicture = true;
                                //纠正文字
                                mTakePhoto.setText(R.string.btn_take_photo);
                                mTakePhoto.setVisibility(View.VISIBLE);
                                //显示预览界面
                                mSurfaceView.setVisibility(View.VISIBLE);
                                show_photo.setVisibility(View.GONE);

                            }
                        });
                        btn_upload.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Picks the request by type: 1 and 2 use recordLimit, 3, 4, 6 and
                                // 7 use newRecordLimit, and 5 uses collectionPig. The progress
                                // text reads recognising for face checks and uploading otherwise;
                                // any other type closes the dialog without sending a request.
                                if (type == 1) {
                                    showProgressDialog("识别中");
                                    recordLimit(imageStream);
                                    //预约学习
                                } else if (type == 2) {//播放界面
                                    showProgressDialog("上传中");
                                    recordLimit(imageStream);
                                } else if (type == 3 || type == 6) {
                                    //新的步骤录制点
                                    showProgressDialog("识别中");
                                    newRecordLimit(imageStream);
                                } else if (type == 4 || type == 7) {
                                    //新的步骤录制点
                                    showProgressDialog("上传中");
                                    newRecordLimit(imageStream);
                                } else if (type == 5) {//采集生物照片

                                    showProgressDialog("上传中");
                                    collectionPig(imageStream);
                                }
                            }
                        });

                    }
                }).show();

    }


    //生成电子记录接口

    private void recordLimit(String imageStream) {
        // Sends the verify request for types 1 and 2. uuid is replaced by the saved user's ssid
        // before sending, so any uuid from the extras is not used here.
        uuid = UserBean.getUserBean(context).ssid;
        Map<String, String> map = GetMapParams.getMap();
        map.put("type", verifyWhere);
        map.put("user_id", userId);
        map.put("value", "" + value);
        map.put("uuid", uuid);
        map.put("content", imageStream);
        // course_id is added only when the booking entry supplied divBean.
        if (divBean != null) {
            map.put("course_id", divBean.course_id);
        }
        //上传、人证对比
        MyHttpUtil.post("v1/user/verify", map, new MyCallBack(context) {


            // Success posts SUCCESS for a face check and UPLOAD_SUCCESS for a photo upload; a
            // non-zero server code and a network error both post the matching failure code.
            @Override
            protected void accessNetworkSuccess(String successJsonStr) {
                //返回成功
                if (value == 1) {
                    handler.sendEmptyMessage(SUCCESS);
                } else if (value == 4) {
                    handler.sendEmptyMessage(UPLOAD_SUCCESS);
                }


            }

            @Override
            public void codeIsNotZero(int code) {
                super.codeIsNotZero(code);

                if (value == 1) {
                    handler.sendEmptyMessage(REFUSE);
                } else if (value == 4) {
                    handler.sendEmptyMessage(ERROR);
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (value == 1) {
                    handler.sendEmptyMessage(REFUSE);
                } else if (value == 4) {
                    handler.sendEmptyMessage(ERROR);
                }

            }

        });

    }


    //采集图片
    private void collectionPig(String imageStream) {

        // Uploads the shot as the user's reference photo (type 5).
        Map<String, String> map = GetMapParams.getMap();

        map.put("user_id", userId);
        map.put("avatar", imageStream);




        //上传采集照片
        MyHttpUtil.post("v1/user/collection", map, new MyCallBack(context) {


            @Override
            protected void accessNetworkSuccess(String successJsonStr) {
                //返回成功
                dismissProgressDialog();
                showToast(TestCameraActivity.this, "采集人脸比对照片成功");
                UserBean userBean = UserBean.getUserBean(context);
                // Marks the saved user as collected, so later refusals are not redirected to OCR,
                // then closes.
                userBean.is_collection = 1;
                UserBean.updateUserBean(context, userBean);
                finish();
            }


            // A network error goes through ERROR, which closes this screen and opens OcrActivity.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissProgressDialog();
                handler.sendEmptyMessage(ERROR);
            }

        });

    }

    //new生成电子记录接口

    private void newRecordLimit(String imageStream) {
        // Sends one daily-log step for types 3, 4, 6 and 7, using the step and subject chosen in
        // initViews.
        Map<String, String> map = GetMapParams.getMap();
        map.put("type", verifyWhere);
        map.put("step", step);
        map.put("user_id", userId);
        map.put("value", value + "");
        map.put("subject_id", subject_id + "");
        // The start step leaves out uuid; the process and end steps send the record uuid taken
        // from the extras.
        if (!step.equals(VerifyWhereUtil.start)) {
            map.put("uuid", uuid);
        }
        map.put("content", imageStream);

        //上传、人证对比
        MyHttpUtil.post("v2/daily/handler", map, new MyCallBack(context) {


            @Override
            protected void accessNetworkSuccess(String successJsonStr) {


                // At the start step the response must carry a new record uuid, which is kept in
                // startStudyBean for the OK button; an empty uuid counts as a failure and shows a
                // toast.
                if (step.equals(VerifyWhereUtil.start)) {
                    startStudyBean = new Gson().fromJson(successJsonStr, StartStudyBean.class);
                    if (!MyTextUtils.isEmpty(startStudyBean.uuid)) {
                        if (value == 1) {
                            handler.sendEmptyMessage(SUCCESS);
                        } else if (value == 4) {
                            handler.sendEmptyMessage(UPLOAD_SUCCESS);
                        }
                    } else {
                        showToast(TestCameraActivity.this, "生成电子日志失败");
                        if (value == 1) {
                            handler.sendEmptyMessage(REFUSE);
                        } else if (value == 4) {
                            handler.sendEmptyMessage(ERROR);
                        }
                    }
                } else {

                    //返回成功
                    if (value == 1) {
                        handler.sendEmptyMessage(SUCCESS);
                    } else if (value == 4) {
                        handler.sendEmptyMessage(UPLOAD_SUCCESS);
                    }

                }

            }

            // Non-zero codes and network errors map to REFUSE or ERROR by value, as in
            // recordLimit.
            @Override
            public void codeIsNotZero(int code) {
                super.codeIsNotZero(code);

                if (value == 1) {
                    handler.sendEmptyMessage(REFUSE);
                } else if (value == 4) {
                    handler.sendEmptyMessage(ERROR);
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (value == 1) {
                    handler.sendEmptyMessage(REFUSE);
                } else if (value == 4) {
                    handler.sendEmptyMessage(ERROR);
                }

            }

        });

    }


    /**
     * 方法实现描述：拍照Camera.PictureCallback
     *
     * @param data   byte[]
     * @param camera Camera
     */
    @Override
    public void onPictureTaken(final byte[] data, Camera camera) {

        //方法描述：不要停了预览，这样可以继续识别
        camera.startPreview();

        // Decoding, rotating and re-encoding run off the callback thread; the result comes back
        // through the PREVIEW message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handleAndSaveBitmap(data);
            }
        }).start();


    }

    /**
     * 处理拍照的图片并转成Base64
     *
     * @param data
     */
    private synchronized void handleAndSaveBitmap(byte[] data) {
        // Turns the JPEG bytes into a bitmap and rotates it by 270 degrees; this bitmap is both
        // shown and uploaded.
        rightBitmap = CamearUtil.rotate(CamearUtil.Bytes2Bitmap(data), 270);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Re-encodes at quality 100 and logs the size in KiB, using integer division by 1024.
        rightBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        bytes_up = baos.toByteArray();
        LogUtil.log("压缩后" + bytes_up.length / 1024);

        // Base64.DEFAULT inserts line breaks into the text; imageStream is read later by the
        // upload chosen in the confirm dialog.
        imageStream = Base64.encodeToString(bytes_up, Base64.DEFAULT);
        // PREVIEW is posted only after rightBitmap and imageStream are both set.
        handler.sendEmptyMessage(PREVIEW);
    }

    /**
     * JPEG bytes of the last shot, kept after encoding.
     */
    private byte[] bytes_up;

    /**
     * 获取当前时间字符串
     */
    public String getCurrentTime() {
        // Formats the current local time as 14 digits, from year down to second.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = format.format(new Date(System.currentTimeMillis()));
        LogUtil.log("------------->" + time);
        return time;
    }


    //getUpToken
    private void getUpToken(String type) {
        Map<String, String> map = GetMapParams.getMap();
        // The file name joins userId and that timestamp; for example, userId 42 gives "42_"
        // followed by 14 digits and ".jpg".
        file_name = userId + "_" + getCurrentTime() + ".jpg";
        map.put("type", type);
        map.put("file_name", file_name);
        //获取上传凭证
        MyHttpUtil.post("v1/user/upToken", map, new MyCallBack(context) {


            // The raw response text is stored as upToken.
            @Override
            protected void accessNetworkSuccess(String successJsonStr) {
                //返回成功
                upToken = successJsonStr;

            }


        });

    }

    private void uploadPic() {

    }
}
