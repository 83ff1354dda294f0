/*
 * Pages a fixed list of ready-made Views in a ViewPager: instantiateItem attaches the View for a
 * position to the container and returns that same View as the page key, isViewFromObject matches
 * by identity, and destroyItem detaches it again. The pages are never created or inflated here, so
 * the list owns them and the same View objects come back each time a page returns into range.
 */
package cn.com.brivonia.transport.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

//自定义PagerAdapter时，需要实现以下四个方法：
//	instantiateItem():
//			将要显示的view添加到ViewGroup容器中并且返回view，不需要显示之后，由destroyItem()从容器中删除这个view。
//	destroyItem()：
//				移除给定位置的页面。
//	getCount():
//				返回管理视图的个数。
//	isViewFromObject():
//				判断对应的view和instantiateItem返回的key是否是同一个。
public class MyPageAdapter extends PagerAdapter {

    public List<View> listViews;

    public MyPageAdapter(List<View> listViews) {
        super();
        this.listViews = listViews;
    }
    /**
     * 创建给定位置的页面：把对应的view添加到容器中，并把该view作为这个页面的key返回。
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A View can have only one parent, so addView would throw if the page were still attached
        // elsewhere; any exception is printed and the View is returned anyway.
        try {
            //判断这个页面是否已有父容器
            if (listViews.get(position).getParent() == null) {
                //添加到ViewGroup中
                container.addView(listViews.get(position), 0);
            } else {
                //已有父容器时需要先从原容器移除，再添加
                ((ViewGroup) listViews.get(position).getParent()).removeView(listViews.get(position));
                container.addView(listViews.get(position), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //返回这个页面的view
        return listViews.get(position);
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(listViews.get(position));//删除页卡
    }
    @Override
    public int getCount() { // 获取页卡数
        return listViews.size();
    }
    @Override
    public boolean isViewFromObject(View view, Object object) { // 两个参数相等
        /*
        判断instantiateItem(container, position)
                    函数所返回来的key与一个页面视图是否是相等的。
        */
        return view == object;
    }
}
