/*
 * Reports finished work as a result code plus an untyped payload.
 */
package com.evrirel.questionbank.listener;

public interface CallBackListener
{
    /**
     * code 200 when the work succeeded, any other code when it failed.
     */
    void CallBack(int code, Object data);
}
