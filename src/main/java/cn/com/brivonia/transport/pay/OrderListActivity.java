/*
 * Shows the order list layout only: setListener and loadData are empty, so no listeners are set
 * and no data is loaded.
 */
package cn.com.brivonia.transport.pay;

import cn.com.brivonia.transport.R;
import cn.com.brivonia.transport.base.BaseActivity;

public class OrderListActivity extends BaseActivity {

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_order_list);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadData() {

    }
}
