/*
 * Renders one lettered answer option for a question and handles taps on it. In review mode, when
 * the user's answer is non-empty, the constructor marks the option right or wrong up front and
 * taps do nothing. Otherwise a tap depends on type. Types 1 and 3 grade the choice at once, post a
 * QuestionDoEvent on EventBus and send a Message to the supplied Handler, while type 2 only
 * toggles isChecked and the icon for the caller to read later.
 */
package cn.com.brivonia.transport.exam;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.event.QuestionDoEvent;

import org.greenrobot.eventbus.EventBus;

public class SingleChoiceView extends RelativeLayout implements View.OnClickListener{
    private Context context;
    private RelativeLayout choice_item_rl;
    private TextView choice_icon_tv,choice_tv;
    /**
     * Labels are picked by zero-based index, so index must be 0 to 25; option 0 is "A".
     */
    private String[] alpahabets = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
    /**
     * Answers are strings of one-based option numbers: option index 0 corresponds to "1".
     */
    private String rightAnswer;
    private Handler mHandler;
    private int index;
    private int type;
    private String userAnswer;

    public SingleChoiceView(Context context, String content,
                            Handler handler,String rightAnswer,String myAnswer, int index,int type) {
        super(context);
        this.context = context;
        this.mHandler = handler;
        this.rightAnswer = rightAnswer;
        this.userAnswer = myAnswer;
        this.index = index;
        this.type = type;

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.choice_item_layout, null);
        choice_item_rl = (RelativeLayout) view
                .findViewById(R.id.choice_item_rl);
        choice_icon_tv = (TextView) view.findViewById(R.id.choice_icon_tv);
        choice_icon_tv.setText(alpahabets[index]);
        choice_tv = (TextView) view.findViewById(R.id.choice_tv);
        choice_tv.setText(content);
        choice_item_rl.setOnClickListener(this);

        // A non-empty myAnswer means the question was already answered, and rightAnswer must then
        // be non-null. The tests use contains, so an answer string holding several numbers, e.g.
        // "13", marks options 1 and 3. A correct option the user skipped is still marked right,
        // and an unchosen wrong option keeps its letter.
        if (!TextUtils.isEmpty(myAnswer)) {
            if (myAnswer.contains((index+1)+"")) {
                if (rightAnswer.contains((index+1)+"")) {
                    choice_icon_tv.setText("");
                    choice_tv.setTextColor(context.getResources().getColor(R.color.exam_right));
                    choice_icon_tv.setBackgroundResource(R.drawable.wrong_icon_yes);
                } else {
                    choice_icon_tv.setText("");
                    choice_tv.setTextColor(context.getResources().getColor(R.color.exam_wrong));
                    choice_icon_tv.setBackgroundResource(R.drawable.wrong_icon_wrong);
                }
            } else {
                if (rightAnswer.contains((index+1)+"")) {
                    choice_icon_tv.setText("");
                    choice_tv.setTextColor(context.getResources().getColor(R.color.exam_right));
                    choice_icon_tv.setBackgroundResource(R.drawable.wrong_icon_yes);
                }
            }
        }

        // The layout was inflated without a parent, so it is attached here as this view's only
        // child.
        addView(view);
    }

    /**
     * Selection flag used only by type 2 taps; setChecked changes the flag alone, not the icon.
     */
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.choice_item_rl:
                // Only an unanswered question reacts; userAnswer is fixed at construction and
                // never changed in this class.
                if (TextUtils.isEmpty(userAnswer)) {
                    switch (type) {
                        case 1:
                        case 3:
                            Message message = Message.obtain();
                            // Unlike the review check, grading here uses equals, so only an exact
                            // single-number match counts as right, e.g. index 2 is right only when
                            // rightAnswer is "3".
                            if (rightAnswer.equals((index+1)+"")) {
                                choice_icon_tv.setText("");
                                choice_tv.setTextColor(context.getResources().getColor(R.color.exam_right));
                                choice_icon_tv
                                        .setBackgroundResource(R.drawable.wrong_icon_yes);
                                EventBus.getDefault().post(new QuestionDoEvent(true));
                                message.what = 1;
                            } else {
                                choice_icon_tv.setText("");
                                choice_tv.setTextColor(context.getResources().getColor(R.color.exam_wrong));
                                choice_icon_tv
                                        .setBackgroundResource(R.drawable.wrong_icon_wrong);
                                EventBus.getDefault().post(new QuestionDoEvent(false));
                                message.what = 2;
                            }
                            // what is 1 for right and 2 for wrong, and obj carries the chosen
                            // one-based number as a string; mHandler must be non-null for types 1
                            // and 3.
                            message.obj = index+1+"";
                            mHandler.sendMessage(message);
                            break;
                        case 2:
                            // Type 2 neither grades nor notifies; it flips the flag and swaps the
                            // icon between the plain and selected drawables.
                            if (isChecked) {
                                choice_icon_tv.setBackgroundResource(R.drawable.exe_option);
                                isChecked = false;
                            } else {
                                isChecked = true;
                                choice_icon_tv.setBackgroundResource(R.drawable.exe_wrong1);
                            }
                            break;
                    }
                }
                break;
        }
    }
}
