/*
 * Public-field progress row: licence, subject and user ids, a record number and type, and create
 * and update times as ints.
 */
package com.evrirel.questionbank.model;

public class ExerciseProgressModel
{
    public int id;
    public int licence_id;
    public int subject_id;
    public String user_id;
    public int record_no;
    public int record_type;
    public int create_time;
    public int update_time;
}
