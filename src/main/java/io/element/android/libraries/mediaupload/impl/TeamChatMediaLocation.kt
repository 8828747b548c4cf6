/*
 * Finds location metadata in a media file opened as a RandomAccessFile and, when the scanner is in
 * write mode, overwrites it in place. Scanner.run reads the scan ranges in overlapping windows and
 * checks each byte against the first byte of a known signature: Exif or TIFF headers go to
 * scanTiff, `prefix:Name` XMP properties are handled inline, `loci` and `©xyz` boxes go to
 * scanLocationBox, and ISO 6709 strings are matched by matchIso6709. Each hit adds to a findings
 * counter. The sets `handled` and `modified` are shared by these paths so that one piece of data
 * is not counted twice. After scanning in write mode, the CRCs of any touched PNG chunks are
 * recomputed.
 */
package io.element.android.libraries.mediaupload.impl

import java.io.RandomAccessFile
import java.util.zip.CRC32

/**
 * Finds location metadata in a media file and, when writing, blanks it in place.
 *
 * The scan looks for EXIF/TIFF GPS IFDs, XMP location properties, ISO 6709 coordinate strings
 * and QuickTime/MP4 `©xyz` and `loci` boxes anywhere in the file. Values are overwritten with
 * bytes of the same length, so the container layout is left untouched.
 */
internal class TeamChatMediaLocation {

