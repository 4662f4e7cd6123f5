/*
 * Vector of order details copied from a collection, able to invalidate the order ID of every
 * element in one pass.
 */
package com.landarix.inapppurchase.model;

import java.util.Collection;
import java.util.Vector;

public class OrderDetailList extends Vector<OrderDetail>{
	private static final long serialVersionUID = 1L;

	public OrderDetailList(Collection<OrderDetail> data){
		addAll(data);
	}
	
	public void invalidateOrderID(){
		// Every element must be an OrderDetailImpl; any other OrderDetail makes this raw cast fail
		// with ClassCastException.
		for(OrderDetailImpl ele:(Iterable<OrderDetailImpl>)(Iterable)this){
			ele.invalidateOrderId();
		}
	}
}
