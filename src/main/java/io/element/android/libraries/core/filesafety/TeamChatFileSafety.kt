package io.element.android.libraries.core.filesafety

import io.element.android.libraries.core.filesafety.TeamChatFileSafety.Verdict.Blocked
import io.element.android.libraries.core.filesafety.TeamChatFileSafety.Verdict.Safe
import java.io.Closeable
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.CodingErrorAction
import java.text.Normalizer
import java.util.zip.DataFormatException
import java.util.zip.Inflater

/**
 * Checks files for kinds that can run code or hide what they hold: by name, by declared MIME type
 * and by their first bytes, looking inside ZIP files as well.
 */
internal object TeamChatFileSafety {

    sealed interface Verdict {
        /** No problem found among the file types this check understands. */
        data object Safe : Verdict

        /** A known harmful kind of file. */
        data class Blocked(val reason: Reason, val detail: String) : Verdict
    }

    /** Random access to the bytes being checked. */
    interface Content {
        val size: Long

        fun read(at: Long, buffer: ByteArray, from: Int, max: Int): Int
    }

    enum class Reason {
        /** A program or app. */
        EXECUTABLE,

        /** Code that could be run. */
        SCRIPT,

        /** A link or a setting that runs things. */
        SHORTCUT,

        /** A disk image or a copy of a whole drive. */
        DISK_IMAGE,

        /** Code hidden inside a page. */
        WEB_PAGE,

        /** A document that can run code. */
        MACRO_DOCUMENT,

        /** An archive whose inside could not be checked. */
        UNCHECKABLE_ARCHIVE,

        /**
         * A file name built to look like another file: a hidden control character or a path that
         * leaves its folder.
         */
        DISGUISED_NAME,
    }

    private val EXECUTABLE_EXTENSIONS = setOf(
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "",
    )

    private val SCRIPT_EXTENSIONS = setOf(
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "",
    )

    private val SHORTCUT_EXTENSIONS = setOf(
        "", "url", "", "reg", "", "", "", "desktop", "settingcontent-ms",
        "library-ms", "searchconnector-ms", "website", "webloc", "theme",
        "themepack", "deskthemepack", "mobileconfig",
    )

    private val DISK_IMAGE_EXTENSIONS = setOf("", "", "", "", "", "")

    private val WEB_PAGE_EXTENSIONS = setOf(
        "", "", "", "", "", "", "", "", "", "",
        "", "", "",
    )

    private val MACRO_DOCUMENT_EXTENSIONS = setOf(
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "",
    )

    /** Archive kinds whose inside this check cannot read. */
    private val SOURCE_ONLY_ARCHIVE_EXTENSIONS = setOf(
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "",
    )

    /** Extension to reason. A later kind wins over an earlier one for the same extension. */
    private val EXTENSION_REASONS: Map<String, Reason> = buildMap {
        SOURCE_ONLY_ARCHIVE_EXTENSIONS.forEach { put(it, Reason.UNCHECKABLE_ARCHIVE) }
        MACRO_DOCUMENT_EXTENSIONS.forEach { put(it, Reason.MACRO_DOCUMENT) }
        WEB_PAGE_EXTENSIONS.forEach { put(it, Reason.WEB_PAGE) }
        DISK_IMAGE_EXTENSIONS.forEach { put(it, Reason.DISK_IMAGE) }
        SHORTCUT_EXTENSIONS.forEach { put(it, Reason.SHORTCUT) }
        SCRIPT_EXTENSIONS.forEach { put(it, Reason.SCRIPT) }
        EXECUTABLE_EXTENSIONS.forEach { put(it, Reason.EXECUTABLE) }
    }

    /** Folder extensions that make an app bundle. A ZIP file holding such a folder is blocked. */
    private val BUNDLE_EXTENSIONS = setOf(
        "app", "appex", "pkg", "", "workflow", "action",
        "kext", "prefpane", "", "",
    )

    /** Extensions of files packed into an old Office file as an embedded object that are blocked. */
    private val EMBEDDED_PACKAGE_EXTENSIONS = setOf(
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "",
    )

