/*
 * Serves only as a namespace: DataBean has no fields of its own and only nests DetailBean, whose
 * fields are all strings.
 */
package com.callano.lycx.bean

/**
 * Holder of one earnings record (DataBean.DetailBean).
 */
class PerformanceBean {
    class DataBean {
        class DetailBean {
            var header_img: String = ""
            var remarks: String = ""
            var create_time: String = ""
            var amount: String = ""
        }
    }
}
