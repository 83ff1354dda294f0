/*
 * Shows the exam screen: a title, an image carousel, an optional tab group and, for licence 16, a
 * city selector. onCreate reads the user record and login preference into fields, and the view
 * code and handlers rely on those values afterwards. Each tab swaps between two lazily created
 * ExamTableFragment children inside one container by hiding and showing them. The city list is
 * fetched over HTTP and parsed with Gson. It then either labels the selector or fills a grid
 * popup, and picking a city from that popup either saves it to preferences or opens a
 * NetBuyWindow.
 */
package cn.com.brivonia.transport.exam.fragment;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.bean.NetCity;
import cn.com.brivonia.transport.callback.MyCallBack;
import cn.com.brivonia.transport.manager.CourseTypeManager;
import cn.com.brivonia.transport.popupwindow.CopyTaoBaoWindow;
import cn.com.brivonia.transport.popupwindow.NetBuyWindow;
import cn.com.brivonia.transport.popupwindow.SharePopupWindow;
import cn.com.brivonia.transport.ui.ImageCycleView;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.MyHttpUtil;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for the tab RadioGroup and the city label; setListener attaches both.
 */
public class ExamFragment extends Fragment implements RadioGroup.OnCheckedChangeListener,
		View.OnClickListener {

	private View rootView;
	private RadioGroup rg_table;
	private TextView text_city_select;
	private TextView title_bar_name;

	/**
	 * Child fragment manager, set in onCreate, so the tab fragments belong to this fragment and
	 * not to the activity.
	 */
	private FragmentManager manager;
	private Context mContext;
	/**
	 * Each one is built on the first visit to its tab and kept afterwards; null means that tab has
	 * never been shown.
	 */
	private ExamTableFragment examTableFragment_1;
	private ExamTableFragment examTableFragment_2;
	/**
	 * Hold the most recent popups; each new one replaces the reference, and dismissPhotoPopup
	 * closes whichever are still showing.
	 */
	private NetBuyWindow buywindow;
	private CopyTaoBaoWindow copyTaoBaoWindow;

	private int licence_id;
	private String userId;
	private ImageCycleView image_cycleView;

	/**
	 * Replaced as a whole by each successful fetch; readers check for null as well as empty.
	 */
	private List<NetCity> netCarCitys = new ArrayList<NetCity>();
	/**
	 * Built on the first showwindow call and reused after that.
	 */
	SharePopupWindow popWinShare;

	private boolean isLogin;
	private int ispay;
	private int province; //省
	private int city;//市县
	/**
	 * Region id used to match cities: city_id, or province_id when city_id is 0. For example, city
	 * 0 and province 11 give reC 11.
	 */
	private int reC; //实际的地区

	/**
	 * Needs licence_id from onCreate. The tab group is shown only when CourseTypeManager reports
	 * the default view, the first tab is always opened, and licence 16 starts a city fetch.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_exam, container, false);
		initView(view);
		setListener();
		if(CourseTypeManager.isDefaultView(licence_id)){
			rg_table.setVisibility(View.VISIBLE);
		}else{
			rg_table.setVisibility(View.GONE);
		}
		// Opens tab key 1 directly, without waiting for a RadioGroup change event.
		changeFragment(1);

		// Mode 1 only sets the label text from the reply; it opens no popup.
		if(licence_id == 16){
			getNetCarCity(1);
		}
		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	private void initView(View view) {

		rootView = view.findViewById(R.id.empty_cart_view);
		text_city_select = (TextView) view.findViewById(R.id.text_city_select);

		title_bar_name = (TextView) view.findViewById(R.id.title_bar_name);
		rg_table = (RadioGroup) view.findViewById(R.id.main_tab_group);
		image_cycleView = (ImageCycleView) view
				.findViewById(R.id.view_pager_ad);
		image_cycleView.getBanner(0);

		// Only ever makes the label visible; for other licences it keeps the visibility the layout
		// gives it.
		if(licence_id == 16){
			text_city_select.setVisibility(View.VISIBLE);
		}
		title_bar_name.setText(R.string.exams);
		loadBanner();
	}

	public void loadBanner() {

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	}


	/**
	 * Full-width params whose height is the width divided by 6.4 and rounded; a 1080-pixel-wide
	 * display gives 1080 by 169.
	 */
	private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
		Point size = new Point();
		getActivity().getWindowManager().getDefaultDisplay().getSize(size);
		return new FrameLayout.LayoutParams(
				size.x, Math.round(size.x / 6.4f)
		);
	}
	private void setListener() {
		text_city_select.setOnClickListener(this);
		rg_table.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Removes the saved fragment state under this key before super.onCreate reads the bundle,
		// so it is not restored, and changeFragment's null checks match what the child manager
		// holds.
		if (savedInstanceState != null) {
			String FRAGMENTS_TAG = "android:support:fragments";
			savedInstanceState.remove(FRAGMENTS_TAG);
		}
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// User id, licence, login flag, payment status and region are read once here; later
		// handlers use these cached values, so changes made after creation are not seen.
		UserBean bean = UserBean.getUserBean(mContext);
		userId = bean.user_id;
		licence_id = UserBean.getLicenceId(mContext);

		manager = getChildFragmentManager();

		isLogin = PreferenceUtils.getPrefBoolean(mContext, PrefereStringUtil.isLogin, false);
		UserBean userBean = UserBean.getUserBean(mContext);
		ispay = userBean.is_pay;
		city = userBean.city_id;
		province = userBean.province_id;

		// A city_id of 0 falls back to the province, so reC is never the 0 city when a province is
		// set.
		if(city == 0){
			reC = province;
		}else {
			reC = userBean.city_id;
		}


	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onResume() {
		super.onResume();
		//开始轮播
		image_cycleView.startImageCycle();
	}

	@Override
	public void onPause() {
		super.onPause();
		//暂停轮播
		image_cycleView.pushImageCycle();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//停止轮播
		image_cycleView.pushImageCycle();
	}
	/**
	 * Maps the two tab buttons to keys 1 and 4; any other id does nothing.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.exam_course1:
				changeFragment(1);
				break;
			case R.id.exam_course2:
				changeFragment(4);
				break;
		}
	}

	/**
	 * Hides every existing tab, then either adds the requested one on first use or shows the kept
	 * instance, all in one animated transaction. Any key other than 4 takes the default branch, so
	 * key 2 would show tab 1. Because fragments are hidden rather than replaced, each keeps its
	 * state across switches.
	 */
	private void changeFragment(int layoutId) {
		FragmentTransaction transaction = manager.beginTransaction();
		transaction
				.setCustomAnimations(R.anim.in_from_right, R.anim.out_from_left);
		// Both tabs share R.id.layout_fragment, so without hiding first the previous tab would
		// stay visible under the new one.
		hideFragment(transaction);
		switch (layoutId) {
			default:
				if (null == examTableFragment_1) {
					// The subject id is fixed from licence_id when the fragment is first built and
					// is not updated later.
					examTableFragment_1 = ExamTableFragment.newInstance(CourseTypeManager
							.getSubjectId(licence_id,1));
					transaction.add(R.id.layout_fragment, examTableFragment_1);
				} else {
					transaction.show(examTableFragment_1);
				}
				break;
			case 4:
				if (null == examTableFragment_2) {
					examTableFragment_2 = ExamTableFragment.newInstance(CourseTypeManager
							.getSubjectId(licence_id,4));
					transaction.add(R.id.layout_fragment, examTableFragment_2);
				} else {
					transaction.show(examTableFragment_2);
				}
		}
		// commit only schedules the transaction, and calling it after the host has saved its state
		// throws IllegalStateException.
		transaction.commit();
	}

	/**
	 * The null checks skip tabs that have not been created yet.
	 */
	private void hideFragment(FragmentTransaction transaction) {

		if (null != examTableFragment_1) {
			transaction.hide(examTableFragment_1);
		}
		if (null != examTableFragment_2) {
			transaction.hide(examTableFragment_2);
		}
	}

	/**
	 * Posts the shared parameter map and parses the reply into netCarCitys. Mode 2 then opens the
	 * popup, which is the path for a label click with no list yet; any other mode only relabels
	 * the selector. Only the success hook is overridden, so a failed request leaves the list
	 * unchanged.
	 */
	private void getNetCarCity(final int mode) {
		MyHttpUtil.post("v1/area/wyc", GetMapParams.getMap(),
				new MyCallBack(mContext) {
					@Override
					protected void accessNetworkSuccess(String content) {
						// The anonymous TypeToken subclass keeps the generic element type that
						// Gson needs; a plain class literal would lose NetCity.
						Type listType = new TypeToken<ArrayList<NetCity>>() {
						}.getType();
						// Gson returns null for an empty body, which is why the readers also check
						// for null.
						netCarCitys = new Gson().fromJson(content, listType);
						if(mode==2){
							showwindow();
						}else {
							showNetCarCity();
						}
					}
				});

	}
	/**
	 * Sets the label to the first city whose id equals reC. If the list is non-empty but has no
	 * match, the label keeps its current text. Only a null or empty list falls back to the saved
	 * NetCarCityName preference, or to a fixed default when none is saved.
	 */
	private void showNetCarCity() {
		//查询netCarCitys 中是否有和当前地区相同的
		if(netCarCitys != null && netCarCitys.size() >0){
			for(int i=0;i<netCarCitys.size();i++){
				NetCity netCity = netCarCitys.get(i);
				if(netCity.id == reC){
					text_city_select.setText(netCity.name);
					return;
				}
			}
		}else {
			text_city_select.setText(
					PreferenceUtils.getPrefString(mContext, PrefereStringUtil.NetCarCityName, "全国"));
		}

	}

	/**
	 * Builds the popup once and makes it dismiss itself when its content view loses focus. Every
	 * call then anchors it below the city label and refills its grid from netCarCitys, passing the
	 * saved NetCarCityId, or 0 when none is set.
	 */
	private void showwindow() {
		if (popWinShare == null) {
			// 自定义的单击事件
			OnClickLintener cityClickListener = new OnClickLintener();
			// 创建窗口
			popWinShare = new SharePopupWindow(getActivity(),
					cityClickListener);

			popWinShare.getContentView().setOnFocusChangeListener(
					new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {

							if (!hasFocus) {
								popWinShare.dismiss();
							}
						}
					});
		}

		// Focusable is set before showing so the popup can gain focus; the dismiss-on-blur
		// listener depends on that.
		popWinShare.setFocusable(true);
		popWinShare.showAsDropDown(text_city_select , 0, 0);
		popWinShare.update();
		popWinShare.setGridAdapter(netCarCitys, PreferenceUtils.getPrefInt(mContext, PrefereStringUtil.NetCarCityId , 0));

	}

	/**
	 * Uses the cached list when it has entries; otherwise it fetches in mode 2, and the popup
	 * opens when the reply arrives.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.text_city_select:
				if(netCarCitys != null && netCarCitys.size() >0){
					showwindow();
				}else {
					// 获取地区  2 判断
					getNetCarCity(2);
				}

				break;
		}
	}

	/**
	 * Handles a city pick. A logged-in user with ispay 2 who picks id 0 or reC has the city saved
	 * and shown, and the popup closes; any other city opens the buy window. Everyone else gets the
	 * buy window for any city other than city, and nothing is saved. For example, with city 0 and
	 * province 11, an unpaid user picking id 11 sees the buy window, because the check uses city,
	 * not reC.
	 */
	class OnClickLintener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			NetCity item = (NetCity) parent.getItemAtPosition(position);
			if(isLogin && ispay == 2){
				//界面显示当前城市
				if(item.id ==0 || item.id == reC){
					PreferenceUtils.setPrefInt(mContext, PrefereStringUtil.NetCarCityId, item.id);
					PreferenceUtils.setPrefString(mContext, PrefereStringUtil.NetCarCityName, item.name);
					popWinShare.dismiss();
					text_city_select.setText(item.name);
				}else {
					//显示弹框
					showBuyWindow(item.name);
				}
			}else {
				if(item.id != city){
					//显示弹框
					showBuyWindow(item.name);
				}
			}


			// Runs on every branch, so the grid gets the picked id even when nothing was saved.
			popWinShare.setGridAdapter(netCarCitys, item.id);
		}

	}

	/**
	 * Creates a new NetBuyWindow on each call, anchored at the bottom centre of rootView, with
	 * itemClick handling its buttons.
	 */
	private void showBuyWindow(String name) {
		buywindow = new NetBuyWindow(getActivity(), new itemClick(),name);
		// 显示窗口
		buywindow.showAtLocation(rootView, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0); // 窗口在底部居中显示

	}

	//购买弹窗按钮的监听
	class itemClick implements View.OnClickListener {

		/**
		 * Both buttons close any open popups and then open the copy popup with a fixed address;
		 * that popup gets a fresh itemClick as its listener.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_buy:
					dismissPhotoPopup() ;
					copyTao("https://detail.tmall.com/item.htm?spm=0.0.0.0.VXLIZ4&id=556131509900");
					break;
				case R.id.w_btn_buy:
					dismissPhotoPopup() ;
					copyTao("https://weidian.com/item.html?itemID=2150031025&wfr=copyURL");
					break;
			}
		}
	}

	/**
	 * Either popup may still be null before first use, so each one is checked before it is
	 * dismissed.
	 */
	private void dismissPhotoPopup() {
		if(buywindow!=null){
			if (buywindow.isShowing()) {
				buywindow.dismiss();
			}
		}

		if(copyTaoBaoWindow!=null){
			if (copyTaoBaoWindow.isShowing()) {
				copyTaoBaoWindow.dismiss();
			}
		}

	}

	/**
	 * Anchors the popup on R.id.drawer_layout, looked up in the host activity, so that layout must
	 * contain that id.
	 */
	private void copyTao(String data){
		copyTaoBaoWindow = new CopyTaoBaoWindow(mContext, new itemClick(),data);
		copyTaoBaoWindow.showAtLocation((View) getActivity().findViewById(R.id.drawer_layout),
				Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
