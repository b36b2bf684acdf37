package com.branerix.android.eam.common.service;

/**
 * How a filter joins the next one: AND or OR.
 */
public enum FilterJoinerType {
	FilterJoinerAnd,
	FilterJoinerOr
}
