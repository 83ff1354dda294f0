/*
 * Callback contract with one no-argument method, download(), which passes no data.
 */
package com.evrirel.questionbank.listener;

public interface DownloadListener
{
    void download();
}
