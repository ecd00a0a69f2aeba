/*
 * Loads test asset files, by default Conversion_Template.json, as streams or as strings, using the
 * application context or else the instrumentation context.
 */
package com.landalia.connectivity.sharedtest

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

object TemplateProvider {

    /**
     * Resolved once on first use; if ApplicationProvider throws IllegalStateException, the
     * instrumentation context is used instead.
     */
    private val appContext: Context by lazy {
        try {
            ApplicationProvider.getApplicationContext()
        } catch (exception: IllegalStateException) {
            InstrumentationRegistry.getInstrumentation().context
        }
    }

    /**
     * Re-reads the asset on every access; nothing is cached.
     */
    val fileContent: String
        get() = getJsonFileAsString("Conversion_Template.json")

    fun getFileInputStream(fileName: String = "Conversion_Template.json"): InputStream {
        return appContext.assets.open(fileName)
    }

    fun getJsonFileAsString(fileName: String): String {
        val file = getFileInputStream(fileName)
        return convertStreamToString(file)
    }

    private fun convertStreamToString(`is`: InputStream): String {
        val reader = BufferedReader(InputStreamReader(`is`))
        val sb = StringBuilder()
        var line: String? = reader.readLine()

        // Every line, including the last, gets a trailing "\n", so CRLF endings become LF and an
        // empty file gives "".
        while (line != null) {
            sb.append(line)
            sb.append("\n")
            line = reader.readLine()
        }

        // Closing the reader also closes the asset stream passed in.
        reader.close()
        return sb.toString()
    }
}
