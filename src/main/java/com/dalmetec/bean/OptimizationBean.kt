/*
 * Holds a single nullable master_image string from a server reply.
 */
package com.dalmetec.bean

class OptimizationBean {
    var master_image: String? = null
}
