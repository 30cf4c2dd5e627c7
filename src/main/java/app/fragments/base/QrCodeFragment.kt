package app.fragments.base

import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.binding.QrCodeBinding

class QrCodeFragment : Fragment() {
    private var binding: QrCodeBinding? = null
    private var paidAnimator: ObjectAnimator? = null

    /**
     * Null, non-Base64 or non-image input yields a null bitmap instead of an exception.
     */
    fun decodeBase64Bitmap(base64String: String?): Bitmap? {
        return try {
            // Décoder la chaîne Base64 en tableau d'octets
            val decodedBytes = Base64.decode(base64String, Base64.DEFAULT)
            // Convertir le tableau d'octets en Bitmap
            BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
        } catch (e: Exception) {
            // Gérer l'erreur si la chaîne n'est pas valide Base64 ou n'est pas une image valide
            e.message
            null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Infler le layout
        binding = QrCodeBinding.inflate(inflater, container, false)

        // Récupérer l'image encodée en Base64 depuis les arguments
        val imageBase64 = arguments!!.getString("myQrCode")
        // The arguments bundle must be set, or the line above throws.
        val imageBit: Bitmap? = decodeBase64Bitmap(imageBase64)
        // A null bitmap leaves the QR image empty.
        binding!!.qrCode.setImageBitmap(imageBit)

        // Afficher l'image "paid" si la chaîne contient "transaction"
        val paidLogo: ImageView = binding!!.paidLogo
        // The check runs on the raw encoded string, not on the decoded image.
        if (imageBase64?.contains("transaction") == true) {
            binding!!.paidLogo.visibility = View.VISIBLE
            // Ajouter une animation pour faire clignoter le logo
            val animator = ObjectAnimator.ofFloat(paidLogo, View.ALPHA, 1f, 0f, 1f)
            animator.duration = 1000 // durée en millisecondes
            animator.repeatCount = ObjectAnimator.INFINITE
            animator.repeatMode = ObjectAnimator.RESTART
            animator.start()
            paidAnimator = animator
        } else {
            binding!!.paidLogo.visibility = View.GONE
        }

        return binding?.root
    }

    override fun onDestroyView() {
        paidAnimator?.cancel()
        paidAnimator = null
        binding = null
        super.onDestroyView()
    }



}
