/*
 * A plain holder of two int columns; only page_in has a getter.
 */
package com.evrirel.questionbank.model;

/** A row of pagein: the page an answer list (type_id) was left on. */
public class PageInDbModel {
    private int type_id;
    private int page_in;

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public int getPage_in() {
        return page_in;
    }

    public void setPage_in(int page_in) {
        this.page_in = page_in;
    }
}
