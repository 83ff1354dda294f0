/*
 * Public-field record locating a chapter by licence, chapter, sub-chapter and course ids.
 */
package com.evrirel.questionbank.model;

public class ChapterModel
{
    public int licence_id;
    public int subject_id;
    public int chapter_id;
    public int course_id;
    public int sub_chapter_id;

    /**
     * Argument order is licence, chapter, sub-chapter, course, unlike the field order; subject_id
     * is not a parameter and stays 0 unless assigned directly.
     */
    public ChapterModel(int licence_id, int chapter_id, int sub_chapter_id, int course_id)
    {
        this.licence_id = licence_id;
        this.chapter_id = chapter_id;
        this.sub_chapter_id = sub_chapter_id;
        this.course_id = course_id;
    }
}
