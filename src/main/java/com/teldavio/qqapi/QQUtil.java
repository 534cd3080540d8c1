/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package com.teldavio.qqapi;

public class QQUtil {
}
