/*
 * Lets the user pick a licence type from a list parsed from a bundled asset, then applies that
 * choice. loadData reads the stored province, city, login flag and current licence id, and seeds
 * the pending choice type_id with that id. checkLicenceId, the LicenceCheckInterface callback,
 * replaces the pending choice and broadcasts it. The confirm button either restarts the app on
 * MainActivity with the choice saved locally, or, for a logged-in user changing type, first saves
 * the change on the server through changeLicen.
 */
package cn.com.brivonia.transport.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.callback.LicenceCheckInterface;
import cn.com.brivonia.transport.callback.MyCallBack;
import cn.com.brivonia.transport.event.LicenceChangeEvent;
import cn.com.brivonia.transport.main.MainActivity;
import cn.com.brivonia.transport.manager.AppManager;
import cn.com.brivonia.transport.manager.UIManager;
import cn.com.brivonia.transport.user.bean.LicenceBean;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.util.AssetsUtil;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.LogUtil;
import cn.com.brivonia.transport.util.MyHttpUtil;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.helper.QuestionUtils;
import com.evrirel.questionbank.model.RxBusModel;
import com.evrirel.questionbank.net.RxBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UserCheckLicenceActivity extends BaseActivity implements View.OnClickListener,LicenceCheckInterface {

    /**
     * The licence currently chosen on screen. The initial 2 is overwritten in loadData by the
     * stored id, and later by checkLicenceId.
     */
    private int type_id = 2;
    private Button course_type_btn;
    private ImageView image_back;
    private int city;
    private int province;
    private Context context;
    ListView licence_list;
    /**
     * The licence id in effect when the screen opened. onClick compares it with type_id to tell
     * whether the user picked a different type.
     */
    private int current_type_id;
    private boolean isLogin;
    /**
     * Read with Bundle.getInt, so a missing key also gives 0 and takes the after-registration path
     * in onClick.
     */
    private int startType;
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_user_check_licence);
        setStatusBarBg(R.color.exam_blue);
        Bundle bundle = getIntent().getExtras();
        startType = bundle.getInt("startType");

        context = this;
         course_type_btn = (Button) findViewById(R.id.course_type_btn);
         image_back = (ImageView) findViewById(R.id.title_img_back);
        licence_list = (ListView) findViewById(R.id.licence_list);
        TextView title_bar_name = (TextView) findViewById(R.id.title_bar_name);
        title_bar_name.setText(R.string.string_car_type);
    }

    @Override
    protected void loadData() {
        province = UserBean.getUserBean(context).province_id;
        city = UserBean.getUserBean(context).city_id;
        isLogin = PreferenceUtils.getPrefBoolean(context, PrefereStringUtil.isLogin,false);
        // When logged in, this is the profile's licence. Otherwise it is the licence_id
        // preference, which defaults to 9.
        current_type_id = UserBean.getLicenceId(context);
        type_id = current_type_id;
        getLicenceList();

    }

    @Override
    protected void setListener() {
        course_type_btn.setOnClickListener(this);
        image_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.course_type_btn:
                // startType 0: opened right after registration
                if (startType==0){
                    RxBusModel rxBusModel = new RxBusModel();
                    rxBusModel.setMsg("240");
                    RxBus.getDefault().post(rxBusModel);
                    startToMainAct();
                }else {
                    // Only a different choice is applied. Picking the current type again just
                    // closes the screen with a toast.
                    if (type_id!=current_type_id){
                        // A guest's choice is stored only locally by startToMainAct. A logged-in
                        // user's choice goes to the server, unless is_pay is 2, which blocks the
                        // change with a toast.
                        if (isLogin) {
                            if (UserBean.getUserBean(context).is_pay==2){
                                showToast(UserCheckLicenceActivity.this,"该用户不可以更改报考类型");
                            }else changeLicen(type_id);
                        }else {
                            startToMainAct();
                        }
                    }else {
                        finish();
                        showToast(UserCheckLicenceActivity.this,"已是所选车型");
                    }
                }
                break;
            case R.id.title_img_back:
                finish();
                break;
        }
    }
    /**
     * Writes province, city and the chosen type_id to preferences and clears the first-run flag.
     * It then flags a licence change, switches and preloads the question bank for type_id, opens
     * MainActivity with isFromLogin false, and calls finishAllActivity.
     */
    private void startToMainAct() {

        PreferenceUtils.setPrefInt(context,PrefereStringUtil.QuestionProvince,province);
        PreferenceUtils.setPrefInt(context, PrefereStringUtil.QuestionCity,city);
        PreferenceUtils.setPrefBoolean(context, PrefereStringUtil.isFirst,false);
        PreferenceUtils.setPrefInt(context,PrefereStringUtil.licence_id,type_id);
        QuestionBankHelper.LICENCE_CHANGE = true;
        QuestionUtils.ChangeLicendeAtDaolu(getApplicationContext(),0,0,23,type_id);
        QuestionBankHelper.preLoad(getApplicationContext());
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromLogin",false);
        UIManager.turnToAct(context, MainActivity.class, bundle);
        AppManager.getAppManager().finishAllActivity();
    }

    /**
     * Records the tapped licence as the pending choice and posts a LicenceChangeEvent. Nothing is
     * stored until the confirm button is pressed.
     */
    @Override
    public void checkLicenceId(LicenceBean licenceBean) {
        type_id = licenceBean.getLicence_id();
        LogUtil.log("type-------id------->"+type_id);
        EventBus.getDefault().post(new LicenceChangeEvent(type_id));
    }
    /**
     * Posts user_id and the licence id, as a string, to v1/user/edit. The local profile is changed
     * only in the success callback, so a failed request leaves the stored licence as it was.
     */
    private void changeLicen(final int licence_id){
        Map params = GetMapParams.getMap();
        params.put("user_id", UserBean.getUserBean(context).user_id);
        params.put("licence_id",licence_id+"");
        MyHttpUtil.post("v1/user/edit", params, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String info) {
                UserBean userBean = UserBean.getUserBean(UserCheckLicenceActivity.this.context);
                // updateUserBean below also copies this value into the licence_id preference, so
                // getLicenceId returns the new type afterwards.
                userBean.licence_id = type_id;
                UserBean.updateUserBean(UserCheckLicenceActivity.this.context,userBean);
                startToMainAct();
            }
        });
    }

    /**
     * Parses the licenceList asset as a JSON array. The TypeToken keeps the generic element type,
     * so Gson builds LicenceBean objects rather than maps. The list is then handed, with the
     * current id, to LicenceListAdapter.
     */
    private void getLicenceList(){
        String str  = AssetsUtil.getFromAssets(context, "licenceList");
        Type type = new TypeToken<ArrayList<LicenceBean>>() {}.getType();
        Gson gson = new Gson();
        List<LicenceBean> licenceBeanList =  gson.fromJson(str, type);
        LicenceListAdapter adapter = new LicenceListAdapter(context,licenceBeanList,current_type_id);
        licence_list.setAdapter(adapter);
    }
}
