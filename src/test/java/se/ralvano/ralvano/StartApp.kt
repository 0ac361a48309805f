package se.ralvano.ralvano

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import se.ralvano.stub.StubServer
import java.io.File

/**
 * The README's start command (`mvn test -Pstart`), not a test: starts the stub server, launches the app
 * as a device would, prints the texts the first screen shows and saves it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = StubServer.start(8089)
        try {
            val activity = launchApp()
            idle(3000) { false }
            val root = activity.window.decorView
            texts(root).forEach { println(it) }
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val png = File("target/start-screen.png")
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen saved as ${png.absolutePath}")
        } finally {
            server.stop()
        }
    }
}
