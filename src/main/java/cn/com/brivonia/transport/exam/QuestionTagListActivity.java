/*
 * Lists practice categories for one subject and opens the questions in a chosen category. The
 * typeId extra picks the source. With 1, tags come from the question service and are parsed by
 * Gson. With 2, course chapters are loaded and each chapter's name and id are mapped into the same
 * QuestionTagBean fields, so WrongListAdapter shows both alike. Tapping a row shows a progress
 * dialog, fetches every question id in that tag or chapter, joins them into a comma list and hands
 * it to ExamMainActivity. The success, error-code and failure callbacks of that request each
 * dismiss the dialog.
 */
package cn.com.brivonia.transport.exam;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.adapter.WrongListAdapter;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.callback.MyCallBack;
import cn.com.brivonia.transport.exam.bean.QuestionIdBean;
import cn.com.brivonia.transport.exam.bean.QuestionIdEntry;
import cn.com.brivonia.transport.exam.bean.QuestionTagBean;
import cn.com.brivonia.transport.manager.UIManager;
import cn.com.brivonia.transport.user.bean.UserBean;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.MyHttpUtil;
import cn.com.brivonia.transport.util.MyTextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @items 错题列表 题库类型 [1:专项练习;2:章节练习]
 */
public class QuestionTagListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context = this;
    private int subjectId;
    private ListView exam_wrong_list;
    private ImageView title_img_back;
    private TextView title_bar_name;
    private ViewGroup bannerContainer;
    /**
     * Set by the caller: 1 for tag practice, 2 for chapter practice. It selects both the loader in
     * initViews and the filter key in onItemClick; other values set no title and load nothing.
     */
    private int typeId;
    private List<QuestionTagBean> list;
    /**
     * Shared Gson instance used by the response parsers; it is created in initViews before any
     * request is made.
     */
    private Gson gson;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_exam_wrong_list);
        setStatusBarBg(R.color.exam_blue);
        gson = new Gson();
        list = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        // subjectId must be read before the switch, since both loaders send it in their requests.
        subjectId = bundle.getInt("subjectId");
        typeId = bundle.getInt("typeId");
        exam_wrong_list = (ListView) findViewById(R.id.exam_wrong_list);
        title_img_back = (ImageView) findViewById(R.id.title_img_back);
        title_bar_name = (TextView) findViewById(R.id.title_bar_name);
        switch (typeId) {
            case 1:
                title_bar_name.setText(R.string.string_special);
                getTagList();
                break;
            case 2:
                title_bar_name.setText(R.string.string_knowledge);
                getCourseFrame(subjectId + "");
                break;
        }
        bannerContainer= (ViewGroup) findViewById(R.id.bannerContainer);
    }

    @Override
    protected void setListener() {
        title_img_back.setOnClickListener(this);
        exam_wrong_list.setOnItemClickListener(this);
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_img_back:
                finish();
                break;
        }
    }

    /**
     * 专项练习
     */
    private void getTagList(){
        // Starts from the common parameter map and adds the subject; the response data is parsed
        // as a JSON array of tag objects.
        Map<String, String> map = GetMapParams.getMap();
        map.put("subject_id", subjectId + "");
        MyHttpUtil.post("v1/question/getTagList", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String data) {
                Type type = new TypeToken<ArrayList<QuestionTagBean>>() {
                }.getType();
                // Gson fills QuestionTagBean objects by field name, and a new adapter replaces the
                // list content on each success.
                List<QuestionTagBean> list = gson.fromJson(data, type);
                exam_wrong_list.setAdapter(new WrongListAdapter(context, list));
            }
        });
    }

    /**
     * @param titleName key
     * @param id id
     */
    private void getQuestionId(String titleName, String id) {
        Map<String, String> map = GetMapParams.getMap();
        map.put("subject_id", subjectId + "");
        // A limit of 10000 with page 0 asks for all matching questions in one response, so a
        // single id list covers the whole tag or chapter.
        map.put("limit", "10000");
        map.put("page", "0");
        // titleName is the filter key, "tags" or "chapter_id", and id is the tapped row's tag_id.
        map.put(titleName, id);
        MyHttpUtil.post("v1/question/question", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String data) {
                // The progress dialog shown in onItemClick is dismissed first, so it closes even
                // when the list turns out empty and nothing is opened.
                dismissProgressDialog();
                QuestionIdEntry entry = gson.fromJson(data, QuestionIdEntry.class);
                if (entry != null) {
                    List<QuestionIdBean> list = entry.list;
                    // Null or empty id lists open nothing; otherwise ids are joined with commas
                    // and no trailing comma, e.g. ids 5, 9 and 12 give "5,9,12".
                    if (list != null && list.size() > 0) {
                        StringBuffer sb_ids = new StringBuffer();
                        for (int i = 0; i < list.size(); i++) {
                            QuestionIdBean bean = list.get(i);
                            if (i == (list.size() - 1)) {
                                sb_ids.append(bean.question_id);
                            } else {
                                sb_ids.append(bean.question_id);
                                sb_ids.append(",");
                            }
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 0);
                        bundle.putInt("subjectId", subjectId);
                        // typeId 1 and type 0 are sent for both tag and chapter practice; which
                        // questions to show is carried only by exam_ids.
                        bundle.putInt("typeId", 1);
                        bundle.putString("exam_ids", sb_ids.toString());
                        UIManager.turnToAct(context, ExamMainActivity.class, bundle);
                    }
                }
            }

            @Override
            public void codeIsNotZero(int errcode) {
                // The error paths keep the base handling and also close the progress dialog, so it
                // is not left on screen after a failed request.
                super.codeIsNotZero(errcode);
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable cause, boolean isOnError) {
                super.onError(cause, isOnError);
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The adapter items are the QuestionTagBean objects given to WrongListAdapter, for
        // chapters as well as tags.
        QuestionTagBean data = (QuestionTagBean) adapterView.getItemAtPosition(i);
        showProgressDialog();
        switch (typeId){
            case 1:
                getQuestionId("tags", data.tag_id);
                break;
            case 2:
                getQuestionId("chapter_id", data.tag_id);
                break;
        }
    }

    /**
     * 章节练习
     */
    private void getCourseFrame(String subjectId) {
        // Location, school and user parameters are all sent as "0"; only the licence and subject
        // vary.
        String licenceId = UserBean.getLicenceId(context) + "";
        Map<String, String> map = GetMapParams.getMap();
        map.put("province_id", "0");
        map.put("city_id", "0");
        map.put("jiaxiao_id", "0");
        map.put("licence_id", licenceId);
        map.put("subject_id", subjectId);
        map.put("uid", "0");
        MyHttpUtil.post("v2/course/frame", map, new MyCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String data) {
                // Empty data leaves the list without an adapter. Each array element must carry
                // course_name and course_id, because getString throws on a missing key; the whole
                // list is then dropped and the exception is only printed.
                if (!MyTextUtils.isEmpty(data)) {
                    try {
                        JSONArray jsonArray = new JSONArray(data);
                        List<QuestionTagBean> tagList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            QuestionTagBean bean = new QuestionTagBean();
                            bean.tag_name = object.getString("course_name");
                            bean.tag_id = object.getString("course_id");
                            tagList.add(bean);
                        }
                        exam_wrong_list.setAdapter(new WrongListAdapter(context, tagList));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
