/*
 * Supplies ViewPager pages, one per QuestionBean in the list, each built by a new ExamView from
 * the question, its position, the width, the isAnlysic flag and typeId. The view that ExamView
 * exposes through getmCommentView is added to the container and also returned as the page key.
 * Because of that, isViewFromObject can match page and key by equality, and destroyItem can remove
 * the key directly as a view.
 */
package cn.com.brivonia.transport.exam;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.brivonia.transport.exam.bean.QuestionBean;

import java.util.List;

public class ExamAdapter extends PagerAdapter {

    private List<QuestionBean> list;

    private Context context;

    private int currentIndex = 0;

    private boolean isCheck = false;

    private int width;
    private boolean isAnlysic;
    private int typeId;

    public ExamAdapter(Context context, List<QuestionBean> list, int width, boolean isAnlysic, int typeId) {
        this.list = list;
        this.context = context;
        this.width = width;
        this.isAnlysic = isAnlysic;
        this.typeId = typeId;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of reading a
        // missing list.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        QuestionBean bean = list.get(position);
        ExamView examView = new ExamView(context, bean, width, isAnlysic,position,typeId);

        // Ids are offset from the position, so the page at position 3 gets id 10003.
        examView.getmCommentView().setId(position + 10000);
        ((ViewPager) container).addView(examView.getmCommentView(), 0);
        return examView.getmCommentView();
    }


    /**
     * 滚动翻页改变数值
     * @param currentIndex
     * @param isCheck
     */
    public void updateData(int currentIndex,boolean isCheck){
        this.currentIndex=currentIndex;
        this.isCheck=isCheck;
    }



    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {}

    @Override
    public void startUpdate(View container) {}

    @Override
    public void finishUpdate(View container) {}

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
