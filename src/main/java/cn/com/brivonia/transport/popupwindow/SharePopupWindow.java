/*
 * A full-screen popup that holds a grid of NetCity items and has a close image. The constructor
 * wires item clicks to the caller's listener, but the grid stays empty until setGridAdapter
 * supplies the list.
 */
package cn.com.brivonia.transport.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.adapter.WindowGridAdapter;
import cn.com.brivonia.transport.bean.NetCity;

import java.util.List;

public class SharePopupWindow extends PopupWindow{
	
	private GridView gridView;
	
	/**
	 * The context is kept so that setGridAdapter can build the adapter later.
	 */
	private Context context;
	
	private View mainView;


	public SharePopupWindow(Activity context,AdapterView.OnItemClickListener onItemClickListener) {
		super(context);
		
		this.context = context;
		mainView = LayoutInflater.from(context).inflate(R.layout.share_layout, null);
		gridView = (GridView)mainView.findViewById(R.id.window_grid);
		gridView.setOnItemClickListener(onItemClickListener);
		
		mainView.findViewById(R.id.image_window_close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		setContentView(mainView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		
		setAnimationStyle(R.style.AnimTools);
	}
	
	/**
	 * This builds a new adapter on each call, replacing the old one. The flag goes to
	 * WindowGridAdapter unchanged.
	 */
	public void setGridAdapter(List<NetCity> shareList, int flag){

		gridView.setAdapter(new WindowGridAdapter(context, shareList, flag));
	}
	
}
