/*
 * Full-screen zoomable viewer for an image already cached in app storage under the name given by
 * the img extra, and tapping it closes the screen. Offline, a missing cached file closes the
 * screen at once. Online, a cached file is shown, and otherwise the view stays empty.
 */
package cn.com.brivonia.transport.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.util.NetUtil;
import cn.com.brivonia.transport.util.SDCardUtils;
import cn.com.brivonia.transport.util.ZoomImageView;

import java.io.File;

/**
 * 描述：查看大图
 */
public class TouchImageActivity extends Activity {

    private Context context = this;
    private ZoomImageView mImageView;
    private String mImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_touch_image);

        // Requires an img extra, since getExtras() returns null when the intent carries no extras.
        mImageUrl = getIntent().getExtras().getString("img");
        mImageView = (ZoomImageView) findViewById(R.id.image);
        mImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 网络状态及SDcard上的缓存图片路径
        int net = NetUtil.getNetWorkState(context);
        // The test is on the raw name, so x.gif matches but X.GIF does not.
        boolean isGif = mImageUrl.endsWith("gif");
        String cachePath = SDCardUtils.getInternal(context).getMountPoint() + "/chexuetang/img/";
        // For img a/b.png, the path is the internal mount point followed by
        // /chexuetang/img/a/b.png.
        final String imagePath = cachePath + "" + mImageUrl;
        File imgFile = new File(imagePath);

        /*
         * 没有网络时(状态为-1),判断SDcard上是否存在图片:
         * 非gif 存在则显示缓存图片, 不存在则finish(); gif 不存在则finish()
         */
        if (net == NetUtil.NETWORK_NONE) {
            // Offline, an existing cached gif keeps the screen open, but nothing is decoded into
            // the view.
            if (isGif) {// 缓存的图片是gif
                if (!imgFile.exists()) {
                    finish();
                }
            } else {// 缓存的图片不是gif
                if (imgFile.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    mImageView.setImageBitmap(bitmap);
                } else {
                    finish();
                }
            }
        } else {
            // Online, only a cached file is shown, and no download happens here.
            if (imgFile.exists()) {
                mImageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
            }
        }
    }
}
