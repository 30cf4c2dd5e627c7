/*
 * Shows a four-page introduction built on the AppIntro library. Every slide takes the app name as
 * its title, its own intro text and drawable, and the primary colour, so only the text and image
 * change from page to page. The skip button is turned on. Both done and skip end by finishing the
 * activity, which returns the user to whatever screen launched it.
 */
package com.pellafen.app.activities

import android.os.Bundle
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.github.appintro.AppIntro
import com.pellafen.app.R
import app.fragments.base.IntroSlides

class AppIntroActivity : AppIntro() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Slides come from the companion of IntroSlides and are shown in the order they are added.
        val builder = IntroSlides.Companion
        addSlide(builder.createSlide(
            getString(R.string.app_name), getString(R.string.intro_page_1),
            R.drawable.elizeu_dias_565664_unsplash,
            ResourcesCompat.getColor(resources, R.color.colorPrimary, null)))
        addSlide(builder.createSlide(
            getString(R.string.app_name), getString(R.string.intro_page_2),
            R.drawable.ashim_d_silva_106271_unsplash,
            ResourcesCompat.getColor(resources, R.color.colorPrimary, null)))
        addSlide(builder.createSlide(
            getString(R.string.app_name), getString(R.string.intro_page_3),
            R.drawable.ethan_hu_563116_unsplash,
            ResourcesCompat.getColor(resources, R.color.colorPrimary, null)))
        addSlide(builder.createSlide(
            getString(R.string.app_name), getString(R.string.intro_page_4),
            R.drawable.chang_duong_398144_unsplash,
            ResourcesCompat.getColor(resources, R.color.colorPrimary, null)))
        isSkipButtonEnabled = true
    }

    override fun onDonePressed(currentFragment: Fragment?) {
        super.onDonePressed(currentFragment)
        finish()
    }

    override fun onSkipPressed(currentFragment: Fragment?) {
        super.onSkipPressed(currentFragment)
        finish()
    }

    companion object {

    }
}
