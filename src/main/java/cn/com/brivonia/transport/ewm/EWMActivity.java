/*
 * Shows a row of tab titles over a ViewPager of four EWMFragment pages, each loading one category
 * (ids 33 to 36), with an indicator image under the titles that follows the pager. initViews must
 * run before setListener, since it sets the layout and the screen width that the title sizing
 * divides up. Titles and pages are linked by index: tapping title i selects page i, and page
 * changes recolor the titles and move the indicator. The indicator is moved by zero-length
 * TranslateAnimations with fill-after, and beginPosition, endPosition, currentFragmentIndex and
 * isEnd carry its position between the pager callbacks.
 */
package cn.com.brivonia.transport.ewm;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.base.BaseActivity;
import cn.com.brivonia.transport.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 二维码专区
 */
public class EWMActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Pages in pager order; index i belongs to title i.
     */
    private List<Fragment> fragments;
    private HorizontalScrollView mHorizontalScrollView;// 上方滚动条
    private ImageView mImageView;// 动画图片
    private LinearLayout mLinearLayout;
    private ViewPager pager;
    private ImageView image_back;
    /**
     * Page last reported by onPageSelected; drag tracking measures its offsets from this page's
     * slot.
     */
    private int currentFragmentIndex;// 当前fragment的标记
    private int item_width;// 每个标题的宽度
    /**
     * Current x offset of the indicator, used as the start point of the next step of the drag
     * animation.
     */
    private int beginPosition;// 动画图片的偏移量
    private int mScreenWidth;// 手机屏幕宽度
    /**
     * False while the user drags, so onPageScrolled moves the indicator; true once the pager
     * settles, so scroll frames are ignored.
     */
    private boolean isEnd;
    /**
     * Where the indicator was last sent; a new page selection animates from here.
     */
    private int endPosition;// 动画图片结束偏移量 == 选中的标题
    private String titles[];

    @Override
    protected void initViews() {
        setStatusBarBg(R.color.exam_blue);
        setContentView(R.layout.activity_ewm);
        DisplayMetrics dis = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dis);
        // Full screen width in pixels; the title row is split evenly across it.
        mScreenWidth = dis.widthPixels;
    }

    @Override
    protected void setListener() {
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view);
        mLinearLayout = (LinearLayout) findViewById(R.id.hsv_content);
        mImageView = (ImageView) findViewById(R.id.img1);
        pager = (ViewPager) findViewById(R.id.vPager);
        image_back = (ImageView) findViewById(R.id.title_img_back);
        TextView title = (TextView) findViewById(R.id.title_bar_name);
        title.setText("二维码专区");
        image_back.setOnClickListener(this);
        // Titles are built before the pager so the title views exist before any page callback
        // looks them up.
        initTitle();
        InitViewPager();
    }

    private void initTitle(){
        titles =  getResources().getStringArray(R.array.EWM_title);
        // Each title gets an equal slot; a 1080-pixel screen with four titles gives 270 pixels,
        // which is also the indicator width and the step between pages.
        item_width = mScreenWidth / titles.length;
        mImageView.getLayoutParams().width = item_width;
        initWidth();
    }

    private void initWidth(){
        for (int i = 0; i < titles.length; i++) {
            RelativeLayout rl = new RelativeLayout(this);
            TextView tv = new TextView(this);
            tv.setText(titles[i]);
            // The id 100000 + i lets onPageSelected find this TextView inside the cell tagged i.
            tv.setId(100000 + i);
            // Only the first title starts highlighted, matching page 0, which is shown first.
            if (i == 0){
                tv.setTextColor(getResources().getColor(R.color.exam_blue));
            }else {
                tv.setTextColor(getResources().getColor(R.color.black2));
            }
            RelativeLayout.LayoutParams lpTV = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lpTV.addRule(RelativeLayout.CENTER_IN_PARENT);
            rl.addView(tv, lpTV);
            // The cell width works out to item_width, so each title sits right above its indicator
            // slot; the height is a fixed 25 dp.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    (int) (mScreenWidth / titles.length + 0.5f),
                    DensityUtils.dip2px(this, 25));
            lp.gravity = Gravity.CENTER_VERTICAL;
            mLinearLayout.addView(rl, lp);
            // The tag is the page index; the click handler reads it back to select that page, and
            // onPageSelected uses it to find the cell.
            rl.setTag(i);
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int tag = (int) view.getTag();
                    // After the first layout this scroll is animated, so the pager enters the
                    // settling state, isEnd turns true, and onPageSelected moves the indicator
                    // rather than the scroll frames.
                    pager.setCurrentItem(tag);
                }
            });
        }
    }

    /**
     * ViewPager实例化
     */
    private void InitViewPager() {
        fragments = new ArrayList<>();
        // Each page loads one category id, and the order must match the order of the title array.
        fragments.add(EWMFragment.instance(33));
        fragments.add(EWMFragment.instance(34));
        fragments.add(EWMFragment.instance(35));
        fragments.add(EWMFragment.instance(36));
        MyFragmentPagerAdapter mAdapter = new MyFragmentPagerAdapter(
                getSupportFragmentManager(), fragments);
        pager.setOnPageChangeListener(new MyOnPageChangeListener());
        // A limit equal to the page count keeps every page's view alive, so switching tabs does
        // not recreate a list view and send its first request again.
        pager.setOffscreenPageLimit(fragments.size());
        pager.setCurrentItem(0);
        pager.setAdapter(mAdapter);
    }

    @Override
    protected void loadData() {

    }

    /**
     * getItem hands back the prebuilt fragment at index i instead of creating a new one.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments;

        public MyFragmentPagerAdapter(FragmentManager fm,
                                      List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }
    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int pos) {
            // Recolors every title: the selected page's title in blue, the rest in the default
            // color.
            for (int i = 0; i < titles.length; i++) {
                RelativeLayout layout = (RelativeLayout) mLinearLayout.
                        findViewWithTag(i);
                TextView tv = (TextView) layout.findViewById(100000 + i);
                if (i == pos){
                    tv.setTextColor(getResources().getColor(R.color.exam_blue));
                }else {
                    tv.setTextColor(getResources().getColor(R.color.black2));
                }
            }
            // Zero duration with fill-after makes the move instant and keeps the image at the new
            // slot; for page 2 with 270-pixel slots it lands at 540.
            Animation animation = new TranslateAnimation(
                    endPosition,// 动画开始的位置
                    pos * item_width,// 动画结束的位置
                    0f, 0f);
            // Record the new slot so the next drag starts from it.
            beginPosition = pos * item_width;
            currentFragmentIndex = pos;
            animation.setFillAfter(true);
            animation.setDuration(0);
            mImageView.startAnimation(animation);
            // 滚动标题栏，让选中的标题保持在屏幕内
            mHorizontalScrollView.smoothScrollTo((currentFragmentIndex - 1)
                            * item_width,
                    0);
        }

        // position : 当前页面，及你点击滑动的页面
        // offset:当前页面偏移的百分比
        // offsetPixels:当前页面偏移的像素位置
        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
            // Only follow the finger while dragging; once settling begins, the other callbacks
            // place the indicator.
            if (isEnd == false) {
                // Swiping toward the next page: position equals the current page and offset grows
                // from 0 to 1; at page 1 with 270-pixel slots and offset 0.4, endPosition is 270 +
                // 108 = 378.
                if (currentFragmentIndex == position) {// 向右滑动
                    endPosition = currentFragmentIndex
                            * item_width
                            + (int) (item_width * offset);
                }
                // Swiping back: position is the page to the left and offset falls from 1 to 0; at
                // page 1 with offset 0.75, endPosition is 270 - 67 = 203, with the cast truncating
                // 67.5. Any other position leaves endPosition as it was.
                if (currentFragmentIndex == position + 1) {// 向左滑动
                    endPosition = currentFragmentIndex
                            * item_width
                            - (int) (item_width * (1 - offset));
                }
                Animation animation2 = new TranslateAnimation(
                        beginPosition, endPosition, 0, 0);
                animation2.setFillAfter(true);
                animation2
                        .setDuration(0);
                mImageView
                        .startAnimation(animation2);
                mHorizontalScrollView
                        .invalidate();// 重画
                // Chain the steps so each frame animates from where the last one ended.
                beginPosition = endPosition;
            }
        }

        // state: 0 空闲, 1 拖动中, 2 自动滑动到目标页
        @Override
        public void onPageScrollStateChanged(int state) {
            // A new drag resumes finger tracking.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                isEnd = false;
            } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                // When the pager starts settling, scroll frames stop driving the indicator, and
                // the next drag will start from the stored page's slot.
                isEnd = true;
                beginPosition = currentFragmentIndex * item_width;
                // When the pager's current item equals the stored page, the indicator jumps from
                // its last dragged offset to that page's slot, and endPosition is reset to match.
                if (pager.getCurrentItem() == currentFragmentIndex) {
                    mImageView
                            .clearAnimation();
                    Animation animation = new TranslateAnimation(
                            endPosition,
                            currentFragmentIndex * item_width, 0, 0);
                    animation.setFillAfter(true);
                    animation.setDuration(0);
                    mImageView
                            .startAnimation(animation);
                    mHorizontalScrollView
                            .invalidate();// 重画
                    endPosition = currentFragmentIndex * item_width;
                }
            }
        }

    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is handled; it closes the screen.
        switch (view.getId()) {
            case R.id.title_img_back:
                finish();
                break;
        }
    }
}
