/*
 * Declares an empty class with no fields or methods.
 */
package com.belsafen.modular;

public class text {
}
