/*
 * Shows past exam results from one QuestionCountBean: a line chart of its comma-separated scores,
 * the best score, and a list of attempts parsed from a pipe-separated info string. onCreate reads
 * the bean from the arguments, and onCreateView hides the whole layout when the bean or its scores
 * are missing. Otherwise drawXYLineView builds the chart: setRenderer and setChartSettings
 * configure one chart renderer, buildDatset makes a matching one-series dataset, and the chart
 * view is added to the frame.
 */
package cn.com.brivonia.transport.exam.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.adapter.GradeListAdapter;
import cn.com.brivonia.transport.bean.RecordBean;
import cn.com.brivonia.transport.exam.bean.QuestionCountBean;
import cn.com.brivonia.transport.util.MyTextUtils;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 考试记录列表页
 */
public class ExaminationRecordFragment extends Fragment {
    /**
     * Arrives as a Serializable argument set by newInstance and stays null when no arguments
     * exist.
     */
    private QuestionCountBean questionCountBean;
    private FrameLayout exam_xy_view;
    private ListView grade_listView;
    private Context context;
    /**
     * Created in onCreate and reused each time the view is built.
     */
    private List<RecordBean> list;
    private TextView text_highest_grade;

    public static ExaminationRecordFragment newInstance(QuestionCountBean questionCountBean) {
        ExaminationRecordFragment fragment = new ExaminationRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", questionCountBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            questionCountBean = (QuestionCountBean) getArguments().getSerializable("bean");
        }
        context = getActivity();
        list = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_examination_record, container, false);
        exam_xy_view = (FrameLayout) view.findViewById(R.id.exam_xy_view);
        grade_listView = (ListView) view.findViewById(R.id.grade_listView);
        View layout_root = view.findViewById(R.id.layout_root);
        text_highest_grade = (TextView) view.findViewById(R.id.text_highest_grade);
        // INVISIBLE keeps the layout's space but shows nothing; returning early leaves the chart,
        // text and list unset.
        if (questionCountBean == null) {
            layout_root.setVisibility(View.INVISIBLE);
            return view;
        }
        String scores = questionCountBean.scores;
        // The scores are checked before info, so an empty scores string hides the page even when
        // info holds records.
        if (!MyTextUtils.isEmpty(scores)) {
            drawXYLineView(questionCountBean.scores.split(","));
        } else {
            layout_root.setVisibility(View.INVISIBLE);
            return view;
        }
        String info = questionCountBean.info;
        text_highest_grade.setText("您的最高历史成绩为" + questionCountBean.max + "分");
        if (!MyTextUtils.isEmpty(info)) {
            // The bar is escaped because split takes a regex. Each record is split on commas into
            // score, used time, submit time and a pass flag, so "a,b,c,d|e,f,g,h" yields two
            // beans.
            String[] records = info.split("\\|");
            // The fragment keeps the list when only its view is made again, so it is refilled.
            list.clear();
            for (int i = 0; i < records.length; i++) {
                String[] fields = records[i].split(",");
                RecordBean bean = new RecordBean();
                // A record without exactly four fields is still added, with only pass_score
                // filled.
                if (fields.length == 4) {
                    bean.score = fields[0];
                    bean.user_time = fields[1];
                    bean.sub_time = fields[2];
                    bean.is_passed = fields[3];
                }
                bean.pass_score = questionCountBean.pass_score;
                list.add(bean);
            }
            grade_listView.setAdapter(new GradeListAdapter(context, list));
        }
        return view;
    }

    /**
     * Each score must parse as a double, or Double.parseDouble throws NumberFormatException. Each
     * point is labelled with its score text plus the 分 suffix.
     */
    private void drawXYLineView(String[] scores) {
        // 设置好图表的标题
        String[] title = new String[]{"分数", "次数"};
        List<double[]> x = new ArrayList<>();
        List<int[]> colors = new ArrayList<>();
        List<String[]> label = new ArrayList<>();

        // y轴分数
        double[] score = new double[scores.length];
        // 每个点的标签
        String[] time = new String[scores.length];
        int[] color = new int[scores.length];

        for (int i = 0; i < scores.length; i++) {
            score[i] = Double.parseDouble(scores[i]);
            color[i] = Color.parseColor("#23ade5");
            time[i] = scores[i] + "分";
        }


        colors.add(color);
        x.add(score);
        label.add(time);

        // 折线的颜色
        int[] axesColor = new int[]{Color.parseColor("#23ade5")};
        // 每个点的样式
        PointStyle[] styles = new PointStyle[]{PointStyle.CIRCLE};
        XYMultipleSeriesRenderer render = new XYMultipleSeriesRenderer();
        setRenderer(render, axesColor, styles);
        // setRenderer adds one renderer per axesColor entry, so this count is 1, and value labels
        // are drawn 31 pixels from each point.
        int length = render.getSeriesRendererCount();
        for (int i = 0; i < length; i++) {
            render.getSeriesRendererAt(i).setDisplayChartValues(true);
            render.getSeriesRendererAt(i).setDisplayChartValuesDistance(31);
        }
        // The visible range is fixed at x 0 to 10 and y 0 to 100, with zoom and pan turned off
        // below.
        setChartSettings(render, "", "次数", "分数", 0, 10, 0, 100,
                Color.parseColor("#666666"), Color.parseColor("#666666"));
        render.setXLabels(10);
        render.setYLabels(10);
        render.setShowGrid(true);
        render.setXLabelsAlign(Paint.Align.CENTER);
        render.setYLabelsAlign(Paint.Align.LEFT);
        render.setZoomEnabled(false);
        render.setZoomButtonsVisible(false);
        render.setZoomRate(1.1f);
        render.setBarSpacing(1.0);
        render.setPanEnabled(false, false);
        // Building one series per axesColor entry keeps the dataset's series count equal to the
        // renderer count.
        length = axesColor.length;
        XYMultipleSeriesDataset dataset = buildDatset(length);
        for (int i = 0; i < length; i++) {
            XYSeries series = dataset.getSeriesAt(i);
            // A (0,0) point leads the line and the scores follow at x 1 to n; for example, "80,92"
            // gives (0,0), (1,80) and (2,92).
            series.add(0, 0);
            for (int j = 0; j < score.length; j++) {
                series.add(j + 1, score[j]);
            }
        }
        render.setBackgroundColor(Color.WHITE);
        render.setApplyBackgroundColor(true);

        render.setMarginsColor(Color.WHITE);
        // A new chart view is added to the frame each time onCreateView reaches this point.
        GraphicalView chartView = ChartFactory.getLineChartView(getActivity(), dataset, render);
        exam_xy_view.addView(chartView);
    }

    /**
     * 设置折线的颜色和点的风格
     *
     * @param axesColor
     * @param styles
     */
    private void setRenderer(XYMultipleSeriesRenderer renderer, int[] axesColor,
                             PointStyle[] styles) {
        XYSeriesRenderer r;
        // styles is indexed in parallel with axesColor, so it needs at least as many entries.
        for (int i = 0; i < axesColor.length; i++) {
            r = new XYSeriesRenderer();
            r.setColor(axesColor[i]);
            r.setFillPoints(true);
            r.setPointStyle(styles[i]);
            r.setLineWidth(1);
            r.setChartValuesTextSize(20);
            renderer.addSeriesRenderer(r);
        }
        renderer.setAxisTitleTextSize(16);
        renderer.setChartTitleTextSize(25);
        renderer.setLabelsTextSize(18);
        renderer.setLegendTextSize(18);
    }


    /**
     * 设置图表中的坐标等相关信息
     *
     * @param xmin  ，最小的x值
     * @param xmax  ，最大的x值
     * @param ymin  ，最小的y值
     * @param ymax  ，最大的y值
     * @param axesColor ，轴的颜色
     * @param labelsColor
     */
    private void setChartSettings(XYMultipleSeriesRenderer renderer, String title,
                                  String xTitle, String yTitle, double xmin, double xmax, double ymin, double ymax, int axesColor,
                                  int labelsColor) {
        renderer.setChartTitle(title);
        renderer.setXTitle(xTitle);
        renderer.setYTitle(yTitle);
        renderer.setXAxisMin(xmin);
        renderer.setXAxisMax(xmax);
        renderer.setYAxisMin(ymin);
        renderer.setYAxisMax(ymax);
        renderer.setAxesColor(axesColor);
        // The label colours are set to a fixed gray here rather than taken from the parameters.
        renderer.setXLabelsColor(Color.parseColor("#666666"));
        renderer.setYLabelsColor(0, Color.parseColor("#666666"));
        renderer.setLabelsColor(Color.parseColor("#666666"));
        renderer.setTextTypeface("sans_serif", Typeface.BOLD);
    }

    /**
     * @param leg 系列的个数
     * @return 含有空名称系列的数据集
     */
    private XYMultipleSeriesDataset buildDatset(int leg) {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        for (int i = 0; i < leg; i++) {
            // Series are unnamed, and the count equals leg, which matches the number of series
            // renderers when called with axesColor.length.
            XYSeries series = new XYSeries("");
            dataset.addSeries(series);
        }
        return dataset;
    }
}
