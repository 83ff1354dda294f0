/*
 * Serializable order record with trade number, a double amount, and create and end times as
 * strings.
 */
package com.evrirel.questionbank.model;

import java.io.Serializable;

public class OrderModel implements Serializable
{
    public String out_trade_no;
    public double money;
    public String create_time;
    public String end_time;
}
