/*
 * Holds an empty entry point, so running it does nothing.
 */
package com.dratabex.solr;

public class SolrUtil {
	public static void main(String[] args) {
		
		
		
		
		
	}
}
