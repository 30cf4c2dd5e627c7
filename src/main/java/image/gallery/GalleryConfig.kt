/*
 * Holds the settings for a gallery that shows a list of items of type T, which the given
 * ImageLoader turns into pictures. Every option is a mutable property with a default and is set
 * after construction.
 */
package image.gallery

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.stfalcon.imageviewer.loader.ImageLoader
import image.gallery.model.ImagePlaceholder
import androidx.viewpager.widget.ViewPager.PageTransformer

class GalleryConfig<T>(val images: List<T>, val imageLoader: ImageLoader<T>) {

    var placeholder: ImagePlaceholder? = null

    var backgroundColor: Int = Color.BLACK

    var position: Int = 0
    var transformer: PageTransformer? = null

    var overlay: View? = null

    var columns: Int = 0
    /**
     * Four entries, all zero unless replaced.
     */
    var margins: IntArray = IntArray(4)

    var zoomable: Boolean = true
    var autoPlay: Boolean = true
    var looping: Boolean = true

    var thumbnail: ImageView? = null


}
