/*
 * Shows a back-camera preview, takes one photo on a tap, turns it into a rotated, cropped JPEG and
 * sends it as Base64 to the "v2/user/ocr" endpoint. The steps run in order: permission check,
 * startCamera, onClick, takePicturePhoto, handleAndSaveBitmap, then a handler message that opens
 * the confirm dialog, and requestOcr if the user chooses to upload. The safeToTakePicture flag
 * gates the shutter across all of these steps. rightBitmap and imageStream carry the processed
 * image from capture to dialog and upload. A uCrop path can also replace rightBitmap and reopen
 * the same dialog. A successful upload marks the stored user as collected and moves on to
 * MainActivity.
 */
package cn.com.brivonia.transport.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import cn.com.brivonia.transport.main.MainActivity;
import cn.com.brivonia.transport.manager.AppManager;
import cn.com.brivonia.transport.manager.UIManager;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.util.BitmapCut;
import cn.com.brivonia.transport.util.CamearUtil;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.LogUtil;
import cn.com.brivonia.transport.util.MyHttpUtil;
import cn.com.brivonia.transport.util.PermissionsResultUtil;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;
import cn.com.brivonia.transport.util.ToastUtils;

import com.fastgo.sydialoglib.IDialog;
import com.fastgo.sydialoglib.SYBaseDialog;
import com.fastgo.sydialoglib.SYDialog;
import com.google.common.util.concurrent.ListenableFuture;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class OcrActivity extends BaseActivity implements View.OnClickListener {

    private ImageView title_img_back;
    private TextView title_bar_name;
    PreviewView my_surfaceView;
    private Button button;
    /**
     * Rotated and cropped photo shown in the confirm dialog; handleCropResult replaces it with the
     * cropped file's bitmap.
     */
    private Bitmap rightBitmap;
    /**
     * JPEG bytes at quality 60 that imageStream is encoded from.
     */
    private byte[] bytes_up;
    /**
     * Base64 text of bytes_up, sent as the "pic" form field by requestOcr.
     */
    private String imageStream;

    private UserBean userBean;
    /**
     * Read once in initViews and used to size the dialog preview to three quarters of the screen
     * width.
     */
    private int screenWidth;
    /**
     * Shutter gate. It becomes true only after the camera is bound. A tap clears it so a second
     * capture cannot start. It is set true again on "retake", when the capture fails and when the
     * upload fails.
     */
    private boolean safeToTakePicture = false;
    private ImageView imageView;
    /**
     * Output file for uCrop in the app cache directory; every crop writes to the same file.
     */
    private Uri mDestination;
    private Context context = this;
    private ProcessCameraProvider cameraProvider;
    private ImageCapture imageCapture;
    private Preview preview;
    /**
     * type, where, uuid and subject_id come from the intent extras and are only passed on by
     * startToCameraAct; they stay 0 or null when no extras were sent.
     */
    private int type;
    private int where;
    private String uuid;
    private int subject_id;


    /**
     * Created on the thread that builds the activity, so handleMessage runs on the main thread;
     * message 1 is the only one handled and opens the confirm dialog.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showIsOkDialog();
                    break;
            }
        }

    };

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_ocr);
        setStatusBarBg(R.color.exam_blue);
        screenWidth = SYBaseDialog.getScreenWidth(this);
        title_bar_name = (TextView) findViewById(R.id.title_bar_name);
        title_bar_name.setText("身份证人像采集");
        my_surfaceView = (PreviewView) findViewById(R.id.cameraSurfaceView);
        title_img_back = (ImageView) findViewById(R.id.title_img_back);
        button = (Button) findViewById(R.id.takePic);
        imageView = (ImageView) findViewById(R.id.image);
        // Bundle.getInt returns 0 for a missing key, so absent extras leave the int fields at 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type");
            where = bundle.getInt("where");
            uuid = bundle.getString("uuid");
            subject_id = bundle.getInt("subject_id");
        }
        mDestination = Uri.fromFile(new File(getApplicationContext().getCacheDir(), "cropImage.jpeg"));
        userBean = UserBean.getUserBean(this);

        // A null result means nothing is missing, so the camera starts at once; otherwise the
        // returned permissions are requested with code 1024. Below Android M nothing is requested,
        // the camera never starts and the shutter stays gated.
        String[] permission = PermissionsResultUtil.checkAndRequestPermission(context);
        if (permission == null) {
            startCamera();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permission, 1024);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A different request code or any denied permission only shows the toast; the camera is
        // not bound, so safeToTakePicture stays false and taps on the shutter do nothing.
        if (requestCode == 1024 && PermissionsResultUtil.hasAllPermissionsGranted(grantResults)) {
            startCamera();
        } else {
            ToastUtils.showToast("缺少必要权限，请前往手机设置中打开");
        }
    }

    @Override
    /**************************** 设置默认监听 *****************************/
    protected void setListener() {
        button.setOnClickListener(this);
        title_img_back.setOnClickListener(this);
    }


    @Override
    protected void loadData() {

    }

    /**
     * Gets the camera provider asynchronously; the listener runs on the main executor once the
     * future completes. It builds a preview and a low-latency capture use case for the back lens
     * and binds both to this activity's lifecycle. Only if every step succeeds does it open the
     * shutter gate; on any caught exception the gate stays closed.
     */
    private void startCamera() {
        ListenableFuture<ProcessCameraProvider> cameraProviderListenableFuture
                = ProcessCameraProvider.getInstance(this);
        cameraProviderListenableFuture.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    preview = new Preview.Builder().build();
                    imageCapture = new ImageCapture
                            .Builder()
                            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                            .build();
                    CameraSelector cameraSelector = new CameraSelector.Builder()
                            .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                            .build();
                    cameraProvider = cameraProviderListenableFuture.get();
                    cameraProvider.unbindAll();//先解绑再绑定
                    cameraProvider.bindToLifecycle(OcrActivity.this,
                            cameraSelector, preview, imageCapture);
                    // The surface provider is attached after binding so the preview has the
                    // PreviewView to render into.
                    preview.setSurfaceProvider(my_surfaceView.getSurfaceProvider());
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

    /**
     * imageCapture is only set inside startCamera's listener, and onClick calls this only while
     * the gate is open, which happens after that listener succeeds. The callback runs on the main
     * executor, on the same thread as onClick and the handler.
     */
    private void takePicturePhoto() {
        imageCapture.takePicture(
                ContextCompat.getMainExecutor(this),
                new ImageCapture.OnImageCapturedCallback() {
                    @Override
                    public void onCaptureSuccess(@NonNull ImageProxy image) {
                        super.onCaptureSuccess(image);
                        // An in-memory ImageCapture result in the default JPEG format has one
                        // plane holding the whole encoded file, so copying its remaining bytes
                        // yields a complete JPEG.
                        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                        byte[] bytes = new byte[buffer.remaining()];
                        buffer.get(bytes);
                        handleAndSaveBitmap(bytes);
                        // The image is closed only after handleAndSaveBitmap returns, and that
                        // call has already copied what it needs into bytes. Closing it lets the
                        // capture pipeline hand out further images.
                        image.close();
                    }

                    @Override
                    public void onError(@NonNull ImageCaptureException exception) {
                        super.onError(exception);
                        // A failed capture reopens the gate so the user can tap again; no dialog
                        // is shown.
                        safeToTakePicture = true;
                        LogUtil.log("----------->" + exception.toString());
                    }
                }
        );
    }

    /**
     * Decodes the JPEG, rotates it by the angle CamearUtil derives from the same bytes, crops it
     * with BitmapCut, and re-encodes it at quality 60. It then stores the Base64 text and queues
     * message 1. The gate stays closed until the user retakes or the upload fails.
     */
    private synchronized void handleAndSaveBitmap(byte[] bytes) {
        Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        rightBitmap = CamearUtil.rotate(bmp, CamearUtil.getNaturalOrientation(bytes));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        rightBitmap = BitmapCut.ImageCrop(rightBitmap, true);
        rightBitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        bytes_up = baos.toByteArray();
        // Integer division gives whole kilobytes in the log, e.g. 150000 bytes logs 146.
        String imgSize = "压缩后" + bytes_up.length / 1024;
        LogUtil.log(imgSize);
        // NO_WRAP yields one line with no inserted newlines, so the form field holds the Base64
        // text unbroken.
        imageStream = Base64.encodeToString(bytes_up, Base64.NO_WRAP);
        // The dialog is opened through the queue instead of directly. Because everything runs on
        // the main thread, it appears only after onCaptureSuccess has returned and closed the
        // image.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.takePic:
                // The check and the clear run together on the main thread, so a quick double tap
                // starts only one capture.
                if (safeToTakePicture) {
                    safeToTakePicture = false;
                    takePicturePhoto();
                }
                break;
            case R.id.title_img_back:
                finish();
                break;
        }
    }


    /**
     * 剪切图片
     */
    public void startCropActivity(Uri uri) {
        // Opens uCrop from the given uri into mDestination with a 2:1 frame and a 512x512 limit,
        // so the result is at most 512 wide and 256 high. The output is a full-quality JPEG, and
        // the result returns to onActivityResult under UCrop.REQUEST_CROP.
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(getResources().getColor(R.color.exam_blue));
        options.setStatusBarColor(getResources().getColor(R.color.exam_blue));
        options.setHideBottomControls(true);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);
        UCrop.of(uri, mDestination).withAspectRatio(2, 1).withMaxResultSize(512, 512)
                .withOptions(options).start(OcrActivity.this);
    }

    private void handleCropResult(Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (null != resultUri) {
            try {
                // The cropped file replaces rightBitmap; imageStream is left as it was. An IO
                // failure is only printed, and then no dialog opens.
                rightBitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), resultUri);
                showIsOkDialog();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


        } else {
            // A result with no output uri shows this toast instead of the dialog.
            Toast.makeText(getApplicationContext(), "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    private void handleCropError(Intent result) {
        // uCrop's error message is shown when the intent carries one, otherwise the same generic
        // toast as a missing crop output.
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(getApplicationContext(), cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    private void showIsOkDialog() {
        // The dialog cannot be cancelled by the back key or an outside tap, so the only ways out
        // are the two buttons: retake or upload.
        new SYDialog.Builder(this).setCancelable(false)
                .setCancelableOutSide(false)
                .setDialogView(R.layout.camera_hint_dialog)
                .setBuildChildListener(new IDialog.OnBuildListener() {

                    @Override
                    public void onBuildChildView(final IDialog dialog, View view, int layoutRes) {
                        ImageView resultImage = (ImageView) view.findViewById(R.id.camera_result_image);
                        ViewGroup.LayoutParams lp = resultImage.getLayoutParams();
                        // The result image gets three quarters of the screen width with its height
                        // wrapped, e.g. 1080 px gives 810 px.
                        lp.width = (screenWidth * 3 / 4);
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        resultImage.setImageBitmap(rightBitmap);
                        final Button left = (Button) view.findViewById(R.id.btn_left);
                        final Button right = (Button) view.findViewById(R.id.btn_right);
                        left.setText("重新采集");
                        right.setText("上传身份证");
                        left.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Retake reopens the gate and shows the preview again; the camera
                                // stays bound, so no rebind is needed.
                                safeToTakePicture = true;
                                my_surfaceView.setVisibility(View.VISIBLE);
                            }
                        });
                        right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // The gate is left closed here; it reopens only if requestOcr
                                // reports a failure.
                                showProgressDialog("识别中");
                                requestOcr();
                            }
                        });
                    }
                }).show();
    }

    private void requestOcr() {
        // Starts from the common parameters GetMapParams supplies and adds the Base64 photo and
        // the stored user_id.
        Map<String, String> map = GetMapParams.getMap();
        map.put("pic", imageStream);
        map.put("user_id", userBean.user_id);
        MyHttpUtil.post("v2/user/ocr", map, new MyCallBack(getApplicationContext()) {
            @Override
            protected void accessNetworkSuccess(String response) {
                OcrActivity.this.dismissProgressDialog();
                // Both flags are saved with updateUserBean before the screen finishes, so the
                // stored user copy already carries them when the app moves to the main screen.
                OcrActivity.this.userBean.is_collection = 1;
                userBean.isOcr = true;
                UserBean.updateUserBean(getApplicationContext(), userBean);
                // A null or whitespace-only response skips the toast, e.g. "  " trims to length 0.
                if (response != null && (response.trim()).length() > 0) {
                    Toast.makeText(getApplicationContext(), response, Toast.LENGTH_LONG).show();
                }
                OcrActivity.this.finish();
                startToMainAct();
            }

            @Override
            public void codeIsNotZero(int code) {
                super.codeIsNotZero(code);
                dismissProgressDialog();
                safeToTakePicture = true;
                // Every nonzero code dismisses the progress dialog and reopens the gate; only code
                // 1 also closes this screen, and other codes let the user capture again.
                if (code == 1) {
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network or parse failure closes the progress dialog and reopens the gate so a
                // new capture can be tried.
                super.onError(ex, isOnCallback);
                dismissProgressDialog();
                safeToTakePicture = true;
            }
        });
    }

    private void startToMainAct() {
        // Stores the logged-in flag, opens MainActivity with isFromLogin set to true, and only
        // then calls AppManager's finishAllActivity.
        PreferenceUtils.setPrefBoolean(getApplicationContext(), PrefereStringUtil.isLogin, true);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromLogin", true);
        UIManager.turnToAct(getApplicationContext(), MainActivity.class, bundle);
        AppManager.getAppManager().finishAllActivity();
    }

    private void startToCameraAct() {
        // Passes the four values read in initViews unchanged to TestCamera2Activity.
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("where", where);
        bundle.putString("uuid", uuid);
        bundle.putInt("subject_id", subject_id);
        UIManager.turnToAct(getApplicationContext(), TestCamera2Activity.class, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK results are dispatched by request code, the crop screen's error by its result code.
        if (RESULT_OK == resultCode || UCrop.RESULT_ERROR == resultCode) {
            switch (RESULT_OK == resultCode ? requestCode : resultCode) {
                // A RESULT_OK result with any other request code matches no case and is ignored.
                case UCrop.REQUEST_CROP:
                    handleCropResult(data);
                    break;
                case UCrop.RESULT_ERROR:
                    handleCropError(data);
                    break;
            }
        }
    }

    /**
     * Only delegates to the base class; CameraX unbinds use cases bound with bindToLifecycle when
     * this activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
