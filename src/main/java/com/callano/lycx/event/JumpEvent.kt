/*
 * Event object carrying a single read-only name string.
 */
package com.callano.lycx.event

class JumpEvent(
    val name: String
) {
}
