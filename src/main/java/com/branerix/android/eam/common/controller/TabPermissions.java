/*
 * Plain holder of one tab's select, insert, delete and update flags.
 */
package com.branerix.android.eam.common.controller;

public class TabPermissions
{
	public String tab;
	public boolean select;
	public boolean insert;
	public boolean delete;
	public boolean update;

}
