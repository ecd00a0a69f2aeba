/*
 * Robolectric tests of the file logger and the configuration registry. The logger test walks one
 * sequence on the shared log folder: clear, write with the debug flag off and then on, shrink the
 * file size to force rotation and clear again, reading files through logFiles and waiting for text
 * with awaitLogged. The second test stores a Configuration, reads it back by its class and removes
 * it.
 */
package com.landalia.connectivity.core

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.landalia.connectivity.core.configs.Configuration
import com.landalia.connectivity.core.configs.ConfigurationServiceProvider
import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LoggerTest {

    private fun logFiles(): List<File> =
        File(Logger.getFolderPath().path).listFiles()?.sortedBy { it.name } ?: emptyList()

    /**
     * Polls the joined text of all log files every 20 ms for up to 5 s, so lines written after log
     * returns are still found; returns that text.
     */
    private fun awaitLogged(text: String): String {
        val until = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < until) {
            val all = logFiles().joinToString("") { it.readText() }
            if (all.contains(text)) return all
            Thread.sleep(20)
        }
        throw AssertionError("'$text' never reached the log file")
    }

    @Test
    fun linesReachTheFileInItsFormatGatedByTheDebugFlagRotatedAndCleared() {
        Logger.init(ApplicationProvider.getApplicationContext<Context>())
        Logger.clearLogs()
        Logger.setDebugFlag(false)
        Logger.setLabel("app")

        Logger.log(Category.DEBUG, "Tag", "hidden", "x")
        // The %2$s placeholder is filled with the extra argument, which is also written to the
        // appSpecMsg attribute.
        Logger.log(Category.INFO, "Tag", "shown %2\$s", "extra")
        val written = awaitLogged("shown extra")
        assertTrue(written, Regex("<trace ts=\"[-0-9T:.]+Z\" category=\"info\" tag=\"Tag\" label=\"app\" " +
                "appSpecMsg=\"extra\">shown extra</trace>\n").containsMatchIn(written))
        assertTrue("debug lines need the debug flag", !written.contains("hidden"))

        // A long message is written in chunks inside one element.
        Logger.log(Category.INFO, "Tag", "x".repeat(4000) + "y", "")
        // A chunk break falls after the 4000th character, so the last chunk is the lone y, with a
        // newline after each chunk.
        assertTrue("one closing tag", awaitLogged("y\n</trace>").endsWith("x\ny\n</trace>"))

        // Without an extra argument a message is plain text, percent signs included.
        Logger.log(Category.INFO, "Tag", "at 50%")
        awaitLogged(">at 50%</trace>")

        Logger.setDebugFlag(true)
        Logger.log(Category.DEBUG, "Tag", "now shown", "")
        awaitLogged("now shown")

        // Past its size the file becomes the one backup and a new file is started.
        Logger.setLogFileSize(10)
        Logger.log(Category.ERROR, "Tag", "after rotation", "")
        awaitLogged("after rotation")
        // Sorted by name, the backup comes before the current file, and the newest entry is in the
        // .xml file.
        assertEquals(listOf(".bak", ".xml"), logFiles().map { it.name.substring(it.name.lastIndexOf('.')) })
        assertTrue(logFiles().last().readText().contains("after rotation"))

        Logger.clearLogs()
        assertEquals(emptyList<File>(), logFiles())
    }

    class ScanSettings : Configuration

    @Test
    fun configurationsAreSharedAndKeyedByTheirClass() {
        val settings = ScanSettings()
        ConfigurationServiceProvider.getInstance().set(settings)
        assertSame(settings, ConfigurationServiceProvider.getInstance().get(ScanSettings::class.java))
        ConfigurationServiceProvider.getInstance().remove(ScanSettings::class.java)
        assertNull(ConfigurationServiceProvider.getInstance().get(ScanSettings::class.java))
    }
}
