/*
 * Holds an exam template: for each question type (single, multi, justify) a question count and a
 * per-question score, plus a pass score and exam time, keyed by licence and subject. Two
 * constructors fill the scoring fields, and only the first sets licence_id and subject_id from its
 * arguments. content, city_id, province_id and question_ids are never set by a constructor and
 * change only through direct field access. toString renders the keys, content and scoring fields.
 */
package com.evrirel.questionbank.model;

public class ExaminationRulesModel
{
    public int licence_id;
    public int subject_id;
    public String content;
    public int single_total;
    public double single_score;
    public int multi_total;
    public double multi_score;
    public int justify_total;
    public double justify_score;
    public double pass_score;
    /**
     * Int exam duration, stored as given.
     */
    public int exam_time;

    public int city_id;
    public int province_id;
    /**
     * Boxed array, null until assigned, since neither constructor fills it.
     */
    public Integer[] question_ids;

    /**
     * Copies every argument into its matching field, so this is the constructor to use when the
     * template must carry its licence and subject.
     */
    public ExaminationRulesModel(int licenceId, int subjectId, int single_total, double single_score, int multi_total, double multi_score, int justify_total, double justify_score, double pass_score, int exam_time)
    {
        this.single_total = single_total;
        this.single_score = single_score;
        this.multi_total = multi_total;
        this.multi_score = multi_score;
        this.justify_total = justify_total;
        this.justify_score = justify_score;
        this.pass_score = pass_score;
        this.exam_time = exam_time;

        this.licence_id = licenceId;
        this.subject_id = subjectId;
    }

    /**
     * Takes no licence or subject argument, so after this constructor licence_id and subject_id
     * hold their default of 0.
     */
    public ExaminationRulesModel(int single_total, double single_score, int multi_total, double multi_score, int justify_total, double justify_score, double pass_score, int exam_time)
    {
        this.single_total = single_total;
        this.single_score = single_score;
        this.multi_total = multi_total;
        this.multi_score = multi_score;
        this.justify_total = justify_total;
        this.justify_score = justify_score;
        this.pass_score = pass_score;
        this.exam_time = exam_time;

        this.licence_id = licence_id;
        this.subject_id = subject_id;
    }

    /**
     * city_id, province_id and question_ids are left out of this text, and a null content prints
     * as 'null'.
     */
    @Override
    public String toString()
    {
        return "ExaminationRulesModel{" +
                "licence_id=" + licence_id +
                ", subject_id=" + subject_id +
                ", content='" + content + '\'' +
                ", single_total=" + single_total +
                ", single_score=" + single_score +
                ", multi_total=" + multi_total +
                ", multi_score=" + multi_score +
                ", justify_total=" + justify_total +
                ", justify_score=" + justify_score +
                ", pass_score=" + pass_score +
                ", exam_time=" + exam_time +
                '}';
    }
}