    /**
     * One Scanner serves one pass over one file. With write false it only counts findings; with
     * write true it also overwrites them. Its state is not reset, so calling run twice on one
     * instance keeps the earlier handled offsets.
     */
    inner class Scanner(private val file: RandomAccessFile, private val write: Boolean) {
        /**
         * Read once at construction. Every bounds check uses this value, so the file must not
         * change length while the scanner is in use.
         */
        private val length = file.length()
        private var findings = 0
        /**
         * Every blanked span, and in a scan without write every location box payload found, is
         * recorded here so that ISO 6709 matches inside already handled data
         * are skipped and PNG chunks needing a new CRC can be found.
         */
        private val modified = mutableListOf<LongRange>()
        /**
         * Start offsets already processed: TIFF headers, location box starts and ISO 6709 string
         * starts. An Exif header at p reaches scanTiff(p + 6), and the bare TIFF magic at p + 6
         * reaches it again, so this set stops the second visit.
         */
        private val handled = HashSet<Long>()

        /**
         * Returns the number of findings. In write mode it also blanks them and fixes the PNG
         * CRCs.
         */
        fun run(): Int {
            for (range in scanRanges()) {
                val buf = ByteArray(CHUNK + OVERLAP)
                var pos = range.first
                val end = range.last + 1
                while (pos < end) {
                    // A window holds up to CHUNK + OVERLAP bytes, clipped to the end of the range.
                    val wanted = minOf(buf.size.toLong(), end - pos).toInt()
                    file.seek(pos)
                    var n = 0
                    while (n < wanted) {
                        val read = file.read(buf, n, wanted - n)
                        if (read < 0) break
                        n += read
                    }
                    // A read returning nothing ends the range instead of looping forever.
                    if (n <= 0) break
                    // Signatures starting in the trailing overlap are handled by the next chunk.
                    val safeCount = if (pos + n >= end) n else n - OVERLAP
                    for (i in 0 until safeCount) {
                        when (buf[i].toInt() and 0xFF) {
                            // TIFF data begins right after the 6-byte Exif header. The Exif prefix
                            // is enough evidence, so skipMagic is false and the IFD plausibility
                            // check is skipped.
                            0x45 -> if (buf.has(i, n, EXIF_HEADER)) scanTiff(pos + i + EXIF_HEADER.size, skipMagic = false)
                            0x49 -> if (buf.has(i, n, TIFF_LITTLE_ENDIAN)) scanTiff(pos + i, skipMagic = true)
                            0x4D -> if (buf.has(i, n, TIFF_BIG_ENDIAN)) scanTiff(pos + i, skipMagic = true)
                            // A colon right after a name character is taken as the separator in an
                            // XMP qualified name such as `exif:GPSLatitude`.
                            0x3A -> if (i > 0 && buf[i - 1].toInt().toChar().isNameChar()) {
                                val start = i + 1
                                // Quick filter: these letters are the initials of "GPS" and of
                                // every entry in XMP_PLACE_PROPERTIES. A name starting with any
                                // other letter cannot qualify.
                                val startAfterFullName = start < n && "GCSLPWAR".contains(buf[start].toInt().toChar())
                                val endAfterFullName = if (startAfterFullName) {
                                    var j = start
                                    // Collects the local name from the buffer, capped at 40
                                    // characters, for a cheap check before any extra file read.
                                    while (j < n && j - start < 40 && (buf[j].toInt().toChar().isLetterOrDigit() || buf[j] == '_'.code.toByte())) j++
                                    j
                                } else {
                                    start
                                }
                                if (startAfterFullName && String(buf, start, endAfterFullName - start, Charsets.ISO_8859_1).isLocationProperty()) {
                                    val filePos = pos + i
                                    // The name and its value are re-read from the file into a
                                    // string. The string starts up to 64 bytes before the colon
                                    // and extends XMP_NAME_SCAN bytes past it, so the parse is
                                    // independent of the window edges. For example, a colon at
                                    // file offset 30 gives prefixStart 0 and prefixSize 30, so the
                                    // colon is at string index 30.
                                    val prefixStart = maxOf(0L, filePos - 64)
                                    val prefixSize = (filePos - prefixStart).toInt()
                                    val prefix = read(prefixSize + XMP_NAME_SCAN, prefixStart)
                                    val line = String(prefix, Charsets.ISO_8859_1)
                                    // The local name starts just after the colon, at index
                                    // prefixSize + 1.
                                    val name = XMP_NAME.matchAt(line, prefixSize + 1)?.value
                                    if (name != null && name.isLocationProperty()) {
                                        var nameStart = prefixSize
                                        // Walks back over the namespace prefix. An empty prefix
                                        // (nameStart == prefixSize) is rejected on the next line.
                                        while (nameStart > 0 && line[nameStart - 1].isNameChar()) nameStart--
                                        if (nameStart != prefixSize) {
                                            // nameEnd is just past the local name, so
                                            // line.substring(nameStart, nameEnd) is the full
                                            // qualified name, such as `exif:GPSLatitude`.
                                            val nameEnd = prefixSize + name.length + 1
                                            val valueRange = valueRange(line, nameStart, nameEnd, line.substring(nameStart, nameEnd))
                                            if (valueRange != null && !valueRange.isEmpty() && line.substring(valueRange.first, valueRange.last + 1).isNotBlank()) {
                                                // A non-blank value counts as one finding. In write
                                                // mode it is replaced by spaces of the same length,
                                                // which keeps the XML length and structure
                                                // unchanged.
                                                findings++
                                                if (write) writeBytes(prefixStart + valueRange.first, ByteArray(valueRange.last - valueRange.first + 1) { ' '.code.toByte() })
                                            }
                                        }
                                    }
                                }
                            }
                            // Both box types store a 4-byte size just before the type, and
                            // scanLocationBox reads it from there.
                            0x6C -> if (buf.has(i, n, LOCI_BOX)) scanLocationBox(pos + i)
                            0xA9 -> if (buf.has(i, n, XYZ_BOX)) scanLocationBox(pos + i)
                            0x2B, 0x2D -> {
                                val start = i
                                val iso6709End = matchIso6709(buf, start, n)
                                if (iso6709End >= 0) {
                                    // Strings inside already blanked spans, or inside a location
                                    // box payload recorded by a read-only scan, are not counted
                                    // again. Because handled.add runs first, the start is marked
                                    // even when it is skipped here.
                                    val overlaps = modified.any { start + pos >= it.first && start + pos <= it.last }
                                    if (handled.add(start + pos) && !overlaps) {
                                        // The blanked span includes the terminating '/'. For
                                        // "+12.5-123.25/" that is 13 spaces.
                                        findings++
                                        if (write) writeBytes(start + pos, ByteArray(iso6709End - start + 1) { ' '.code.toByte() })
                                    }
                                }
                            }
                        }
                    }
                    if (pos + n >= end) break
                    // With a full window, n - OVERLAP equals CHUNK. The next window then starts at
                    // the former overlap, so each position is checked once, while signatures near
                    // the end can still look ahead up to 2048 bytes.
                    pos += safeCount
                }
            }
            // Blanked bytes inside PNG chunks invalidate their CRCs, so those are recomputed.
            if (write && modified.isNotEmpty() && read(PNG_SIGNATURE.size, 0).contentEquals(PNG_SIGNATURE)) {
                // PNG chunks follow the 8-byte signature. Each chunk is a 4-byte length, a 4-byte
                // type, the data and a 4-byte CRC.
                var offset = PNG_SIGNATURE.size.toLong()
                chunks@ while (offset + 12 <= length) {
                    val size = read(4, offset).u32(0, true)
                    // The CRC covers the type and the data. A chunk at offset 8 with size 13 gives
                    // dataRange 12..24, a CRC at 25..28 and the next chunk at 33.
                    val dataRange = offset + 4 until offset + 8 + size
                    // u32 returns -1 on a short read, and a chunk that runs past the end of the
                    // file also stops the walk.
                    if (size < 0 || offset + 8 + size + 4 > length) break
                    offset += 8 + size + 4
                    // Standard interval overlap test between a blanked span and this chunk's CRC
                    // range.
                    if (modified.any { maxOf(it.first, dataRange.first) <= minOf(it.last, dataRange.last) }) {
                        val crc = CRC32()
                        var crcPos = dataRange.first
                        while (crcPos < dataRange.last + 1) {
                            val n = read(minOf(65536L, dataRange.last + 1 - crcPos).toInt(), crcPos)
                            // An unexpected short read abandons all remaining chunks, not just
                            // this one.
                            if (n.isEmpty()) break@chunks
                            crc.update(n)
                            crcPos += n.size
                        }
                        file.seek(dataRange.last + 1)
                        // The CRC is stored big-endian right after the chunk data.
                        file.write(byteArrayOf((crc.value shr 24).toByte(), (crc.value shr 16).toByte(), (crc.value shr 8).toByte(), crc.value.toByte()))
                    }
                }
            }
            return findings
        }

        /**
         * Returns up to count bytes: fewer near the end of the file or on an early EOF, and an
         * empty array for a negative position, a position past the end, or a non-positive count.
         * Callers check the size before using the result.
         */
        private fun read(count: Int, pos: Long): ByteArray {
            if (pos < 0 || count <= 0 || pos >= length) return ByteArray(0)
            val n = minOf(count.toLong(), length - pos).toInt()
            val result = ByteArray(n)
            file.seek(pos)
            var offset = 0
            while (offset < n) {
                val read = file.read(result, offset, n - offset)
                if (read < 0) break
                offset += read
            }
            return if (offset == n) result else result.copyOf(maxOf(offset, 0))
        }

        /** Large MP4/MOV files are scanned box by box, leaving out the media data; anything else is scanned whole. */
        private fun scanRanges(): List<LongRange> {
            // Files under 64 MiB, or without `ftyp` at offset 4, are scanned as a single range.
            if (length < 64L * 1024 * 1024 || !read(4, 4).contentEquals(FTYP)) return listOf(0L until length)
            val ranges = mutableListOf<LongRange>()
            var pos = 0L
            while (pos + 8 <= length) {
                // Sixteen bytes leave room for the 64-bit extended size in bytes 8..15.
                val header = read(16, pos)
                var atomSize = header.u32(0, true)
                // A 32-bit size of 1 means the real size is the big-endian 64-bit value after the
                // type. If that value cannot be read, the -1 falls through to the malformed check.
                if (atomSize == 1L) {
                    // 64-bit extended size follows the box type.
                    atomSize = if (header.size >= 16) (0 until 8).fold(0L) { acc, k -> acc shl 8 or (header[k + 8].toLong() and 0xFF) } else -1L
                }
                // A size of 0 means the box extends to the end of the file.
                if (atomSize == 0L) atomSize = length - pos
                // A malformed size discards the box list and falls back to scanning the whole
                // file.
                if (atomSize < 8) return listOf(0L until length)
                val end = minOf(length, pos + atomSize)
                if (String(header, 4, 4, Charsets.ISO_8859_1) != "mdat") ranges.add(pos until end)
                pos = end
            }
            return ranges
        }

        /**
         * Writes that would fall outside the file are dropped silently. Only completed writes are
         * recorded in `modified`.
         */
        private fun writeBytes(pos: Long, bytes: ByteArray) {
            if (pos < 0 || pos + bytes.size > length) return
            file.seek(pos)
            file.write(bytes)
            modified.add(pos until pos + bytes.size)
        }

        private fun zero(size: Int, pos: Long) {
            if (size > 0 && pos >= 0 && pos + size <= length) writeBytes(pos, ByteArray(size))
        }

        /**
         * pos points at the box type, and the size field sits 4 bytes earlier. Sizes are accepted
         * from 12 to 4096, and `handled` is keyed by the box start.
         */
        private fun scanLocationBox(pos: Long) {
            if (pos - 4 < 0) return
            val size = read(4, pos - 4).u32(0, true)
            if (size !in 12L..4096L || pos - 4 + size > length || !handled.add(pos - 4)) return
            val payloadPos = pos + LOCI_BOX.size
            // The payload is the box minus its 8-byte header. A size of 20 gives 12 payload bytes
            // at pos + 4.
            val payload = read((size - 8).toInt(), payloadPos)
            // An all-zero payload is treated as already empty and is not counted.
            if (payload.any { it != 0.toByte() }) {
                findings++
                if (!write) {
                    // Read-only scans record the payload so that ISO 6709 text inside it is not
                    // counted a second time.
                    modified.add(payloadPos until payloadPos + payload.size)
                    return
                }
                zero(payload.size, payloadPos)
                // The payload is zeroed and the box is retyped as `free`, keeping its size, so
                // readers skip it.
                writeBytes(pos, FREE_BOX)
            }
        }

        /**
         * pos is the start of the TIFF header. Every IFD and value offset below is measured from
         * it.
         */
        private fun scanTiff(pos: Long, skipMagic: Boolean) {
            if (!handled.add(pos)) return
            val header = read(8, pos)
            if (header.size < 8) return
            val little = header[0].toInt() == 0x49 && header[1].toInt() == 0x49
            val big = header[0].toInt() == 0x4D && header[1].toInt() == 0x4D
            // The byte-order mark must be II or MM and the magic must be 42. A bare header also
            // needs its first IFD at offset 8.
            if (!little && !big || header.u16(2, big) != 42 || skipMagic && header.u32(4, big) != 8L) return
            var directoryOffset = header.u32(4, big)
            // Follows at most 4 IFDs along the next-IFD chain. A zero offset ends the chain.
            repeat(4) {
                if (directoryOffset <= 0) return
                val countPos = pos + directoryOffset
                val count = read(2, countPos).u16(0, big)
                // A count of -1 from a short read, or a count above 500, stops the walk.
                if (count <= 0 || count > 500) return
                // Each entry is 12 bytes and a 4-byte next-IFD offset follows them. A count of 10
                // reads 124 bytes.
                val dataReadSize = count * 12 + 4
                val data = read(dataReadSize, countPos + 2)
                if (data.size < dataReadSize) return
                if (skipMagic && it == 0) {
                    // A bare TIFF header must lead to a plausible IFD pointing at Exif (0x8769) or GPS (0x8825) data.
                    var valid = false
                    for (index in 0 until count) {
                        val type = data.u16(index * 12 + 2, big)
                        // One entry with a type outside 1..13 rejects the IFD, even if a matching
                        // tag came earlier.
                        if (type !in 1..13) {
                            valid = false
                            break
                        }
                        val tag = data.u16(index * 12, big)
                        if (tag == 0x8769 || tag == 0x8825) valid = true
                    }
                    if (!valid) return
                }
                repeat(count) { index ->
                    val tag = data.u16(index * 12, big)
                    // Only entries with tag 0x8825 (GPS IFD pointer) are followed here.
                    if (tag != 0x8825) return@repeat
                    // The entry's value field holds the GPS IFD offset, relative to the TIFF
                    // header.
                    val gpsOffset = data.u32(index * 12 + 8, big)
                    if (gpsOffset <= 0) return@repeat
                    val gpsCount = read(2, pos + gpsOffset).u16(0, big)
                    if (gpsCount <= 0 || gpsCount > 500) return@repeat
                    val gpsBytes = read(gpsCount * 12, pos + gpsOffset + 2)
                    if (gpsBytes.size < gpsCount * 12) return@repeat
                    // Each readable GPS IFD counts as one finding, whatever the number of entries
                    // in it.
                    findings++
                    if (!write) return@repeat
                    repeat(gpsCount) { gpsIndex ->
                        val size = when (gpsBytes.u16(gpsIndex * 12 + 2, big)) {
                            1, 2, 6, 7 -> 1L
                            3, 8 -> 2L
                            4, 9, 11, 13 -> 4L
                            5, 10, 12 -> 8L
                            else -> 0L
                        } * gpsBytes.u32(gpsIndex * 12 + 4, big)
                        // Values longer than 4 bytes are stored out of line at an offset.
                        if (size in 5L..65536L) {
                            val offset = gpsBytes.u32(gpsIndex * 12 + 8, big)
                            // The value offset is taken from the in-memory gpsBytes. Offsets
                            // beyond 1 MiB are left alone.
                            if (offset in 0L..1048576L) zero(size.toInt(), pos + offset)
                        }
                    }
                    // After the out-of-line values, the entries and then the count are zeroed,
                    // which leaves an empty GPS IFD.
                    zero(gpsCount * 12, pos + gpsOffset + 2)
                    zero(2, pos + gpsOffset)
                }
                // The offset of the next IFD in the chain, read from after this IFD's entries.
                directoryOffset = data.u32(count * 12, big)
            }
        }

        /**
         * Returns the value's index range within line for either element form
         * `<ns:Name>value</ns:Name>` or attribute form `ns:Name="value"`. Returns null when the
         * value cannot be isolated.
         */
        private fun valueRange(line: String, nameStart: Int, nameEnd: Int, rawName: String): IntRange? {
            val compact = nameStart > 0 && line[nameStart - 1] == '<'
            if (compact) {
                // The `>` closing the start tag must come before any `<`, otherwise the tag is not
                // a simple start tag.
                val close = line.indexOf('>', nameEnd).takeIf { it >= 0 && !line.substring(nameEnd, it).contains('<') } ?: return null
                // A self-closing element has no text value.
                if (line[close - 1] == '/') return null
                val closing = line.indexOf("</$rawName", close).takeIf { it >= 0 } ?: return null
                // Content containing `<` means nested elements, such as an rdf:Seq, which are left
                // untouched.
                if (line.substring(close + 1, closing).contains('<')) return null
                return (close + 1 until closing)
            }
            // Group 2 is the text between matching quotes. An empty attribute gives an empty
            // range, which the caller skips.
            return XMP_ATTRIBUTE_VALUE.matchAt(line, nameEnd)?.groups?.get(2)?.range
        }

        private fun Char.isNameChar(): Boolean = isLetterOrDigit() || this == '_' || this == '-' || this == '.'
    }

