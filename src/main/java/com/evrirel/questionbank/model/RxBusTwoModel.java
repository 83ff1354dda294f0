/*
 * Only the message string travels; receivers match both the code and the class name appended to
 * it.
 */
package com.evrirel.questionbank.model;

/**
 * A message of the bank's download on RxBus: "150", "160" or "404" followed by the local class
 * name of the activity that asked (bank ready, import failed, download failed).
 */
public class RxBusTwoModel {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
