/*
 * Runs a front-camera photo check with CameraX, then uploads the photo for face verification,
 * study-log verification or reference-photo collection. The intent extras "type" and "where" are
 * read once in initViews and fix the title, the numeric value sent to the server, the verify
 * labels and which upload call the confirm dialog makes. A capture goes through
 * handleAndSaveBitmap, which turns it into a Base64 JPEG and posts message 5 to the handler. That
 * shows a confirm dialog, and confirming starts the network call. Each network outcome posts
 * another handler message that updates the result panel on the main thread. The buttons then
 * report the result through an EventBus VerifyEvent, open the next screen, or simply close.
 */
package cn.com.brivonia.transport.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Build;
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

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.callback.MyCallBack;
import cn.com.brivonia.transport.event.VerifyEvent;
import cn.com.brivonia.transport.manager.UIManager;
import cn.com.brivonia.transport.study.StudyPlayerActivity;
import cn.com.brivonia.transport.study.bean.DivBean;
import cn.com.brivonia.transport.study.bean.StartStudyBean;
import cn.com.brivonia.transport.user.bean.Period;
import cn.com.brivonia.transport.user.bean.RuleList;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.user.util.VerifyWhereUtil;
import cn.com.brivonia.transport.util.CamearUtil;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.LogUtil;
import cn.com.brivonia.transport.util.MyHttpUtil;
import cn.com.brivonia.transport.util.MyTextUtils;
import cn.com.brivonia.transport.util.PermissionsResultUtil;
import cn.com.brivonia.transport.util.SDCardUtils;
import cn.com.brivonia.transport.util.ToastUtils;
import cn.com.brivonia.transport.youtu.Youtu;

import com.fastgo.sydialoglib.IDialog;
import com.fastgo.sydialoglib.SYBaseDialog;
import com.fastgo.sydialoglib.SYDialog;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.Gson;

import demo.play.MediaPlayActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Also implements the legacy Camera.PictureCallback, whose onPictureTaken feeds the same
 * handleAndSaveBitmap path that the CameraX capture uses.
 */
public class TestCamera2Activity extends BaseActivity implements View.OnClickListener, Camera.PictureCallback
{
    private Context context = this;
    /**
     * Chooses the title, the value and the upload call: 1 and 2 use recordLimit, 3, 4, 6 and 7 use
     * newRecordLimit, and 5 uses collectionPig.
     */
    private int type;
    /**
     * Read from the extras only when type is not 5, so for type 5 it stays 0 and no verifyFail
     * case matches it.
     */
    private int where;
    /**
     * Sent as the "value" parameter and also picks the handler messages: 1 gives message 1 on
     * success and 3 on failure, and 4 gives 2 and 4.
     */
    private int value = 1;