    /** MIME types the sender declares, blocked by exact match. */
    private val BLOCKED_MIME_TYPES = mapOf(
        // Programs and their installers, made for phones and desktops.
        "application/vnd.android.package-archive" to Reason.EXECUTABLE,
        "application/x-msdownload" to Reason.EXECUTABLE,
        "application/x-msdos-program" to Reason.EXECUTABLE,
        "application/x-ms-installer" to Reason.EXECUTABLE,
        "application/x-msi" to Reason.EXECUTABLE,
        "application/x-ms-dos-executable" to Reason.EXECUTABLE,
        "application/vnd.microsoft.portable-executable" to Reason.EXECUTABLE,
        "application/x-dosexec" to Reason.EXECUTABLE,
        "application/x-executable" to Reason.EXECUTABLE,
        "application/x-elf" to Reason.EXECUTABLE,
        "application/x-sharedlib" to Reason.EXECUTABLE,
        "application/x-mach-binary" to Reason.EXECUTABLE,
        "application/java-archive" to Reason.EXECUTABLE,
        "application/x-java-archive" to Reason.EXECUTABLE,
        "application/x-java-jnlp-file" to Reason.EXECUTABLE,
        "application/x-debian-package" to Reason.EXECUTABLE,
        "application/vnd.debian.binary-package" to Reason.EXECUTABLE,
        "application/x-rpm" to Reason.EXECUTABLE,
        "application/x-redhat-package-manager" to Reason.EXECUTABLE,
        "application/x-itunes-ipa" to Reason.EXECUTABLE,
        "application/x-ios-app" to Reason.EXECUTABLE,
        "application/x-chrome-extension" to Reason.EXECUTABLE,
        "application/x-xpinstall" to Reason.EXECUTABLE,
        "application/x-ms-application" to Reason.EXECUTABLE,
        "application/x-apple-diskimage" to Reason.EXECUTABLE,

        // Code that can be run.
        "application/x-sh" to Reason.SCRIPT,
        "application/x-shellscript" to Reason.SCRIPT,
        "text/x-shellscript" to Reason.SCRIPT,
        "" to Reason.SCRIPT,
        "application/x-csh" to Reason.SCRIPT,
        "application/x-bat" to Reason.SCRIPT,
        "application/bat" to Reason.SCRIPT,
        "application/x-msbatch" to Reason.SCRIPT,
        "text/x-python" to Reason.SCRIPT,
        "text/x-python-script" to Reason.SCRIPT,
        "application/x-python" to Reason.SCRIPT,
        "application/x-python-code" to Reason.SCRIPT,
        "text/x-perl" to Reason.SCRIPT,
        "application/x-perl" to Reason.SCRIPT,
        "" to Reason.SCRIPT,
        "application/x-php" to Reason.SCRIPT,
        "" to Reason.SCRIPT,
        "text/x-ruby" to Reason.SCRIPT,
        "application/x-ruby" to Reason.SCRIPT,
        "" to Reason.SCRIPT,
        "application/x-lua" to Reason.SCRIPT,
        "application/hta" to Reason.SCRIPT,
        "text/x-applescript" to Reason.SCRIPT,
        "application/x-powershell" to Reason.SCRIPT,

        // Shortcuts and settings that run things.
        "application/x-ms-shortcut" to Reason.SHORTCUT,
        "application/x-mswinurl" to Reason.SHORTCUT,
        "application/x-desktop" to Reason.SHORTCUT,
        "text/x-ms-regedit" to Reason.SHORTCUT,
        "application/x-ms-regedit" to Reason.SHORTCUT,
        "application/x-apple-aspen-config" to Reason.SHORTCUT,

        // Copies of a whole drive.
        "application/x-iso9660-image" to Reason.DISK_IMAGE,
        "application/x-cd-image" to Reason.DISK_IMAGE,
        "application/x-raw-disk-image" to Reason.DISK_IMAGE,
        "application/x-virtualbox-vhd" to Reason.DISK_IMAGE,
        "application/x-vhd" to Reason.DISK_IMAGE,
        "application/x-vhdx" to Reason.DISK_IMAGE,

        // Code hidden inside pages.
        "text/html" to Reason.WEB_PAGE,
        "application/xhtml+xml" to Reason.WEB_PAGE,
        "image/svg+xml" to Reason.WEB_PAGE,
        "multipart/related" to Reason.WEB_PAGE,
        "application/x-mimearchive" to Reason.WEB_PAGE,
        "" to Reason.WEB_PAGE,
        "text/x-server-parsed-html" to Reason.WEB_PAGE,
        "application/x-webarchive" to Reason.WEB_PAGE,

        // Documents that can run code.
        "application/vnd.ms-excel.addin" to Reason.MACRO_DOCUMENT,
        "" to Reason.MACRO_DOCUMENT,
        "application/x-ms-iqy" to Reason.MACRO_DOCUMENT,

        // Archives whose inside is not checked.
        "application/x-rar-compressed" to Reason.UNCHECKABLE_ARCHIVE,
        "application/vnd.rar" to Reason.UNCHECKABLE_ARCHIVE,
        "application/x-rar" to Reason.UNCHECKABLE_ARCHIVE,
        "application/x-7z-compressed" to Reason.UNCHECKABLE_ARCHIVE,
        "application/gzip" to Reason.UNCHECKABLE_ARCHIVE,
        "application/x-gzip" to Reason.UNCHECKABLE_ARCHIVE,
        "application/x-tar" to Reason.UNCHECKABLE_ARCHIVE,
        "application/x-gtar" to Reason.UNCHECKABLE_ARCHIVE,
        "application/x-bzip" to Reason.UNCHECKABLE_ARCHIVE,
        "application/x-bzip2" to Reason.UNCHECKABLE_ARCHIVE,
        "application/x-xz" to Reason.UNCHECKABLE_ARCHIVE,
        "application/zstd" to Reason.UNCHECKABLE_ARCHIVE,
        "application/x-zstd" to Reason.UNCHECKABLE_ARCHIVE,
        "application/x-lzip" to Reason.UNCHECKABLE_ARCHIVE,
        "application/x-lzma" to Reason.UNCHECKABLE_ARCHIVE,
        "application/x-compress" to Reason.UNCHECKABLE_ARCHIVE,
        "application/vnd.ms-cab-compressed" to Reason.UNCHECKABLE_ARCHIVE,
        "application/x-lzh-compressed" to Reason.UNCHECKABLE_ARCHIVE,
        "application/x-arj" to Reason.UNCHECKABLE_ARCHIVE,
        "application/x-ace-compressed" to Reason.UNCHECKABLE_ARCHIVE,
        "application/x-cpio" to Reason.UNCHECKABLE_ARCHIVE,
        "application/x-xar" to Reason.UNCHECKABLE_ARCHIVE,
        "application/x-stuffit" to Reason.UNCHECKABLE_ARCHIVE,
    )

    /** Matched anywhere in the MIME type. */
    private val BLOCKED_MIME_TYPE_PARTS = listOf(
        "javascript" to Reason.SCRIPT,
        "ecmascript" to Reason.SCRIPT,
        "vbscript" to Reason.SCRIPT,
        "shellscript" to Reason.SCRIPT,
        "macroenabled" to Reason.MACRO_DOCUMENT,
        "x-msdownload" to Reason.EXECUTABLE,
        "portable-executable" to Reason.EXECUTABLE,
        "android.package-archive" to Reason.EXECUTABLE,
    )

    private val HEIF_BRANDS =
        setOf("heic", "heix", "hevc", "", "heim", "heis", "hevm", "hevs", "", "", "avif", "avis", "avio")

    private val QUICKTIME_ATOMS = listOf("moov", "mdat", "free", "skip", "wide", "pnot")

    /** Offsets of the identifier in the first volume descriptors of a disc image. */
    private val ISO_DESCRIPTOR_OFFSETS = listOf(0x8001, 0x8801, 0x9001)
    private val ISO_SIGNATURES = listOf("", "", "", "")

    private val DOS_STUB_TEXTS = listOf("This program cannot be run in DOS mode", "This program must be run under Win32")

    private val DRIVE_PATH = Regex("")

    /** Folders where documents in a ZIP file keep their pictures. */
    private val OFFICE_MEDIA_FOLDERS = listOf("word/media/", "xl/media/", "ppt/media/")
    private val OPEN_DOCUMENT_MEDIA_FOLDERS = listOf("pictures/")
    private val DOCUMENT_PICTURE_EXTENSIONS = setOf("svg", "")

    private val OLE_PACKAGE_STREAM_NAME = "".toByteArray(Charsets.UTF_16LE)

    private val LNK_HEADER = intArrayOf()

