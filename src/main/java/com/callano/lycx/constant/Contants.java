/*
 * Declares an empty public class with no fields or methods.
 */
package com.callano.lycx.constant;

public class Contants {
}
