/*
 * Shows parent licence groups, each row holding a grid of its children bound by a new
 * LicenceChildAdapter. The selected licence id click_id is shared by every row. Tapping a child
 * stores that child's id through updateClick, which redraws the whole list. Each row then gets a
 * fresh child adapter with the new id, so the highlight moves and the host is told of the new
 * choice.
 */
package cn.com.brivonia.transport.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.manager.LicenceIconManager;
import cn.com.brivonia.transport.ui.GridViewInList;
import cn.com.brivonia.transport.user.bean.LicenceBean;

import java.util.List;

public class LicenceListAdapter extends BaseAdapter {
    private Context context;
    private List<LicenceBean> prentList;
    private int click_id;

    public LicenceListAdapter(Context context, List<LicenceBean> prentList, int click_id) {
        this.context = context;
        this.prentList = prentList;
        this.click_id = click_id;
    }

    public void updateClick(int click_id) {
        // notifyDataSetChanged rebinds every row, and each bind builds a new child adapter, so the
        // new id reaches every grid.
        this.click_id = click_id;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return prentList.size();
    }

    @Override
    public Object getItem(int position) {
        return prentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LicenceHolder licenceHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_licence_prent, parent, false);
            licenceHolder = new LicenceHolder(convertView);
            convertView.setTag(licenceHolder);
        } else {
            licenceHolder = (LicenceHolder) convertView.getTag();
        }
        LicenceBean licenceBean = prentList.get(position);
        List<LicenceBean> childrenList = licenceBean.getChildren();
        // Only parents with a non-empty child list are bound. With a null or empty list, the row
        // is cleared back to the blank state of a newly inflated row.
        if (childrenList != null && childrenList.size() > 0) {
            licenceHolder.text.setText(licenceBean.getLicence_name());
            // The dot colour comes from getPrentColor, the same lookup child rows use for their
            // highlighted text.
            licenceHolder.view_point.setBackgroundResource(LicenceIconManager.getPrentColor(licenceBean.getLicence_id()));
            // A new child adapter is created on every bind, carrying the click_id current at that
            // moment.
            LicenceChildAdapter childAdapter = new LicenceChildAdapter(context, childrenList, click_id);
            licenceHolder.gridView.setAdapter(childAdapter);
        } else {
            licenceHolder.text.setText("");
            licenceHolder.view_point.setBackgroundResource(0);
            licenceHolder.gridView.setAdapter(null);
        }
        // The listener is set even on rows with no children; with a null adapter there are no
        // items to click.
        licenceHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the LicenceBean from the child adapter's getItem.
                LicenceBean child = (LicenceBean) parent.getItemAtPosition(position);
                updateClick(child.getLicence_id());
            }
        });
        return convertView;
    }

    class LicenceHolder {
        private View view_point;
        private TextView text;
        private GridViewInList gridView;

        public LicenceHolder(View view) {
            view_point = view.findViewById(R.id.view_point);
            text = (TextView) view.findViewById(R.id.tv_item_prent);
            gridView = (GridViewInList) view.findViewById(R.id.gd_item_children);
        }
    }

}
