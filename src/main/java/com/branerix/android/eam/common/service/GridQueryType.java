package com.branerix.android.eam.common.service;

/**
 * Grid request type: a LIST grid or an LOV grid.
 */
public enum GridQueryType {
	GridQueryTypeList,
	GridQueryTypeLov
}
