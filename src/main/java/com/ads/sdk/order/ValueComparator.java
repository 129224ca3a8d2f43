/*
 * Orders keys from the highest to the lowest value in owner.ranks. For ranks 5 and 2, compare
 * returns -1, so the key with rank 5 comes first.
 */
package com.ads.sdk.order;

import java.util.Comparator;

class ValueComparator implements Comparator {
	final RankTable owner;
	
	ValueComparator(RankTable owner) {
		this.owner = owner;
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		return (owner.ranks.get(lhs).intValue() < owner.ranks.get(rhs).intValue()) ? 1 : (owner.ranks.get(lhs).intValue() == owner.ranks.get(rhs).intValue())?0:-1;
	}

}
