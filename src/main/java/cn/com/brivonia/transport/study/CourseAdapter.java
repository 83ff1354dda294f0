/*
 * Shows courses as expandable groups with their video lessons as children, and gates the start of
 * playback when a lesson is clicked. The constructor takes one snapshot of the stored uuid, the
 * user's pay status and the order, start and period rules. A click on a lesson first checks that
 * it has a video id. For a paid user it may then post a study-time record (recordLimit), then
 * apply the order rule (isPayTrue), then the start rule (startVerify), which opens the player, a
 * camera screen, a photo dialog or a RuleVerifyUtil check whose result comes back through handler.
 * An unpaid user goes straight to the player with type 2.
 */
package cn.com.brivonia.transport.study;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.activity.TestCamera2Activity;
import cn.com.brivonia.transport.callback.MyCallBack;
import cn.com.brivonia.transport.manager.UIManager;
import cn.com.brivonia.transport.study.bean.DivBean;
import cn.com.brivonia.transport.user.bean.RuleList;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.user.util.RuleVerifyUtil;
import cn.com.brivonia.transport.user.util.VerifyWhereUtil;
import cn.com.brivonia.transport.util.AreaManagerUtil;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.MyHttpUtil;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;
import cn.com.brivonia.transport.util.ToastUtils;

import com.fastgo.sydialoglib.IDialog;
import com.fastgo.sydialoglib.SYDialog;

