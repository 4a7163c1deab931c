/*
 * Declares an empty public class with no fields or methods.
 */
package com.lordavia.mosquitorepellent.common;

public class Placeholder {


}
