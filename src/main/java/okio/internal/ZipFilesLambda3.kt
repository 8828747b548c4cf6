/*
 * Maps one argument to a result chosen by `classId`, with each branch working on an unrelated
 * type. Several branches build `kotlinx-datetime` formats and nest further instances of this class
 * by ID, so cases 2→3, 7→10→4 and 9→11→12→5 form chains. Other branches serve
 * `kotlinx-serialization` lookups and descriptors, tag and ZIP entry mapping, and constant
 * predicates. Each branch casts `p1` first, so a wrong argument type fails with a cast exception
 * before any work is done.
 */
package okio.internal

import androidx.camera.camera2.adapter.`ZoomValue$$ExternalSyntheticOutline0`
import androidx.compose.ui.unit.char_
import androidx.compose.ui.unit.optional
import androidx.concurrent.futures.getNullable

import com.google.android.gms.internal.mlkit_common.serializerOrNull

import kotlin.reflect.KClass

import kotlinx.datetime.`UtcOffsetJvmKt$$ExternalSyntheticLambda0`
import kotlinx.datetime.format.AbstractWithTimeBuilder
import kotlinx.datetime.format.DateTimeFormatBuilder.WithTime
import kotlinx.datetime.format.FractionalSecondDirective
import kotlinx.datetime.format.Padding
import kotlinx.datetime.format.SecondDirective
import kotlinx.datetime.format.UtcOffsetFormat.Builder
import kotlinx.datetime.internal.format.BasicFormatStructure
import kotlinx.datetime.internal.format.ConstantFormatStructure
import kotlinx.datetime.internal.format.parser.ParseError
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.`JsonElementSerializersKt$defer$1`
import kotlinx.serialization.json.internal.printQuoted

import okhttp3.internal.LinkedTags

import okio.Path

import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.vector.xmldom.ElementImpl
import org.jsoup.safety.Cleaner
import org.maplibre.compose.expressions.ast.DpLiteral
import org.maplibre.compose.location.Location
import org.maplibre.compose.util.ClickResult
import org.w3c.dom.Node

/** Many merged single-argument lambda bodies; [classId] selects which one [invoke] runs. */
class `ZipFilesKt$$ExternalSyntheticLambda3`(@JvmField val classId: Int) : (Any?) -> Any? {

