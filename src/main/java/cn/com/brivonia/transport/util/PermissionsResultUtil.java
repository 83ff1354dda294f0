/*
 * Reports which runtime permissions are still missing, and whether a permission result granted
 * every one of them.
 */
package cn.com.brivonia.transport.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限请求工具类。
 */
public class PermissionsResultUtil {

    /**
     * 检查权限，返回尚未获得的权限；全部已获得时返回 null。
     */
    public static String[] checkAndRequestPermission(Context mContext) {
        // Below API 23 permissions are granted at install time, so null is returned there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            // Only CAMERA is checked, so the result is either null or an array holding that one
            // entry.
            if (mContext.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.CAMERA);
            }

            if (permissionList.size() == 0) {
                return null;
            } else {
                String permissions[] = new String[permissionList.size()];
                permissionList.toArray(permissions);
                return permissions;
            }
        }
        return null;
    }

    /**
     * 判断是否所有权限都已授予
     *
     * @param grantResults
     * @return
     */
    public static boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty array never enters the loop, so it returns true.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
}
