/*
 * Shows one card's details in a dialog. It reads a CardInfoResponse parcel from the fragment
 * arguments, fills the holder name, season type, valid-to date and short number texts, and draws
 * the full card number as a square Data Matrix image. It also records the card type as an
 * analytics user property. onResume sets the dialog window width from a dimension resource,
 * because the dialog window exists by then.
 */
package se.ralvano.ralvano.card.view

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.datamatrix.encoder.SymbolShapeHint
import com.journeyapps.barcodescanner.BarcodeEncoder
import java.util.EnumMap
import se.ralvano.ralvano.R
import se.ralvano.ralvano.card.model.CardInfoResponse
import se.ralvano.ralvano.card.model.fullName
import se.ralvano.ralvano.firebase.Analytics

class CardDetailsFragment: DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_card_details, container, false)
        // The "cardInfoResponse" key must match the key the caller uses when it builds the bundle;
        // if the argument is missing, the !! throws and the dialog fails to open.
        val cardInfoResponse: CardInfoResponse = arguments?.getParcelable("cardInfoResponse")!!

        val cardHolderName: TextView = rootView.findViewById(R.id.card_holder_name)
        // If there is no card holder, the text is set to null, so the name field is blank.
        cardHolderName.text = cardInfoResponse.cardHolder?.fullName()

        val seasonType: TextView = rootView.findViewById(R.id.season_type)
        seasonType.text = cardInfoResponse.cardInfo.type

        val validTo: TextView = rootView.findViewById(R.id.valid_to)
        validTo.text = String.format(getString(R.string.fragment_card_details_valid_to), cardInfoResponse.cardInfo.validToDate)

        // The long card number is encoded here, while the text below shows only shortNumber; a
        // null bitmap leaves the image view empty.
        val bitmap = generateBarcode(cardInfoResponse.cardInfo.number)
        val imageView: ImageView = rootView.findViewById(R.id.data_matrix)
        imageView.setImageBitmap(bitmap)

        val cardNumber: TextView = rootView.findViewById(R.id.card_number)
        cardNumber.text = String.format(getString(R.string.fragment_card_details_card_number), cardInfoResponse.cardInfo.shortNumber)

        logEvent(cardInfoResponse.cardInfo.type)
        return rootView
    }

    private fun logEvent(cardType: String) {
        Analytics.setUserProperty { Analytics.Card.ShowDetailsProperty(cardType) }
    }

    override fun onResume() {
        super.onResume()
        dialog?.apply {
            // Both !! assume the dialog has a window, which is true once it is shown.
            val params: WindowManager.LayoutParams = window!!.attributes
            params.width = resources.getDimension(R.dimen.fragment_card_details_width).toInt()
            window!!.attributes = params
        }
    }

    /**
     * Any encoder exception is turned into a null result, so a bad or null number gives no image
     * instead of a crash.
     */
    private fun generateBarcode(dataMatrix: String?): Bitmap? {
        return try {
            val hints = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java)
            // FORCE_SQUARE keeps the symbol square so it fills the square bitmap evenly.
            hints[EncodeHintType.DATA_MATRIX_SHAPE] = SymbolShapeHint.FORCE_SQUARE
            val barcodeEncoder = BarcodeEncoder()
            // The output is a fixed 400 by 400 pixel bitmap, scaled by the ImageView.
            barcodeEncoder.encodeBitmap(dataMatrix, BarcodeFormat.DATA_MATRIX, 400, 400, hints)
        } catch (e: Exception) {
            null
        }
    }
}
