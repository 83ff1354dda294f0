/*
 * Fills a grid of cities, one cell per NetCity, with the city name and a marker for the selected
 * city. getView compares each city's id with the city_id given at construction. A match shows the
 * marker image and blue text, and anything else hides the image and uses black2. Both branches set
 * both properties, so a reused cell never keeps the previous city's state.
 */
package cn.com.brivonia.transport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.bean.NetCity;

import java.util.List;

public class WindowGridAdapter extends BaseAdapter {

    private Context context;
    private List<NetCity> list;

    /**
     * Id of the selected city; no method changes it, so it stays fixed for the adapter's life.
     */
    private int city_id;

    public WindowGridAdapter(Context context, List<NetCity> list, int city_id) {
        this.context = context;
        this.list = list;
        this.city_id = city_id;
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

        GradeHolder gradeHolder = null;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_window_grid, parent, false);
            gradeHolder = new GradeHolder(convertView);
            convertView.setTag(gradeHolder);

        } else {
            gradeHolder = (GradeHolder) convertView.getTag();
        }

        NetCity netCity = list.get(position);

        //城市名
        gradeHolder.cityName.setText(netCity.name);
        //字体颜色 和 图片展示
        if (netCity.id == city_id) {
            gradeHolder.image.setVisibility(View.VISIBLE);
            gradeHolder.cityName.setTextColor(context.getResources().getColor(R.color.exam_blue));
        } else {
            gradeHolder.cityName.setTextColor(context.getResources().getColor(R.color.black2));
            gradeHolder.image.setVisibility(View.GONE);
        }

        return convertView;
    }

    class GradeHolder {
        private TextView cityName;
        private ImageView image;

        public GradeHolder(View convertView) {

            cityName = convertView.findViewById(R.id.item_text_grade);
            image = convertView.findViewById(R.id.image_item_icon);
        }
    }
}
