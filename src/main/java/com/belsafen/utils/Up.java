/*
 * Declares an empty public class with no fields or methods.
 */
package com.belsafen.utils;

public class Up {
}