    private companion object {
        private const val CHUNK = 1024 * 1024
        /**
         * Bytes past each window's safe region, so that a signature or value starting near the end
         * can be matched whole.
         */
        private const val OVERLAP = 2048
        /**
         * How far past the colon the XMP re-read extends to reach the value and its closing tag.
         */
        private const val XMP_NAME_SCAN = 1536
        private val EXIF_HEADER = byteArrayOf(0x45, 0x78, 0x69, 0x66, 0, 0)
        private val TIFF_LITTLE_ENDIAN = byteArrayOf(0x49, 0x49, 42, 0, 8, 0, 0, 0)
        /**
         * TIFF headers whose first IFD is at offset 8, in each byte order.
         */
        private val TIFF_BIG_ENDIAN = byteArrayOf(0x4D, 0x4D, 0, 42, 0, 0, 0, 8)
        private val XYZ_BOX = byteArrayOf(0xA9.toByte(), 'x'.code.toByte(), 'y'.code.toByte(), 'z'.code.toByte())
        private val LOCI_BOX = byteArrayOf('l'.code.toByte(), 'o'.code.toByte(), 'c'.code.toByte(), 'i'.code.toByte())
        private val FREE_BOX = byteArrayOf('f'.code.toByte(), 'r'.code.toByte(), 'e'.code.toByte(), 'e'.code.toByte())
        private val FTYP = byteArrayOf('f'.code.toByte(), 't'.code.toByte(), 'y'.code.toByte(), 'p'.code.toByte())
        private val PNG_SIGNATURE = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10)
        private val XMP_NAME = Regex("[A-Za-z][A-Za-z0-9_]*")
        /**
         * Matches `=` with optional whitespace and a quoted value. The backreference requires the
         * closing quote to match the opening one.
         */
        private val XMP_ATTRIBUTE_VALUE = Regex("""\s*=\s*(["'])(.*?)\1""", RegexOption.DOT_MATCHES_ALL)
        private val XMP_PLACE_PROPERTIES = setOf(
            "City", "State", "Country", "CountryCode", "CountryName", "ProvinceState", "Location", "Sublocation",
            "WorldRegion", "LocationName", "AbsoluteAltitude", "RelativeAltitude",
        )

