/*
 * Wraps a list of Order objects; the setter keeps the given list reference itself.
 */
package cn.zalvovo.carcarer.entity;

import java.util.List;

public class listQueryBrhOrder {
  private List<Order>listQueryBrhOrder;

public List<Order> getListQueryBrhOrder() {
	return listQueryBrhOrder;
}

public void setListQueryBrhOrder(List<Order> listQueryBrhOrder) {
	this.listQueryBrhOrder = listQueryBrhOrder;
}
  
}
