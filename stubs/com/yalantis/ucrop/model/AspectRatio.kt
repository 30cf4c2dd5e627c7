// Stand-in for the uCrop library (com.yalantis.ucrop, refused by the registry here): a named width:height ratio.
package com.yalantis.ucrop.model

class AspectRatio(val aspectRatioTitle: String?, val aspectRatioX: Float, val aspectRatioY: Float)