        /** Unsigned 16-bit value at [offset], or -1 if the array is too short. */
        private fun ByteArray.u16(offset: Int, bigEndian: Boolean): Int {
            if (offset < 0 || offset + 2 > size) return -1
            val b0 = this[offset].toInt() and 0xFF
            val b1 = this[offset + 1].toInt() and 0xFF
            return if (bigEndian) b0 shl 8 or b1 else b1 shl 8 or b0
        }

        /** Unsigned 32-bit value at [offset], or -1 if the array is too short. */
        private fun ByteArray.u32(offset: Int, bigEndian: Boolean): Long {
            if (offset < 0 || offset + 4 > size) return -1L
            var value = 0L
            for (k in 0 until 4) {
                val b = this[if (bigEndian) offset + k else offset + 3 - k].toLong() and 0xFF
                value = value shl 8 or b
            }
            return value
        }

        /** Whether [pattern] occurs at [index] without reaching past [end]. */
        private fun ByteArray.has(index: Int, end: Int, pattern: ByteArray): Boolean {
            if (index < 0 || index + pattern.size > end) return false
            for (k in pattern.indices) {
                if (this[index + k] != pattern[k]) return false
            }
            return true
        }

        /**
         * The "GPS" prefix test is case-sensitive, and place names must match a set entry exactly.
         */
        private fun String.isLocationProperty(): Boolean = startsWith("GPS") || this in XMP_PLACE_PROPERTIES

