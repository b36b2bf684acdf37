/*
 * Holds the delete, insert, select and update flags for one function code.
 */
package com.branerix.android.eam.common.controller;

public class FunctionPermissions {

    public String function;

    public boolean delete;
    public boolean insert;
    public boolean select;
    public boolean update;
}
