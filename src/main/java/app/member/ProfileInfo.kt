/*
 * Holds title, subtitle and description strings, read-only from outside and null as created.
 */
package app.member

import j5.m0_2

class ProfileInfo protected constructor() : m0_2(null, null, null, false, false, null, 0) {
    companion object {}
    var title: String? = null
        private set
    var subtitle: String? = null
        private set
    var description: String? = null
        private set
}
