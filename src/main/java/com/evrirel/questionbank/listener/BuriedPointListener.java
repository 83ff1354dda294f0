/*
 * Callback contract for reporting a click with page type, activity type, an id and page name.
 */
package com.evrirel.questionbank.listener;

public interface BuriedPointListener
{
    void onClick(int pageType, int activityType, int id, String pageName);
}
