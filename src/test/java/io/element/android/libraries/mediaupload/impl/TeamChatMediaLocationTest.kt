/*
 * Builds small media files that carry location data and checks that TeamChatMediaLocation's
 * Scanner blanks it without changing the file's size. The samples are a JPEG with a GPS IFD in its
 * EXIF block, a bare XMP packet, and an MP4 whose udta box holds a location box. The first two run
 * the Scanner directly over a RandomAccessFile. The third goes through AndroidMediaPreProcessor
 * and checks both the copy it sends and the picked file, which must stay untouched.
 */
package io.element.android.libraries.mediaupload.impl

import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.mediaupload.api.MediaOptimizationConfig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class TeamChatMediaLocationTest {
    /** A JPEG whose EXIF holds a GPS IFD with a latitude reference and a latitude (3 rationals, out of line). */
    private fun jpegWithGps(): ByteArray {
        // 80 bytes is exactly what the TIFF fills: an 8-byte header, IFD0 ending at 26, the
        // two-entry GPS IFD and its next pointer ending at 56, then six 4-byte ints up to 80.
        val tiff = ByteBuffer.allocate(80)
        // Big-endian order, the TIFF magic 42, then IFD0 at offset 8, straight after the header.
        tiff.put("MM".toByteArray()).putShort(42).putInt(8)
        // IFD0: one entry pointing at the GPS IFD at offset 26
        tiff.putShort(1).putShort(0x8825.toShort()).putShort(4).putInt(1).putInt(26).putInt(0)
        // GPS IFD: GPSLatitudeRef "N", GPSLatitude at offset 56
        tiff.putShort(2)
        // An ASCII value of count 2 fits inside the entry's 4-byte value field, so it is stored
        // there and padded instead of pointing elsewhere.
        tiff.putShort(1).putShort(2).putInt(2).put('N'.code.toByte()).put(0).putShort(0)
        // Type 5 is a rational of two ints; three of them take 24 bytes, more than the 4-byte
        // field holds, so the entry points to offset 56.
        tiff.putShort(2).putShort(5).putInt(3).putInt(56)
        // A zero next-IFD offset ends the GPS IFD chain.
        tiff.putInt(0)
        listOf(48, 1, 51, 1, 1234, 100).forEach { tiff.putInt(it) }
        // TIFF offsets count from the start of the TIFF header, after this six-byte Exif prefix.
        val exif = "Exif\u0000\u0000".toByteArray() + tiff.array()
        // A JPEG segment length counts its own two length bytes but not the marker: 86 bytes of
        // Exif data give 88, written as a high byte and a low byte.
        val app1 = byteArrayOf(0xFF.toByte(), 0xE1.toByte(), ((exif.size + 2) shr 8).toByte(), (exif.size + 2).toByte()) + exif
        // SOI, the APP1 segment, then EOI; the scanner needs no image data.
        return byteArrayOf(0xFF.toByte(), 0xD8.toByte()) + app1 + byteArrayOf(0xFF.toByte(), 0xD9.toByte())
    }

    /**
     * Opens the file read-only unless writing. The result is the count Scanner.run reports, which
     * the tests expect to be 1 for one location block and 0 once it has been blanked.
     */
    private fun scan(file: File, write: Boolean): Int =
        RandomAccessFile(file, if (write) "rw" else "r").use { TeamChatMediaLocation().Scanner(it, write).run() }

    @Test
    fun `a JPEG's GPS tags are blanked in place and a second scan finds none`() {
        val file = File.createTempFile("photo", ".jpg").apply { writeBytes(jpegWithGps()) }
        val size = file.length()
        assertEquals(1, scan(file, write = true))
        // Blanking writes zeros in place, so the length must not change.
        assertEquals(size, file.length())
        val bytes = file.readBytes()
        // SOI (2), the APP1 marker and length (4) and the Exif prefix (6) put the TIFF at 12. From
        // there, 56 to 80 are the six rational ints, and 26 to 52 are the GPS IFD's count and both
        // of its entries.
        val tiffStart = 2 + 4 + 6
        // the latitude rationals and the GPS entries are zero, the IFD0 pointer stays
        assertTrue((tiffStart + 56 until tiffStart + 80).all { bytes[it] == 0.toByte() })
        assertTrue((tiffStart + 26 until tiffStart + 52).all { bytes[it] == 0.toByte() })
        // A rescan without writing only counts, and the zeroed GPS block no longer counts.
        assertEquals(0, scan(file, write = false))
    }

    @Test
    fun `XMP location values are overwritten with spaces, other properties stay`() {
        val xmp = """<x:xmpmeta><rdf:Description exif:GPSLatitude="48,51.2N" dc:format="image/jpeg"/></x:xmpmeta>"""
        val file = File.createTempFile("photo", ".xmp").apply { writeText(xmp) }
        // The value has eight characters and becomes eight spaces, so the text keeps its length
        // and the attribute stays well formed.
        assertEquals(1, scan(file, write = true))
        val text = file.readText()
        assertTrue(text.contains("exif:GPSLatitude=\"        \"") && text.contains("dc:format=\"image/jpeg\""))
    }

    @Test
    fun `a picked video's location box is blanked in the copy that is sent, the picked file stays`() = runBlocking {
        // Each box is a big-endian 4-byte size that includes the 8-byte header, then a 4-character
        // type; ISO_8859_1 keeps the © in the type as a single byte.
        fun box(type: String, payload: ByteArray) =
            ByteBuffer.allocate(8 + payload.size).putInt(8 + payload.size).put(type.toByteArray(Charsets.ISO_8859_1)).put(payload).array()
        val place = "+48.8577+002.2950/".toByteArray()
        // The payload is a 2-byte length of the text, a further 2-byte field, then the text
        // itself.
        val xyz = box("\u00a9xyz", ByteBuffer.allocate(4).putShort(place.size.toShort()).putShort(0x15c7).array() + place)
        // Sizes nest: the location box is 30 bytes, udta 38 and moov 46; with ftyp at 16 and mdat
        // at 24, the file is 86 bytes.
        val mp4 = box("ftyp", "isom\u0000\u0000\u0000\u0000".toByteArray()) + box("moov", box("udta", xyz)) + box("mdat", ByteArray(16))
        val picked = File.createTempFile("clip", ".mp4").apply { writeBytes(mp4) }
        val processor = AndroidMediaPreProcessor(ApplicationProvider.getApplicationContext(), CoroutineDispatchers())
        // The processor writes a separate copy to send; with compression off, only location
        // removal touches it.
        val sent = processor.process(Uri.fromFile(picked), "video/mp4", false, MediaOptimizationConfig(compressImages = false)).getOrThrow()
        val text = String(sent.file.readBytes(), Charsets.ISO_8859_1)
        // The same length as the input means the box was overwritten, not cut out, so no other box
        // size or offset shifts.
        assertEquals(mp4.size.toLong(), sent.file.length())
        assertFalse(text.contains("+48.8577") || text.contains("\u00a9xyz"))
        // udta remains, and free appears in place of the location box's type.
        assertTrue(text.contains("udta") && text.contains("free"))
        // The picked file must still match, byte for byte, what was written.
        assertTrue(picked.readBytes().contentEquals(mp4))
    }
}
