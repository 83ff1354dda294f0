/*
 * Builds and shows dialogs: a standard alert assembled on an AlertDialog.Builder, two dialogs with
 * custom layouts, and a quiz dialog that loads one question from the database and lets the user
 * answer it. The quiz path runs createExamDialog, then showQuestion, then showChoiceView, which
 * rebuilds the option views. An answer arrives either through the handler or from the multi-choice
 * confirm button; it is stored in question.userAnswer and triggers another showChoiceView. The
 * create methods that build a dialog directly keep it in the dialog field, which dimiss closes;
 * createAlert only configures the builder and needs show to display it.
 */
package cn.com.brivonia.transport.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.db.SqlDbUtil;
import cn.com.brivonia.transport.exam.SingleChoiceView;
import cn.com.brivonia.transport.exam.bean.ItemBean;
import cn.com.brivonia.transport.exam.bean.QuestionBean;
import cn.com.brivonia.transport.util.FileSizeUtil;
import cn.com.brivonia.transport.util.MyTextUtils;
import cn.com.brivonia.transport.util.SDCardUtils;
import cn.com.brivonia.transport.util.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MineAlert{
	/**
	 * Used only by createAlert and show. It is made once per instance, so repeated createAlert
	 * calls add to the same builder.
	 */
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	private String posBtntxt;
	private String negBtntxt;
	private Context context;
	private View view;
	private TextView knowledge_detail,exam_title,text_right_answer;
	private ImageView exam_img,close_image;
	private LinearLayout exam_result_ll,exam_choice_ll;
	/**
	 * Question shown by the quiz dialog. It is set in createExamDialog and read by the handler and
	 * the click listeners, so those must not run before it is set.
	 */
	QuestionBean question = null;
	private Button muilt_confirm;



	/**
	 * Handed to every option view. A message carries the chosen answer string in obj; the answer
	 * is stored, the result area is shown and the options are redrawn to reflect it. The
	 * no-argument Handler binds to the looper of the thread that creates this object, so
	 * construction needs a looper thread such as the main thread.
	 */
	private Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        question.userAnswer = (String) msg.obj;
	        exam_result_ll.setVisibility(View.VISIBLE);
	       showChoiceView(question);
	    }
	};


	public MineAlert(Context context) {
		this.context = context;
		onCreateBuilder(context);
	}

	private void onCreateBuilder(Context context) {
		if (builder == null) {
			builder = new AlertDialog.Builder(context);
		}
	}

	/**
	 * An empty label is replaced by a default text, while null is kept, so initListener then adds
	 * no button for it.
	 */
	private void initBtn(String posBtntxt, String negBtntxt) {
		if ("".equals(posBtntxt)) {
			this.posBtntxt = "立即登录";
		} else {
			this.posBtntxt = posBtntxt;
		}

		if ("".equals(negBtntxt)) {
			this.negBtntxt = "返回";
		} else {
			this.negBtntxt = negBtntxt;
		}
	}

	/**
	 * Zero or negative ids set no icon, so 0 means none.
	 */
	private void initIcon(int icon) {
		if (icon > 0) {
			builder.setIcon(icon);
		}
	}

	private void initListener(String posBtnTex, String negBtnText, DialogInterface.OnClickListener pOnsitf_btn_onclick_listener,
							  DialogInterface.OnClickListener nOnsitf_btn_onclick_listener) {
		initBtn(posBtnTex, negBtnText);
		if (posBtntxt != null) {
			builder.setPositiveButton(this.posBtntxt, pOnsitf_btn_onclick_listener);
		}
		if (negBtntxt != null) {
			builder.setNegativeButton(this.negBtntxt, nOnsitf_btn_onclick_listener);
		}
	}

	private void initMessage(String message) {
		if (!(message == null || "".equals(message))) {
			builder.setMessage(message);
		}
	}

	private void initTitle(String title) {
		if (!(title == null || "".equals(title))) {
			builder.setTitle(title);
		}

	}

	/**
	 * Only fills the builder; nothing appears until show is called. A null or empty title or
	 * message is skipped.
	 */
	public void createAlert(String title,
			String message, int resId, String posBtnTxt, String negBtnTxt,
			DialogInterface.OnClickListener pOnsitf_btn_onclick_listener,
			DialogInterface.OnClickListener nOnsitf_btn_onclick_listener) {

		initBtn(posBtnTxt, negBtnTxt);
		initTitle(title);
		initIcon(resId);
		initMessage(message);
		initListener(posBtnTxt, negBtnTxt, pOnsitf_btn_onclick_listener,
				nOnsitf_btn_onclick_listener);
	}
	
	/**
	 * flag controls whether back or an outside touch can cancel. The dialog is shown before its
	 * window gets the custom layout, because showing an AlertDialog installs its own default
	 * content, which would otherwise replace the layout. The views are looked up only after that.
	 */
	public void createAlertTwoButton(boolean flag,View.OnClickListener pOnsitf_btn_onclick_listener,
			View.OnClickListener nOnsitf_btn_onclick_listener){
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.course_dialog);
		dialog.setCancelable(flag);
		TextView messageTv = (TextView) dialog.findViewById(R.id.custom_message);
		messageTv.setOnClickListener(nOnsitf_btn_onclick_listener);
		Button common_back = (Button) dialog.findViewById(R.id.negativeButton);
		common_back.setOnClickListener(pOnsitf_btn_onclick_listener);
		Button common_go = (Button) dialog.findViewById(R.id.positiveButton);
		common_go.setOnClickListener(nOnsitf_btn_onclick_listener);
	}

	
	/**
	 * Loads the question by id and shows it in a dialog that cannot be cancelled. The result area
	 * starts INVISIBLE, keeping its space, until an answer exists. The listener hears 1 or 0 only
	 * when the user closes the dialog after answering.
	 */
	public void createExamDialog(String ques_id,final OnCloseDialogListener listener){
		question = SqlDbUtil.selectwithId(SqlDbUtil.getInstence(context).getWritableDB(), ques_id);
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.dialog_exam);
		dialog.setCancelable(false);
		exam_result_ll = (LinearLayout)dialog.findViewById(R.id.exam_result_ll);
		exam_title = (TextView)dialog.findViewById(R.id.exam_title);
		exam_choice_ll = (LinearLayout)dialog.findViewById(R.id.exam_choice_ll);
		knowledge_detail = (TextView)dialog.findViewById(R.id.knowledge_detail);
		exam_img = (ImageView)dialog.findViewById(R.id.exam_detail_img);
		muilt_confirm = (Button)dialog.findViewById(R.id.muilt_confirm);
		text_right_answer = (TextView)dialog.findViewById(R.id.text_right_answer);
		close_image = (ImageView)dialog.findViewById(R.id.close_btn);
		exam_result_ll.setVisibility(View.INVISIBLE);
		close_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing is refused until either answer path has stored an answer.
				if(MyTextUtils.isEmpty(question.userAnswer)){
					Toast.makeText(context, "答题后才可以关闭哦!", Toast.LENGTH_SHORT).show();
				}else{
					// This is a plain string compare. A multi-choice answer built here, such as
					// "134", matches only if the stored answer lists the same digits in the same
					// ascending order.
					if (question.userAnswer.equals(question.answer)) {
						listener.closeDialog(1);
					}else{
						listener.closeDialog(0);
					}
					dimiss();
				}
			}
		});
		muilt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuffer sb = new StringBuffer();
                // Collects the checked option numbers (from 1, as the question data and
                // SingleChoiceView count them) in ascending order, so checking A, C and D gives
                // "134". With nothing checked, the click does nothing. Every child must be a
                // SingleChoiceView, or the cast fails.
                int count = exam_choice_ll.getChildCount();
                SingleChoiceView child = null;
                for(int i=0;i<count;i++){
					child = (SingleChoiceView) exam_choice_ll.getChildAt(i);
					if (child.isChecked()) {
						sb.append(i + 1);
					}
				}
                if (sb.length()>0) {
                    question.userAnswer = sb.toString();
                    exam_result_ll.setVisibility(View.VISIBLE);
                    showChoiceView(question);
                    // Hides the confirm button at once; showChoiceView also keeps it hidden now
                    // that userAnswer is set.
                    muilt_confirm.setVisibility(View.GONE);
                }
            }
        });
		showQuestion(question);
	}
	
	
	public void createAlertDetail(View.OnClickListener nOnsitf_btn_onclick_listener){
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.detail_dialog);
		dialog.setCancelable(false);
		View dialog_layout = dialog.findViewById(R.id.dialog_layout);
		dialog_layout.setOnClickListener(nOnsitf_btn_onclick_listener);
	}

	public void show() {
		builder.show();
	}
	
	public void dimiss() {
		dialog.dismiss();	
	}
	
	
	/**
	 * Fills in the image, title, analysis and correct-answer text, then the options. The image
	 * path is the internal storage mount point plus a fixed folder and image_url. A bitmap that
	 * fails to load leaves the image view as it was.
	 */
	private void showQuestion(QuestionBean question){
		String image_url = question.image_url;
		if (!MyTextUtils.isEmpty(image_url)) {
			if (question.image_type==2) {//视频 暂不显示
				FileSizeUtil.getByteFromFileName(SDCardUtils.getInternal(context).getMountPoint() + "/chexuetang/img/" + image_url);
			}else {
				Bitmap bitMapFromFileName = FileSizeUtil
						.getBitMapFromFileName(SDCardUtils.getInternal(context).getMountPoint() + "/chexuetang/img/" + image_url);
		    	if (bitMapFromFileName!=null) {
		    		exam_img.setImageBitmap(bitMapFromFileName);
				}
			}
		}
		int question_type = question.question_type;//1单选 2多选 其余判断
		String answer = question.answer;
		// sign picks the type badge drawn before the title.
		int sign = R.drawable.exam_type_single;
		StringBuffer sb = new StringBuffer();
		if (question_type==1) {
			sign = R.drawable.exam_type_single;
			// Single choice takes the first digit found, checking 1 to 4 in that order. Any other
			// digit leaves the text empty.
			if (answer.contains("1")) {
				sb.append("A");
			} else if (answer.contains("2")) {
				sb.append("B");
			} else if (answer.contains("3")) {
				sb.append("C");
			} else if (answer.contains("4")) {
				sb.append("D");
			}
		}else if(question_type==2){
			sign = R.drawable.exam_type_duoxuan;
			// Each digit from 1 to 9 maps to a letter from A to I. Letters always come out in
			// alphabetical order, whatever order the answer string uses.
			if (answer.contains("1")) {
				sb.append("A");
			}
			if (answer.contains("2")) {
				sb.append("B");
			}
			if (answer.contains("3")) {
				sb.append("C");
			}
			if (answer.contains("4")) {
				sb.append("D");
			}
			if (answer.contains("5")) {
				sb.append("E");
			}
			if (answer.contains("6")) {
				sb.append("F");
			}
			if (answer.contains("7")) {
				sb.append("G");
			}
			if (answer.contains("8")) {
				sb.append("H");
			}
			if (answer.contains("9")) {
				sb.append("I");
			}
		}else {
			sign = R.drawable.exam_type_panduan;
			// Any type other than 1 or 2 is true/false, and "1" means correct.
			if (answer.contains("1")) {
				sb.append("正确");
			}else {
				sb.append("错误");
			}
		}
	    // The src is the badge's resource id, but the ImageGetter ignores src and returns the
	    // drawable for sign anyway.
	    String imgIcon = "<img src='" + sign + "'/>";
	    exam_title.setText(Html.fromHtml(imgIcon + question.title, getImageGetterInstance(sign), null));
	    knowledge_detail.setText("\t\t"+question.analysis);
	    // For a multi-choice answer "31" this reads 正确答案:AC.
	    text_right_answer.setText("正确答案:"+sb.toString());
	    showChoiceView(question);
	}

	/**
	 * Bounds are set to the intrinsic size because Html image spans draw a drawable within its
	 * bounds, and empty bounds would show nothing.
	 */
	public Html.ImageGetter getImageGetterInstance(final int sign) {
		return new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				Drawable drawable = context.getResources().getDrawable(sign);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				return drawable;
			}
		};
	}

	 /**
	  * Clears and rebuilds every option view from the question's items JSON, parsed with Gson into
	  * a list of ItemBean. Each view is given the correct answer, the user's answer (empty before
	  * answering), its index and handler. The confirm button shows only for multi-choice with no
	  * answer yet; a type outside 1 to 3 leaves its visibility unchanged.
	  */
	 private void showChoiceView(QuestionBean temp_question) {
         exam_choice_ll.removeAllViews();
         String ques_result = temp_question.userAnswer;
         String ques_answer = temp_question.answer;
         int ques_type = temp_question.question_type;
         String ques_items = temp_question.items;
         Type jsonType = new TypeToken<ArrayList<ItemBean>>(){}.getType();
         Gson gson = new Gson();
         List<ItemBean> items = gson.fromJson(ques_items, jsonType);
         if (ques_type==1) {
        	 muilt_confirm.setVisibility(View.GONE);
		}else if(ques_type==2){
			if (TextUtils.isEmpty(ques_result)) {
				muilt_confirm.setVisibility(View.VISIBLE);
			}else{
				muilt_confirm.setVisibility(View.GONE);
			}
		}else if (ques_type==3) {
			muilt_confirm.setVisibility(View.GONE);
		}
        for(int i=0;i<items.size();i++){
            // i is the option index; the answer strings number the options from i + 1.
            SingleChoiceView choiceView = new SingleChoiceView(context, items.get(i).item_title, handler, ques_answer, ques_result, i,ques_type);
            exam_choice_ll.addView(choiceView);
        }
    }
	
	/**
	 * flag is 1 when the stored answer equals the correct one, else 0.
	 */
	public interface OnCloseDialogListener {
		public void closeDialog(int flag);
	}
}
