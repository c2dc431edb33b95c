/*
 * Stand-in for the Facebook SDK 3.x class com.facebook.Response: the Graph object answered by a
 * request, or its error.
 */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {

	private final Request request;
	private final GraphObject graphObject;
	private final FacebookRequestError error;

	Response(Request request, GraphObject graphObject, FacebookRequestError error) {
		this.request = request;
		this.graphObject = graphObject;
		this.error = error;
	}

	public final FacebookRequestError getError() {
		return error;
	}

	public final GraphObject getGraphObject() {
		return graphObject;
	}

	public Request getRequest() {
		return request;
	}

	@Override
	public String toString() {
		return "{Response: graphObject: " + (graphObject == null ? null : graphObject.getInnerJSONObject()) + ", error: " + error + "}";
	}
}
