/*
 * Holds an int that starts at zero, the field default, and grows by one through either increment
 * method.
 */
package pl.edu.sybeto.pci.common.util;

/**
 *  Prosty, mutowalny licznik typu int.
 */
public class Counter {

	private int value;
	
	public int get() {
		return value;
	}
	
	public int incrementAndGet() {
		++value;
		return value;
	}
	
	public void increment() {
		++value;
	}
	
 @Override
	 public String toString() {
	   return String.valueOf(value);
	 }
}
