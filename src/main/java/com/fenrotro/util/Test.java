/*
 * Prints one fixed string to standard output when run directly.
 */
package com.fenrotro.util;

public class Test {
	public static void main(String[] args){		
		String number	= "kvs:112";
		System.out.println(number);
	}
}
