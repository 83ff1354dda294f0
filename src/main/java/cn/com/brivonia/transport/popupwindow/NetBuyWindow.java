/*
 * A full-screen, semi-transparent popup with a title built from the given name and two buy
 * buttons. The constructor inflates the layout, wires the buttons to the caller's listener and the
 * close image to dismiss, and then sets the window's size, focus, background and outside touching.
 * A touch listener on the root view dismisses the popup when a touch lands above the panel.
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
import android.widget.TextView;

import cn.com.brivonia.transport.R;

public class NetBuyWindow extends PopupWindow {
	private View menuView;
	private final Button btn_buy;
	private final Button w_btn_buy;
	private final TextView text_where_exam;

	public NetBuyWindow(Activity context, View.OnClickListener itemsOnClick, String name) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuView = inflater.inflate(R.layout.net_buy, null);
		
		text_where_exam = (TextView) menuView.findViewById(R.id.text_where_exam);
		text_where_exam.setText(name + "网约车资料");
		
		btn_buy = (Button) menuView.findViewById(R.id.btn_buy);
		w_btn_buy = (Button) menuView.findViewById(R.id.w_btn_buy);
		
		
		// Both buttons share one listener, so the caller must tell them apart by view id.
		btn_buy.setOnClickListener(itemsOnClick);
		w_btn_buy.setOnClickListener(itemsOnClick);
		
		menuView.findViewById(R.id.image_window_close).setOnClickListener(new View.OnClickListener() {
			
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
		// update() applies the settings changed above if the window is already showing.
		this.update();

		// menuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		menuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int height = menuView.findViewById(R.id.llyt_photo_popup)
						.getTop();
				int y = (int) event.getY();
				// A touch above the top edge of llyt_photo_popup dismisses the popup. For example,
				// with that top at 600, y 400 dismisses and y 700 does not.
				if (y < height) {
					dismiss();
				}
				// Returning true consumes every touch on the root view, whether or not it
				// dismissed.
				return true;
			}
		});

	}

}
