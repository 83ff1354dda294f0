/*
 * Lists study records, showing each one's start time, duration text and a stage label. Rows are
 * recycled through a view holder stored as the view's tag. The province is read once in the
 * constructor and decides the wording for stages 1 to 3. getDuration_new adds up the numeric
 * durations, and updateList swaps or empties the data before a refresh.
 */
package cn.com.brivonia.transport.study;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.study.bean.LogBean;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.util.AreaManagerUtil;

import java.util.ArrayList;

public class LogListAdapter extends BaseAdapter{
    private ArrayList<LogBean> list;
    private Context context;
    private int province;
    private int city;

    public LogListAdapter(Context context,ArrayList<LogBean> list) {
        this.context=context;
        this.list=list;
        province = UserBean.getUserBean(context).province_id;
        city=UserBean.getUserBean(context).city_id;
    }

    /**
     * Adds duration_new across all current records, so an empty list gives 0. The shown duration
     * text is not involved.
     */
    public int getDuration_new(){
        int duration=0;
        for (int i = 0; i < list.size(); i++) {
            LogBean bean=list.get(i);
            duration=duration+bean.duration_new;
        }
        return duration;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row is inflated and given a Holder only when there is no view to reuse; a reused
        // row gets its Holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_study_record, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }else {
            holder=(Holder)convertView.getTag();
        }
        LogBean bean=list.get(position);
        holder.time.setText(bean.starttime);
        holder.record.setText(bean.duration);
        // Stage -1 reads "invalid" and 0 reads "not synced". Stages 1 and 2 read "under review"
        // where isShowduration is true for the province, and "first review" or "second review"
        // elsewhere. Stage 3 reads "replay" where isCanDeleteLog is true, and "synced" elsewhere.
        // No case here sets the text for any other stage value.
        switch (bean.stage) {

            case -1:
                holder.status.setText("无效");
                break;
            case 0:
                holder.status.setText("未同步");
                break;
            case 1:
                if (AreaManagerUtil.isShowduration(province))
                    holder.status.setText("审核中");
                else
                    holder.status.setText("初审");
                break;
            case 2:
                if (AreaManagerUtil.isShowduration(province))
                    holder.status.setText("审核中");
                else
                    holder.status.setText("复审");
                break;
            case 3:
                if (AreaManagerUtil.isCanDeleteLog(province))
                    holder.status.setText("重播");
                else
                    holder.status.setText("已同步");
                break;
        }

        return convertView;
    }

    /**
     * Caches the row's three text views so a reused row skips the findViewById lookups.
     */
    class Holder {
        private TextView record,status,time;

        public Holder(View view) {
            time= (TextView) view.findViewById(R.id.time);
            record=(TextView)view.findViewById(R.id.record);
            status= (TextView) view.findViewById(R.id.status);
        }
    }
    /**
     * A null argument empties the current list in place rather than storing null, so getCount
     * stays usable. A non-null list replaces the reference.
     */
    public void updateList(ArrayList<LogBean> newList){
        if(newList==null){
            list.clear();
        }else {
            list=newList;
        }
        notifyDataSetChanged();

    }
}
