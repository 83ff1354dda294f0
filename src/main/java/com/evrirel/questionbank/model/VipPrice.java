/*
 * Holds a single price as a double.
 */
package com.evrirel.questionbank.model;

public class VipPrice
{
    public double price;
}
