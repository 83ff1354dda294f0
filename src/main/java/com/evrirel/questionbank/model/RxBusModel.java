/*
 * A mutable message with plain accessors; receivers switch on msg alone.
 */
package com.evrirel.questionbank.model;

/**
 * A message of the answer pages on RxBus: 120 next question, 121 answered right, 122 answered
 * wrong (with the question type and the user's answer), clossdis, 205/206 hide/show the bars,
 * 140 questions loaded.
 */
public class RxBusModel {
    private String msg;
    /**
     * Set only with 121 and 122, taken from the answered question's question_type.
     */
    private int questionType;
    /**
     * The chosen signs joined by commas, e.g. 1,2,4.
     */
    private String userAnswer;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }
}
