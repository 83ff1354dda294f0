/*
 * Builds the view for one question and keeps the question bean in step with the user's answer. The
 * constructor fills the fixed parts: the numbered title with its type badge, the picture, the
 * right answer and the analysis. showChoiceView draws the options. Answers arrive as handler
 * messages, from the multi-choice confirm button here or from SingleChoiceView, which is given the
 * same handler. Each answer sets userAnswer and redraws the options, so the bean is the only state
 * the view reads from.
 */
package cn.com.brivonia.transport.exam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.event.QuestionDoEvent;
import cn.com.brivonia.transport.exam.bean.ItemBean;
import cn.com.brivonia.transport.exam.bean.QuestionBean;
import cn.com.brivonia.transport.util.DbHepler;
import cn.com.brivonia.transport.util.FileSizeUtil;
import cn.com.brivonia.transport.util.SDCardUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * One question page: the title behind its type badge, the picture, the options as
 * SingleChoiceViews (multi-choice answered with the confirm button) and the right answer with the
 * analysis, shown in review and, except in an exam (typeId 7), once answered. An answer is kept on
 * the bean; while answering it is saved with its time and result (isRight 1 right, 2 wrong).
 */
public class ExamView {
    private final Context context;
    private final QuestionBean bean;
    private final boolean isAnlysic;
    private final int typeId;
    private final View mCommentView;
    private final LinearLayout exam_choice_ll, exam_result_ll;
    private final Button muilt_confirm;

    /**
     * Each message carries the answer string in obj and the result code in what. Outside analysis
     * mode the answer is stamped with its time in seconds and stored. In analysis mode only
     * userAnswer changes.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            bean.userAnswer = (String) msg.obj;
            if (!isAnlysic) {
                bean.isRight = msg.what;
                bean.make_time = System.currentTimeMillis() / 1000;
                DbHepler.save(context, bean);
            }
            // Redrawing rebuilds the options from the updated bean, so they can show the chosen
            // and right answers.
            showChoiceView();
        }
    };

    public ExamView(Context context, QuestionBean bean, int width, boolean isAnlysic, int position, int typeId) {
        this.context = context;
        this.bean = bean;
        this.isAnlysic = isAnlysic;
        this.typeId = typeId;
        mCommentView = LayoutInflater.from(context).inflate(R.layout.exam_view, null);
        exam_choice_ll = mCommentView.findViewById(R.id.exam_choice_ll);
        exam_result_ll = mCommentView.findViewById(R.id.exam_result_ll);
        muilt_confirm = mCommentView.findViewById(R.id.muilt_confirm);
        final int sign = bean.question_type == 1 ? R.drawable.exam_type_single
                : bean.question_type == 2 ? R.drawable.exam_type_duoxuan : R.drawable.exam_type_panduan;
        TextView exam_title = mCommentView.findViewById(R.id.exam_title);
        // The ImageGetter ignores the source text and always returns the badge drawable chosen
        // above. The drawable is sized to its intrinsic bounds so that it can render inline.
        exam_title.setText(Html.fromHtml((position + 1) + ". <img src='" + sign + "'/> " + bean.title, source -> {
            Drawable drawable = context.getResources().getDrawable(sign);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }, null));
        // Pictures are read from the downloaded bank's folder; videos (image_type 2) are not shown.
        if (!TextUtils.isEmpty(bean.image_url) && bean.image_type != 2) {
            // A missing file is handed straight to setImageBitmap.
            Bitmap bitmap = FileSizeUtil.getBitMapFromFileName(SDCardUtils.getInternal(context).getMountPoint() + "/chexuetang/img/" + bean.image_url);
            ImageView exam_img = mCommentView.findViewById(R.id.exam_detail_img);
            exam_img.setMaxWidth(width);
            exam_img.setImageBitmap(bitmap);
        }
        // Options and answers count from 1: judge questions "1" 正确, the others "1" A, "2" B...
        StringBuilder answer = new StringBuilder();
        for (char c : bean.answer.toCharArray()) {
            // For example, answer "13" on a multi-choice question shows "AC". On a judge question
            // "1" shows 正确 and any other digit shows 错误.
            answer.append(bean.question_type == 3 ? (c == '1' ? "正确" : "错误") : String.valueOf((char) ('A' + c - '1')));
        }
        ((TextView) mCommentView.findViewById(R.id.text_right_answer)).setText("正确答案:" + answer);
        ((TextView) mCommentView.findViewById(R.id.knowledge_detail)).setText("\t\t" + bean.analysis);
        muilt_confirm.setOnClickListener(v -> {
            StringBuilder sb = new StringBuilder();
            // Collects the checked options as 1-based positions in child order. Options 1 and 3
            // give "13", which must equal bean.answer character for character, so the stored
            // answer has to list its options in ascending order.
            for (int i = 0; i < exam_choice_ll.getChildCount(); i++) {
                if (((SingleChoiceView) exam_choice_ll.getChildAt(i)).isChecked()) {
                    sb.append(i + 1);
                }
            }
            // Tapping confirm with nothing checked does nothing.
            if (sb.length() > 0) {
                boolean right = bean.answer.equals(sb.toString());
                EventBus.getDefault().post(new QuestionDoEvent(right));
                handler.sendMessage(handler.obtainMessage(right ? 1 : 2, sb.toString()));
            }
        });
        showChoiceView();
    }

    private void showChoiceView() {
        // Options are rebuilt from scratch on every call, parsing the items JSON again each time.
        exam_choice_ll.removeAllViews();
        List<ItemBean> items = new Gson().fromJson(bean.items, new TypeToken<ArrayList<ItemBean>>() {
        }.getType());
        for (int i = 0; i < items.size(); i++) {
            exam_choice_ll.addView(new SingleChoiceView(context, items.get(i).item_title, handler, bean.answer, bean.userAnswer, i, bean.question_type));
        }
        boolean answered = !TextUtils.isEmpty(bean.userAnswer);
        // The confirm button shows only on an unanswered multi-choice question outside analysis
        // mode.
        muilt_confirm.setVisibility(bean.question_type == 2 && !answered && !isAnlysic ? View.VISIBLE : View.GONE);
        // The result block shows in analysis mode, or once the question is answered unless typeId
        // is 7.
        exam_result_ll.setVisibility(isAnlysic || answered && typeId != 7 ? View.VISIBLE : View.GONE);
    }

    public View getmCommentView() {
        return mCommentView;
    }
}
