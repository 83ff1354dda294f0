/*
 * Builds the "mine" profile screen: it shows the user's name, avatar, car type and study
 * statistics, and opens other screens from menu rows. At creation it reads the login flag, the
 * stored UserBean and the database handles, and it registers for EventBus messages. Each time the
 * screen resumes or is shown again, it fetches the subject list and recomputes progress from
 * QuestionBankHelper counts. For logged-in users with is_pay 2, the duration request fills the
 * same number view with study minutes. The two tabs, tv_less_1 and tv_less_4, set `click`, and
 * `click` picks which subject and which counts every later refresh uses.
 */
package cn.com.brivonia.transport.user.fragment;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.activity.JXBillActivity;
import cn.com.brivonia.transport.activity.JXReViewActivity;
import cn.com.brivonia.transport.bean.ProjectBean;
import cn.com.brivonia.transport.callback.MyCallBack;
import cn.com.brivonia.transport.db.SqlDbUtil;
import cn.com.brivonia.transport.event.MessageEvent;
import cn.com.brivonia.transport.ewm.EWMActivity;
import cn.com.brivonia.transport.manager.CourseTypeManager;
import cn.com.brivonia.transport.manager.UIManager;
import cn.com.brivonia.transport.ui.CircleImage;
import cn.com.brivonia.transport.user.HasSendMegActivity;
import cn.com.brivonia.transport.user.LoginActivity;
import cn.com.brivonia.transport.user.SettingActivity;
import cn.com.brivonia.transport.user.UserCheckLicenceActivity;
import cn.com.brivonia.transport.user.UserInfoActivity;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.util.AreaManagerUtil;
import cn.com.brivonia.transport.util.DbHepler;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.MyAlertDialog;
import cn.com.brivonia.transport.util.MyHttpUtil;
import cn.com.brivonia.transport.util.MyTextUtils;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;
import cn.com.brivonia.transport.util.ToastUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.lidroid.xutils.DbUtils;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends Fragment implements View.OnClickListener {
	private Context context;
	private TextView text_user_name;
	private CircleImage iv_person_img;
	private LinearLayout layout_setting;
	private LinearLayout menu_changepassword_rl;
	private LinearLayout menu_ewm_rl;
	private LinearLayout my_car_type;
	private LinearLayout menu_top_rl;
	private LinearLayout menu_ETC;
	private LinearLayout layout_no_login;
	private LinearLayout layout_has_login;
	/**
	 * Read from preferences once in onCreate; after that, only event code 2 changes it (to false),
	 * so a login made elsewhere is not seen here until the fragment is recreated.
	 */
	private boolean isLogin;
	private LinearLayout layout_exam_avg, layout_less, layout_review;
	private UserBean userBean;
	private String userId;
	private TextView text_car_type;
	private TextView tv_less_1, tv_less_4, tv_avg_text, tv_acc_text,
			tv_avg_num, tv_acc_num;
	private int licence_id;

	private DbUtils dbUtils;

	private List<ProjectBean> pBeans;

	/**
	 * Copied from UserBean in onCreate and never refreshed, whereas initData reads is_pay from a
	 * freshly loaded UserBean each time it runs.
	 */
	private int ispay;
	/**
	 * Minutes for part1 and part4 from the duration response; both stay 0 until that response is
	 * parsed, so switching tabs before then shows "0分钟".
	 */
	private int du_1, du_2;
	private TextView tv_exam_num, tv_exam_text;
	private int city;
	private int province;
	SQLiteDatabase sqLiteDatabase;
	/**
	 * Either 1 or 4. It selects the first subject with QuestionBankHelper.size, or the second
	 * subject with size2, and starts on the first tab.
	 */
	private int click = 1;

	public static MineFragment newInstance() {
		return new MineFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The saved-fragments entry is removed before super.onCreate, so the base class never sees
		// saved fragment state under that key.
		if (savedInstanceState != null) {
			String FRAGMENTS_TAG = "android:support:fragments";
			savedInstanceState.remove(FRAGMENTS_TAG);
		}
		super.onCreate(savedInstanceState);

		// The activity is attached by the time onCreate runs, and this context is kept for every
		// later call, including network callbacks.
		context = getActivity();
		isLogin = PreferenceUtils.getPrefBoolean(context,
				PrefereStringUtil.isLogin, false);

		licence_id = UserBean.getLicenceId(context);

		userBean = UserBean.getUserBean(context);
		userId = userBean.user_id;

		province = userBean.province_id;
		ispay = userBean.is_pay;
		city = userBean.city_id;
		dbUtils = DbHepler.getDbUtils(context);

		sqLiteDatabase = SqlDbUtil.getInstence(context).getWritableDB();
		// Registered here and unregistered in onDestroy, so events reach onMoonEvent on the main
		// thread for the whole life of the fragment, even while its view is gone.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		layout_review = (LinearLayout) view.findViewById(R.id.layout_review);
		menu_ETC = (LinearLayout) view.findViewById(R.id.menu_ETC);
		text_car_type = (TextView) view.findViewById(R.id.text_car_type);
		layout_no_login = (LinearLayout) view
				.findViewById(R.id.layout_no_login);
		layout_has_login = (LinearLayout) view
				.findViewById(R.id.layout_has_login);
		layout_setting = (LinearLayout) view.findViewById(R.id.layout_setting);
		menu_changepassword_rl = (LinearLayout) view
				.findViewById(R.id.menu_changepassword_rl);
		menu_ewm_rl = (LinearLayout) view.findViewById(R.id.menu_ewm_rl);
		my_car_type = (LinearLayout) view.findViewById(R.id.my_car_type);
		iv_person_img = (CircleImage) view.findViewById(R.id.iv_person_img);
		text_user_name = (TextView) view.findViewById(R.id.text_user_name);
		menu_top_rl = (LinearLayout) view.findViewById(R.id.menu_top_rl);
		layout_less = (LinearLayout) view
				.findViewById(R.id.layout_less_select);

		tv_less_1 = (TextView) view.findViewById(R.id.tv_less_1);
		tv_less_4 = (TextView) view.findViewById(R.id.tv_less_4);

		tv_exam_num = (TextView) view.findViewById(R.id.tv_exam_num);
		tv_exam_text = (TextView) view.findViewById(R.id.tv_exam_text);
		tv_acc_num = (TextView) view.findViewById(R.id.tv_acc_num);
		tv_acc_text = (TextView) view.findViewById(R.id.tv_acc_text);
		layout_exam_avg = (LinearLayout) view
				.findViewById(R.id.layout_exam_average);
		tv_avg_num = (TextView) view.findViewById(R.id.tv_avg_num);
		tv_avg_text = (TextView) view.findViewById(R.id.tv_avg_text);

		// The label comes from licence_id read in onCreate, so a car type changed on another
		// screen shows only after the fragment is recreated.
		String carTypeString = CourseTypeManager.getCarString(licence_id);

		text_car_type.setText("车型：" + carTypeString);

		layout_review.setOnClickListener(this);
		layout_setting.setOnClickListener(this);
		menu_ewm_rl.setOnClickListener(this);
		menu_changepassword_rl.setOnClickListener(this);
		my_car_type.setOnClickListener(this);
		menu_top_rl.setOnClickListener(this);

		tv_less_1.setOnClickListener(this);
		tv_less_4.setOnClickListener(this);
		menu_ETC.setOnClickListener(this);
		// initData runs before the duration request because it sets the tv_acc_text label; the
		// minutes that getClassHour writes later belong under that label.
		getHead();
		initData();
		if (isLogin) {
			if (ispay == 2) {
				getClassHour();
			}
		}

	}

	private void initData() {
		// The subject tab row is visible in every login and payment state; only the rows below it
		// change.
		layout_less.setVisibility(View.VISIBLE);
		if (isLogin) {
			layout_no_login.setVisibility(View.GONE);
			layout_has_login.setVisibility(View.VISIBLE);
			menu_changepassword_rl.setVisibility(View.VISIBLE);
			UserBean userBeans = UserBean.getUserBean(context);
			String userName = userBeans.nickname;
			// With no nickname, the stored login name is shown instead, masked when it is longer
			// than five characters.
			if (MyTextUtils.isEmpty(userName)) {
				String name = PreferenceUtils.getPrefString(context,
						PrefereStringUtil.LoginName, "");
				// The prefix length is always 3, so "abcdefgh" becomes "abc****fgh"; names of five
				// characters or fewer are shown unchanged.
				if (name.length() > 5) {
					userName = name.substring(0, name.length()
							- name.substring(3).length())
							+ "****"
							+ name.substring(name.length() - 3);
				} else {
					userName = name;
				}
			}
			text_user_name.setText(userName);

			// With is_pay 2, the second statistic becomes completed study time, and the
			// average-score and car-type rows are hidden.
			if (userBeans.is_pay == 2) {
				tv_acc_text.setText("已完成学时");
				layout_exam_avg.setVisibility(View.GONE);
				my_car_type.setVisibility(View.GONE);
				// The review and QR rows appear only for licence ids that CourseTypeManager treats
				// as default; the review row also depends on the province check.
				if (CourseTypeManager.isDefaultView(userBeans.licence_id)) {
					if(AreaManagerUtil.isShowJXView(userBeans.province_id)){
						layout_review.setVisibility(View.VISIBLE);
					}else{
						layout_review.setVisibility(View.GONE);
					}
					
					menu_ewm_rl.setVisibility(View.VISIBLE);
				} else {
					menu_ewm_rl.setVisibility(View.GONE);
					layout_review.setVisibility(View.GONE);
				}

			} else {
				tv_acc_text.setText("答题率");
				layout_exam_avg.setVisibility(View.VISIBLE);
				layout_review.setVisibility(View.GONE);
				my_car_type.setVisibility(View.VISIBLE);
				// For other logged-in users, the QR row is shown only when the user has a
				// non-empty qr_code.
				if (MyTextUtils.isEmpty(userBeans.qr_code)) {
					menu_ewm_rl.setVisibility(View.GONE);
				} else {
					menu_ewm_rl.setVisibility(View.VISIBLE);
				}

			}

		} else {
			tv_acc_text.setText("答题率");
			layout_exam_avg.setVisibility(View.VISIBLE);
			layout_review.setVisibility(View.GONE);
			layout_has_login.setVisibility(View.GONE);
			menu_ewm_rl.setVisibility(View.GONE);
			layout_no_login.setVisibility(View.VISIBLE);
			my_car_type.setVisibility(View.VISIBLE);
			// A logged-out user gets the default avatar background; getHead still loads any avatar
			// left in the UserBean read in onCreate.
			iv_person_img.setBackgroundResource(R.drawable.person_img);
		}
	}

	private void getHead() {
		String headUrl = userBean.avatar;
		// With no avatar path, no request is made and the layout's image stays.
		if (!TextUtils.isEmpty(headUrl)) {
			// random query parameter bypasses cached avatars
			Glide.with(context)
					.load("http://images.example/" + headUrl+"?v="+(Math.random()*100+1)).into(iv_person_img);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_review:
			UIManager.turnToAct(context, JXReViewActivity.class);
			break;
		case R.id.layout_setting:
			UIManager.turnToAct(context, SettingActivity.class);
			break;
		case R.id.menu_ETC:
			// The ETC row opens JXBillActivity with "title" and "url" extras.
			Bundle etcB=new Bundle();
			etcB.putString("title", "ETC业务办理");

			etcB.putString("url", "https://mag.96533.com:8243/xsbk-h5/#/?sign_type=12&trx_oper=GZ001");

			UIManager.turnToAct(context, JXBillActivity.class, etcB);
			break;
		case R.id.menu_changepassword_rl:
			// This early return skips the break; with no phone number a hint dialog is shown,
			// otherwise HasSendMegActivity opens with openType 2 and the phone number.
			if (!isLogin) {
				ToastUtils.showToast("请登录后进行操作！");
				return;
			}
			String userPhone = UserBean.getUserBean(context).phone;
			if (MyTextUtils.isEmpty(userPhone)) {
				MyAlertDialog.hintFirstDialog(context, R.string.no_phone);
			} else {
				Bundle b = new Bundle();
				b.putInt("openType", 2);
				b.putString("phone", userPhone);
				UIManager.turnToAct(context, HasSendMegActivity.class, b);
			}

			break;
		case R.id.menu_ewm_rl:
			UIManager.turnToAct(context, EWMActivity.class);
			break;
		case R.id.menu_top_rl:
			// The header row leads to profile details when logged in and to the login screen
			// otherwise.
			if (isLogin) {
				UIManager.turnToAct(context, UserInfoActivity.class);
			} else {
				UIManager.turnToAct(context, LoginActivity.class);
			}
			break;
		case R.id.my_car_type:
			Bundle b = new Bundle();
			b.putInt("startType", 1);
			UIManager.turnToAct(context, UserCheckLicenceActivity.class, b);
			break;
		case R.id.tv_less_1:
			// Tapping the tab that is already selected does nothing, which avoids recomputing the
			// statistics.
			if (click != 1) {
				click = 1;
				tv_less_1.setTextColor(getResources().getColor(
						R.color.exam_blue));
				tv_less_4.setTextColor(getResources().getColor(R.color.black2));

				// The statistics are recomputed first; for paid logged-in users, getBeanFromDb
				// leaves tv_acc_num alone, so the minutes are written just after.
				getBeanFromDb();
				if (isLogin) {
					if (ispay == 2) {
						tv_acc_num.setText(du_1 + "分钟");
					}
				}
			}
			break;
		case R.id.tv_less_4:
			if (click != 4) {
				click = 4;
				tv_less_1.setTextColor(getResources().getColor(R.color.black2));
				tv_less_4.setTextColor(getResources()
						.getColor(R.color.exam_blue));

				getBeanFromDb();
				if (isLogin) {
					if (ispay == 2) {
						tv_acc_num.setText(du_2 + "分钟");
					}
				}
			}
			break;

		default:
			break;
		}
	}

	private void getClassHour() {
		// The base parameter map from GetMapParams gets only user_id added for the duration
		// endpoint.
		Map<String, String> map = GetMapParams.getMap();

		map.put("user_id", userBean.user_id);
		MyHttpUtil.post("v2/duration", map, new MyCallBack(context) {
			@Override
			protected void accessNetworkSuccess(String string) {
				// 存储获取的学时
				try {
					JSONObject json = new JSONObject(string);
					// If a key is missing or not an int, getInt throws; the catch then leaves
					// du_1, du_2 and the shown text as they were.
					du_1 = json.getInt("part1");
					du_2 = json.getInt("part4");
					// The response may arrive after a tab switch, so the value shown follows the
					// current `click`.
					if (click == 1) {
						tv_acc_num.setText(du_1 + "分钟");
					} else {
						tv_acc_num.setText(du_2 + "分钟");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMoonEvent(MessageEvent event) {
		if (event != null) {
			// Codes other than 2, 5 and 10 are ignored.
			switch (event.message) {
			case 2:
				// Code 2 clears stored user info and switches to the logged-out layout, then
				// recomputes progress as a percentage.
				UserBean.cleanUserInfo(context);
				isLogin = false;
				initData();
				getBeanFromDb();
				break;
			case 5:
				// Code 5 fetches study minutes again, only under the same login and is_pay 2 rule
				// used at view creation.
				if (isLogin) {
					if (ispay == 2) {
						getClassHour();
					}
				}
				break;
			case 10:
				getBeanFromDb();
				break;
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume fetches the subject list, and its success callback then refreshes the
		// statistics.
		getCourseList();
		
	}
	/**
	 * 获取科目信息 科目1-4获取
	 */
	private void getCourseList() {
		UserBean user = UserBean.getUserBean(context);
		String city_id = "" + user.city_id;
		String province_id = "" + user.province_id;
		String user_id = "" + user.user_id;
		Map<String, String> map = GetMapParams.getMap();
		map.put("city_id", city_id);
		map.put("province_id", province_id);
		map.put("user_id", user_id);

		// The licence id sent here comes from preferences with default 0, not from the licence_id
		// field.
		map.put("licence_id", ""+PreferenceUtils.getPrefInt(getActivity(), PrefereStringUtil.licence_id, 0));
		MyHttpUtil.post("v1/course/subjectList", map, new MyCallBack(getActivity()) {
			@Override
			protected void accessNetworkSuccess(String string) {
				// The TypeToken keeps the generic ArrayList<ProjectBean> type so Gson builds
				// ProjectBean elements instead of maps.
				Type type = new TypeToken<ArrayList<ProjectBean>>() {
				}.getType();
				Gson gson = new Gson();
				// pBeans is replaced before getBeanFromDb runs, so the refresh uses the new
				// subject ids.
				pBeans = gson.fromJson(string, type);
				getBeanFromDb();
			}
		});
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Fragments switched by show/hide get no onResume, so becoming visible again triggers the
		// same refresh.
		if(!hidden){
			getCourseList();
		}
	}
	private void getBeanFromDb() {
		// Both branches share one formula and differ only in the subject index (0 or 1) and in the
		// count they divide by (size or size2).
		if (click == 1) {
			int subjectId=0;
			// Before the subject list arrives, or when it is too short, subject id 0 is passed to
			// QuestionBankHelper.
			if(pBeans != null && pBeans.size()>0){
				subjectId = pBeans.get(0).getSubject_id();
			}
			// This guard is needed: with a zero count the rate would be NaN, and new
			// BigDecimal(NaN) throws NumberFormatException.
			if(QuestionBankHelper.size==0){
				tv_exam_num.setText("0/0");
				// Paid logged-in users keep their study minutes here.
				if (!isLogin || ispay != 2) {
					tv_acc_num.setText("0%");
				}
				tv_avg_num.setText("0");
				return;
			}
			// weizuo is subtracted from the total to give the done count shown as "done/total".
			int weizuo = QuestionBankHelper.weizuo(getActivity(), subjectId);
			tv_exam_num.setText(QuestionBankHelper.size - weizuo + "/"
					+ QuestionBankHelper.size);
			// For example, size 200 and weizuo 50 give "150/200" and a rate of 75.0.
			double rate = (QuestionBankHelper.size - weizuo) * 100.0
					/ QuestionBankHelper.size;
			// BigDecimal rounds half-up to one decimal place, so a rate of 66.666… (size 3, weizuo
			// 1) is shown as "66.7%".
			BigDecimal b1 = new BigDecimal(rate);
			double temp = b1.setScale(1, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
			// The percentage goes into tv_acc_num unless the user is logged in with is_pay 2, in
			// which case that view keeps the study minutes.
			if (isLogin) {
				if (ispay != 2) {
					tv_acc_num.setText(temp + "%");
				}
			} else {
				tv_acc_num.setText(temp + "%");
			}

			// The score from QuestionBankHelper is rounded the same way, so 82.25 is shown as
			// "82.3".
			tv_avg_num.setText(new BigDecimal(QuestionBankHelper.score(
					getActivity(), subjectId)).setScale(1,
					BigDecimal.ROUND_HALF_UP).doubleValue()
					+ "");
		} else {
			int subjectId=0;
			// The second tab needs at least two subjects, otherwise subject id 0 is used.
			if(pBeans != null && pBeans.size()>1){
				 subjectId = pBeans.get(1).getSubject_id();
			}
			if(QuestionBankHelper.size2==0){
				tv_exam_num.setText("0/0");
				// Paid logged-in users keep their study minutes here.
				if (!isLogin || ispay != 2) {
					tv_acc_num.setText("0%");
				}
				tv_avg_num.setText("0");
				return;
			}
			int weizuo = QuestionBankHelper.weizuo(getActivity(), subjectId);
			tv_exam_num.setText(QuestionBankHelper.size2 - weizuo + "/"
					+ QuestionBankHelper.size2);
			double rate = (QuestionBankHelper.size2 - weizuo) * 100.0
					/ QuestionBankHelper.size2;
			BigDecimal b1 = new BigDecimal(rate);
			double temp = b1.setScale(1, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
			if (isLogin) {
				if (ispay != 2) {
					tv_acc_num.setText(temp + "%");
				}
			} else {
				tv_acc_num.setText(temp + "%");
			}

			tv_avg_num.setText(new BigDecimal(QuestionBankHelper.score(
					getActivity(), subjectId)).setScale(1,
					BigDecimal.ROUND_HALF_UP).doubleValue()
					+ "");
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This matches the register call in onCreate; without it the bus would keep delivering
		// events to a destroyed fragment.
		EventBus.getDefault().unregister(this);
	}
}
