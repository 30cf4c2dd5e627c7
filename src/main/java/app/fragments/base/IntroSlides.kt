/*
 * Builds an intro slide's view in code rather than from a layout: a vertical, centred column of
 * title, image and description on the slide's colour. createSlide puts the four values in the
 * fragment's arguments, and onCreateView reads them back. Because they live in the arguments, the
 * slide is rebuilt the same way when the system recreates the fragment.
 */
package app.fragments.base

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment

/**
 * One intro slide: a title, a picture and a description on a plain background colour.
 */
class IntroSlides : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // requireArguments throws when the fragment was made without createSlide.
        val args = requireArguments()
        val ctx = requireContext()
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(args.getInt(ARG_COLOR))
            addView(TextView(ctx).apply { text = args.getString(ARG_TITLE); textSize = 24f; gravity = Gravity.CENTER })
            // Height 0 with weight 1 gives the image all the height the two texts leave.
            // adjustViewBounds keeps the image's aspect ratio within that space.
            addView(ImageView(ctx).apply { setImageResource(args.getInt(ARG_IMAGE)); adjustViewBounds = true },
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(TextView(ctx).apply { text = args.getString(ARG_DESCRIPTION); gravity = Gravity.CENTER })
        }
    }

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_DESCRIPTION = "description"
        private const val ARG_IMAGE = "image"
        private const val ARG_COLOR = "color"

        fun createSlide(title: String, description: String, @DrawableRes image: Int, @ColorInt color: Int) =
            IntroSlides().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_DESCRIPTION, description)
                    putInt(ARG_IMAGE, image)
                    putInt(ARG_COLOR, color)
                }
            }
    }
}
