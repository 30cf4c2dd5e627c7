package image.gallery.model

/** The placeholder a gallery ([image.gallery.GalleryConfig]) shows while an image loads; nothing reads its content yet. */
class ImagePlaceholder
