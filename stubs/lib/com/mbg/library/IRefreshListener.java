package com.mbg.library;

/** Stand-in for the RefreshRelativeLayout library's listener (not served): told when a refresh starts. */
public interface IRefreshListener {
    void onPositiveRefresh();

    void onNegativeRefresh();
}
