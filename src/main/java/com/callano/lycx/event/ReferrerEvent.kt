/*
 * Event object carrying one read-only code string.
 */
package com.callano.lycx.event

class ReferrerEvent(val code: String){

}
