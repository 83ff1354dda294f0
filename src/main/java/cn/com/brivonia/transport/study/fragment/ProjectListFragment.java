/*
 * Loads one subject's course outline from the v2/course/frame endpoint, flattens it to two levels
 * and shows it in an ExpandableListView, keeping it in step with the player over EventBus. When
 * the response arrives, jsonToList builds kList and the adapter. It then posts a ChangeVideoEvent
 * for the first unfinished video or, if all are finished, a VerifyEvent of 8 and then the very
 * first video. VideoStatusEvent messages update finish flags and positions in kList, and type 1
 * also moves on to the next video. kList and adapter stay null until a response is parsed.
 */
package cn.com.brivonia.transport.study.fragment;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.callback.MyCallBack;
import cn.com.brivonia.transport.event.VerifyEvent;
import cn.com.brivonia.transport.event.VideoStatusEvent;
import cn.com.brivonia.transport.study.CourseListAdapter;
import cn.com.brivonia.transport.study.bean.ChangeVideoEvent;
import cn.com.brivonia.transport.study.bean.DivBean;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.LogUtil;
import cn.com.brivonia.transport.util.MyHttpUtil;
import cn.com.brivonia.transport.util.MyTextUtils;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;
import cn.com.brivonia.transport.util.ToastUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The type Project list fragment.
 */
public class ProjectListFragment extends Fragment implements ExpandableListView.OnGroupExpandListener {

    private Context context;

    private ExpandableListView expand_list;

    private Gson gson;

    private CourseListAdapter adapter;

    /**
     * Two-level outline built by jsonToList: top nodes whose children are the videos of all their
     * sections, in order.
     */
    private ArrayList<DivBean> kList;

    /**
     * Read from the arguments; sent as the subject_id request parameter and appended to the
     * saved-progress preference key.
     */
    private int subject_id;

    /**
     * Set only when loading finds no unfinished video; from then on getNextVideo posts a finished
     * next video instead of skipping past it.
     */
    private boolean isCourseOver;
    private UserBean userBean;

    /**
     * New instance project list fragment.
     *
     * @param subject_id the subject id
     * @return the project list fragment
     */
    public static ProjectListFragment newInstance(int subject_id) {
        ProjectListFragment fragment = new ProjectListFragment();
        Bundle args = new Bundle();
        args.putInt("subject_id", subject_id);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            subject_id = getArguments().getInt("subject_id");
        }

        context = getActivity();

