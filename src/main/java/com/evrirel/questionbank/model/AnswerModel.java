/*
 * Plain data that Gson fills from the items JSON; it holds no logic.
 */
package com.evrirel.questionbank.model;

import java.io.Serializable;

/**
 * One option of a question, an element of cxt_question.items: sign is its 1-based number, the
 * number the answer is written in ("2", or "124" for a multiple choice).
 */
public class AnswerModel implements Serializable {
    public int sign;
    public String item_title;
}
