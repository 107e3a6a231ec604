package example

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Runs the example on a device with one UPI app installed; it prints and asserts nothing. */
@RunWith(RobolectricTestRunner::class)
class ExampleRun {
    @Test
    fun run() {
        Host.install("com.example.upi", true)
        val merchant = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        println("opened: " + Host.run(merchant))
        println("opened: " + Host.run(merchant))
        Thread.sleep(1000)
    }
}