    /** A file name, or the last part of a name inside a ZIP file. */
    fun checkName(name: String?): Verdict {
        if (name.isNullOrEmpty()) return Safe

        // A hidden direction character is the trick of turning a name back to front to fool the eye.
        if (name.any { it in DIRECTION_CONTROLS }) {
            return Blocked(Reason.DISGUISED_NAME, "direction control character in the name")
        }

        val base = normalizeName(name)

        // The name as written, and without a stream suffix after ':' or trailing dots and spaces.
        val candidates = setOf(base, trimEndDotsAndSpaces(base.substringBefore(':')))
        return candidates.firstNotNullOfOrNull { candidate ->
            extensionOf(candidate)?.let { ext ->
                EXTENSION_REASONS[ext]?.let { Blocked(it, "extension .$ext") }
            }
        } ?: Safe
    }

    /** The MIME type the sender declared, with its parameters dropped. */
    fun checkMimeType(mimeType: String?): Verdict {
        val type = mimeType?.substringBefore(';')?.trim()?.lowercase()
        if (type.isNullOrEmpty()) return Safe
        BLOCKED_MIME_TYPES[type]?.let { return Blocked(it, "MIME type $type") }

        // This binary workbook type is not matched by parts.
        if (type != "application/vnd.ms-excel.sheet.binary.macroenabled.12") {
            BLOCKED_MIME_TYPE_PARTS.forEach { (part, reason) ->
                if (part in type) return Blocked(reason, "MIME type $type")
            }
        }
        return Safe
    }

    /** A file by its name and declared MIME type only. */
    fun check(fileName: String?, mimeType: String? = null): Verdict {
        checkName(fileName).let { if (it is Blocked) return it }
        checkMimeType(mimeType).let { if (it is Blocked) return it }
        return Safe
    }

    /** A file on disk: its name, its MIME type and its content. */
    fun checkFile(file: File, fileName: String?, mimeType: String?): Verdict {
        checkName(fileName).let { if (it is Blocked) return it }
        checkMimeType(mimeType).let { if (it is Blocked) return it }
        return FileContent(file).use { checkContent(it) }
    }

    fun checkContent(content: Content): Verdict {
        val head = readAt(content, 0, minOf(content.size, SNIFF_BYTES.toLong()).toInt())

        sniff(head, content)?.let { return it }
        if (isOle(head)) {
            // An old Office file can carry a program as an embedded object.
            val blocked = scanEmbeddedObject(readAt(content, 0, minOf(content.size, MAX_EMBEDDED_OBJECT_BYTES).toInt()))
            if (blocked != null) return blocked
        }
        return inspectZip(content = content, depth = 0, accounting = UnpackAccounting(), contentKnowsItsZip = isZip(head)) ?: Safe
    }

    /**
     * A name written into a ZIP file, as a path: every part is read, to catch the path that leaves
     * its folder and folders named like app bundles.
     */
    private fun checkEntryName(rawName: String, documentMedia: List<String>): Blocked? {
        if (rawName.any { it in DIRECTION_CONTROLS }) {
            return Blocked(Reason.DISGUISED_NAME, "direction control character in a name inside a ZIP file")
        }

        val parts = rawName.replace('\\', '/').split(*charArrayOf())
        val path = rawName.replace('\\', '/')

        // A path that leaves its folder: planted to reach a file somewhere else.
        val leavesTheFolder = path.startsWith('/') || DRIVE_PATH.containsMatchIn(path) ||
            parts.any { it.trim() == ".." }
        if (leavesTheFolder) return Blocked(Reason.DISGUISED_NAME, "path leaving its folder inside a ZIP file")

        // Every folder in the path, not only the file: a folder named like an app bundle becomes one
        // once unpacked.
        val nonEmptyParts = parts.filter { it.isNotEmpty() }
        val folders = if (path.endsWith('/')) nonEmptyParts else nonEmptyParts.dropLast(1)
        for (folder in folders) {
            val extension = extensionOf(normalizeName(folder))
            if (extension != null && extension in BUNDLE_EXTENSIONS) {
                return Blocked(Reason.EXECUTABLE, "inside a ZIP file, .$extension app folder")
            }
        }

        if (!path.endsWith('/')) {
            val inner = checkName(nonEmptyParts.lastOrNull()) as? Blocked
            if (inner != null) {
                // Documents keep their pictures right in a media folder. Such a picture is not a web page.
                if (inner.reason == Reason.WEB_PAGE &&
                    extensionOf(normalizeName(nonEmptyParts.last())) in DOCUMENT_PICTURE_EXTENSIONS
                ) {
                    val lowercasePath = path.trimStart('/').lowercase()
                    if (documentMedia.any { folder ->
                            lowercasePath.startsWith(folder) && !lowercasePath.removePrefix(folder).contains('/') &&
                                lowercasePath.length > folder.length
                        }
                    ) return null
                }
                return inner.copy(detail = "inside a ZIP file, ${inner.detail}")
            }
        }
        return null
    }

    /**
     * A ZIP file read from its central directory at the end, so one with other data in front of it
     * is found too. Returns null when [content] holds no readable ZIP file and does not start like one.
     */
    @Suppress("ktlint:standard:max-line-length")
    private fun inspectZip(content: Content, depth: Int, accounting: UnpackAccounting, contentKnowsItsZip: Boolean): Verdict? {
        // Content that starts like a ZIP file but cannot be read as one is not let through.
        val damaged: Blocked? = if (contentKnowsItsZip) {
            Blocked(Reason.UNCHECKABLE_ARCHIVE, "damaged or split ZIP file")
        } else {
            null
        }

        val index = locateEntries(content, content.size) ?: return damaged

        if (index.tooManyEntries) return Blocked(Reason.UNCHECKABLE_ARCHIVE, "too many files in the ZIP file")

        val names = index.entries.flatMap { it.names }.map { it.replace('\\', '/').trimStart('/').lowercase() }
        val isDocument = "mimetype" in names &&
            ("meta-inf/manifest.xml" in names || "meta-inf/container.xml" in names)
        val documentMedia = buildList {
            if ("[content_types].xml" in names) addAll(OFFICE_MEDIA_FOLDERS)
            if (isDocument) addAll(OPEN_DOCUMENT_MEDIA_FOLDERS)
        }

        // Apps, programs and macro documents are known by the files they hold.
        val leaves = names.map { it.substringAfterLast('/') }
        val verdict = when {
            "androidmanifest.xml" in leaves -> Blocked(Reason.EXECUTABLE, "Android app")
            "bundleconfig.pb" in names -> Blocked(Reason.EXECUTABLE, "Android app bundle")
            "meta-inf/manifest.mf" in names && leaves.any { it.endsWith(".class") } ->
                Blocked(Reason.EXECUTABLE, "Java program")
            "appxmanifest.xml" in leaves || "appxbundlemanifest.xml" in leaves ->
                Blocked(Reason.EXECUTABLE, "Windows app")
            names.any { it.startsWith("meta-inf/com/google/android/") } ->
                Blocked(Reason.EXECUTABLE, "Android system update")
            "vbaproject.bin" in leaves -> Blocked(Reason.MACRO_DOCUMENT, "Office macros")
            isDocument && names.any { name ->
                !name.endsWith('/') && (name.startsWith("basic/") && name.count { it == '/' } >= 2 ||
                    name.startsWith("scripts/"))
            } -> Blocked(Reason.MACRO_DOCUMENT, "document macros")
            else -> null
        }
        if (verdict != null) return verdict

        return try {
            for (entry in index.entries) {
                checkZipEntry(content, index.baseOffset, entry, documentMedia, depth, accounting)?.let { return it }
            }
            Safe
        } catch (e: TooBigToCheck) {
            Blocked(Reason.UNCHECKABLE_ARCHIVE, "ZIP file too big to check")
        } catch (e: DataFormatException) {
            // Data that will not open in a ZIP file that was found: the members after it would go unchecked.
            Blocked(Reason.UNCHECKABLE_ARCHIVE, "damaged or split ZIP file")
        }
    }

