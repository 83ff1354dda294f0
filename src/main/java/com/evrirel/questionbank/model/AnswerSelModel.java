/*
 * Mutable state for one answer option: its text, an id, a number and three independent flags, all
 * reached through getters and setters.
 */
package com.evrirel.questionbank.model;

public class AnswerSelModel
{
    private String answer_string;
    /**
     * Both ints default to 0 until their setters run.
     */
    private int answer_id;
    private int current_num;
    /**
     * Setting correct, checked or answer_sel never changes the other two, so callers must keep
     * them consistent themselves.
     */
    private boolean correct;
    private boolean checked;
    /**
     * Like the other flags, starts false.
     */
    private boolean answer_sel;

    public String getAnswer_string()
    {
        return answer_string;
    }

    public void setAnswer_string(String answer_string)
    {
        this.answer_string = answer_string;
    }

    public boolean isCorrect()
    {
        return correct;
    }

    public void setCorrect(boolean correct)
    {
        this.correct = correct;
    }

    public boolean isChecked()
    {
        return checked;
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    public int getCurrent_num()
    {
        return current_num;
    }

    public void setCurrent_num(int current_num)
    {
        this.current_num = current_num;
    }

    public boolean isAnswer_sel()
    {
        return answer_sel;
    }

    public void setAnswer_sel(boolean answer_sel)
    {
        this.answer_sel = answer_sel;
    }

    public int getAnswer_id()
    {
        return answer_id;
    }

    public void setAnswer_id(int answer_id)
    {
        this.answer_id = answer_id;
    }
}
