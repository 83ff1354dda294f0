/*
 * Score record keyed by licenceId and subjectId, holding toptype_id, cartype, scorenum, answernum
 * and a data string. Apart from the two keys, each field is public and also has a getter and
 * setter, so both ways of access reach the same state.
 */
package com.evrirel.questionbank.model;

public class ScoreDbModel
{
    /**
     * These two keys have no accessors and are reached only as fields.
     */
    public int licenceId;
    public int subjectId;
    public int toptype_id;

    public int getToptype_id()
    {
        return toptype_id;
    }

    public void setToptype_id(int toptype_id)
    {
        this.toptype_id = toptype_id;
    }

    public int cartype;

    public int getCartype()
    {
        return cartype;
    }

    public void setCartype(int cartype)
    {
        this.cartype = cartype;
    }

    public int getScorenum()
    {
        return scorenum;
    }

    public void setScorenum(int scorenum)
    {
        this.scorenum = scorenum;
    }

    public int getAnswernum()
    {
        return answernum;
    }

    public void setAnswernum(int answernum)
    {
        this.answernum = answernum;
    }

    /**
     * Declared after their accessors, which Java allows since fields are visible across the whole
     * class; both default to 0.
     */
    public int scorenum;
    public int answernum;

    public String data;

    public String getData()
    {
        return data;
    }

    public void setData(String data)
    {
        this.data = data;
    }
}
