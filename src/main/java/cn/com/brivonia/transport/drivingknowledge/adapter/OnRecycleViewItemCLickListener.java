package cn.com.brivonia.transport.drivingknowledge.adapter;

import android.view.View;

/**
 * Callback that receives a clicked RecyclerView row's view and its adapter position.
 */
public interface OnRecycleViewItemCLickListener {
    /**
     * 回调方法
     */
    void onItemClick(View view, int position);


}
