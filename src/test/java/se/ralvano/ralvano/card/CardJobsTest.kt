/*
 * Drives the Card tab end to end through MainActivity against the stub server: listing saved
 * cards, adding one by scanning or typing its number, registering adult and minor owners with a
 * profile photo, showing details, opening web pages and deleting. Each test empties the card
 * table, launches the app and taps through visible texts. After every action the helpers drain the
 * main looper, and where work runs on other threads they poll with idle(timeout). Database calls
 * go through worker so they never run on the main thread.
 */
package se.ralvano.ralvano.card

import android.Manifest
import android.app.Activity.RESULT_OK
import android.app.DatePickerDialog
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.content.pm.*
import android.graphics.*
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.zxing.*
import com.google.zxing.BarcodeFormat.DATA_MATRIX
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.datamatrix.DataMatrixReader
import com.journeyapps.barcodescanner.*
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor
import javax.imageio.ImageIO
import org.joda.time.LocalDate
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import se.ralvano.ralvano.*
import se.ralvano.ralvano.card.model.*
import se.ralvano.ralvano.card.view.*
import se.ralvano.ralvano.db.RalvanoDatabase
import se.ralvano.ralvano.main.MainActivity
import se.ralvano.ralvano.network.ApiModule
import se.ralvano.ralvano.network.api

/** The Card tab's jobs from the app's start, against the stub server (stubs/server/data/cards.json). */
@RunWith(RobolectricTestRunner::class)
class CardJobsTest {
    /**
     * Runs the stub server around each test, so card look-ups and registrations get its fixed
     * answers.
     */
    @get:Rule val server = StubServerRule()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every use asks RalvanoDatabase for its instance instead of holding one from an
     * earlier test.
     */
    private val dao get() = RalvanoDatabase.getInstance(app).cardInfoDatabaseDao()
    private lateinit var activity: MainActivity
    /**
     * Read on every access, because tab switches and navigation replace the fragment that
     * activity.screen returns.
     */
    private val screen get() = activity.screen.requireView()
    private val ssn = R.id.guardian_social_security_number_edit_text
    private val phone = R.id.guardian_cell_phone_number_edit_text

    /**
     * Empties the card table before each test, so lists start from only what that test saves.
     */
    @Before
    fun noSavedCards() { worker { dao.getAllSingle()?.forEach(dao::remove) } }

    @Test
    fun listShowsSavedCardsWithTheNotValidFooterOnlyOnExpiredOnesAndRefreshesOnResume() {
        // The changed type marks this card, so a later refresh can be seen replacing it with the
        // server's Gold card.
        save("1000000017") { it.copy(type = "Old card") }
        save("1000000041")
        cardTab()
        val images = { cards().take(2).map { it.findViewById<ImageView>(R.id.card_image).drawable } }
        // Waits for two cards plus the buy row, and for both card images, which load
        // asynchronously.
        idle(5000) { rows().size == 3 && null !in images() }
        // Only the expired Silver card shows the not-valid footer and a load action; the last row
        // is the buy entry.
        assertEquals(listOf(listOf("Old card", "Anna Berg"), listOf("Silver card", "Olle Dahl", "This card is no longer valid", "Load card"),
            listOf("Buy a season card")), rows())
        assertFalse(null in images())
        // Leaving the tab and coming back resumes the list, and the resumed list shows the
        // server's type in place of the changed one.
        selectTab(R.id.today_navigation_graph)
        selectTab(R.id.card_navigation_graph)
        idle(5000) { listOf("Gold card", "Anna Berg") in rows() }
        assertTrue(listOf("Gold card", "Anna Berg") in rows())
    }

