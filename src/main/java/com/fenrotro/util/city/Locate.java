/*
 * Declares an empty class with no fields or methods.
 */
package com.fenrotro.util.city;

public class Locate {
}
