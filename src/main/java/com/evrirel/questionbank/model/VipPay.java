/*
 * Payment record with an int status, payload text, start and expiry times, and trade number.
 */
package com.evrirel.questionbank.model;

public class VipPay
{
    public int status;
    public String payload;
    public String start_time;
    public String expire_time;
    public String out_trade_no;
}
