/*
 * Lets the user pick a province and then one of its cities on two wheels, both filled from the
 * area list that was cached in preferences as JSON. The province wheel drives the city wheel: each
 * province change rebuilds the city adapter from that province's children, so cities always
 * matches the province shown. Confirm reads the current item of each wheel and posts the names and
 * codes on EventBus. Confirm and back both close the screen.
 */
package cn.com.brivonia.transport.user;

import android.view.View;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.bean.AreaInfo;
import cn.com.brivonia.transport.event.MessageEvent;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import widget.OnWheelChangedListener;
import widget.WheelView;
import widget.adapters.ArrayWheelAdapter;

/**
 * 选择地区：省、市两级滚轮，数据是首次登录页存下的地区列表（area_content）。
 * 确定后发出 MessageEvent("user.changeAddress", "省市名&省编码&市编码")。
 */
public class AdressActivity extends BaseActivity implements OnWheelChangedListener, View.OnClickListener {
    private WheelView mViewProvince, mViewCity;
    /**
     * Parsed once in initViews. cities is replaced by updateCities and is the list that the city
     * wheel's indices refer to.
     */
    private List<AreaInfo> provinces;
    private List<AreaInfo> cities;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_adress);
        setStatusBarBg(R.color.exam_blue);
        ((TextView) findViewById(R.id.title_bar_name)).setText("选择地区");
        mViewProvince = findViewById(R.id.id_province);
        mViewCity = findViewById(R.id.id_city);
        String content = PreferenceUtils.getPrefString(this, PrefereStringUtil.area_content, "");
        provinces = new Gson().fromJson(content, new TypeToken<List<AreaInfo>>() {
        }.getType());
        // Wheel item i is provinces.get(i), so onClick can map the wheel's current index straight
        // back to the list.
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<>(this, names(provinces)));
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        // Fills the city wheel for the first province item before any change event arrives.
        updateCities();
    }

    /**
     * Keeps list order, so array index i names list.get(i).
     */
    private String[] names(List<AreaInfo> list) {
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).getName();
        }
        return names;
    }

    /** 市列表跟着所选的省走 */
    private void updateCities() {
        // Only the province wheel has a changing listener, so this runs from initViews and from
        // province changes only.
        cities = provinces.get(mViewProvince.getCurrentItem()).getChildren();
        mViewCity.setViewAdapter(new ArrayWheelAdapter<>(this, names(cities)));
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        updateCities();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            AreaInfo province = provinces.get(mViewProvince.getCurrentItem());
            // Indexes cities, the list that updateCities last installed, so it matches the city
            // wheel's current adapter.
            AreaInfo city = cities.get(mViewCity.getCurrentItem());
            // Example payload: province "A" with code 1 and city "B" with code 2 give "AB&1&2".
            EventBus.getDefault().post(new MessageEvent("user.changeAddress",
                    province.getName() + city.getName() + "&" + province.getCode() + "&" + city.getCode()));
        }
        // Runs on every click, so the back arrow, which shares this listener, closes the screen
        // without posting.
        finish();
    }

    @Override
    protected void setListener() {
        mViewProvince.addChangingListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.title_img_back).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
    }
}
