package com.branerix.android.eam.common.service;

/**
 * Comparison of a filter: =, !=, CONTAINS, BEGINS, END, IN, >=, <=, IS EMPTY and NOT EMPTY.
 */
public enum QueryParameterOperatorType {
	QueryParameterOperatorEqual,
	QueryParameterOperatorNotEqual,
	QueryParameterOperatorContains,
	QueryParameterOperatorStartsWith,
	QueryParameterOperatorEndsWith,
	QueryParameterOperatorIn,
	QueryParameterGreaterThanEqualTo,
	QueryParameterLessThanEqualTo,
	QueryParameterIsEmpty,
	QueryParameterNotEmpty
}
