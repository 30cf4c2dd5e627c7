// Stand-in for the esafirm image picker (com.esafirm.imagepicker, JitPack only, not served here): the picker's
// settings. Only the members the app sets.
package com.esafirm.imagepicker.features

class ImagePickerConfig {
    var isShowCamera = false
    var limit = Int.MAX_VALUE
    var theme = 0
}
