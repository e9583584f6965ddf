package com.valdetor.model;

/**
 * Reply to a credit purchase: only status and message are read.
 */
public class BuyCredit extends CommonResponce {
}
