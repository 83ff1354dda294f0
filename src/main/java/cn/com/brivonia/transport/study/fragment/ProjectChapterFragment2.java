/*
 * Shows a list of DivBean groups in an ExpandableListView through Course2Adapter, keeps at most
 * one group open, and opens MediaPlayActivity for a tapped child. instance() puts the list and a
 * group position into the arguments bundle, and onCreate reads them back. onCreateView then builds
 * the adapter and wires the child-click handling.
 */
package cn.com.brivonia.transport.study.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.manager.UIManager;
import cn.com.brivonia.transport.study.Course2Adapter;
import cn.com.brivonia.transport.study.bean.DivBean;

import demo.play.MediaPlayActivity;

import java.util.ArrayList;

/**
 * The type Project chapter fragment 2.
 */
public class ProjectChapterFragment2 extends Fragment implements ExpandableListView.OnGroupExpandListener {

    private int groupPosition = -1;
    private ExpandableListView course_expand_listview;
    private ArrayList<DivBean> nodes;
    private Course2Adapter courseAdapter;

    /**
     * Instance project chapter fragment.
     *
     * @param nodes         the nodes
     * @param groupPosition the group position
     * @return the project chapter fragment
     */
    public static ProjectChapterFragment2 instance(ArrayList<DivBean> nodes, int groupPosition) {
        ProjectChapterFragment2 fragment = new ProjectChapterFragment2();
        Bundle bundle = new Bundle();
        // The list goes in as a Serializable, so DivBean and every child must stay Serializable
        // for the arguments to survive being saved with the fragment state.
        bundle.putSerializable("childNodes", nodes);
        bundle.putInt("groupPosition", groupPosition);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.layout_course, container, false);
        course_expand_listview = (ExpandableListView) view.findViewById(R.id.course_expand_listview);


        // Removes the default expand indicator from group rows.
        course_expand_listview.setGroupIndicator(null);
        course_expand_listview.setOnGroupExpandListener(this);
        courseAdapter = new Course2Adapter(getActivity(), nodes);
        course_expand_listview.setAdapter(courseAdapter);
        courseAdapter.notifyDataSetChanged();


        course_expand_listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // getItemAtPosition takes a flat position; passing the group index works because
                // onGroupExpand keeps at most one group open, so no group above the tapped child
                // is expanded.
                DivBean divBean = (DivBean) parent.getItemAtPosition(groupPosition);
                DivBean childBean = divBean.children.get(childPosition);
                Bundle bundle = new Bundle();
                // The player receives type 3 and the tapped child under the key divBean.
                bundle.putInt("type", 3);
                bundle.putSerializable("divBean", childBean);
                UIManager.turnToAct(getActivity(), MediaPlayActivity.class, bundle);
                // Returning true consumes the click, so the list does no default handling.
                return true;
            }
        });

        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            nodes = (ArrayList<DivBean>) bundle.getSerializable("childNodes");
            groupPosition = bundle.getInt("groupPosition");
        }
        // Keeps this instance and its fields across configuration changes while the view is
        // rebuilt.
        setRetainInstance(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onGroupExpand(int groupPosition) {
        // Collapses every group but the expanded one; this keeps the flat position used in the
        // child-click handler equal to the group index.
        int groupCount = courseAdapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            if (groupPosition != i) {
                course_expand_listview.collapseGroup(i);
            }
        }
    }
}
