/*
 * Pairs a licence and subject id with a flag named hoursFinish, set by the constructor but left
 * public and mutable.
 */
package com.evrirel.questionbank.model;

public class SubjectModel
{
    public int licence_id;
    public int subject_id;
    public boolean hoursFinish;

    public SubjectModel(int licence_id, int subject_id, boolean hoursFinish)
    {
        this.licence_id = licence_id;
        this.subject_id = subject_id;
        this.hoursFinish = hoursFinish;
    }
}
