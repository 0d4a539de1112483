/*
 * Marker event with no fields; only its type carries meaning.
 */
package com.callano.lycx.event

class LogoutEvent {
}
