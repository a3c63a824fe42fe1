/*
 * Orders objects as Strings in natural, case-sensitive order; a non-String argument causes
 * ClassCastException and a null first argument a NullPointerException.
 */
package com.android.tcplugins.FileSystem;

import java.util.Comparator;

class StringComparator implements Comparator {

	  public int compareStrings(String one, String two){
	    return one.compareTo(two);
	  }

	  final CustomSSLSocketFactory factory;
	  
	  StringComparator(CustomSSLSocketFactory factory) {
		  this.factory=factory;
	  }
	  
	  public int compare(Object obj1, Object obj2){
	    return compareStrings((String)obj1, (String)obj2);
	  }
}
