// Stand-in for the esafirm image picker (com.esafirm.imagepicker, JitPack only, not served here): a picked picture,
// as a file path.
package com.esafirm.imagepicker.model

class Image(val path: String)