        /** Returns the index of the '/' that ends an ISO 6709 coordinate string starting at [start], or -1. */
        private fun matchIso6709(bytes: ByteArray, start: Int, end: Int): Int {
            var i = start

            fun isSign(index: Int): Boolean =
                index < end && (bytes[index] == '+'.code.toByte() || bytes[index] == '-'.code.toByte())

            fun digits(): Int {
                val from = i
                while (i < end && bytes[i].toInt().toChar() in '0'..'9') i++
                return i - from
            }

            fun decimals(): Boolean {
                if (i < end && bytes[i] == '.'.code.toByte()) {
                    i++
                    return digits() > 0
                }
                return true
            }

            if (!isSign(i)) return -1
            i++
            if (digits() !in 2..6 || !decimals() || !isSign(i)) return -1
            i++
            if (digits() !in 3..7 || !decimals()) return -1
            // Optional altitude.
            if (isSign(i)) {
                i++
                if (digits() == 0 || !decimals()) return -1
            }
            // Optional coordinate reference system, e.g. "CRSWGS_84".
            if (i + 2 < end && bytes[i] == 'C'.code.toByte() && bytes[i + 1] == 'R'.code.toByte() && bytes[i + 2] == 'S'.code.toByte()) {
                // The CRS text is skipped for at most 40 bytes while looking for the closing '/'.
                val limit = minOf(end, i + 40)
                while (i < limit && bytes[i] != '/'.code.toByte()) i++
            }
            // Without the '/' terminator, nothing matches and -1 is returned.
            return if (i < end && bytes[i] == '/'.code.toByte()) i else -1
        }
    }
}
