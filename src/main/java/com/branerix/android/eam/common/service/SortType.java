package com.branerix.android.eam.common.service;

public enum SortType {
	SortTypeAsc,
	SortTypeDesc
}
