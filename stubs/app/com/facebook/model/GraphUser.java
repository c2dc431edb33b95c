/*
 * Stand-in for the Facebook SDK 3.x interface com.facebook.model.GraphUser (only the members the app
 * and the picker use).
 */
package com.facebook.model;

public interface GraphUser extends GraphObject {

	String getId();

	String getName();
}