    @Test
    fun scannedCardWithAHolderIsSavedAndListedAndTheMenuAddsAnother() {
        // Camera permission is granted before the scanner opens, so no permission request
        // interrupts the flow.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        cardTab()
        // With no saved cards, the list holds only the add and buy entries.
        assertEquals(listOf("Add a season card", "Buy a season card"), texts(screen))
        tap("Add a season card")
        // A code shorter than a card number is taken whole.
        scan("4217")
        assertEquals("4217", field(R.id.card_number).text.toString())
        activity.onBackPressed(); idle()
        // For this longer code, the test expects the field to hold its last ten digits.
        scan("8800421000000017")
        assertEquals("1000000017", field(R.id.card_number).text.toString())
        tap("Add card")
        // Saving returns to the card list; the wait checks both the fragment type and the row
        // count.
        idle(5000) { activity.screen is CardFragment && rows().size == 2 }
        assertEquals(listOf(listOf("Gold card", "Anna Berg"), listOf("Buy a season card")), rows())
        // The toolbar's add item leads straight to the scanner.
        shadowOf(activity).clickMenuItem(R.id.add_card_menu)
        idle()
        assertTrue(activity.screen is CardScannerFragment)
    }

    @Test
    fun unknownCardAndNoConnectionShowTheirMessages() {
        cardTab()
        tap("Add a season card")
        tap("Type the card number")
        type(R.id.card_number, "1000000099")
        // An unknown number is answered with a toast, which toastAfter captures from the tap.
        assertEquals("No card with that number was found.", toastAfter { tap("Add card") })
        // A card without a holder: the alert cancelled with back leaves the number to edit and retry.
        type(R.id.card_number, "1000000025")
        tap("Add card")
        // The look-up finishes off the main thread, so this polls until the newest dialog is the
        // not-registered alert.
        idle(5000) { ShadowDialog.getLatestDialog()?.let { "Card not registered" in texts(it.window!!.decorView) } == true }
        ShadowDialog.getLatestDialog().cancel(); idle()
        // After cancelling, both the number field and the add button must be enabled.
        assertTrue(field(R.id.card_number).isEnabled && screen.findViewById<View>(R.id.add_card_button).isEnabled)
        // The device loses its network (Wi-Fi nor cellular); the app's connectivity manager is kept across tests.
        val net = ApiModule.connectivityManager
        // Saved so the finally block can put them back. The empty capability set has no transport,
        // and the test expects the app to read that as offline.
        val online = net.getNetworkCapabilities(net.activeNetwork)
        shadowOf(net).setNetworkCapabilities(net.activeNetwork, ShadowNetworkCapabilities.newInstance())
        try {
            assertEquals("No internet connection.", toastAfter { tap("Add card") })
        } finally {
            shadowOf(net).setNetworkCapabilities(net.activeNetwork, online)
        }
    }

    @Test
    fun adultOwnerIsRegisteredAfterAFieldErrorAndAServerError() {
        registrationForm("1000000025", "16 or older")
        // Twelve plain digits are regrouped with a dash as they are typed.
        type(ssn, "200101011234")
        assertEquals("20010101-1234", field(ssn).text.toString())
        type(phone, "070-1234567")
        type(R.id.guardian_email_edit_text, "anna@example.com")
        // The phone error shows only once focus moves on, which is why the email is typed before
        // this check.
        assertEquals("Not a valid mobile number", field(phone).error?.toString())
        type(phone, "0701234567")
        pickFromGallery()
        // Register stays disabled until the personal-data box is ticked, even with every field and
        // a photo filled in.
        assertFalse(screen.findViewById<View>(R.id.register_card_button).isEnabled)
        tapView(R.id.agree_personal_data)
        // The stub server knows no person with this number, so the failure comes back as a toast
        // and the form stays open.
        assertEquals("No person with personal number 20010101-1234 was found.", toastAfter { tapView(R.id.register_card_button) })
        // With the number corrected, registering succeeds and returns to the list.
        type(ssn, "19850312-2398")
        tapView(R.id.register_card_button)
        idle(5000) { activity.screen is CardFragment && rows().size == 2 }
        assertEquals(listOf(listOf("Gold card", "Anna Berg"), listOf("Buy a season card")), rows())
    }

