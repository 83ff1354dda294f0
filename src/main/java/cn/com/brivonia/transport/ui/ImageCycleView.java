/*
 * Builds a banner carousel from a ViewPager and a row of dots laid over its bottom.
 * setImageResources installs pages and dots together, and the page listener keeps the highlighted
 * dot on the shown page. The cycle runnable advances the pager while startImageCycle has it
 * posted, and pushImageCycle removes it. getBanner fetches banners over the network and passes
 * them on with a CycleViewListener, which also loads each picture through displayImage.
 */
package cn.com.brivonia.transport.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.com.brivonia.transport.callback.MyCallBack;
import cn.com.brivonia.transport.drivingknowledge.bean.VideoBean;
import cn.com.brivonia.transport.study.CycleViewListener;
import cn.com.brivonia.transport.util.GetMapParams;
import cn.com.brivonia.transport.util.MyHttpUtil;
import cn.com.brivonia.transport.util.PrefereStringUtil;
import cn.com.brivonia.transport.util.PreferenceUtils;

/**
 * A banner carousel: one page per banner, a dot per page, turning every 3 s between
 * startImageCycle and pushImageCycle. getBanner loads the banners of the user's region itself.
 */
public class ImageCycleView extends FrameLayout {

    /**
     * Per-banner callbacks: onImageClick for a tap, and displayImage to load the picture into a
     * page, which holds only its URL.
     */
    public interface ImageCycleViewListener {
        void onImageClick(VideoBean info, int position, View imageView);

        void displayImage(String imageURL, ImageView imageView);
    }

    private static final long CYCLE_DELAY = 3000;
    private final ViewPager pager;
    private final LinearLayout dots;
    /**
     * The next page wraps with modulo, so with 3 banners page 2 goes to 0. A carousel with one
     * page or none is not turned, but the runnable keeps reposting itself until pushImageCycle
     * removes it.
     */
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = pager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount());
            }
            postDelayed(this, CYCLE_DELAY);
        }
    };

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        // The pager is added first so the dots, added after it, draw on top.
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        addView(dots, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // Swipes and automatic turns both go through onPageSelected, so the dots stay in step
        // either way.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
            }
        });
    }

    /**
     * Asks the server for the banners of the region stored at login (BannerProvince, ADCity) and
     * shows them; their clicks go to a CycleViewListener of the same type. No banners leave the
     * carousel as it was.
     */
    public void getBanner(final int type) {
        Map<String, String> map = GetMapParams.getMap();
        // Both ids default to 0 when nothing was stored.
        map.put("province_id", PreferenceUtils.getPrefInt(getContext(), PrefereStringUtil.BannerProvince, 0) + "");
        map.put("city_id", PreferenceUtils.getPrefInt(getContext(), PrefereStringUtil.ADCity, 0) + "");
        map.put("type", type + "");
        MyHttpUtil.post("v1/content/banner", map, new MyCallBack(getContext()) {
            @Override
            protected void accessNetworkSuccess(String data) {
                List<VideoBean> banners = new Gson().fromJson(data, new TypeToken<ArrayList<VideoBean>>() {
                }.getType());
                // A null or empty reply changes nothing, so any earlier banners stay.
                if (banners != null && banners.size() > 0) {
                    setImageResources(banners, new CycleViewListener(getContext(), type));
                }
            }
        });
    }

    public void setImageResources(final List<VideoBean> list, final ImageCycleViewListener listener) {
        // Old dots are dropped so the dot count always matches the new list's size.
        dots.removeAllViews();
        // Each dot is 6 dp in pixels, e.g. 18 px at density 3, with half that on each side and the
        // full size above and below.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < list.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size, size / 2, size);
            dots.addView(new View(getContext()), params);
        }
        // A new adapter replaces any earlier one and starts again at page 0, which is why
        // markDot(0) follows.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's object is its ImageView itself, as instantiateItem returns it.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured per page, so a tap reports the banner that page was
                        // built for.
                        listener.onImageClick(list.get(position), position, v);
                    }
                });
                listener.displayImage(list.get(position).image, image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        markDot(0);
    }

    private void markDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            // A new oval is made for every dot on each change: opaque white for the shown page,
            // half-transparent white for the rest.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
            dots.getChildAt(i).setBackground(dot);
        }
    }

    /** Starts (or restarts) turning the pages. */
    public void startImageCycle() {
        // Removing the runnable first keeps repeated starts from stacking several cycles; the
        // first turn comes 3 s after the call.
        removeCallbacks(cycle);
        postDelayed(cycle, CYCLE_DELAY);
    }

    /** Stops turning the pages. */
    public void pushImageCycle() {
        // Pages stay where they are, and the next startImageCycle waits a full delay again.
        removeCallbacks(cycle);
    }
}
