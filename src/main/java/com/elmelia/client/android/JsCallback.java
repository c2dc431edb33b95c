/*
 * A marker interface with no methods, accepted by JsBridge's constructor.
 */
package com.elmelia.client.android;

interface JsCallback
{
}
