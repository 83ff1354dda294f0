/*
 * Callback for a class-hour check; its outcome goes back through the supplied VerifyListener.
 */
package com.evrirel.questionbank.listener;

public interface ClassHourListener
{
    void classHourVerify(int subjectId, long Second, VerifyListener verifyResultListener, int studyTime);
}
