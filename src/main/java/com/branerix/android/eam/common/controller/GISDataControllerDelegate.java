/*
 * Declares four package-private callbacks, each delivering an array of R5OBJECTS or R5EVENTS
 * records together with an Error value.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5OBJECTS;

interface GISDataControllerDelegate {

	void didGetGISEquipment(R5OBJECTS[] objects, Error error);

	void didGetMyWorkOrders(R5EVENTS[] events, Error error);

	void didGetEquipment(R5OBJECTS[] objects, Error error);

	void didGetAllWorkOrders(R5EVENTS[] events, Error error);

}
