/*
 * Handles taps on images in an ImageCycleView. With type 3, a tap opens KnowledgePlayerActivity
 * with the whole VideoBean. With any other type, a tap opens JXBillActivity with the item's url
 * and its description as the title, and only if the url is not empty. Image loading is passed to
 * GlideUtil.loadBanner.
 */
package cn.com.brivonia.transport.study;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.com.brivonia.transport.activity.JXBillActivity;
import cn.com.brivonia.transport.drivingknowledge.KnowledgePlayerActivity;
import cn.com.brivonia.transport.drivingknowledge.bean.VideoBean;
import cn.com.brivonia.transport.manager.UIManager;
import cn.com.brivonia.transport.ui.ImageCycleView;
import cn.com.brivonia.transport.util.GlideUtil;
import cn.com.brivonia.transport.util.MyTextUtils;

public class CycleViewListener implements ImageCycleView.ImageCycleViewListener {
    private Context context;
    private int type;
    public CycleViewListener(Context context, int type) {
        this.context=context;
        this.type=type;
    }

    @Override
    public void onImageClick(VideoBean info, int position, View imageView) {
        // type is fixed in the constructor, so one listener instance always takes the same branch.
        if(type==3){
            Bundle bundle=new Bundle();
            bundle.putSerializable("bean",info);
            UIManager.turnToAct(context,KnowledgePlayerActivity.class,bundle);
        }else {
            //有链接时打开对应的网页
            if(!MyTextUtils.isEmpty(info.url)) {
                Bundle bundle = new Bundle();
                bundle.putString("title", info.description);
                bundle.putString("url",info.url);
                UIManager.turnToAct(context, JXBillActivity.class, bundle);
            }
        }
    }

    @Override
    public void displayImage(String imageURL, ImageView imageView) {
        GlideUtil.loadBanner(context,imageURL,imageView);
    }
}