import demo.play.MediaPlayActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CourseAdapter extends BaseExpandableListAdapter {
    private String uuid;
    private int start;
    private int order;
    private int is_pay;
    private int period;
    private int p_time;
    private Context context;
    private String id;
    private int is_collection;

    private ArrayList<DivBean> childNodes;

    public CourseAdapter(Context _context, ArrayList<DivBean> childNodes) {
        this.context = _context;
        this.childNodes = childNodes;
        // Read once here and sent unchanged with each recordLimit post.
        uuid = PreferenceUtils.getPrefString(context, PrefereStringUtil.uuid, "");
        UserBean bean = UserBean.getUserBean(_context);
        RuleList rule_list = bean.rule_list;
        is_pay = bean.is_pay;
        // If rule_list is null, order, start, period and p_time keep their default 0. Then no time
        // record is posted, the order check is skipped, and startVerify falls to its default
        // branch and plays directly. If rule_list is present, rule_list.period must also be
        // present, because its fields are read here.
        if (rule_list != null) {
            order = rule_list.order;
            start = rule_list.start;
            period = rule_list.period.vtype;
            p_time = rule_list.period.vtime;
        }
        id = bean.user_id;
    }

    /**
     * 设置分组的Item的Layout， 显示图标等
     */
    public View getGroupView(final int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so a row never carries
        // icons or colours left over from another group.
        View view =   LayoutInflater.from(context).inflate(R.layout.course_parent_item, parent,false);
        ImageView img = (ImageView)view.findViewById(R.id.course_name_img);
        ImageView arrow = (ImageView)view.findViewById(R.id.course_name_arrow);
        TextView text = (TextView) view.findViewById(R.id.course_name);
        RelativeLayout left = (RelativeLayout)view.findViewById(R.id.layout_parent_left);
        RelativeLayout position = (RelativeLayout)view.findViewById(R.id.parent_layout_position_bg);
        DivBean bean = childNodes.get(groupPosition);
        text.setText(bean.course_name);
        left.setVisibility(View.VISIBLE);
        position.setVisibility(View.GONE);
        // The status icon follows the same mapping as the child labels: 2 shows in progress, 1
        // shows complete, and any other value, including 0, shows not started.
        int finish = bean.is_finish;
        if(finish==2){
            img.setBackgroundResource(R.drawable.state_icon_proceed);
        }else if(finish==1){
            img.setBackgroundResource(R.drawable.state_icon_complete);
        }
        else{
            img.setBackgroundResource(R.drawable.state_icon_notstarted);
        }

        // Expanded groups get the unfolded arrow and a blue title; collapsed groups get the plain
        // arrow and a black title.
        if(isExpanded){
            arrow.setBackgroundResource(R.drawable.knowledge_icon_list_unfold);
            text.setTextColor(context.getResources().getColor(R.color.exam_blue));
        }else{
            arrow.setBackgroundResource(R.drawable.knowledge_icon_list);
            text.setTextColor(context.getResources().getColor(R.color.exam_black1));
        }
        return view;
    }

    /**
     * 获取子条目Item对象
     */
    public Object getChild(int groupPosition, int childPosition) {
        // A group with a null children list reports a child count of 0, so the list view has no
        // child position to ask for in that group.
        return childNodes.get(groupPosition).children.get(childPosition);
    }

    /**
     * 获取子条目对象数量
     */
    public int getChildrenCount(int groupPosition) {
        // A null children list counts as an empty group instead of failing.
        List<DivBean> children = childNodes.get(groupPosition).children;
        return children == null ? 0 : children.size();
    }

    /**
     * 获取分组Item对象
     */
    public Object getGroup(int groupPosition) {
        return childNodes.get(groupPosition);
    }

    /**
     * 获取分组Item的数量
     */
    public int getGroupCount() {
        return childNodes == null ? 0 : childNodes.size();
    }

    /**
     * Ids are simply the positions passed in.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * 子Item是否可被选中
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    /**
     * 指示组和子项Id是跨基底更改底层数据是稳定
     */
    public boolean hasStableIds() {
        return true;
    }



    /**
     * 设置子Item的Layout， 显示图标等
     */
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Like the group row, the child row is inflated fresh each time instead of reusing
        // convertView.
        final DivBean bean = childNodes.get(groupPosition).children.get(childPosition);
        View view =   LayoutInflater.from(context).inflate(R.layout.course_child_item, parent,false);
        TextView text = (TextView) view.findViewById(R.id.course_item1_name);
        TextView video_img = (TextView) view.findViewById(R.id.video_img);
        text.setText(bean.course_name);
        video_img.setVisibility(View.VISIBLE);
        int finish = bean.is_finish;
        // Label mapping: 2 shows "in progress", 1 shows "watched", and any other value shows "not
        // watched", each in its own colour.
        if(finish==2){      //1 已观看，2 进行中，其他 未观看
            video_img.setText("进行中");
            video_img.setTextColor(context.getResources().getColor(R.color.text_color_3));
        }else if(finish==1){
            video_img.setText("已观看");
            video_img.setTextColor(context.getResources().getColor(R.color.text_color_2));
        }
        else{
            video_img.setText("未观看");
            video_img.setTextColor(context.getResources().getColor(R.color.text_color_1));
        }
        view.setOnClickListener(new View.OnClickListener() {                //开始播放对应的视频
            @Override
            public void onClick(View v) {
                // The lesson is looked up again by its positions when the click happens, so the
                // check uses whatever bean sits at that place in childNodes at click time.
                DivBean childbean = childNodes.get(groupPosition).children.get(childPosition);
                // A null or empty video_ccid only shows a "video does not exist" toast, and no
                // screen opens.
                if(!TextUtils.isEmpty(childbean.video_ccid)){
                    if(is_pay==2){          //2 已付费
                        // With period 1, p_time is posted first. isPayTrue runs only from the
                        // success callback, so if the post does not succeed, nothing opens.
                        if(period==1){    //学习循环首先记录时长，然后进入审核页面
                            recordLimit(childbean, VerifyWhereUtil.period,p_time);
                        }else{
                            isPayTrue(childbean);           //已付费，就在职对应的审核
                        }
                    }else{          //如果未付费，直接观看视频
                        noPayStartPlayAct(childbean);
                    }
                }else{
                    ToastUtils.showToast("该视频不存在");
                }
            }
        });
        return view;
    }

    /**
     * Unpaid playback opens the player with the bean and type 2. It skips the order, start and
     * photo checks.
     */
    private void noPayStartPlayAct(DivBean divBean){
        Bundle bundle = new Bundle();
        bundle.putSerializable("divBean", divBean);
        bundle.putInt("type", 2);
        UIManager.turnToAct(context, MediaPlayActivity.class,bundle);
    }

    /**
     * Order gate. When order is 0, any lesson passes. Otherwise a watched (1) or in-progress (2)
     * lesson passes, and a not-started lesson passes only if StudyMainActivity.isAlowToPlay
     * accepts its video_ccid. Otherwise a toast asks the user to watch in order.
     */
    private void isPayTrue(DivBean childbean) {
        if(order==0){           //order为0时不限制观看顺序，直接进入验证
            startVerify(childbean);
        }else{
            if(childbean.is_finish==1||childbean.is_finish==2){     //已观看或进行中的视频不限制顺序
                startVerify(childbean);
            }else{
                boolean isTrue = StudyMainActivity.isAlowToPlay(childbean.video_ccid);      //根据获取到的视频的位置，判断是否按排观看视频
                if(isTrue){
                    startVerify(childbean);
                }else{
                    ToastUtils.showToast("请按顺序进行观看");
                }
            }
        }
    }

    /**
     * Confirmation dialog. The positive button dismisses it and opens TestCamera2Activity with
     * type 5 and no lesson bean. The negative button only dismisses it.
     */
    private void hintCollectPhoto() {
        new SYDialog.Builder(context)
                .setTitle("温馨提示")
                .setContent("您还没有照片采集，确定要采集报名照片？")
                .setPositiveButton(new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog dialog) {
                        dialog.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 5);
                        UIManager.turnToAct(context, TestCamera2Activity.class, bundle);
                    }
                })
                .setNegativeButton(new IDialog.OnClickListener() {
                    @Override
                    public void onClick(IDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Branches on the start rule read in the constructor. In every branch a lesson with is_finish
     * 1 goes to the player with type 1, except the photo path in case 1, which first needs
     * is_collection equal to 1.
     */
    private void startVerify(DivBean divBean) {             //利用handler开始对应的验证
        Bundle bundle = new Bundle();
        bundle.putSerializable("divBean", divBean);
        switch (start) {                //根据开始规则选择验证方式，已观看的视频直接播放
            case 1:
                bundle.putInt("type", 1);
                // is_collection is reread from the stored user on each click rather than taken
                // from the constructor snapshot, so a photo collected after the adapter was built
                // is seen.
                is_collection = UserBean.getUserBean(context).is_collection;
                if(is_collection==1){
                    // When is_collection is 1, a watched lesson plays directly. Any other lesson
                    // opens the camera with where 1 and the type 1 already in the bundle.
                    if(divBean.is_finish ==1){
                        UIManager.turnToAct(context, MediaPlayActivity.class,bundle);
                    }else{
                        bundle.putInt("where",1);
                        UIManager.turnToAct(context, TestCamera2Activity.class,bundle);
                    }
                }else{
                    // Without a collected photo, the user's province decides between offering to
                    // collect one now and a toast telling them to collect it at the driving school
                    // where they enrolled.
                    if(AreaManagerUtil.canCollectionPig(UserBean.getUserBean(context).province_id)){
                        hintCollectPhoto();
                    }else{
                        ToastUtils.showToast("请到报名的驾校采集照片");
                    }
                }
                break;
            case 2:
                if(divBean.is_finish==1){
                    bundle.putInt("type",1);
                    UIManager.turnToAct(context, MediaPlayActivity.class,bundle);
                }else{
                    // RuleVerifyUtil gets the handler. Playback starts only when it posts a
                    // message with what 1, handled below.
                    new RuleVerifyUtil(context,handler, VerifyWhereUtil.start,"",divBean.subject_id,"",divBean).dialogSendMes();
                }
                break;
            case 3:
                if(divBean.is_finish ==1){
                    bundle.putInt("type",1);
                    UIManager.turnToAct(context, MediaPlayActivity.class,bundle);
                }else{
                    // Same flow as case 2, but the check starts from getVerifyQuestionId instead
                    // of dialogSendMes.
                    new RuleVerifyUtil(context,handler, VerifyWhereUtil.start,"",divBean.subject_id,"",divBean).getVerifyQuestionId();
                }
                break;
            case 4:
                if(divBean.is_finish==1){
                    bundle.putInt("type",1);
                    UIManager.turnToAct(context, MediaPlayActivity.class,bundle);
                }else{
                    // Unlike case 1, the camera is opened here with type 2, and without checking
                    // is_collection.
                    bundle.putInt("type",2);
                    bundle.putInt("where",1);
                    UIManager.turnToAct(context, TestCamera2Activity.class,bundle);
                }
                break;
            // Any other start value, including the default 0 when there is no rule list, plays
            // directly with type 1.
            default:
                bundle.putInt("type",1);
                UIManager.turnToAct(context, MediaPlayActivity.class,bundle);
                break;
        }
    }


    /**
     * Posts to v1/user/verify with the given type, the user id, vtime as the value, the uuid and
     * the course id. On success it continues with the same bean into isPayTrue. On failure,
     * handling is left to MyCallBack.
     */
    private void recordLimit(final DivBean bean, String type, final int vtime) {             //先提交学习时长限制，成功后再进入验证
        Map<String, String> params = GetMapParams.getMap();
        params.put("type", type);
        params.put("user_id", id);
        params.put("value", vtime+"");
        params.put("uuid", uuid);
        params.put("course_id", bean.course_id+"");
        MyHttpUtil.post("v1/user/verify", params, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String backinfo) {
               isPayTrue(bean);
            }
        });
    }

    /**
     * Receives results from RuleVerifyUtil. For what 1, it opens the player with type 1 and with
     * msg.obj, cast to DivBean, as the lesson. Every other what value is ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = new Bundle();
            DivBean divBean = (DivBean) msg.obj;
            if(msg.what==1){
                bundle.putSerializable("divBean", divBean);
                bundle.putInt("type",1);
                UIManager.turnToAct(context, MediaPlayActivity.class,bundle);
            }
        }
    };

}
