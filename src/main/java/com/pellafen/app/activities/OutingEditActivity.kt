package com.pellafen.app.activities

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import app.binding.OutingEditBinding
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.Outing

/**
 * The outing editor (first step): opened for a result from the outing screen with the outing and
 * the connected member; shows the outing's title and description and keeps the place that the
 * address lookup finds.
 */
class OutingEditActivity : BaseActivity() {
    var binding: OutingEditBinding? = null
        private set
    private var outing: Outing? = null
    private var locality: String? = null
    private var addressText: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = OutingEditBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        setSupportActionBar(binding.layoutToolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        progressBar = binding.layoutToolbar.innerBinding.progressBar
        outing = if (Build.VERSION.SDK_INT >= 33) intent.getSerializableExtra(EXTRA_OUTING, Outing::class.java)
        else intent.getSerializableExtra(EXTRA_OUTING) as? Outing
        binding.outingEditTitle.setText(outing?.title)
        binding.outingEditDesc.setText(outing?.description)
    }

    fun updateLocality(locality: String?) {
        this.locality = locality
    }

    fun updateAddressText(text: String?) {
        addressText = text
    }

    companion object {
        private const val EXTRA_OUTING = "com.pellafen.app.EXTRA_OUTING_BASE"
        private const val EXTRA_MEMBER = "com.pellafen.app.EXTRA_MEMBER"

        @JvmStatic
        fun newIntent(context: Context, outing: Outing?, member: Member?): Intent =
            Intent(context, OutingEditActivity::class.java)
                .putExtra(EXTRA_OUTING, outing)
                .putExtra(EXTRA_MEMBER, member)
    }
}