    /** One member of a ZIP file, as the central directory at the end of the archive describes it. */
    private class ZipEntry(
        val names: List<String>,
        val flags: Int,
        val method: Int,
        val compressedSize: Long,
        val size: Long,
        val localHeaderOffset: Long,
    ) {
        // A directory by the first of its names.
        val isDirectory get() = names.first().let { it.endsWith('/') || it.endsWith('\\') }
    }

    private fun checkZipEntry(content: Content, fileOffset: Long, entry: ZipEntry, documentMedia: List<String>, depth: Int, accounting: UnpackAccounting,): Blocked? {
        val flags = entry.flags
        val method = entry.method

        if (flags and 0x41 != 0 || method == 99) return Blocked(Reason.UNCHECKABLE_ARCHIVE, "encrypted ZIP file")

        entry.names.forEach { rawName -> checkEntryName(rawName, documentMedia)?.let { return it } }

        if (entry.isDirectory || entry.size == 0L && entry.compressedSize == 0L) return null

        val at = fileOffset + entry.localHeaderOffset
        val header = readAt(content, at, ZIP_FILE_HEADER_BYTES)
        if (header.size < ZIP_FILE_HEADER_BYTES || u32(0, header) != 0x04034b50L) throw DataFormatException()

        // Encryption flag check on local-file header
        if (u16(6, header) and 0x0001 != 0) return Blocked(Reason.UNCHECKABLE_ARCHIVE, "encrypted ZIP file")

        val nameLength = u16(26, header)
        val extraLength = u16(28, header)
        val dataAt = at + ZIP_FILE_HEADER_BYTES + nameLength + extraLength

        // The names in the local header, which can differ from those in the central directory.
        decodeZipNames(readAt(content, at + ZIP_FILE_HEADER_BYTES, nameLength))
            .forEach { name -> checkEntryName(name, documentMedia)?.let { return it } }

        if (method != 0 && method != 8) return Blocked(Reason.UNCHECKABLE_ARCHIVE, "ZIP file compressed in an unknown way")

        val headSize = if (entry.size > 0L) minOf(entry.size, ENTRY_SNIFF_BYTES.toLong()).toInt() else ENTRY_SNIFF_BYTES
        val head = readZipEntryData(content, dataAt, entry, headSize, accounting)
        sniff(head, null)?.let { return it.copy(detail = "inside a ZIP file, ${it.detail}") }

        // A ZIP file inside this one is checked the same way, to a limited depth.
        if (isZip(head)) {
            if (depth + 1 > MAX_NESTING) {
                return Blocked(Reason.UNCHECKABLE_ARCHIVE, "too many ZIP files inside each other")
            }
            if (entry.size > MAX_LEGACY_CHECK) {
                return Blocked(Reason.UNCHECKABLE_ARCHIVE, "ZIP file inside a ZIP file too big to check")
            }

            val nestedBytes = readZipEntryData(content, dataAt, entry, entry.size.toInt(), accounting)
            val nested = BytesContent(nestedBytes)
            inspectZip(nested, depth + 1, accounting, true)?.let { verdict ->
                if (verdict is Blocked) return verdict
            }
        } else if (isOle(head)) {
            // Embedded OLE compound payload checker
            val legacyBytes = readZipEntryData(content, dataAt, entry, minOf(entry.size, MAX_EMBEDDED_OBJECT_BYTES).toInt(), accounting,)
            scanEmbeddedObject(legacyBytes)?.let { blocked ->
                return blocked.copy(detail = "inside a ZIP file, ${blocked.detail}")
            }
            if (isWindowsInstallerDatabase(legacyBytes, BytesContent(legacyBytes))) {
                return Blocked(Reason.EXECUTABLE, "inside a ZIP file, content: Windows installer")
            }
        }
        return null
    }

