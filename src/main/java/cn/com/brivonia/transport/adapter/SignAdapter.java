/*
 * Lists sign-in records in list order: each row shows a record's sign date on the first line and
 * its sign-in and sign-out times on the second. Row views are inflated from sign_item once, and
 * their two TextViews are cached in a SignViewHolder kept as the view's tag.
 */
package cn.com.brivonia.transport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.bean.SignBean;

import java.util.List;

/**
 * Brief Description : 签到
 */
public class SignAdapter extends BaseAdapter {

    private List<SignBean> list;
    private Context context;

    public SignAdapter(Context context, List<SignBean> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        SignViewHolder signViewHolder = null;
        // A fresh row is inflated only when no recycled view is passed in; otherwise the cached
        // holder is taken from the tag and reused.
        if (convertView == null) {
            //加载布局
            convertView = LayoutInflater.from(context).inflate(R.layout.sign_item, viewGroup, false);
            signViewHolder = new SignViewHolder(convertView);
            convertView.setTag(signViewHolder);

        } else {
            signViewHolder = (SignViewHolder) convertView.getTag();
        }

        SignBean signBean = list.get(i);
        signViewHolder.text_1.setText(signBean.getSign_date());

        // Both times go into one TextView as a single string, with each getter's value joined as
        // returned.
        signViewHolder.text_2.setText("签到时间:" + signBean.getSign_in_time() + "     签退时间" + signBean.getSign_out_time());
        return convertView;
    }

    class SignViewHolder {

        private TextView text_1;
        private TextView text_2;

        public SignViewHolder(View view) {
            text_1 = view.findViewById(R.id.sign_item_text_1);
            text_2 = view.findViewById(R.id.sign_item_text_2);
        }
    }
}
