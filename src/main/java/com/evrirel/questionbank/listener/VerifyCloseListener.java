/*
 * Callback contract with one no-argument method, close(), which passes no data.
 */
package com.evrirel.questionbank.listener;

public interface VerifyCloseListener
{
    void close();
}
