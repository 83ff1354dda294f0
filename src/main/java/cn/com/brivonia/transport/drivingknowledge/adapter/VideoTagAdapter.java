/*
 * Shows VideoTagBean items in a RecyclerView as check boxes labelled with their tag names and
 * checked from each bean's isChecked flag. A click on a row goes to the
 * OnRecycleViewItemCLickListener set through setOnItemClickListener. Each holder gets the listener
 * when it is created, so the listener must be set before rows are built; holders made earlier keep
 * whatever value they received, null included.
 */
package cn.com.brivonia.transport.drivingknowledge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.drivingknowledge.bean.VideoTagBean;

import java.util.List;

public class VideoTagAdapter extends RecyclerView.Adapter<VideoTagAdapter.MyHolder> {
    private Context context;
    private List<VideoTagBean> list;
    private OnRecycleViewItemCLickListener lickListener;


    public VideoTagAdapter(Context context, List<VideoTagBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_video_tag_layout, parent, false), lickListener);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Both states are set explicitly because a recycled holder may still carry the previous
        // row's check.
        if (list.get(position).isChecked) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);

        }
        holder.checkBox.setText(list.get(position).tag_name);

    }

    public void setOnItemClickListener(OnRecycleViewItemCLickListener listener) {
        this.lickListener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CheckBox checkBox;
        private OnRecycleViewItemCLickListener listener;

        public MyHolder(View itemView, OnRecycleViewItemCLickListener listener) {
            super(itemView);
            this.listener = listener;
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox_video_tag);
            // The whole row, not just the box, reports clicks to this holder.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // With no listener set, clicks are ignored.
            if (listener != null) {
                listener.onItemClick(v, getPosition());
            }

        }
    }




}
