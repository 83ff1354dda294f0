/*
 * Mutable holder of a selection string, an int position and an answer string, reached only through
 * getters and setters.
 */
package com.evrirel.questionbank.model;

public class AnswerDbModel
{
    private String current_select;//当前选择的正确答案，或者用户的选择答案
    /**
     * Plain int, so it reads 0 until setCurrent is called.
     */
    private int current;
    /**
     * Null until setAnswer_str is called.
     */
    private String answer_str;

    public String getCurrent_select()
    {
        return current_select;
    }

    public String getAnswer_str()
    {
        return answer_str;
    }

    public void setAnswer_str(String answer_str)
    {
        this.answer_str = answer_str;
    }

    public void setCurrent_select(String current_select)
    {
        this.current_select = current_select;
    }

    public int getCurrent()
    {
        return current;
    }

    public void setCurrent(int current)
    {
        this.current = current;
    }
}
