/*
 * A plain mutable event with public fields; receivers divide current by total themselves, e.g.
 * current 37 of total 100 is 37 percent.
 */
package com.evrirel.questionbank.event;

/**
 * Progress of the bank's download (isUpdateQuestion false, current in percent of total 100) or of
 * applying updated questions (isUpdateQuestion true, current of total questions), on EventBus.
 */
public class ProgressChangeEvent {
    public int total;
    public int current;
    public boolean isUpdateQuestion;

    public ProgressChangeEvent(int total, int current, boolean isUpdateQuestion) {
        this.total = total;
        this.current = current;
        this.isUpdateQuestion = isUpdateQuestion;
    }
}
