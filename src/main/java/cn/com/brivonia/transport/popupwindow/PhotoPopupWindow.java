/*
 * A full-screen, semi-transparent popup for choosing a photo source. The camera and album buttons
 * forward clicks to the caller's listener, and cancel dismisses the popup. Its window setup and
 * its rule for dismissing on a touch above the panel follow the same steps as the buy popup:
 * inflate, wire the buttons, then set size, focus, background and outside touching.
 */
package cn.com.brivonia.transport.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.com.brivonia.transport.R;

public class PhotoPopupWindow extends PopupWindow {

	private View menuView;
	private Button btn_camera;
	private Button btn_album;
	private Button btn_cancel;

	public PhotoPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuView = inflater.inflate(R.layout.popup_userphoto, null);

		btn_camera = (Button) menuView
				.findViewById(R.id.btn_upload_camera);
		
		btn_album = (Button) menuView
				.findViewById(R.id.btn_upload_album);
		
		btn_cancel = (Button) menuView
				.findViewById(R.id.btn_cancelPhoto);

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// Camera and album share one listener, so the caller tells them apart by view id; the
		// popup does not dismiss itself after either click.
		btn_camera.setOnClickListener(itemsOnClick);
		btn_album.setOnClickListener(itemsOnClick);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		

		// 设置弹出窗体的View
		this.setContentView(menuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		 this.getBackground().setAlpha(125);//0-255透明度
		 
		

		this.setOutsideTouchable(true);
		// update() applies these settings if the window is already showing.
		this.update();

		// menuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		menuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int height = menuView.findViewById(R.id.llyt_photo_popup)
						.getTop();
				int y = (int) event.getY();
				// The touch y is compared with the top edge of llyt_photo_popup. If the panel's
				// top is 500, a touch at y 120 dismisses the popup.
				if (y < height) {
					dismiss();
				}
				// Every touch on the root view is consumed, even one that does not dismiss.
				return true;
			}
		});

	}

}
