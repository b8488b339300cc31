package com.wellarel.store;

/**
 * Mutable pair of two strings.
 */
public final class Pair {
	
	  public String first;
	  public String second;
	  
	  /**
	   * Constructor for a Pair.
	   *
	   * @param first the first object in the Pair
	   * @param second the second object in the pair
	   */
	  public Pair(String first, String second) {
	    this.first = first;
	    this.second = second;
	  }
}
