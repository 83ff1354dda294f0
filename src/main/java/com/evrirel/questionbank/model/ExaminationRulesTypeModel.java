/*
 * Three per-type counts, single, multi and justify, tied to one chapter_id.
 */
package com.evrirel.questionbank.model;

public class ExaminationRulesTypeModel
{
    public int single;
    public int multi;
    public int justify;

    public int chapter_id;
}