  @Suppress("UNCHECKED_CAST")
  override fun invoke(p1: Any?): Any? {
    // Shared result returned by cases 26 and 27.
    val result = ClickResult.Consume
    val unit = Unit
    when (classId) {
      // A predicate that accepts every `ZipEntry`.
      0 -> {
        p1 as ZipEntry
        return true
      }
      1 -> {
        p1 as WithTime
        return unit
      }
      2 -> {
        // Adds ':' and zero-padded seconds, then an optional fractional part built by case 3.
        val time = p1 as WithTime
        char_(time, ':')
        (time as AbstractWithTimeBuilder)
          .addFormatStructureForTime(BasicFormatStructure(SecondDirective(Padding.ZERO)))
        optional(time, "", `ZipFilesKt$$ExternalSyntheticLambda3`(3))
        return unit
      }
      3 -> {
        val time = p1 as WithTime
        char_(time, '.')
        (time as AbstractWithTimeBuilder)
          .addFormatStructureForTime(BasicFormatStructure(FractionalSecondDirective()))
        return unit
      }
      4 -> {
        val builder = p1 as Builder
        char_(builder, ':')
        builder.offsetSecondsOfMinute()
        return unit
      }
      5 -> {
        val builder = p1 as Builder
        builder.offsetSecondsOfMinute()
        return unit
      }
      6 -> {
        val builder = p1 as Builder
        // Cases 6 and 8 do the same thing: each adds the constant "z" text.
        builder.actualBuilder.add(ConstantFormatStructure("z"))
        return unit
      }
      7 -> {
        val builder = p1 as Builder
        // Uses "Z" as the alternative text around case 10's hours:minutes format, which itself has
        // optional ":seconds" from case 4.
        optional(builder, "Z", `ZipFilesKt$$ExternalSyntheticLambda3`(10))
        return unit
      }
      8 -> {
        val builder = p1 as Builder
        builder.actualBuilder.add(ConstantFormatStructure("z"))
        return unit
      }
      9 -> {
        val builder = p1 as Builder
        // Same as case 7, but wraps case 11's form without separators: hours, then optional
        // minutes (case 12), then optional seconds (case 5).
        optional(builder, "Z", `ZipFilesKt$$ExternalSyntheticLambda3`(11))
        return unit
      }
      10 -> {
        val builder = p1 as Builder
        builder.offsetHours()
        char_(builder, ':')
        builder.offsetMinutesOfHour()
        optional(builder, "", `ZipFilesKt$$ExternalSyntheticLambda3`(4))
        return unit
      }
      11 -> {
        val builder = p1 as Builder
        builder.offsetHours()
        optional(builder, "", `ZipFilesKt$$ExternalSyntheticLambda3`(12))
        return unit
      }
      12 -> {
        val builder = p1 as Builder
        builder.offsetMinutesOfHour()
        optional(builder, "", `ZipFilesKt$$ExternalSyntheticLambda3`(5))
        return unit
      }
      13 -> {
        val e = p1 as ParseError
        // Passes a builder holding "position <n>: '", the error's message and a closing quote.
        return `ZoomValue$$ExternalSyntheticOutline0`.m(
          StringBuilder("position ").append(e.position).append(": '"),
          e.message(),
          '\'',
        )
      }
      14 -> {
        val kc = p1 as KClass<Any>
        val serializer = serializerOrNull(kc)
        return if (serializer == null) {
          // Interfaces with no registered serializer fall back to `PolymorphicSerializer`; any
          // other unknown class gives null.
          if (kc.java.isInterface) PolymorphicSerializer(kc) else null
        } else {
          serializer
        }
      }
      15 -> {
        val kc = p1 as KClass<Any>
        var serializer: KSerializer<*>? = serializerOrNull(kc)
        if (serializer == null) {
          serializer = if (kc.java.isInterface) PolymorphicSerializer(kc) else null
        }
        // Same lookup as case 14, but a found serializer is wrapped by `getNullable`.
        return if (serializer != null) getNullable(serializer) else null
      }
      16 -> {
        val builder = p1 as ClassSerialDescriptorBuilder
        val primitive = `UtcOffsetJvmKt$$ExternalSyntheticLambda0`(22)
        // Each of the five named `JsonElement` elements gets its descriptor through a deferred
        // wrapper over a lambda, so the descriptors are only built when first used.
        builder.element("JsonPrimitive", `JsonElementSerializersKt$defer$1`(primitive))
        val nullElement = `UtcOffsetJvmKt$$ExternalSyntheticLambda0`(23)
        builder.element("JsonNull", `JsonElementSerializersKt$defer$1`(nullElement))
        val literal = `UtcOffsetJvmKt$$ExternalSyntheticLambda0`(24)
        builder.element("JsonLiteral", `JsonElementSerializersKt$defer$1`(literal))
        val jsonObject = `UtcOffsetJvmKt$$ExternalSyntheticLambda0`(25)
        builder.element("JsonObject", `JsonElementSerializersKt$defer$1`(jsonObject))
        val jsonArray = `UtcOffsetJvmKt$$ExternalSyntheticLambda0`(26)
        builder.element("JsonArray", `JsonElementSerializersKt$defer$1`(jsonArray))
        return unit
      }
      17 -> {
        val entry = p1 as Map.Entry<*, *>
        val key = entry.key as String
        val value = entry.value as JsonElement
        val builder = StringBuilder()
        printQuoted(builder, key)
        // The key is quoted and the value uses its own `toString`; for example, key a with value 1
        // gives "a":1.
        return builder.append(':').append(value).toString()
      }
      18 -> {
        val tags = p1 as LinkedTags
        // Returns null when the next link is not a `LinkedTags`.
        return tags.next as? LinkedTags
      }
      19 -> {
        val tags = p1 as LinkedTags
        return tags.key + "=" + tags.value
      }
      20 -> {
        val entry = p1 as ZipEntry
        val root: Path = ResourceFileSystem.ROOT
        // `root` is unused; the result depends only on the entry's canonical path.
        return keepPath(entry.canonicalPath)
      }
      21 -> {
        p1 as ByteArray
        // Always throws, whatever bytes are passed.
        throw IllegalStateException("Android platform doesn't support SVG format.")
      }
      22 -> {
        val item = p1 as ResourceItem
        return item.path
      }
      23 -> {
        val cleaner: Cleaner = p1 as ElementImpl
        val nodeName = (cleaner.safelist as Node).nodeName
        // True only for nodes named "item".
        return nodeName == "item"
      }
      24 -> {
        val floatValue = p1 as Float
        return DpLiteral(floatValue)
      }
      25 -> {
        p1 as Int
        // Cases 25 to 28 return constants or the argument itself, and ignore its value.
        return false
      }
      26 -> {
        p1 as List<*>
        return result
      }
      27 -> {
        p1 as List<*>
        return result
      }
      28 -> {
        val l = p1 as Long
        return l
      }
      else -> {
        p1 as Double
        return unit
      }
    }
  }

  /**
   * The `location` argument is not stored.
   */
  constructor(location: Location, classId: Int) : this(classId)
}
