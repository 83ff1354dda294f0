/*
 * Creates an order for the user's current licence and shows its details, then passes it on to
 * payment. loadData calls createOrder, which posts the stored user id and licence id. The response
 * is parsed into orderBean, whose fields fill the text views. The buy button forwards orderBean
 * only after it exists. changeLicen saves a new licence on the server, updates the stored user and
 * then calls createOrder again, so the order shown matches the new licence.
 */
package cn.com.brivonia.transport.pay;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.callback.MyCallBack;
import cn.com.brivonia.transport.manager.UIManager;
import cn.com.brivonia.transport.popupwindow.CourseTypeWindow;
import cn.com.brivonia.transport.user.TPActivity;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.MyHttpUtil;

import com.google.gson.Gson;

import java.util.Map;

/**
 * 购买课程页面
 */
public class BuyCourseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Field kept so that the anonymous callbacks and the click handler can use the activity as
     * their context.
     */
    private Context context = this;
    private Button btn_buy;//购买
    private TextView
            text_course_name,//课程名称
            text_money,//课程费用
            text_course_time,//有效时间
            text_course_int,//课程介绍
            text_buyTp,//购买协议
            text_type;//切换课程类型
    private OrderBean orderBean;//订单实体类
    private View title_image_back,// 返回按钮
            layout_change_course;//课程按钮
    private CourseTypeWindow licenceTitle;

    @Override
    protected void initViews() {
        setStatusBarBg(R.color.exam_blue);
        setContentView(R.layout.activity_buy_course);
        btn_buy = findViewById(R.id.btn_buy);
        text_course_name = findViewById(R.id.text_course_name);
        text_money = findViewById(R.id.text_course_money);
        text_course_time = findViewById(R.id.text_course_time);
        text_course_int = findViewById(R.id.text_course_int);
        title_image_back = findViewById(R.id.title_img_back);
        text_buyTp = findViewById(R.id.text_buyTp);
        layout_change_course = findViewById(R.id.layout_change_course);
        text_type =  findViewById(R.id.text_course_type);
        TextView title_bar_name = findViewById(R.id.title_bar_name);
        title_bar_name.setText("订单支付");
        layout_change_course.setVisibility(View.GONE);
    }
    @Override
    protected void setListener() {
        btn_buy.setOnClickListener(this);
        title_image_back.setOnClickListener(this);
        text_buyTp.setOnClickListener(this);
        layout_change_course.setOnClickListener(this);
    }
    @Override
    protected void loadData() {
        createOrder();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_buy://购买
                // orderBean is null until a createorder response has been parsed, so a tap made
                // before that only shows a toast.
                if (orderBean == null){
                    showToast(this,"创建订单失败");
                    return;
                }
                Bundle bundle = new Bundle();
                // OrderBean implements Serializable, which lets it travel in the Bundle to
                // PaySelectActivity.
                bundle.putSerializable("orderBean",orderBean);
                UIManager.turnToAct(this,PaySelectActivity.class,bundle);
                break;
            case R.id.text_buyTp://购买协议
                Bundle bundle1 = new Bundle();
                bundle1.putString("title","购买协议");
                // TPActivity receives a screen title and the name of the text file to display.
                bundle1.putString("fileName","buyTp.txt");
                UIManager.turnToAct(context, TPActivity.class, bundle1);
                break;
            case R.id.title_img_back://返回按钮
                finish();
                break;
        }
    }

    private String[] lic_types = null;

    /**
     * 弹出 切换科目框框
     */
    private void showLicencePopup() {
        // Each popup gets a new ListItemClickListener and is anchored at the bottom centre of the
        // root layout.
        licenceTitle = new CourseTypeWindow(this, new ListItemClickListener());
        licenceTitle.showAtLocation((View) findViewById(R.id.root_layout),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * 创建订单
     */
    private void createOrder(){
        // Reads the stored user; licence_id is an int, so it is turned into a string by
        // concatenation.
        UserBean userBean = UserBean.getUserBean(context);
        Map<String,String> map = GetMapParams.getMap();
        map.put("user_id",userBean.user_id);
        map.put("licence_id",""+userBean.licence_id);
        MyHttpUtil.post("v1/pay/createorder", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String response) {
                // Closes the progress dialog that changeLicen opens, which stays up across that
                // request and this one.
                BuyCourseActivity.this.dismissProgressDialog();
                Gson gson = new Gson();
                orderBean = gson.fromJson(response, OrderBean.class);
                text_course_name.setText(orderBean.subject);
                text_course_time.setText(""+orderBean.expire_time);
                text_course_int.setText(orderBean.description);
                // total_fee is a double with the currency suffix appended, so 120.0 is shown as
                // "120.0元".
                text_money.setText(orderBean.total_fee+"元");
            }
        });
    }
    /**
     * Posts the chosen licence title and id. The stored user is changed only after the server
     * succeeds, and on a non-zero code or an error the dialog is simply closed.
     */
    private void changeLicen(String type, final int locaCeid){
        showProgressDialog();
        Map<String,String> map = GetMapParams.getMap();
        map.put("user_id",UserBean.getUserBean(context).user_id);
        map.put("licence_title",type);
        map.put("licence_id",""+locaCeid);
        MyHttpUtil.post("v1/user/edit", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String response) {
                UserBean userBean = UserBean.getUserBean(BuyCourseActivity.this.context);
                userBean.licence_id = locaCeid;
                UserBean.updateUserBean(BuyCourseActivity.this.context,userBean);
                // Creates a new order for the updated licence; its success callback closes the
                // dialog opened above.
                createOrder();
            }

            @Override
            public void codeIsNotZero(int code) {
                super.codeIsNotZero(code);
                BuyCourseActivity.this.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                BuyCourseActivity.this.dismissProgressDialog();
            }
        });
    }
    class ListItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            String type = (String) parent.getItemAtPosition(position);
            text_type.setText(type);
            // Maps popup rows to licence ids by range: rows 0–4 give 2, 5–6 give 3, 7–9 give 4 and
            // 10 or more give 5; for example, row 8 gives 4.
            if (position < 5){
                changeLicen(lic_types[position], 2);
            }else if (position < 7){
                changeLicen(lic_types[position], 3);
            }else if (position < 10){
                changeLicen(lic_types[position], 4);
            }else {
                changeLicen(lic_types[position], 5);
            }
            // The popup closes as soon as the request is sent, without waiting for its result.
            licenceTitle.dismiss();
        }
    }
}
