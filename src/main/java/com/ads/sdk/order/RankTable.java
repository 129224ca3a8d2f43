package com.ads.sdk.order;

import java.util.HashMap;
import java.util.Map;

public class RankTable {
	/**
	 * Rank of each key; ValueComparator orders keys by it, highest first.
	 */
	final Map<Object, Integer> ranks = new HashMap<Object, Integer>();
}
