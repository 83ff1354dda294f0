/*
 * A single-method callback through which a licence list passes the chosen LicenceBean to its host.
 */
package cn.com.brivonia.transport.callback;

import cn.com.brivonia.transport.user.bean.LicenceBean;

/** Told by the licence list which licence the user picked. */
public interface LicenceCheckInterface {
    void checkLicenceId(LicenceBean licenceBean);
}