    @Test
    fun minorOwnerIsRegisteredWithAGuardian() {
        registrationForm("1000000033", "Under 16")
        type(R.id.first_name, "Lisa")
        type(R.id.last_name, "Lund")
        tapView(R.id.birth_date_edit_text)
        // The birth-date field opens a DatePickerDialog held by a dialog fragment tagged
        // datePickerTag.
        val picker = (activity.screen.parentFragmentManager.findFragmentByTag("datePickerTag") as DialogFragment).dialog as DatePickerDialog
        // Months are zero-based here, so 4 is May and the field reads 2012-05-31.
        picker.updateDate(2012, 4, 31)
        picker.getButton(BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("2012-05-31", field(R.id.birth_date_edit_text).text.toString())
        type(ssn, "19790921-4417")
        type(phone, "+46701234567")
        type(R.id.guardian_email_edit_text, "per@example.com")
        tapView(R.id.agree_personal_data)
        pickFromGallery()
        tapView(R.id.register_card_button)
        idle(5000) { activity.screen is CardFragment && rows().size == 2 }
        // The card lists the minor's own name, not the guardian's.
        assertEquals(listOf(listOf("Silver card", "Lisa Lund"), listOf("Buy a season card")), rows())
    }

    @Test
    fun profilePhotoFromTheCameraIsShownRounded() {
        // Registers a camera activity for ACTION_IMAGE_CAPTURE, so the intent the app sends
        // resolves to something.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.camera"; name = "Camera" } })
        // The file provider is created by hand with the app's authority, so the content URI handed
        // to the camera can be written through the resolver.
        Robolectric.buildContentProvider(FileProvider::class.java)
            .create(ProviderInfo().apply { authority = "se.ralvano.ralvano.fileprovider"; grantUriPermissions = true })
        registrationForm("1000000025", "16 or older")
        // The camera app writes its photo to the file the app shared with it.
        // The system recreates the app while the camera app is in front; the photo still comes back.
        val corner = photo(R.id.cameraButton, recreate = true) { app.contentResolver.openOutputStream(it.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)!!.use { it.write(jpeg()) }; Intent() }
        // A corner radius of 2 with a bitmap shader is how the rounded photo is drawn.
        assertTrue(corner.rx == 2f && corner.paint.shader is BitmapShader)
        assertTrue("Nice picture!" in texts(screen))
    }

    @Test
    fun tappingASavedCardShowsItsDetailsAndDataMatrix() {
        save("1000000017")
        cardTab()
        idle(5000) { rows().size == 2 }
        tap("Anna Berg")
        // The details dialog is a child fragment of the card screen, found by its tag.
        val details = (activity.screen.childFragmentManager.findFragmentByTag("cardDetailsTag") as DialogFragment).requireView()
        // The stub card's valid-to date is expected to be 200 days from today.
        assertEquals(listOf("Anna Berg", "Gold card", "Valid to ${LocalDate.now().plusDays(200)}", "Card number 1000000017"), texts(details))
        // The DataMatrix in the dialog carries the 16-digit code, not the ten-digit card number.
        assertEquals("8800421000000017", read((details.findViewById<ImageView>(R.id.data_matrix).drawable as BitmapDrawable).bitmap).text)
    }

    @Test
    fun loadAndBuyOpenTheirPagesAndDeleteRemovesTheCardAfterConfirmation() {
        save("1000000041")
        cardTab()
        idle(5000) { rows().size == 2 }
        tap("Load card")
        // Both links open the web screen on the stub server's page, with appview=true added.
        assertEquals("http://localhost:8089/pages/load-card?appview=true", webPage())
        activity.onBackPressed(); idle()
        tap("Buy a season card")
        assertEquals("http://localhost:8089/pages/buy-card?appview=true", webPage())
        activity.onBackPressed(); idle()
        // Coming back from the web page resumes the list; its refresh is waited out before the
        // delete menu is used.
        refreshed()
        cards()[0].findViewById<View>(R.id.more_button).performClick(); idle()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        // The confirmation names the card's type.
        assertEquals(listOf("Delete card", "Delete your Silver card from the app?", "Cancel", "Delete"), texts(confirm.window!!.decorView))
        // Confirming removes the card, leaving only the add and buy entries.
        confirm.getButton(BUTTON_POSITIVE).performClick()
        idle(5000) { listOf("Add a season card") in rows() }
        assertEquals(listOf(listOf("Add a season card"), listOf("Buy a season card")), rows())
    }

    /**
     * Every test starts from a fresh launch. The activity field is set here, and reassigned only
     * when photo recreates the activity.
     */
    private fun cardTab() { activity = launchApp(); selectTab(R.id.card_navigation_graph) }

    private fun selectTab(id: Int) { activity.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = id; idle() }

    /**
     * Reads only the RecyclerView's attached children, that is, the rows currently laid out.
     */
    private fun cards(): List<View> = screen.findViewById<RecyclerView>(R.id.card_recycler_view).let { (0 until it.childCount).map(it::getChildAt) }

    /**
     * One list of texts per row, in view order.
     */
    private fun rows() = cards().map(::texts)

    private fun tap(text: String) = tapText(screen, text)

    /**
     * Asserts the view is enabled first, so a tap on a disabled control fails the test instead of
     * silently doing nothing.
     */
    private fun tapView(id: Int) = screen.findViewById<View>(id).let { assertTrue(it.isEnabled); it.performClick(); idle() }

    private fun field(id: Int): EditText = screen.findViewById(id)

    /** Typing into a field takes the focus from the one before. */
    private fun type(id: Int, text: String) { field(id).requestFocus(); field(id).setText(text); idle() }

    /**
     * The web screen's WebView has the today_web_view id; its shadow reports the last URL it was
     * asked to load.
     */
    private fun webPage() = shadowOf(screen.findViewById<WebView>(R.id.today_web_view)).lastLoadedUrl

    /** The camera's decoder thread hands the view's handler what ZXing decoded from a frame showing a DataMatrix of [text]. */
    private fun scan(text: String) {
        // Reads BarcodeView's private resultHandler by reflection; this is the handler that decode
        // results are posted to.
        val handler = BarcodeView::class.java.getDeclaredField("resultHandler").apply { isAccessible = true }
            .get(screen.findViewById(R.id.scanner_surface)) as Handler
        // Encodes the text as a 200x200 DataMatrix.
        val code = BarcodeEncoder().encode(text, DATA_MATRIX, 200, 200)
        // Pastes the code at offset 50,50 inside a white 300x300 frame, leaving a white margin
        // around it. Index i maps to x = i % 300 - 50 and y = i / 300 - 50.
        val frame = IntArray(300 * 300) { val (x, y) = it % 300 - 50 to it / 300 - 50; if (x in 0..199 && y in 0..199 && code[x, y]) Color.BLACK else Color.WHITE }
        // Decoding with ZXing yields a real Result object, built the same way the camera path
        // builds one.
        val result = DataMatrixReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(300, 300, frame))))
        // Sends the decode-succeeded message to the view's handler, then drains the looper so the
        // scanner screen handles it.
        Message.obtain(handler, com.google.zxing.client.android.R.id.zxing_decode_succeeded, BarcodeResult(result, null)).sendToTarget()
        idle()
    }

    /** Card tab, add, type the number of a card without a holder, confirm the alert, choose the age. */
    private fun registrationForm(number: String, age: String) {
        cardTab()
        tap("Add a season card")
        tap("Type the card number")
        type(R.id.card_number, number)
        tap("Add card")
        // The look-up runs off the main thread, so this polls until the not-registered alert is
        // the newest dialog.
        idle(5000) { ShadowDialog.getLatestDialog()?.let { "Card not registered" in texts(it.window!!.decorView) } == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(BUTTON_POSITIVE).performClick()
        idle()
        // The age choice opens the adult or the minor form.
        tap(age)
    }

    /** The gallery app returns a content URI its provider serves. */
    private fun pickFromGallery() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // Robolectric's content resolver serves this URI from the supplier below, with a fresh
        // JPEG stream on each open.
        val uri = Uri.parse("content://media/external/images/media/7")
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { jpeg().inputStream() }
        // The gallery button must send ACTION_PICK; the reply carries the URI as its data.
        photo(R.id.galleryButton) { assertEquals(Intent.ACTION_PICK, it.action); Intent().setData(uri) }
    }

    /**
     * Taps the photo, then [button] in the sheet; [otherApp] plays the app started and gives its result. Waits until the
     * photo (decoded by Glide on its own threads) draws, and gives its rounded rect.
     */
    private fun photo(button: Int, recreate: Boolean = false, otherApp: (Intent) -> Intent) = Canvas(Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)).let { canvas ->
        tapView(R.id.add_profile_picture)
        // Clicks the chosen source in the sheet. The activity it starts is not run; it is read
        // back from the shadow.
        ShadowDialog.getLatestDialog().findViewById<View>(button).performClick(); idle()
        val request = shadowOf(activity).nextStartedActivityForResult
        // The controller keeps the new instance after recreate, so the field is pointed at it and
        // the result reaches the live activity, not the destroyed one.
        if (recreate) {
            val controller = activity.controller
            activity.recreate(); idle()
            activity = controller.get()
        }
        // Delivers the other app's reply with RESULT_OK and the original request code.
        shadowOf(activity).callOnActivityResult(request.requestCode, RESULT_OK, otherApp(request.intent))
        // Draws the photo view into an offscreen 120x120 canvas until the shadow records a round
        // rect, since the image arrives from other threads.
        idle(5000) { screen.findViewById<View>(R.id.imageView).draw(canvas); shadowOf(canvas).roundRectPaintHistoryCount > 0 }
        shadowOf(canvas).lastDrawnRoundRect
    }

    /**
     * Runs the block on a new single-thread executor and blocks for its result. Exceptions come
     * back wrapped by get().
     */
    private fun <T> worker(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    /** Waits for the tab's refresh on resume (its look-ups, then their saves) to end. */
    private fun refreshed() {
        // First waits until the network pool has no active task and an empty queue, so every
        // look-up is done.
        idle(10000) { (AppExecutors.networkIO as ThreadPoolExecutor).run { activeCount == 0 && queue.isEmpty() } }
        // Then queues a marker task on the disk executor and waits for it to run, so saves queued
        // ahead of it have been picked up.
        CountDownLatch(1).also { saved -> AppExecutors.diskIO.execute { saved.countDown() } }.await()
        idle()
    }

    /** Saves a card as the app stores it after adding it (the server's card info, squashed). */
    private fun save(number: String, change: (CardInfoDatabase) -> CardInfoDatabase = { it }) =
        worker { dao.insert(change(squash(api().ralvanoApi.cardInformation(number).execute().body()!!)!!)) }

    /**
     * A real 64x48 JPEG with one coloured pixel, small enough to serve as both camera and gallery
     * output.
     */
    private fun jpeg(): ByteArray = ByteArrayOutputStream().also {
        ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, 0xCC3366) }, "jpg", it)
    }.toByteArray()

    /**
     * Copies the bitmap's ARGB pixels and decodes them as a DataMatrix; decode throws if no code
     * is found.
     */
    private fun read(image: Bitmap) = IntArray(image.width * image.height).let {
        image.getPixels(it, 0, image.width, 0, 0, image.width, image.height)
        DataMatrixReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(image.width, image.height, it))))
    }
}
