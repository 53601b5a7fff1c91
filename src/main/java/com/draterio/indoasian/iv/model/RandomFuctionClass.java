/*
 * Declares an empty public class with no fields or methods.
 */
package com.draterio.indoasian.iv.model;

public class RandomFuctionClass {
}
