// Stand-in for QRGen's net.glxn.qrgen.core.image.ImageType (QRGen is refused by the registry here).
package net.glxn.qrgen.core.image

enum class ImageType { JPG, GIF, PNG, BMP }
