/*
 * Event object carrying an openid and an access token as read-only strings.
 */
package com.callano.lycx.event

class WXEvent(val openid : String, val accessToken : String) {
}
