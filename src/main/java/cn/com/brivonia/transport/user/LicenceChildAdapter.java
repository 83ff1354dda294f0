/*
 * Binds a list of child licences into grid cells showing each name and icon. The one child whose
 * licence id equals click_id is drawn with its active icon and its parent's colour, and it is
 * reported to the hosting context through LicenceCheckInterface. The adapter keeps the list it is
 * given and holds a fixed click_id; a new selection is shown by building a new adapter.
 */
package cn.com.brivonia.transport.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.callback.LicenceCheckInterface;
import cn.com.brivonia.transport.manager.LicenceIconManager;
import cn.com.brivonia.transport.user.bean.LicenceBean;

import java.util.List;

public class LicenceChildAdapter extends BaseAdapter {

    private Context mContext;
    private List<LicenceBean> mList;
    private int click_id;
    private LicenceCheckInterface licenceCheckInterface;

    public LicenceChildAdapter(Context mContext, List<LicenceBean> mList, int click_id) {
        this.mContext = mContext;
        this.mList = mList;
        this.click_id = click_id;
        // The context must implement LicenceCheckInterface, or this cast throws ClassCastException
        // when the adapter is built.
        licenceCheckInterface = (LicenceCheckInterface) mContext;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holer;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_licence_child, parent, false);
            holer = new ViewHolder(convertView);
            convertView.setTag(holer);
        } else {
            holer = (ViewHolder) convertView.getTag();
        }
        LicenceBean bean = mList.get(position);
        holer.tv_child.setText(bean.getLicence_name());
        // checkLicenceId runs on every bind of the matching row, not once, so the host is told
        // again on each redraw or scroll back into view.
        if (bean.getLicence_id() == click_id) {
            licenceCheckInterface.checkLicenceId(bean);
            holer.image_icon.setBackgroundResource(LicenceIconManager.getActiveIcon(bean.getLicence_id()));
            holer.tv_child.setTextColor(mContext.getResources().getColor(LicenceIconManager.getPrentColor(bean.getParent_id())));
        } else {
            holer.tv_child.setTextColor(mContext.getResources().getColor(R.color.black2));
            holer.image_icon.setBackgroundResource(LicenceIconManager.getDefIcon(bean.getLicence_id()));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_child;
        ImageView image_icon;

        ViewHolder(View view) {
            tv_child = (TextView) view.findViewById(R.id.tv_item_child_name);
            image_icon = (ImageView) view.findViewById(R.id.image_car_icon);
        }
    }
}