    /**
     * Capture guard. It stays false until startCamera finishes binding, so a tap before then, or
     * after a refused permission, does nothing.
     */
    private boolean safeToTakePicture = false;
    private TextView title_bar_name;
    private ImageView icon_face_result, close_face_verify;
    private TextView text_face_result;
    private Button mTakePhoto, btn_ok, btn_exit;
    private PreviewView mSurfaceView;
    private RelativeLayout layout_result;
    private ImageView show_photo;
    private Button btn_take_again;
    private String verifyWhere;
    private Youtu youtu;
    private String userId, uuid;
    /**
     * rightBitmap holds the rotated captured photo shown in the preview and the dialog. bm holds
     * the stored reference photo loaded by localFace.
     */
    private Bitmap rightBitmap, bm;
    private byte[] bytes_up;
    /**
     * Set only when where is 1 and type is not one of 3, 4, 6 or 7. It is forwarded to
     * MediaPlayActivity and supplies course_id in recordLimit.
     */
    private DivBean divBean;
    //用于设备的 屏幕宽度
    int screenWidth;
    /**
     * imageStream holds the Base64 JPEG that every upload sends. file_name is set by getUpToken
     * and read by handler message 7.
     */
    private String imageStream, file_name;
    private int subject_id;
    /**
     * One of the VerifyWhereUtil start, process or end labels, assigned only for the daily-log
     * types. newRecordLimit calls equals on it, so it must be set before that call.
     */
    private String step;
    private String upToken;
    /**
     * Parsed from the start-step response in newRecordLimit. The OK button later reads its
     * remain_duration and uuid.
     */
    private StartStudyBean startStudyBean;
    UserBean userBeanS;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_test_camera2);

        screenWidth = SYBaseDialog.getScreenWidth(this);//获取屏幕宽度
        setStatusBarBg(R.color.white);

        // getInt returns 0 for an absent key, so a missing "type" falls into the non-5 branch with
        // value 4. The extras Bundle itself must be present.
        Bundle extras = getIntent().getExtras();
        type = extras.getInt("type");
        title_bar_name = (TextView) findViewById(R.id.title_bar_name);
        icon_face_result = (ImageView) findViewById(R.id.icon_face_result);
        text_face_result = (TextView) findViewById(R.id.text_face_result);
        mTakePhoto = (Button) findViewById(R.id.take_photo);
        mSurfaceView = (PreviewView) findViewById(R.id.my_surfaceView);
        show_photo = (ImageView) findViewById(R.id.image_show_photo);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_exit = (Button) findViewById(R.id.btn_small_exit);
        btn_take_again = (Button) findViewById(R.id.btn_take_again);
        layout_result = findViewById(R.id.layout_result);
        close_face_verify = findViewById(R.id.title_img_back);
        findViewById(R.id.title_img_close).setVisibility(View.GONE);

        // Snapshot taken here and reused by handler message 3 for its is_collection check, so
        // later changes to the stored user are not seen by that check.
        userBeanS = UserBean.getUserBean(context);
        userId = UserBean.getUserBean(context).user_id;
        youtu = new Youtu("YOUR_APP_ID", "YOUR_SECRET_ID",
                "YOUR_SECRET_KEY", "http://api.youtu.qq.com/youtu/");

        // Type 5 (collection) skips the whole where block, leaving verifyWhere, step and uuid
        // null. collectionPig uses none of them.
        if (type == 5) {
            title_bar_name.setText(R.string.string_take_photo);
        } else {
            if (type == 1 || type == 3 || type == 6) {
                value = 1;
                title_bar_name.setText(R.string.facing);
            } else {
                title_bar_name.setText(R.string.string_take_photo);
                value = 4;
            }
            where = extras.getInt("where");
            // For types 3, 4, 6 and 7 every case sets verifyWhere to daily with a step for
            // newRecordLimit. Other types get a legacy label for recordLimit. For example, type 3
            // with where 2 gives step process, verifyWhere daily, and uuid and subject_id from the
            // extras.
            switch (where) {
                case 1:  //开始学习
                    if (type == 3 || type == 4 || type == 6|| type == 7) {
                        step = VerifyWhereUtil.start;
                        verifyWhere = VerifyWhereUtil.daily;
                        subject_id = extras.getInt("subject_id");
                    } else {
                        verifyWhere = VerifyWhereUtil.start;
                        divBean = (DivBean) extras.getSerializable("divBean");
                    }
                    break;
                case 2: //正在学习
                    if (type == 3 || type == 4|| type == 6|| type == 7) {
                        step = VerifyWhereUtil.process;
                        verifyWhere = VerifyWhereUtil.daily;
                        uuid = extras.getString("uuid");
                        subject_id = extras.getInt("subject_id");
                    } else {
                        // No uuid is read here, because recordLimit replaces uuid with the stored
                        // ssid before sending.
                        verifyWhere = VerifyWhereUtil.playing;
                    }
                    break;
                case 3: //登陆打卡
                    verifyWhere = VerifyWhereUtil.Login;
                    break;
                case 4: //点击登出
                    verifyWhere = VerifyWhereUtil.logout;
                    break;
                case 5:
                    if (type == 3 || type == 4|| type == 6|| type == 7) {
                        uuid = extras.getString("uuid");
                        subject_id = extras.getInt("subject_id");
                        step = VerifyWhereUtil.process;
                        verifyWhere = VerifyWhereUtil.daily;
                    } else {
                        verifyWhere = VerifyWhereUtil.stop;
                    }
                    break;
                // This case ignores type and always selects the daily end step, reading uuid and
                // subject_id.
                case 6: //结束学习
                    uuid = extras.getString("uuid");
                    subject_id = extras.getInt("subject_id");
                    step = VerifyWhereUtil.end;
                    verifyWhere = VerifyWhereUtil.daily;
                    break;
            }

        }
        // A null array means nothing is missing, so the camera starts at once. Otherwise a request
        // with code 1024 is sent, and onRequestPermissionsResult finishes the start. Below API 23
        // no request is made and the camera is not started here.
        String[] permissionArr = PermissionsResultUtil.checkAndRequestPermission(context);
        if (permissionArr == null) {
            startCamera();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissionArr, 1024);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A different request code, or any refused permission, only shows the toast. The camera is
        // not bound and safeToTakePicture stays false.
        if (requestCode == 1024 && PermissionsResultUtil.hasAllPermissionsGranted(grantResults)) {
            startCamera();
        } else {
            ToastUtils.showToast("缺少必要权限，请前往手机设置中打开");
        }
    }

    //开启相机
    private void startCamera() {
        // Getting the provider is asynchronous. The listener runs on the main executor once the
        // future completes, so the preview surface is attached on the UI thread.
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);

        cameraProviderFuture.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    // The use cases are built before get() and assigned to fields, so takePicture
                    // can reach imageCapture after binding.
                    preview = new Preview.Builder().build();
                    imageCapture = new ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).build();
                    CameraSelector cameraSelector = new CameraSelector.Builder()
                            .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                            .build();
                    cameraProvider = cameraProviderFuture.get();
                    // Clearing earlier bindings first keeps a repeated call from leaving old use
                    // cases bound to this lifecycle.
                    cameraProvider.unbindAll();
                    // Binding to the activity lifecycle lets CameraX open and close the front
                    // camera as the activity starts and stops.
                    cameraProvider.bindToLifecycle(TestCamera2Activity.this, cameraSelector, preview, imageCapture);
                    preview.setSurfaceProvider(mSurfaceView.getSurfaceProvider());
                    // Reached only when get() and the binding both succeed. Any caught exception
                    // skips this line and leaves capture disabled.
                    safeToTakePicture = true;
                } catch (ExecutionException e) {
                    LogUtil.log("run: binding lifecycle failed");
                    e.printStackTrace();
                } catch (InterruptedException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }, ContextCompat.getMainExecutor(this));
    }

    @Override
    public void onBackPressed() {
        // Type 5 closes like a normal back press. Every other type goes through verifyFail, which
        // may report a failed VerifyEvent or ask for confirmation first.
        if (type == 5) {
            super.onBackPressed();
        } else {
            verifyFail();
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setListener() {
        close_face_verify.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        btn_exit.setOnClickListener(this);
        btn_take_again.setOnClickListener(this);
        mTakePhoto.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();
    }

    private void releaseCamera() {

    }

    private void localFace() {
        // The reference photo path is the internal storage mount point, then a fixed folder, then
        // userId with .jpg. If decoding yields null, the toast is shown but the comparison thread
        // still starts.
        bm = BitmapFactory.decodeFile(SDCardUtils.getInternal(context).getMountPoint() + File.separator + "chexuetang" + File.separator + userId + ".jpg");
        if (bm == null) {
            showToast(this, "获取比对照片失败！请重新登录刷新");
        }
        // The comparison is a network call, so it runs off the main thread. The result reaches the
        // UI only through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = youtu.FaceCompare(rightBitmap, bm);
                    double similary = 0.0;
                    // The similarity from the response is compared with a threshold of 60. For
                    // example, 72.5 takes the first branch and 60.0 takes the equality branch.
                    double threshold = 60;
                    if (object.has("similarity")) {
                        similary = object.getDouble("similarity");

                        if (similary > threshold) {

                        } else if (similary == threshold) {

                        } else {

                        }
                    }
                    LogUtil.log("-----re------>" + object.toString());
                } catch (Exception e) {
                    LogUtil.log("----ero--->" + e.toString());
                }
                // Sent after the try/catch, so message 1 is posted whether the comparison returned
                // or threw.
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    // 人脸检测是否成功
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Messages 1 and 2 differ only in text: face success versus photo success. Both
                // show the OK button that onClick handles.
                case 1:
                    dismissProgressDialog();
                    mTakePhoto.setVisibility(View.GONE);
                    layout_result.setVisibility(View.VISIBLE);
                    icon_face_result.setBackgroundResource(R.drawable.face_icon_right);
                    text_face_result.setText(R.string.string_face_success);
                    btn_ok.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    dismissProgressDialog();
                    mTakePhoto.setVisibility(View.GONE);
                    layout_result.setVisibility(View.VISIBLE);
                    icon_face_result.setBackgroundResource(R.drawable.face_icon_right);
                    text_face_result.setText(R.string.photo_over);
                    btn_ok.setVisibility(View.VISIBLE);
                    break;
                // Face failure offers retake and exit. If the snapshot user has no collected
                // reference photo (is_collection not 1), it leaves straight for OcrActivity.
                case 3:
                    dismissProgressDialog();
                    mTakePhoto.setVisibility(View.GONE);
                    layout_result.setVisibility(View.VISIBLE);
                    icon_face_result.setBackgroundResource(R.drawable.face_icon_failure);
                    text_face_result.setText(R.string.string_face_failure);
                    btn_take_again.setVisibility(View.VISIBLE);
                    btn_exit.setVisibility(View.VISIBLE);
                    if (userBeanS.is_collection != 1) {
                        finish();
                        Intent intent = new Intent(getApplicationContext(),
                                OcrActivity.class);
                        startActivity(intent);
                    }

                    break;
                // Photo failure resets the preview and guard, then finishes and opens OcrActivity.
                // It is reached from value 4 failures and from a collectionPig error.
                case 4:
                    dismissProgressDialog();
                    mSurfaceView.setVisibility(View.VISIBLE);
                    show_photo.setVisibility(View.GONE);
                    safeToTakePicture = true;
                    mTakePhoto.setText(R.string.btn_take_photo);
                    finish();
                    Intent intent = new Intent(getApplicationContext(),
                            OcrActivity.class);
                    startActivity(intent);
                    break;
                // Posted by handleAndSaveBitmap. It swaps the live preview for the still photo and
                // opens the confirm dialog that starts the upload.
                case 5:
                    mSurfaceView.setVisibility(View.GONE);
                    show_photo.setVisibility(View.VISIBLE);
                    show_photo.setImageBitmap(rightBitmap);
                    showIsOkDialog();
                    break;
                case 6:
                    uploadPic();
                    break;
                // Uploads file_name rather than a photo, so it depends on getUpToken having set
                // that field.
                case 7:
                    recordLimit(file_name);

                    break;

            }

        }
    };

    /**
     * Assigned in the startCamera listener. takePicture is reached only after safeToTakePicture
     * turns true, which happens after these are bound.
     */
    private ImageCapture imageCapture;
    ProcessCameraProvider cameraProvider;
    private Preview preview;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The back arrow closes without posting any VerifyEvent, unlike onBackPressed.
            case R.id.title_img_back:
                finish();
                break;
            case R.id.btn_ok:
                // For where 1 (start study), types 1 and 2 open MediaPlayActivity with divBean.
                // The daily types check the day's limit first, using the startStudyBean from
                // newRecordLimit's start step.
                if (where == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);

                    int vtype;
                    if (type != 1 && type != 2) {
                        // vtype stays 0 when the rule list or its period is missing, and 0 skips
                        // the remaining-duration check.
                        RuleList rule_list = UserBean.getUserBean(context).rule_list;
                        vtype = 0;
                        if (rule_list != null) {
                            Period period = rule_list.period;
                            if (period != null)
                                vtype = period.vtype;
                        }
                        // For example, vtype 2 with remain_duration 0 shows the limit toast and
                        // opens nothing, though finish below still closes this screen.
                        if (vtype != 0 && startStudyBean.remain_duration <= 0) {
                            showToast(this, "今日学时已经达到上限");
                        } else {
                            // Types 3 and 4 open the player directly. Types 6 and 7 instead post a
                            // success event carrying the new log uuid.
                            if (type == 3 || type == 4) {
                                bundle.putSerializable("startBean", startStudyBean);
                                bundle.putInt("subject_id",subject_id);
                                UIManager.turnToAct(context, StudyPlayerActivity.class, bundle);
                                finish();
                            } else {
                                EventBus.getDefault().post(new VerifyEvent(where, true, startStudyBean.uuid));
                            }
                        }
                    } else {
                        bundle.putSerializable("divBean", divBean);
                        UIManager.turnToAct(context, MediaPlayActivity.class, bundle);
                    }

                    finish();

                } else {
                    // Any other where value reports success without a uuid and closes.
                    EventBus.getDefault().post(new VerifyEvent(where, true));
                    finish();
                }

                break;
            case R.id.btn_small_exit:
                finish();
                break;
            case R.id.take_photo:
                // Cleared before capturing so that repeated taps cannot start a second capture. It
                // is set again only by a successful bind, a failed capture, a retake, the dialog's
                // retake button or message 4.
                if (safeToTakePicture) {
                    safeToTakePicture = false;
                    takePicture();
                }
                break;
            // Restores the capture state that messages 1 to 3 replaced: preview visible, result
            // panel and extra buttons hidden, guard re-armed.
            case R.id.btn_take_again:
                safeToTakePicture = true;
                mTakePhoto.setText(R.string.btn_take_photo);
                mTakePhoto.setVisibility(View.VISIBLE);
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
     * Captures to memory, not to a file. Both callbacks run on the main executor.
     */
    public void takePicture() {
        imageCapture.takePicture(ContextCompat.getMainExecutor(this), new ImageCapture.OnImageCapturedCallback() {
            @Override
            public void onCaptureSuccess(ImageProxy image) {
                super.onCaptureSuccess(image);

                // Copies the remaining bytes of plane 0 into an array, which handleAndSaveBitmap
                // decodes as an encoded image.
                ByteBuffer byteBuffer = image.getPlanes()[0].getBuffer();
                byte[] bytes = new byte[byteBuffer.remaining()];
                byteBuffer.get(bytes);
                handleAndSaveBitmap(bytes);
                // The ImageProxy is closed only after its buffer has been copied, since closing
                // releases that buffer back to the camera.
                image.close();
            }

            @Override
            public void onError(ImageCaptureException exception) {
                // Re-arms the guard so the user can tap again after a failed capture.
                super.onError(exception);
                safeToTakePicture = true;
                LogUtil.log("----------->" + exception.toString());
            }
        });
    }

    @Override
    public void onPictureTaken(final byte[] data, Camera camera) {
        camera.startPreview();
        new Thread(new Runnable() {
            @Override
            public void run() {
                handleAndSaveBitmap(data);
            }
        }).start();

    }

    /**
     * The outcome depends on where. Case 1 closes silently. Cases 2, 5 and 6 ask for confirmation
     * before reporting failure. Cases 3 and 4 report failure at once. Any other value, including
     * 0, does nothing.
     */
    private void verifyFail() {
        switch (where) {
            case 1: //开始学习
                finish();
                break;
            case 2:
            case 5:
            case 6:  //结束学习
                new SYDialog.Builder(this).setTitle("温馨提示")
                        .setContent("退出会影响学时记录，确定要关闭吗？").setPositiveButton(new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog dialog) {
                        dialog.dismiss();
                        EventBus.getDefault().post(new VerifyEvent(where, false));
                        finish();
                    }
                }).setNegativeButton(new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
                break;
            case 3: //登陆打卡
            case 4: //点击登出
                EventBus.getDefault().post(new VerifyEvent(where, false));
                finish();
                break;
        }

    }

    /**
     * The dialog cannot be cancelled by back or by an outside tap, so the user must choose retake
     * or upload. The image width is three quarters of the screen, for example 1080 gives 810.
     */
    private void showIsOkDialog() {
        new SYDialog.Builder(this).setCancelable(false).setCancelableOutSide(false).setDialogView(R.layout.camera_hint_dialog).setBuildChildListener(new IDialog.OnBuildListener() {
            @Override
            public void onBuildChildView(final IDialog dialog, View view, int layoutRes) {
                ImageView imageView = view.findViewById(R.id.camera_result_image);
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.width = screenWidth * 3 / 4;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                imageView.setImageBitmap(TestCamera2Activity.this.rightBitmap);
                Button btnLeft = view.findViewById(R.id.btn_left);
                Button btnRight = view.findViewById(R.id.btn_right);
                btnLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        safeToTakePicture = true;
                        mTakePhoto.setText(R.string.btn_take_photo);
                        mTakePhoto.setVisibility(View.VISIBLE);
                        mSurfaceView.setVisibility(View.VISIBLE);
                        show_photo.setVisibility(View.GONE);
                    }
                });
                btnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Routes the Base64 photo by type: 1 and 2 use recordLimit, 3, 4, 6 and 7
                        // use newRecordLimit, and 5 uses collectionPig. The progress text depends
                        // on whether this is a face check or a photo upload.
                        if (type == 1) {
                            showProgressDialog("识别中");
                            recordLimit(imageStream);
                        } else if (type == 2) {
                            showProgressDialog("上传中");
                            recordLimit(imageStream);
                        } else if (type == 3 || type == 6) {
                            showProgressDialog("识别中");
                            newRecordLimit(imageStream);
                        } else if (type == 4 || type == 7) {
                            showProgressDialog("上传中");
                            newRecordLimit(imageStream);
                        } else if (type == 5) {
                            //采集
                            showProgressDialog("上传中");
                            collectionPig(imageStream);
                        }
                    }
                });
            }
        }).show();
    }

    /**
     * Posts the photo to v1/user/verify using the stored session id as uuid, which replaces any
     * uuid read from the extras. The outcome becomes handler message 1 to 4, chosen by value.
     */
    private void recordLimit(String pic) {
        uuid = UserBean.getUserBean(context).ssid;
        Map<String, String> maps = GetMapParams.getMap();
        maps.put("type", verifyWhere);
        maps.put("user_id", userId);
        maps.put("value", value + "");
        maps.put("uuid", uuid);
        maps.put("content", pic);
        // course_id is sent only when a divBean came with the intent (where 1 for types other than
        // 3, 4, 6 and 7).
        if (divBean != null) {
            maps.put("course_id", divBean.course_id);
        }
        MyHttpUtil.post("v1/user/verify", maps, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                if (value == 1) {
                    handler.sendEmptyMessage(1);
                } else if (value == 4) {
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void codeIsNotZero(int code) {
                super.codeIsNotZero(code);
                // Both a non-zero response code and a transport error take the failure branch,
                // posting message 3 for value 1 or message 4 for value 4.
                if (value == 1) {
                    handler.sendEmptyMessage(3);
                } else if (value == 4) {
                    handler.sendEmptyMessage(4);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (value == 1) {
                    handler.sendEmptyMessage(3);
                } else if (value == 4) {
                    handler.sendEmptyMessage(4);
                }
            }
        });
    }

    /**
     * Synchronized because callers run on the main thread (CameraX) or on a worker thread
     * (onPictureTaken). It decodes the bytes, rotates them by their stored orientation,
     * recompresses to JPEG at quality 100 and keeps both the raw bytes and the Base64 form.
     */
    private synchronized void handleAndSaveBitmap(byte[] data) {
        // Sizes are logged in whole kilobytes by integer division, so 1500 bytes logs as 1.
        LogUtil.log("压缩前" + data.length / 1024);
        rightBitmap = CamearUtil.rotate(CamearUtil.Bytes2Bitmap(data), CamearUtil.getNaturalOrientation(data));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        rightBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        bytes_up = baos.toByteArray();
        LogUtil.log("压缩后" + bytes_up.length / 1024);
        // NO_WRAP keeps line breaks out of the upload string.
        imageStream = Base64.encodeToString(bytes_up, Base64.NO_WRAP);
        // Message 5 moves the display work to the main thread, which matters when this runs on the
        // worker thread.
        handler.sendEmptyMessage(5);
    }

    //照片名称
    public String getCurrentTime() {
        // Gives a 14-digit timestamp, year through seconds, in the device's default time zone.
        // getUpToken uses it to make file names unique per second.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        LogUtil.log("------------->" + str);
        return str;
    }

    private void uploadPic() {

    }

    /**
     * file_name is built as userId, underscore, timestamp, .jpg before the request, so it is set
     * even if the request fails. Only a successful response fills upToken.
     */
    private void getUpToken(final String fileType) {
        Map<String, String> map = GetMapParams.getMap();
        file_name = userId + "_" + getCurrentTime() + ".jpg";
        map.put("type", fileType);
        map.put("file_name", file_name);
        MyHttpUtil.post("v1/user/upToken", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                upToken = result;
            }

        });
    }

    /**
     * Uploads the Base64 photo as the user's reference avatar. On success it saves is_collection
     * as 1 in the stored user and closes. On error it sends message 4, which opens OcrActivity.
     */
    private void collectionPig(String pic) {
        Map<String, String> map = GetMapParams.getMap();
        map.put("user_id", userId);
        map.put("avatar", pic);
        MyHttpUtil.post("v1/user/collection", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                TestCamera2Activity.this.dismissProgressDialog();
                TestCamera2Activity.this.showToast(TestCamera2Activity.this, "采集人脸比对照片成功");
                UserBean userBean = UserBean.getUserBean(TestCamera2Activity.this.context);
                userBean.is_collection = 1;
                UserBean.updateUserBean(TestCamera2Activity.this.context, userBean);
                TestCamera2Activity.this.finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                TestCamera2Activity.this.dismissProgressDialog();
                handler.sendEmptyMessage(4);
            }
        });
    }

    /**
     * Posts to v2/daily/handler for the daily-log types. On the start step the server response
     * becomes startStudyBean. Later steps send the existing uuid instead.
     */
    private void newRecordLimit(String pic) {
        Map<String, String> maps = GetMapParams.getMap();
        maps.put("type", verifyWhere);
        maps.put("step", step);
        maps.put("user_id", userId);
        maps.put("value", value + "");
        maps.put("subject_id", subject_id + "");
        // The start step sends no uuid, because the log id comes back in that step's response.
        if (!step.equals(VerifyWhereUtil.start)) {
            maps.put("uuid", uuid);
        }
        maps.put("content", pic);
        MyHttpUtil.post("v2/daily/handler", maps, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {
                if (step.equals(VerifyWhereUtil.start)) {
                    startStudyBean = new Gson().fromJson(result, StartStudyBean.class);
                    // A successful response without a uuid counts as a failure: it shows the
                    // log-creation toast and posts message 3 or 4 by value.
                    if (!MyTextUtils.isEmpty(startStudyBean.uuid)) {
                        if (value == 1) {
                            handler.sendEmptyMessage(1);
                        } else if (value == 4) {
                            handler.sendEmptyMessage(2);
                        }
                    } else {
                        TestCamera2Activity.this.showToast(TestCamera2Activity.this, "生成电子日志失败");
                        if (value == 1) {
                            handler.sendEmptyMessage(3);
                        } else if (value == 4) {
                            handler.sendEmptyMessage(4);
                        }
                    }
                } else {
                    if (value == 1) {
                        handler.sendEmptyMessage(1);
                    } else if (value == 4) {
                        handler.sendEmptyMessage(2);
                    }
                }

            }

            @Override
            public void codeIsNotZero(int code) {
                super.codeIsNotZero(code);
                // As in recordLimit, a non-zero code and a transport error both lead to the
                // failure message chosen by value.
                if (value == 1) {
                    handler.sendEmptyMessage(3);
                } else if (value == 4) {
                    handler.sendEmptyMessage(4);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (value == 1) {
                    handler.sendEmptyMessage(3);
                } else if (value == 4) {
                    handler.sendEmptyMessage(4);
                }
            }
        });
    }

}
