/*
 * Runs a level-by-level challenge for one subject on a grid of levels, where only levels up to the
 * stored progress can be opened. Opening a level asks the server for that level's question ids and
 * starts ExamMainActivity with typeId 9. Results come back as ExamGamenEvent on the main thread.
 * onMoonEvent then raises stored progress, saves a star rating, moves on to the next level,
 * replays the last ids or stores a score. currentNum, clickNum and examIds carry state between the
 * click, the request and these events.
 */
package cn.com.brivonia.transport.exam;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.callback.MyCallBack;
import cn.com.brivonia.transport.event.ExamGamenEvent;
import cn.com.brivonia.transport.exam.bean.ExamGameBean;
import cn.com.brivonia.transport.manager.UIManager;
import cn.com.brivonia.transport.util.DbHepler;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.MyHttpUtil;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExamGameActivity extends BaseActivity{

    private ImageView title_back;
    private GridView exam_game_grid;
    private ExamGameAdapter adapter;

    private DbUtils dbUtils;

    private int currentNum;             //当前闯到第几关

    private int screeningNum ;       //一共有多少关


    private Context context;

    private int subject_id;

    private ViewGroup bannerContainer;
    private String examIds;

    private int clickNum;   //记录点击的关卡数；

    @Override
    protected void initViews() {
        setStatusBarBg(R.color.exam_blue);
        context = this;
        setContentView(R.layout.activity_exam_game);

        Bundle bundle = getIntent().getExtras();
        subject_id = bundle.getInt("subjectId");
        // Subject 1 has 27 levels and every other subject has 25.
        if (subject_id ==1){
            screeningNum = 27;
        }else {
            screeningNum =25;
        }
        dbUtils = DbHepler.getDbUtils(context);
        // Progress is kept per subject under a key ending in subject_id, defaulting to 0 when
        // nothing is stored.
        currentNum = PreferenceUtils.getPrefInt(context,PrefereStringUtil.CURRENTSCREENING+subject_id,0);
        exam_game_grid = (GridView) findViewById(R.id.exam_game_grid);
        title_back = (ImageView) findViewById(R.id.title_img_back);
        TextView title_name = (TextView)findViewById(R.id.title_bar_name);
        title_name.setText(R.string.string_game_go);
        adapter = new ExamGameAdapter(screeningNum,currentNum,context);
        exam_game_grid.setAdapter(adapter);
        exam_game_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 through currentNum can open, so with no progress only the first
                // level is available.
                if (position >currentNum ){
                    showToast(ExamGameActivity.this,"请按顺序闯关");
                }else {
                    // clickNum is one-based while position stays zero-based, so tapping position 4
                    // makes clickNum 5.
                    clickNum = position+1;
                    getScrningQuestionId(position);
                }
            }
        });
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);

    }


    @Override
    protected void loadData() {

    }

    /**
     *获取题目id
     * @param start
     */
    private void getScrningQuestionId(final int start) {
        Map<String,String> map = GetMapParams.getMap();
        map.put("subject_id",subject_id+"");
        map.put("start",start+"");
        MyHttpUtil.post("v1/question/actionGame", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String result) {

                // Strips the brackets from a list response, so "[12,34]" becomes "12,34". The ids
                // are also kept in examIds for a replay through event type 3.
                examIds = result.replace("[","").replace("]","");

                Bundle bundle = new Bundle();
                bundle.putInt("type",0);
                bundle.putInt("subjectId",subject_id);
                bundle.putInt("typeId",9);          //设置为9
                bundle.putString("exam_ids",examIds);
                UIManager.turnToAct(context, ExamMainActivity.class,bundle);
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(ExamGamenEvent event) {
        if(event==null){
            return;
        }
        switch (event.type){
            case  1:
                // Stored progress is only raised, never lowered, when an earlier level is
                // replayed. The grid opens the newly unlocked level at once.
                if (clickNum>currentNum){
                    PreferenceUtils.setPrefInt(context,PrefereStringUtil.CURRENTSCREENING+subject_id,clickNum);
                    currentNum = clickNum;
                }

                ExamGameBean bean = new ExamGameBean();
                bean.gameId = clickNum+"";
                // Stars follow right answers: 45 or more gives 3, 40 to 44 gives 2, and anything
                // lower gives 1. The row is keyed by the one-based level number.
                if (event.rightCount>44){
                    bean.star =3;
                }else if (event.rightCount>39){
                    bean.star =2;
                }else {
                    bean.star =1;
                }
                try {
                    // A failed save is only logged, and progress already stored in preferences is
                    // kept.
                    dbUtils.saveOrUpdate(bean);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // The grid is refreshed with currentNum, which only changed if a new level was
                // reached.
                adapter.updateCurrent(currentNum);
                break;
            case  2:
                // Passing clickNum as the zero-based start fetches the level after the one just
                // played, while there is one. clickNum is then advanced to match it.
                if (clickNum <screeningNum){
                    getScrningQuestionId(clickNum);
                    clickNum +=1;
                    // Progress is reread from preferences rather than taken from currentNum, so
                    // the grid reflects what type 1 stored.
                    currentNum = PreferenceUtils.getPrefInt(context,PrefereStringUtil.CURRENTSCREENING+subject_id,0);
                    adapter.updateCurrent(currentNum);
                }else {
                    showToast(this,"已通关所有关卡");
                }
                break;
            case  3:
                // Replays the level by reusing examIds from the last server response, with no new
                // request.
                Bundle bundle = new Bundle();
                bundle.putInt("type",0);
                bundle.putInt("subjectId",subject_id);
                bundle.putInt("typeId",9);          //设置为9
                bundle.putString("exam_ids",examIds);
                UIManager.turnToAct(context, ExamMainActivity.class,bundle);
                break;
            case  4:
                // rightCount is stored per subject under a separate key.
                PreferenceUtils.setPrefInt(context,PrefereStringUtil.EXAM_GAME_POSITION+subject_id,event.rightCount);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
