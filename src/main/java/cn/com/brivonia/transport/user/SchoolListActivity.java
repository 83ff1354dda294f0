/*
 * A picker anchored to the bottom of the screen at full width. It shows school names from the JSON
 * array passed in the content extra and keeps the current selection. On confirm it posts the
 * chosen name and id as a user.bandSchool MessageEvent and closes. The name and id arrays are
 * parallel, so wheel position i maps to SchoolNames[i] and SchoolIds[i].
 */
package cn.com.brivonia.transport.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import widget.OnWheelChangedListener;
import widget.WheelView;
import widget.adapters.ArrayWheelAdapter;

public class SchoolListActivity  extends Activity implements OnWheelChangedListener,View.OnClickListener {
    private WheelView mViewProvince;
    private Button btn;
    private String schoolName;
    private String schoolId;
    private String[] SchoolNames;
    private String[] SchoolIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_list);
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        String content=this.getIntent().getExtras().getString("content");
        mViewProvince = (WheelView) findViewById(R.id.id_province);
        btn = (Button) findViewById(R.id.btn_confirm);
        mViewProvince.addChangingListener(this);
        btn.setOnClickListener(this);
        jsonToList(content);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Reads the wheel's current item rather than newValue, and uses that one index for both
        // the name and the id.
        int index=mViewProvince.getCurrentItem();
        schoolName=SchoolNames[index];
        schoolId=SchoolIds[index];
    }

    /**
     * Each element needs string name and id fields. A JSONException at any element is caught and
     * printed, and the wheel is then left without an adapter.
     */
    private void jsonToList(String content) {
        JSONArray jsonArray= null;
        try {
            jsonArray = new JSONArray(content);
            SchoolNames=new String[jsonArray.length()];
            SchoolIds=new String[jsonArray.length()];
            JSONObject json=null;
            for (int i=0;i<jsonArray.length();i++){
                json= jsonArray.getJSONObject(i);
                SchoolNames[i]=json.getString("name");
                SchoolIds[i]=json.getString("id");
            }
            // The first entry is preselected, so confirming without scrolling still sends a
            // school.
            if (SchoolIds.length>0){
                schoolName=SchoolNames[0];
                schoolId=SchoolIds[0];
            }
            mViewProvince.setViewAdapter(new ArrayWheelAdapter<>(this, SchoolNames));
            mViewProvince.setVisibleItems(7);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // The payload is name&id; for example, a school named A with id 12 gives "A&12". If
        // nothing was selected, StringBuffer appends "null" for each part.
        StringBuffer sb=new StringBuffer();
        sb.append(schoolName).append("&").append(schoolId);
        EventBus.getDefault().post(new MessageEvent("user.bandSchool",sb.toString()));
        finish();
    }
}