        gson = new Gson();
        userBean = UserBean.getUserBean(context);
        EventBus.getDefault().register(this);
    }

    @SuppressWarnings("deprecation")
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point outPoint = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(outPoint);
        return new FrameLayout.LayoutParams(outPoint.x, Math.round(outPoint.x / 6.4f));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_list, container, false);
        expand_list = (ExpandableListView) view.findViewById(R.id.course_expand_list);
        // The request starts here, but the adapter is attached only once the response is parsed,
        // so the list stays empty until then.
        getCourseFrame(subject_id + "");
        expand_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // getItemAtPosition takes a flat position; passing the group index works because
                // onGroupExpand keeps at most one group open, so every group above a tapped child
                // is collapsed.
                DivBean divBean = (DivBean) parent.getItemAtPosition(groupPosition);
                DivBean childDemo = divBean.children.get(childPosition);
                // order defaults to 1 when the user or its rule list is missing; any value other
                // than 0 lets a tap pick only finished videos.
                int order = 1;
                if (userBean != null && userBean.rule_list != null) {
                    order = userBean.rule_list.order;
                }
                if (childDemo.is_finish == 1 || order == 0) {
                    EventBus.getDefault().post(new ChangeVideoEvent(childDemo, true));
                } else {
                    ToastUtils.showToast("只能按顺序观看");
                }
                // Returning false leaves the click unconsumed, so the list still performs its
                // default child-click handling.
                return false;
            }
        });
        expand_list.setOnGroupExpandListener(this);
        return view;
    }

    /**
     * Get event message.
     *
     * @param event the event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventMessage(VideoStatusEvent event) {
        if (event != null) {
            // Type 1 updates the status and advances to the next video, type 3 only updates the
            // status, and type 2 or any other value is ignored.
            switch (event.type) {
                case 1:
                    String course_id = event.id;
                    changeStatus(event.isFinish, course_id, event.duation);
                    getNextVideo(course_id);
                    LogUtil.log("接受到消息111");
                    break;
                case 2:
                    break;
                case 3:
                    changeStatus(event.isFinish, event.id, event.duation);
                    break;
            }
        }
    }

    /**
     * Finds course_id in kList and takes the next video: the following child in the same group, or
     * else the first child of the next group. With none, including an empty next group, it posts
     * VerifyEvent 7. An unfinished next video is posted; a finished one is posted only if
     * isCourseOver, otherwise the search recurses from it. Example: with groups [a, b] and [c], b
     * finished and a reported, b is skipped and c is posted. An unknown course_id posts nothing.
     */
    private void getNextVideo(String course_id) {
        for (int i = 0; i < kList.size(); i++) {
            List<DivBean> divList = kList.get(i).children;
            for (int j = 0; j < divList.size(); j++) {
                if (divList.get(j).course_id.equals(course_id)) {
                    DivBean nextBean = null;
                    if (j < divList.size() - 1) {
                        nextBean = divList.get(j + 1);
                    } else if (i < kList.size() - 1) {
                        DivBean parentNext = kList.get(i + 1);
                        List<DivBean> parentNextList = parentNext.children;
                        if (parentNextList != null && parentNextList.size() > 0
                        ) {
                            nextBean = parentNextList.get(0);
                        }
                    }
                    if (nextBean == null) {
                        EventBus.getDefault().post(new VerifyEvent(7, false));
                        return;
                    }
                    if (nextBean.is_finish != 1) {
                        EventBus.getDefault().post(new ChangeVideoEvent(nextBean, true));
                        return;
                    } else {
                        if (isCourseOver)
                            EventBus.getDefault().post(new ChangeVideoEvent(nextBean, true));
                        else
                            getNextVideo(nextBean.course_id);
                    }

                }
            }
        }
    }

    /**
     * The matching unfinished video gets point set to duation and is_finish 1 when isFinish, else
     * 2. Finished videos are skipped, so one is never set back to 2. A group becomes finished when
     * its count of finished children equals its size, e.g. 2 of 3 finished plus the third reported
     * gives 3 of 3. Groups already finished are not revisited. The adapter is refreshed at the
     * end.
     */
    private void changeStatus(boolean isFinish, String course_id, double duation) {
        for (int i = 0; i < kList.size(); i++) {
            DivBean bean = kList.get(i);
            if (bean.is_finish != 1) {
                List<DivBean> divList = bean.children;
                int sum = 0;
                for (int j = 0; j < divList.size(); j++) {
                    DivBean childBean = divList.get(j);
                    if (childBean.is_finish != 1) {
                        if (childBean.course_id.equals(course_id)) {
                            childBean.point = duation;
                            if (isFinish) {
                                childBean.is_finish = 1;
                                sum++;
                            } else
                                childBean.is_finish = 2;
                        }
                    } else {
                        sum++;
                    }
                }
                // A group with no children also passes, since 0 equals 0.
                if (sum == divList.size()) {
                    bean.is_finish = 1;
                }
            }
        }
        adapter.upDateList(kList);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends the stored user's province, city, jiaxiao_id, licence and user ids plus subject_id on
     * top of the common parameters from GetMapParams; with no stored user nothing is requested.
     */
    private void getCourseFrame(final String subject_id) {
        if (userBean == null)
            return;
        String city_id = userBean.city_id + "";
        String province_id = userBean.province_id + "";
        String jiaxiao_id = userBean.jiaxiao_id + "";
        String user_id = userBean.user_id + "";
        Map<String, String> params = GetMapParams.getMap();
        params.put("province_id", province_id);
        params.put("city_id", city_id);
        params.put("jiaxiao_id", jiaxiao_id);
        params.put("licence_id", userBean.licence_id + "");
        params.put("subject_id", subject_id);
        params.put("uid", user_id);
        MyHttpUtil.post("v2/course/frame", params, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String string) {
                if (!MyTextUtils.isEmpty(string)) {
                    jsonToList(string);
                }
            }
        });
    }

    /**
     * Parses a three-level JSON array and drops the middle level: each top node's children become
     * its sections' children joined in order. Example: top A with sections S1 [v1, v2] and S2 [v3]
     * becomes A [v1, v2, v3]. Sections with null children add nothing.
     */
    private void jsonToList(String string) {
        Type type = new TypeToken<ArrayList<DivBean>>() {
        }.getType();
        ArrayList<DivBean> fatherList = gson.fromJson(string, type);
        if (fatherList != null) {
            kList = new ArrayList<>();
            // First video of the whole outline; it is posted when every video is already finished.
            DivBean firstSpec = null;
            // First unfinished video; once set, later sections are only flattened, not searched
            // again.
            DivBean last = null;
            for (int i = 0; i < fatherList.size(); i++) {
                DivBean father = fatherList.get(i);
                ArrayList<DivBean> parentList = new ArrayList<>();
                ArrayList<DivBean> child = father.children;
                if (child != null) {
                    for (int j = 0; j < child.size(); j++) {
                        DivBean firstDemo = child.get(j);
                        ArrayList<DivBean> son = firstDemo.children;
                        if (son != null) {
                            if (firstSpec == null && son.size() > 0)
                                firstSpec = son.get(0);
                            parentList.addAll(son);
                            if (last == null) {
                                for (int k = 0; k < son.size(); k++) {
                                    DivBean divBean = son.get(k);
                                    if (divBean.is_finish != 1) {
                                        last = divBean;
                                        // A bean saved under watchTempProgress plus subject_id
                                        // replaces the found video when their course_id values
                                        // match, so the saved copy with its stored fields is what
                                        // gets posted.
                                        String tempProgress = PreferenceUtils.getPrefString(context, PrefereStringUtil.watchTempProgress + subject_id
                                                , "");
                                        if (!MyTextUtils.isEmpty(tempProgress)) {
                                            DivBean tempBean = new Gson().fromJson(tempProgress, DivBean.class);
                                            if (tempBean.course_id.equals(divBean.course_id))
                                                last = tempBean;

                                        }
                                        EventBus.getDefault().post(new ChangeVideoEvent(last, false));
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                father.children = parentList;
                kList.add(father);
            }
            // No unfinished video was found, so the course is treated as over; firstSpec is null
            // when the outline holds no videos at all.
            if (last == null) {
                EventBus.getDefault().post(new VerifyEvent(8, false));
                isCourseOver = true;
                EventBus.getDefault().post(new ChangeVideoEvent(firstSpec, false));
            }
            adapter = new CourseListAdapter(context, kList);

            expand_list.setAdapter(adapter);
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Collapses every group but the expanded one, e.g. expanding group 1 of 3 collapses groups
        // 0 and 2.
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            if (groupPosition != i) {
                expand_list.collapseGroup(i);
            }
        }
    }
}
