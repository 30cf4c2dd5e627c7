// Stand-in for AppIntro (com.github.AppIntro:AppIntro 6, refused by the registry here; 4.x is built on the old
// support library): an activity that shows the added slides one at a time, with Skip and Next, then Done on the
// last slide. Only the members the app calls.
package com.github.appintro

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

abstract class AppIntro : AppCompatActivity() {
    private val slides = mutableListOf<Fragment>()
    private var position = 0
    private val container by lazy { FrameLayout(this).apply { id = View.generateViewId() } }
    private val skipButton by lazy { Button(this).apply { text = "Skip" } }
    private val nextButton by lazy { Button(this).apply { text = "Next" } }

    var isSkipButtonEnabled: Boolean = true
        set(value) { field = value; skipButton.visibility = if (value) View.VISIBLE else View.GONE }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(container, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(LinearLayout(context).apply { addView(skipButton); addView(nextButton) })
        })
        skipButton.setOnClickListener { onSkipPressed(slides.getOrNull(position)) }
        nextButton.setOnClickListener {
            if (position < slides.size - 1) show(position + 1) else onDonePressed(slides.getOrNull(position))
        }
    }

    fun addSlide(fragment: Fragment) {
        slides.add(fragment)
        if (slides.size == 1) show(0) else nextButton.text = "Next"
    }

    private fun show(index: Int) {
        position = index
        supportFragmentManager.beginTransaction().replace(container.id, slides[index]).commit()
        nextButton.text = if (index == slides.size - 1) "Done" else "Next"
    }

    open fun onDonePressed(currentFragment: Fragment?) {}

    open fun onSkipPressed(currentFragment: Fragment?) {}
}
