package com.branerix.android.eam.common.service;

/**
 * One filter of a query: column name, value and comparison, the joiner to the next filter,
 * whether a parenthesis opens before or closes after it, and its position in the filter list.
 */
public class FilterParameters {

	public String name;
	public String value;
	public QueryParameterOperatorType operatorType;
	public FilterJoinerType joinerType;
	public boolean lparen;
	public boolean rparen;
	public int seqNum;

	public FilterParameters() {
	}
}
