/*
 * Plain holder of read-only title, voucher and date strings.
 */
package com.callano.lycx.bean

class VoucherBean(
    val title: String,
    val voucher: String,
    val date: String,
) {
}
