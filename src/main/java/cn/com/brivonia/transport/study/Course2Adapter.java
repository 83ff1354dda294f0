/*
 * An adapter for an expandable list of courses. Groups are the top-level DivBean entries, and
 * their children lists supply the child rows. Group rows show a status icon, an arrow and a title
 * whose colour depends on expansion. Child rows show the name and a text status. The handler opens
 * MediaPlayActivity for a DivBean when it gets a message with what 1.
 */
package cn.com.brivonia.transport.study;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.manager.UIManager;
import cn.com.brivonia.transport.study.bean.DivBean;

import demo.play.MediaPlayActivity;

import java.util.ArrayList;
import java.util.List;

public class Course2Adapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList<DivBean> childNodes;
	private String id;
	private String uuid;
	private int is_pay, is_collection;
	private int p_time, order, period, start;
	
	/**
	 * The handler casts msg.obj to DivBean, so senders must put one there.
	 */
	private Handler handler = new Handler() {

	

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = new Bundle();
			DivBean bean = (DivBean) msg.obj;
			
			if (msg.what == 1) {
				
				// MediaPlayActivity receives the bean under "divBean" and type 1.
				bundle.putSerializable("divBean", bean);
				bundle.putInt("type", 1);
				UIManager.turnToAct(context, MediaPlayActivity.class, bundle);

			}
	
		}
	};
	
	
	public Course2Adapter(Context context, ArrayList<DivBean> childNodes) {
		super();
		this.context = context;
		this.childNodes = childNodes;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// This indexes the group's children list directly, in the same way getChildView does.
		return childNodes.get(groupPosition).children.get(childPosition);
	}

	

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		
		final DivBean bean = childNodes.get(groupPosition).children.get(childPosition);
		
		// A new row is inflated on every call and convertView is ignored, so no state carries over
		// between rows.
		View view = LayoutInflater.from(context).inflate(R.layout.course_child_item, parent, false);
		
		TextView name = (TextView) view.findViewById(R.id.course_item1_name);
		TextView item_img = (TextView) view.findViewById(R.id.video_img);
		
		name.setText(bean.course_name);
		item_img.setVisibility(View.VISIBLE);

		// is_finish 2 means in progress and 1 means watched; any other value, including 0, falls
		// to not watched.
		if (bean.is_finish == 2) {

			item_img.setText("进行中");
			item_img.setTextColor(context.getResources().getColor(R.color.text_color_3));

		} else if (bean.is_finish == 1) {

			item_img.setText("已观看");
			item_img.setTextColor(context.getResources().getColor(R.color.text_color_2));

		} else {

			item_img.setText("未观看");
			item_img.setTextColor(context.getResources().getColor(R.color.text_color_1));

		}

		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null children list counts as zero, so that group shows no child rows.
		List<DivBean> children = childNodes.get(groupPosition).children;
		if (children == null)
			return 0;
		else {
			return children.size();
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return childNodes.get(groupPosition);
	}

	

	@Override
	public int getGroupCount() {
		// A null list gives zero groups, so the methods that index childNodes are never called for
		// it.
		if (childNodes == null)
			return 0;
		else
			return childNodes.size();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.course_parent_item, parent, false);
		ImageView image = (ImageView) view.findViewById(R.id.course_name_img);
		ImageView arrow = (ImageView) view.findViewById(R.id.course_name_arrow);
		TextView title = (TextView) view.findViewById(R.id.course_name);
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout_parent_left);
		RelativeLayout positionBg = (RelativeLayout) view.findViewById(R.id.parent_layout_position_bg);

		DivBean bean = childNodes.get(groupPosition);
		
		title.setText(bean.course_name);
		layout.setVisibility(View.VISIBLE);
		// On every group row the left layout is shown and the position background is hidden.
		positionBg.setVisibility(View.GONE);
		
		// This uses the same is_finish mapping as the child rows, here choosing the icon.
		if (bean.is_finish == 2) {
			image.setBackgroundResource(R.drawable.state_icon_proceed);
		} else if (bean.is_finish == 1) {
			image.setBackgroundResource(R.drawable.state_icon_complete);
		} else {
			image.setBackgroundResource(R.drawable.state_icon_notstarted);
		}
		
		// The arrow and title colour follow the expansion state: blue with the unfolded arrow,
		// black with the folded one.
		if (isExpanded) {
			arrow.setBackgroundResource(R.drawable.knowledge_icon_list_unfold);
			title.setTextColor(context.getResources().getColor(R.color.exam_blue));
		} else {
			arrow.setBackgroundResource(R.drawable.knowledge_icon_list);
			title.setTextColor(context.getResources().getColor(R.color.exam_black1));
		}

		return view;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The ids are the positions themselves, so child 2 of any group has id 2.
		return childPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child can be selected, so the list's child-click listener fires for all rows.
		return true;
	}

}
