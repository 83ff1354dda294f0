/*
 * Shows a single static layout with no behaviour of its own: newInstance attaches an empty
 * argument bundle, and onCreateView inflates fragment_study_comment without attaching it to the
 * container.
 */
package cn.com.brivonia.transport.study.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.com.brivonia.transport.R;

/**
 * 评论帖子fragment
 *
 */
public class StudyCommentFragment extends Fragment {


    /**
     * The system recreates fragments through a public no-argument constructor, so this one must
     * remain.
     */
    public StudyCommentFragment() {
        // Required empty public constructor
    }

    public static StudyCommentFragment newInstance() {
        StudyCommentFragment fragment = new StudyCommentFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_study_comment, container, false);
    }

}
