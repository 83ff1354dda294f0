/*
 * Callbacks for the exam flow, covering status, chapter counts, subject exam settings and login,
 * where the result comes back through a VerifyListener.
 */
package com.evrirel.questionbank.listener;

public interface ExamCallBackListener
{
    void CallBack(int status);

    /**
     * Overloads CallBack; Java picks this version when given four int arguments.
     */
    void CallBack(int licenceId, int subjectId, int chapterId, int count);

    void subjectExam(int licenceId, int subjectId, double passScore, int singleTotal, int multiTotal, int justifyTotal, String sub, boolean state);

    void login(VerifyListener verifyResultListener);
}
