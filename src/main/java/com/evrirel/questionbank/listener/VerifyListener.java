/*
 * Callback contract that receives the boolean outcome of a verification.
 */
package com.evrirel.questionbank.listener;

public interface VerifyListener
{
    void verify(boolean state);
}
