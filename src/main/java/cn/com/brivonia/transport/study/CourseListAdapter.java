/*
 * Shows chapters as expandable groups with their videos as children, showing a finished marker and
 * watch progress only; no row sets a click listener. upDateList swaps in a whole new list and
 * refreshes. Before a child row shows its percentage and bar, it merges a progress record saved
 * locally as JSON, keyed by watchTempProgress plus the subject id, into the bean's point.
 */
package cn.com.brivonia.transport.study;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.study.bean.DivBean;
import cn.com.brivonia.transport.util.MyTextUtils;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表适配器
 */

public class CourseListAdapter extends BaseExpandableListAdapter {
    private Context context;

    private ArrayList<DivBean> childNodes;

    public CourseListAdapter(Context _context, ArrayList<DivBean> childNodes) {
        this.context = _context;
        this.childNodes = childNodes;
    }

    /**
     * Keeps the given list reference. A null list is allowed, because getGroupCount then reports
     * 0.
     */
    public void upDateList(ArrayList<DivBean> allCourse) {
        this.childNodes = allCourse;
        notifyDataSetChanged();

    }

    /**
     * 设置分组的Item的Layout， 显示图标等
     */
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view =   LayoutInflater.from(context).inflate(R.layout.item_course_parent, parent,false);
        TextView title = (TextView) view.findViewById(R.id.tv_parent_title);
        TextView isOver = (TextView) view.findViewById(R.id.text_isOver);
        DivBean bean = childNodes.get(groupPosition);
        // The marker shows only for is_finish 1, and is hidden for every other value.
        if(bean.is_finish==1){
            isOver.setVisibility(View.VISIBLE);
        }else{
            isOver.setVisibility(View.GONE);
        }
        // Chapters are numbered from 1: group 0 named "Basics" shows as "第1章：Basics".
        title.setText("第"+(groupPosition+1)+"章："+bean.course_name);
        return view;
    }

    /**
     * 获取子条目Item对象
     */
    public Object getChild(int groupPosition, int childPosition) {
        return childNodes.get(groupPosition).children.get(childPosition);
    }

    /**
     * 获取子条目对象数量
     */
    public int getChildrenCount(int groupPosition) {
        List<DivBean> children = childNodes.get(groupPosition).children;
        return children == null ? 0 : children.size();
    }

    /**
     * 获取分组Item对象
     */
    public Object getGroup(int groupPosition) {
        return childNodes.get(groupPosition);
    }

    /**
     * 获取分组Item的数量
     */
    public int getGroupCount() {
        return childNodes == null ? 0 : childNodes.size();
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * 子Item是否可被选中
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    /**
     * 指示组和子项Id是跨基底更改底层数据是稳定
     */
    public boolean hasStableIds() {
        return true;
    }



    /**
     * 设置子Item的Layout， 显示图标等
     */
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final DivBean bean = childNodes.get(groupPosition).children.get(childPosition);
        View view =   LayoutInflater.from(context).inflate(R.layout.item_course_child, parent,false);
        TextView title = (TextView) view.findViewById(R.id.tv_child_title);
        TextView progress_num = (TextView) view.findViewById(R.id.text_progress_num);
        ProgressBar progress = (ProgressBar) view.findViewById(R.id.watch_progress);      //进度条

        // One saved record exists per subject id. Its point is copied into this bean only when its
        // course_id matches this row's course_id; otherwise the record is ignored. The write
        // changes the bean inside childNodes itself, so the merged point stays after the row is
        // drawn.
        String prefString = PreferenceUtils.getPrefString(context, PrefereStringUtil.watchTempProgress+bean.subject_id,"");
        if(!MyTextUtils.isEmpty(prefString)){                   //如果本地存储视频播放进度，判断当前的视频id，如果对应则改变数据
            Gson gson = new Gson();
            DivBean tempBean = gson.fromJson(prefString, DivBean.class);
            if(bean.course_id.equals(tempBean.course_id)){
                bean.point = tempBean.point;
            }
        }

        // A finished video shows a full bar and 100% whatever its saved point is.
        if(bean.is_finish ==1){             //学习完成
            progress_num.setText("100%");
            progress.setMax(100);
            progress.setProgress(100);
        }else {                             //未播放结束
            // The percentage is truncated to an int: point 90 of a 300-unit video gives 9000.0 /
            // 300 = 30%. The bar's maximum is the duration, so the raw point can be used as its
            // progress.
            progress_num.setText(   (int)((bean.point*100.0)/bean.video_duration)+"%");
            progress.setMax((int)bean.video_duration);
            progress.setProgress((int)bean.point);
        }
        title.setText(bean.course_name);

        return view;
    }


}