    private fun decodeZipNames(bytes: ByteArray): List<String> {
        val latin1 = String(bytes, Charsets.ISO_8859_1)
        val utf8 = try {
            Charsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT)
                .decode(ByteBuffer.wrap(bytes)).toString()
        } catch (_: CharacterCodingException) {
            null
        }
        return listOfNotNull(utf8, latin1).distinct()
    }

    /** The entries of a ZIP file, and where the archive starts in its [Content]. */
    private data class ZipIndex(val baseOffset: Long, val entries: List<ZipEntry>, val tooManyEntries: Boolean)

    private class TooBigToCheck : Exception()

    /** Bytes unpacked so far while checking one file. */
    private class UnpackAccounting {
        var unpackedBytes = 0L
    }

    /** Bytes already in memory, such as a ZIP file unpacked from another one. */
    private class BytesContent(private val bytes: ByteArray) : Content {
        override val size: Long get() = bytes.size.toLong()

        override fun read(at: Long, buffer: ByteArray, from: Int, max: Int): Int {
            if (at < 0 || at >= bytes.size) return -1
            val count = minOf(max.toLong(), bytes.size - at).toInt()
            System.arraycopy(bytes, at.toInt(), buffer, from, count)
            return count
        }
    }

    /**
     * The central directory named by the end record, or by its ZIP64 record. Returns null when no
     * readable directory is found.
     */
    private fun locateEntries(content: Content, fileSize: Long): ZipIndex? {
        val eocd = 22
        if (fileSize < eocd) return null
        // The end record sits in the last 22 bytes plus at most a 65535-byte comment.
        val tailLength = minOf(fileSize, eocd + 0xFFFFL).toInt()
        val tailAt = fileSize - tailLength
        val tail = readAt(content, tailAt, tailLength)
        val eocdAt = (tail.size - eocd downTo 0).firstOrNull { at ->
            u32(at, tail) == 0x06054b50L && at + eocd + u16(at + 20, tail) <= tail.size
        } ?: return null

        var directoryEnd = tailAt + eocdAt
        val split = u16(eocdAt + 4, tail)
        val directoryStart = u16(eocdAt + 6, tail)
        var authoritativeEntries = u16(eocdAt + 10, tail).toLong()
        var declaredSize = u32(eocdAt + 12, tail)
        var directoryAt = u32(eocdAt + 16, tail)

        if (authoritativeEntries != 0xFFFFL && declaredSize != 0xFFFFFFFFL && directoryAt != 0xFFFFFFFFL) {
            // A ZIP file split over several parts is not read.
            if (split != 0 || directoryStart != 0) return null
        } else {
            // ZIP64: the real values sit in a record found through the locator before the end record.
            if (directoryEnd < 20) return null
            val locator = readAt(content, directoryEnd - 20, 20)
            if (u32(0, locator) != 0x07064b50L) return null

            directoryEnd -= 76
            var zip64Record = readAt(content, directoryEnd, 56)
            if (u32(0, zip64Record) != 0x06064b50L) {
                directoryEnd = u64(8, locator)
                zip64Record = readAt(content, directoryEnd, 56)
                if (u32(0, zip64Record) != 0x06064b50L) return null
            }

            authoritativeEntries = u64(32, zip64Record)
            declaredSize = u64(40, zip64Record)
            directoryAt = u64(48, zip64Record)
        }

        if (authoritativeEntries > MAX_DIRECTORY_ENTRIES.toLong()) return ZipIndex(0, emptyList(), tooManyEntries = true)

        if (declaredSize < 0 || declaredSize > MAX_DIRECTORY_BYTES || declaredSize > directoryEnd) return null
        val directoryFrom = directoryEnd - declaredSize

        // Where the archive starts: after any data put in front of it.
        val baseOffset = directoryFrom - directoryAt
        if (baseOffset < 0) return null

        // The central directory, walked the way a ZIP reader walks it.
        val directory = readAt(content, directoryFrom, declaredSize.toInt())
        val entries = mutableListOf<ZipEntry>()
        var at = 0
        while (at + 46 <= directory.size && u32(at, directory) == 0x02014b50L) {
            if (entries.size >= MAX_DIRECTORY_ENTRIES) return ZipIndex(0, emptyList(), tooManyEntries = true)
            val flags = u16(at + 8, directory)
            val method = u16(at + 10, directory)
            var compressed = u32(at + 20, directory)
            var size = u32(at + 24, directory)
            val nameLength = u16(at + 28, directory)
            val extraLength = u16(at + 30, directory)
            val commentLength = u16(at + 32, directory)
            var localHeader = u32(at + 42, directory)
            val nameAt = at + 46
            val extraAt = nameAt + nameLength
            val end = extraAt + extraLength
            if (end + commentLength > directory.size) return null
            val names = decodeZipNames(directory.copyOfRange(nameAt, extraAt)).toMutableList()

            // The Info-ZIP Unicode path extra field (0x7075) gives the entry one more name.
            var record = extraAt
            while (record + 4 <= end) {
                val id = u16(record, directory)
                val length = u16(record + 2, directory)
                record += 4
                if (record + length > end) break
                if (id == 0x7075 && length > 5) names.add(String(directory, record + 5, length - 5, Charsets.UTF_8))
                record += length
            }
            if (names.isEmpty()) names.add("")

            // The real values sit in the extra block when an entry is too big for the fields.
            var e = extraAt
            while (e + 4 <= end) {
                val id = u16(e, directory)
                val length = u16(e + 2, directory)
                val fieldAt = e + 4
                if (fieldAt + length > end) break
                if (id == 0x0001) {
                    var p = fieldAt
                    if (size == 0xFFFFFFFFL && p + 8 <= fieldAt + length) {
                        size = u64(p, directory)
                        p += 8
                    }
                    if (compressed == 0xFFFFFFFFL && p + 8 <= fieldAt + length) {
                        compressed = u64(p, directory)
                        p += 8
                    }
                    if (localHeader == 0xFFFFFFFFL && p + 8 <= fieldAt + length) localHeader = u64(p, directory)
                }
                e = fieldAt + length
            }
            entries.add(ZipEntry(names.toSet().toList(), flags, method, compressed, size, localHeader))
            at = end + commentLength
        }
        if (entries.size < minOf(authoritativeEntries, MAX_DIRECTORY_ENTRIES.toLong())) return null
        return ZipIndex(baseOffset, entries, tooManyEntries = false)
    }

    /**
     * Like [readAt], for a member of a ZIP file: at most [maxBytes] bytes from its start, counted in
     * [accounting]. For a deflated one what comes back is the start of it unpacked.
     */
    private fun readZipEntryData(content: Content, at: Long, entry: ZipEntry, maxBytes: Int, accounting: UnpackAccounting,): ByteArray {
        if (maxBytes <= 0) return ByteArray(0)
        accounting.unpackedBytes += maxBytes
        if (accounting.unpackedBytes > MAX_DECOMPRESSED_PER_FILE) throw TooBigToCheck()

        if (entry.method == 0) return readAt(content, at, minOf(maxBytes.toLong(), entry.compressedSize).toInt())

        // Raw deflate, which is what a ZIP file holds. Cannot go past compressedSize.
        val inflater = Inflater(true)
        try {
            val out = ByteArray(maxBytes)
            var outAt = 0
            var inAt = at
            val end = at + entry.compressedSize
            val buffer = ByteArray(READ_BUFFER)
            var paddingGiven = false
            var stalls = 0
            while (outAt < maxBytes && !inflater.finished()) {
                if (inflater.needsInput()) {
                    val available = minOf(READ_BUFFER.toLong(), end - inAt).toInt()
                    val read = if (available > 0) content.read(inAt, buffer, 0, available) else -1
                    if (read > 0) {
                        inflater.setInput(buffer, 0, read)
                        inAt += read
                    } else {
                        if (paddingGiven) break
                        // Raw deflate can need one byte past its data to finish.
                        inflater.setInput(byteArrayOf(0))
                        paddingGiven = true
                    }
                }
                val got = inflater.inflate(out, outAt, maxBytes - outAt)
                outAt += got
                if (got == 0) stalls++ else stalls = 0
                if (inflater.needsDictionary() || stalls > 4) break
            }
            return if (outAt == maxBytes) out else out.copyOf(outAt)
        } finally {
            inflater.end()
        }
    }

    /** An embedded Windows program, or a packaged file of a blocked kind, inside an old Office file. */
    private fun scanEmbeddedObject(head: ByteArray): Blocked? {
        if (DOS_STUB_TEXTS.any { text -> indexOf(head, text.toByteArray(Charsets.ISO_8859_1)) >= 0 }) {
            return Blocked(Reason.EXECUTABLE, "embedded Windows program")
        }
        if (indexOf(head, OLE_PACKAGE_STREAM_NAME) >= 0) {
            var dot = indexOf(head, '.'.code.toByte(), 1)
            while (dot >= 0 && dot < head.size - 1) {
                var extentEnd = dot + 1
                while (extentEnd < head.size && extentEnd - dot <= 12 &&
                    (head[extentEnd].toInt().toChar() in 'a'..'z' || head[extentEnd].toInt().toChar() in 'A'..'Z' ||
                        head[extentEnd].toInt().toChar() in '0'..'9')
                ) {
                    extentEnd++
                }
                if (extentEnd < head.size && extentEnd > dot + 1 && head[extentEnd].toInt() == 0 && head[dot - 1].toInt() in 0x21..0x7E) {
                    val extension = String(head, dot + 1, extentEnd - dot - 1, Charsets.ISO_8859_1).lowercase()
                    if (extension in EMBEDDED_PACKAGE_EXTENSIONS) {
                        return Blocked(EXTENSION_REASONS.getValue(extension), "embedded .$extension file")
                    }
                }
                dot = indexOf(head, '.'.code.toByte(), dot + 1)
            }
        }
        return null
    }

    private class FileContent(file: File) : Content, Closeable {
        val reader: RandomAccessFile = RandomAccessFile(file, "")

        override val size: Long = reader.length()

        override fun read(at: Long, buffer: ByteArray, from: Int, max: Int): Int {
            reader.seek(at)
            return reader.read(buffer, from, max)
        }

        override fun close() = reader.close()
    }

    private fun readAt(content: Content, at: Long, maxBytes: Int): ByteArray {
        if (at < 0 || maxBytes <= 0 || at >= content.size) return ByteArray(0)
        val out = ByteArray(minOf(maxBytes.toLong(), content.size - at).toInt())
        var filled = 0
        while (filled < out.size) {
            val read = content.read(at + filled, out, filled, out.size - filled)
            if (read <= 0) break
            filled += read
        }
        return if (filled == out.size) out else out.copyOf(filled)
    }

    private fun sniff(head: ByteArray, content: Content?): Blocked? {
        // Fields after the first six bytes must all be hex digits or all octal digits.
        fun cpioHeader(): Boolean {
            val hexFields = hasText("", 0, head) || hasText("", 0, head)
            val octalFields = hasText("", 0, head)
            if (!hexFields && !octalFields) return false
            val fieldsEnd = (if (hexFields) 104 else 70) + 6
            if (head.size < fieldsEnd) return false
            return (6 until fieldsEnd).all { index ->
                val char = head[index].toInt().toChar()
                if (hexFields) char in '0'..'9' || char in 'a'..'f' || char in 'A'..'F' else char in '0'..'7'
            }
        }

        return when {
            hasText("", 0, head) && head.size >= 64 && (2 until 64).any { head[it].toInt() == 0 } ->
                Blocked(Reason.EXECUTABLE, "content: Windows program")

            has(head, 0, *IntArray(4)) -> Blocked(Reason.EXECUTABLE, "content: Linux or Android program")
            hasText("dex\n", 0, head) -> Blocked(Reason.EXECUTABLE, "content: Android program code")
            has(head, 0, *IntArray(4)) ||
                has(head, 0, *IntArray(4)) ||
                has(head, 0, *IntArray(4)) ||
                has(head, 0, *IntArray(4)) ->
                Blocked(Reason.EXECUTABLE, "content: Apple program")

            has(head, 0, *IntArray(4)) -> Blocked(Reason.EXECUTABLE, "content: Java or Apple program")
            hasText("!<arch>\n", 0, head) -> Blocked(Reason.EXECUTABLE, "content: installer package")
            hasText("", 0, head) -> Blocked(Reason.EXECUTABLE, "content: installer package")
            has(head, 0, *IntArray(4)) -> Blocked(Reason.EXECUTABLE, "content: installer package")
            hasText("#!", 0, head) && !hasText("", 0, head) && !hasText("#!SILK", 0, head) ->
                Blocked(Reason.SCRIPT, "content: script")

            has(head, 0, *LNK_HEADER) -> Blocked(Reason.SHORTCUT, "content: Windows shortcut")
            hasText("", 0, head) -> Blocked(Reason.UNCHECKABLE_ARCHIVE, "content: RAR archive")
            has(head, 0, *IntArray(6)) ->
                Blocked(Reason.UNCHECKABLE_ARCHIVE, "content: 7z archive")

            has(head, 0, *IntArray(3)) -> Blocked(Reason.UNCHECKABLE_ARCHIVE, "content: gzip archive")
            hasText("", 0, head) && head.size >= 10 && head[3].toInt() in 0x31..0x39 &&
                (has(head, 4, 0x31, 0x41, 0x59, 0x26, 0x53, 0x59) || has(head, 4, 0x17, 0x72, 0x45, 0x38, 0x50, 0x90)) ->
                Blocked(Reason.UNCHECKABLE_ARCHIVE, "content: bzip2 archive")

            has(head, 0, *IntArray(6)) ->
                Blocked(Reason.UNCHECKABLE_ARCHIVE, "content: xz archive")

            has(head, 0, *IntArray(4)) ->
                Blocked(Reason.UNCHECKABLE_ARCHIVE, "content: zstd archive")

            hasText("", 0, head) -> Blocked(Reason.UNCHECKABLE_ARCHIVE, "content: lzip archive")
            hasText("", 0, head) && has(head, 4, 0, 0, 0, 0) ->
                Blocked(Reason.UNCHECKABLE_ARCHIVE, "content: cabinet archive")

            hasText("ustar", 257, head) -> Blocked(Reason.UNCHECKABLE_ARCHIVE, "content: tar archive")
            hasText("", 2, head) && hasText("-", 6, head) -> Blocked(Reason.UNCHECKABLE_ARCHIVE, "content: LZH archive")
            hasText("", 7, head) -> Blocked(Reason.UNCHECKABLE_ARCHIVE, "content: ACE archive")
            has(head, 0, *IntArray(2)) && head.size > 4 && u16(2, head) in 1..2600 ->
                Blocked(Reason.UNCHECKABLE_ARCHIVE, "content: ARJ archive")

            hasText("", 0, head) -> Blocked(Reason.UNCHECKABLE_ARCHIVE, "content: WIM archive")
            cpioHeader() -> Blocked(Reason.UNCHECKABLE_ARCHIVE, "content: cpio archive")

            hasText("", 0, head) -> Blocked(Reason.DISK_IMAGE, "content: virtual disk")
            hasText("conectix", 0, head) -> Blocked(Reason.DISK_IMAGE, "content: virtual disk")
            hasText("", 0, head) -> Blocked(Reason.DISK_IMAGE, "content: virtual disk")
            has(head, 0, *IntArray(4)) ->
                Blocked(Reason.DISK_IMAGE, "content: virtual disk")

            hasText("", 512, head) -> Blocked(Reason.DISK_IMAGE, "content: disk image")
            has(head, 510, 0x55, 0xAA) && (
                    hasText("", 3, head) || hasText("EXFAT   ", 3, head) ||
                        hasText("", 54, head) || hasText("", 82, head)
                    ) -> Blocked(Reason.DISK_IMAGE, "content: disk image")

            else -> {
                // The identifier in a volume descriptor, read from [content] where [head] is too short.
                val sectorSignatures = ISO_DESCRIPTOR_OFFSETS.firstNotNullOfOrNull { offset ->
                    val identifier = if (offset + 5 <= head.size) {
                        head.copyOfRange(offset, offset + 5)
                    } else {
                        content?.let { readAt(it, offset.toLong(), 5) } ?: return@firstNotNullOfOrNull null
                    }
                    ISO_SIGNATURES.firstOrNull { signature -> hasText(signature, 0, identifier) }
                }
                when {
                    sectorSignatures != null -> Blocked(Reason.DISK_IMAGE, "content: disc image")

                    // Some disk images keep their signature in a footer at the end.
                    hasFooter(content, "koly") -> Blocked(Reason.DISK_IMAGE, "content: Apple disk image")

                    hasFooter(content, "conectix") -> Blocked(Reason.DISK_IMAGE, "content: virtual disk")
                    isWindowsInstallerDatabase(head, content) ->
                        Blocked(Reason.EXECUTABLE, "content: Windows installer")

                    else -> null
                }
            }
        }
    }

    private fun has(bytes: ByteArray, at: Int, vararg signature: Int): Boolean {
        if (at < 0 || at + signature.size > bytes.size) return false
        return signature.indices.all { bytes[at + it] == signature[it].toByte() }
    }

    private fun isZip(bytes: ByteArray): Boolean =
        has(bytes, 0, *IntArray(4)) ||
            has(bytes, 0, *IntArray(4)) ||
            has(bytes, 0, *IntArray(4))

    /** An OLE compound file, by its 8-byte signature. */
    private fun isOle(bytes: ByteArray): Boolean = has(bytes, 0, *IntArray(8))

    /**
     * A Windows Installer database: a compound file whose first directory entry carries an
     * installer class id. The entry is read from [content] when [bytes] are too short.
     */
    private fun isWindowsInstallerDatabase(bytes: ByteArray, content: Content?): Boolean {
        if (!isOle(bytes)) return false
        if (bytes.size < 512) return false
        val sectorShift = u16(30, bytes)
        if (sectorShift !in 7..16) return false
        val directorySector = u32(48, bytes)
        val directoryAt = (directorySector + 1) * (1L shl sectorShift)
        val classIdAt = directoryAt + 80
        val classId = if (directoryAt + 96 <= bytes.size) {
            bytes.copyOfRange(classIdAt.toInt(), classIdAt.toInt() + 16)
        } else {
            if (content == null) return false
            readAt(content, classIdAt, 16)
        }
        if (classId.size != 16 || !has(classId, 1, 0x10, 0x0C, 0, 0, 0, 0, 0, 0xC0, 0, 0, 0, 0, 0, 0, 0x46)) return false
        return classId[0] == 0x84.toByte() || classId[0] == 0x86.toByte() || classId[0] == 0x82.toByte()
    }

    /** Whether the footer at the end of [content] starts with [signature]. */
    private fun hasFooter(content: Content?, signature: String): Boolean =
        content != null && content.size >= FOOTER_BYTES * 2 &&
            hasText(signature, 0, readAt(content, content.size - FOOTER_BYTES, signature.length))

    /** Whether [bytes] start like a video. */
    fun looksLikeVideo(bytes: ByteArray): Boolean =
        isoBrands(bytes).isNotEmpty() ||
            QUICKTIME_ATOMS.any { hasText(it, 4, bytes) } ||
            has(bytes, 0, *IntArray(4)) ||
            hasText("RIFF", 0, bytes) && hasText("AVI ", 8, bytes) ||
            bytes.size > 188 && bytes[0] == 0x47.toByte() && bytes[188] == 0x47.toByte() ||
            has(bytes, 0, *IntArray(4)) ||
            has(bytes, 0, *IntArray(4)) ||
            hasText("", 0, bytes) ||
            has(bytes, 0, *IntArray(8)) ||
            hasText("OggS", 0, bytes) ||
            hasText("", 0, bytes)

    /** Whether [bytes] start like a picture. */
    fun looksLikeImage(bytes: ByteArray): Boolean =
        has(bytes, 0, *IntArray(3)) ||
            has(bytes, 0, *IntArray(8)) ||
            hasText("", 0, bytes) ||
            hasText("", 0, bytes) ||
            hasText("RIFF", 0, bytes) && hasText("", 8, bytes) ||
            hasText("", 0, bytes) && bytes.size >= 26 && has(bytes, 6, 0, 0, 0, 0) ||
            hasText("", 0, bytes) || hasText("", 0, bytes) ||
            has(bytes, 0, *IntArray(4)) || has(bytes, 0, *IntArray(4)) ||
            has(bytes, 0, *IntArray(2)) ||
            has(bytes, 0, *IntArray(8)) ||
            has(bytes, 0, *IntArray(8)) ||
            isoBrands(bytes).let { brands -> brands.isNotEmpty() && brands.any { it in HEIF_BRANDS } }

    /** The brands on an ISO Base Media ftyp atom, or none if [bytes] are not one. */
    private fun isoBrands(bytes: ByteArray): List<String> {
        if (!hasText("ftyp", 4, bytes)) return emptyList()
        val length = (
            (bytes[0].toLong() and 0xFF shl 24) or
                (bytes[1].toLong() and 0xFF shl 16) or
                (bytes[2].toLong() and 0xFF shl 8) or
                (bytes[3].toLong() and 0xFF)
            ).coerceAtMost(256).toInt()
        val end = minOf(length, bytes.size)
        val brands = mutableListOf<String>()
        if (end >= 12) brands.add(String(bytes, 8, 4, Charsets.ISO_8859_1))
        var at = 16
        while (at + 4 <= end) {
            brands.add(String(bytes, at, 4, Charsets.ISO_8859_1))
            at += 4
        }
        return brands
    }

    /** Whether [bytes] start like audio. */
    @Suppress("ktlint:standard:max-line-length")
    fun looksLikeAudio(bytes: ByteArray): Boolean =
        hasText("", 0, bytes) ||
            bytes.size >= 2 && bytes[0] == 0xFF.toByte() && (bytes[1].toInt() and 0xE0) == 0xE0 ||
            hasText("OggS", 0, bytes) ||
            hasText("", 0, bytes) ||
            hasText("RIFF", 0, bytes) && hasText("WAVE", 8, bytes) ||
            hasText("FORM", 0, bytes) && (hasText("AIFF", 8, bytes) || hasText("", 8, bytes)) ||
            hasText("", 0, bytes) ||
            hasText("#!SILK", 0, bytes) ||
            hasText("", 0, bytes) ||
            isoBrands(bytes).isNotEmpty() ||
            has(bytes, 0, *IntArray(4)) ||
            hasText("", 0, bytes) ||
            hasText("caff", 0, bytes) ||
            has(bytes, 0, *IntArray(8)) ||
            has(bytes, 0, *IntArray(2)) ||
            has(bytes, 0, *IntArray(4)) ||
            hasText("MAC ", 0, bytes) ||
            hasText("", 0, bytes) ||
            hasText("", 0, bytes) ||
            hasText("", 0, bytes)

    /**
     * A name to save a file under: its last part only, without control and format characters, or
     * [fallback] when nothing usable is left.
     */
    fun safeFileName(name: String?, fallback: String): String {
        val raw = name.orEmpty()
        val stripped = raw.filter { char ->
            char !in DIRECTION_CONTROLS && !Character.isISOControl(char) &&
                Character.getType(char) != Character.FORMAT.toInt()
        }

        val base = stripped.substringAfterLast('/').substringAfterLast('\\').trim()
        return if (base.isEmpty() || base == "." || base == "..") fallback else base
    }

    internal fun normalizeName(name: String): String =
        Normalizer.normalize(name, Normalizer.Form.NFKC)
            .filter { Character.getType(it) != Character.FORMAT.toInt() && !Character.isISOControl(it) }
            .substringAfterLast('/')
            .substringAfterLast('\\')
            .let { trimEndDotsAndSpaces(it) }
            .lowercase()

    private fun trimEndDotsAndSpaces(value: String): String =
        value.trimEnd { it == '.' || it.isWhitespace() || Character.isSpaceChar(it) }

    private fun extensionOf(value: String): String? {
        val dot = value.lastIndexOf('.')
        return if (dot < 0 || dot == value.length - 1) null else value.substring(dot + 1).trim()
    }

    // Unicode direction controls, which can make a name read in another order than it is stored.
    internal val DIRECTION_CONTROLS = setOf('\u202A', '\u202B', '\u202C', '\u202D', '\u202E', '\u2066', '\u2067', '\u2068', '\u2069')

    private const val SNIFF_BYTES = 65536

    /** How much of the start of a ZIP member is read to tell its kind. */
    private const val ENTRY_SNIFF_BYTES = 4096

    private const val FOOTER_BYTES = 512

    /** Most bytes unpacked from ZIP members while checking one file; past it the file is too big to check. */
    private const val MAX_DECOMPRESSED_PER_FILE = 256L * 1024 * 1024

    /** Largest ZIP file inside a ZIP file that is unpacked and checked. */
    private const val MAX_LEGACY_CHECK = 32L * 1024 * 1024

    /** How much of an old Office file is searched for embedded objects. */
    private const val MAX_EMBEDDED_OBJECT_BYTES = 16L * 1024 * 1024

    /** Largest central directory that is read. */
    private const val MAX_DIRECTORY_BYTES = 64L * 1024 * 1024

    /** How deep ZIP files inside ZIP files are checked. */
    private const val MAX_NESTING = 3

    /** Most entries a ZIP file may list to be checked. */
    private const val MAX_DIRECTORY_ENTRIES = 20_000

    private const val READ_BUFFER = 16384

    private const val ZIP_FILE_HEADER_BYTES = 30

    private fun hasText(text: String, at: Int, bytes: ByteArray): Boolean =
        at >= 0 && at + text.length <= bytes.size && text.indices.all { bytes[at + it] == text[it].code.toByte() }

    private fun u16(at: Int, bytes: ByteArray): Int {
        if (at + 2 > bytes.size) return -1
        return bytes[at].toInt() and 0xFF or (bytes[at + 1].toInt() and 0xFF shl 8)
    }

    private fun u32(at: Int, bytes: ByteArray): Long {
        if (at + 4 > bytes.size) return -1
        var value = 0L
        for (i in 0 until 4) {
            value = value or ((bytes[at + i].toLong() and 0xFF) shl (8 * i))
        }
        return value
    }

    private fun u64(at: Int, bytes: ByteArray): Long {
        if (at + 8 > bytes.size) return -1
        var value = 0L
        for (i in 0 until 8) {
            value = value or ((bytes[at + i].toLong() and 0xFF) shl (8 * i))
        }
        return value
    }

    private fun indexOf(bytes: ByteArray, target: ByteArray): Int {
        if (target.isEmpty() || target.size > bytes.size) return -1
        var i = indexOf(bytes, target[0], 0)
        while (i >= 0 && i <= bytes.size - target.size) {
            var match = true
            for (j in 1 until target.size) {
                if (bytes[i + j] != target[j]) {
                    match = false
                    break
                }
            }
            if (match) return i
            i = indexOf(bytes, target[0], i + 1)
        }
        return -1
    }

    private fun indexOf(bytes: ByteArray, byte: Byte, from: Int): Int {
        for (i in from until bytes.size) {
            if (bytes[i] == byte) return i
        }
        return -1
    }
}
