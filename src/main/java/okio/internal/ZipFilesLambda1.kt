/*
 * Reads ZIP extra fields or draws the date picker, depending on which constructor built the
 * object: `invoke` switches on `classId` and casts the shared fields back to the types that
 * constructor stored. In the ZIP case, `invoke` is called once per extra-field header with its ID
 * and data size. It updates the caller's `Ref` holders in place, so the values it reads are seen
 * by whoever created those refs. For header 10 it hands the rest of the block to `readExtra` with
 * a nested callback. In the date picker case it forwards every stored value to `DatePickerContent`
 * with the composer it receives.
 */
package okio.internal

import androidx.compose.material3.DatePickerColors
import androidx.compose.material3.DatePickerContent
import androidx.compose.material3.DatePickerFormatterImpl
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.internal.CalendarModel
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags

import java.io.Serializable

import kotlin.jvm.internal.Ref

import okhttp3.internal.`_UtilJvmKt$$ExternalSyntheticLambda0`

import okio.RealBufferedSource

/** Two merged lambda bodies; [classId] selects which one [invoke] runs. */
class `ZipFilesKt$$ExternalSyntheticLambda1` : (Any?, Any?) -> Any? {
  /**
   * 0 is set by the ZIP constructor and 1 by the date picker constructor; `invoke` treats any
   * value other than 0 as the date picker case.
   */
  @JvmField val classId: Int
  /**
   * Each field's type depends on `classId`, and the casts in `invoke` only succeed when they match
   * the constructor that filled the field.
   */
  @JvmField val zip64SeenOrDate: Serializable?
  @JvmField val minSizeOrMonth: Long
  @JvmField val sizeOrFirstCallback: Any?
  @JvmField val compressedSizeOrSecondCallback: Any?
  @JvmField val offsetOrCalendarModel: Any?
  @JvmField val sourceOrYearRange: Any?
  @JvmField val ntfsFirstOrFormatter: Any?
  @JvmField val ntfsSecondOrSelectableDates: Any?
  @JvmField val ntfsThirdOrColors: Any?

  constructor(
    date: Long?,
    month: Long,
    firstCallback: Function1<*, *>,
    secondCallback: Function1<*, *>,
    model: CalendarModel,
    range: IntRange,
    formatter: DatePickerFormatterImpl,
    dates: SelectableDates,
    colors: DatePickerColors,
    i: Int,
  ) {
    // The final `i` parameter is not stored.
    classId = 1
    zip64SeenOrDate = date
    minSizeOrMonth = month
    sizeOrFirstCallback = firstCallback
    compressedSizeOrSecondCallback = secondCallback
    offsetOrCalendarModel = model
    sourceOrYearRange = range
    ntfsFirstOrFormatter = formatter
    ntfsSecondOrSelectableDates = dates
    ntfsThirdOrColors = colors
  }

  /**
   * The casts cannot be checked against generic types, so a mismatched field fails only when it is
   * used.
   */
  @Suppress("UNCHECKED_CAST")
  override fun invoke(p1: Any?, p2: Any?): Any? {
    val unit = Unit
    when (classId) {
      0 -> {
        val zip64Seen = zip64SeenOrDate as Ref.BooleanRef
        val size = sizeOrFirstCallback as Ref.LongRef
        val source = sourceOrYearRange as RealBufferedSource
        val compressedSize = compressedSizeOrSecondCallback as Ref.LongRef
        val offset = offsetOrCalendarModel as Ref.LongRef
        val ntfsFirst = ntfsFirstOrFormatter as Ref.ObjectRef<*>
        val ntfsSecond = ntfsSecondOrSelectableDates as Ref.ObjectRef<*>
        val ntfsThird = ntfsThirdOrColors as Ref.ObjectRef<*>
        val headerId = p1 as Int
        val dataSize = p2 as Long
        // ID 1 is handled as zip64 and ID 10 as NTFS, as the error messages show; any other ID
        // returns `Unit` without reading from `source` here.
        if (headerId != 1) {
          if (headerId != 10) {
            return unit
          }
          // Skips 4 bytes, then passes the remaining size to `readExtra`; for example, a
          // `dataSize` of 32 leaves 28 bytes for the three NTFS refs' callback.
          if (dataSize >= 4L) {
            source.skip(4L)
            readExtra(
              source,
              (dataSize - 4L).toInt(),
              `ZipFilesKt$$ExternalSyntheticLambda0`(ntfsFirst, source, ntfsSecond, ntfsThird),
            )
            return unit
          }
          `_UtilJvmKt$$ExternalSyntheticLambda0`.`m$3`("bad zip: NTFS extra too short")
        } else if (!zip64Seen.element) {
          zip64Seen.element = true
          // `minSizeOrMonth` holds the minimum zip64 data size given by the ZIP constructor. Only
          // fields equal to 4294967295 (0xFFFFFFFF) consume a little-endian long, and they are
          // read in the order size, compressed size, offset. For example, if size and offset hold
          // that value but compressed size is 100, the first long goes to size and the second to
          // offset.
          if (dataSize >= minSizeOrMonth) {
            val currentSize = size.element
            size.element = if (currentSize == 4294967295L) source.readLongLe() else currentSize
            val currentCompressedSize = compressedSize.element
            compressedSize.element = if (currentCompressedSize == 4294967295L) source.readLongLe() else currentCompressedSize
            offset.element = if (offset.element == 4294967295L) source.readLongLe() else offset.element
            return unit
          }
          `_UtilJvmKt$$ExternalSyntheticLambda0`.`m$3`("bad zip: zip64 extra too short")
        } else {
          `_UtilJvmKt$$ExternalSyntheticLambda0`.`m$3`("bad zip: zip64 extra repeated")
        }
        // Reached only when the preceding error call returns normally.
        return null
      }
      else -> {
        // A null date is passed on to `DatePickerContent` unchanged.
        val date = zip64SeenOrDate as Long?
        val firstCallback = sizeOrFirstCallback as (Any?) -> Unit
        val secondCallback = compressedSizeOrSecondCallback as (Any?) -> Unit
        val model = offsetOrCalendarModel as CalendarModel
        val range = sourceOrYearRange as IntRange
        val formatter = ntfsFirstOrFormatter as DatePickerFormatterImpl
        val dates = ntfsSecondOrSelectableDates as SelectableDates
        val colors = ntfsThirdOrColors as DatePickerColors
        val composer = p1 as GapComposer
        // The incoming changed flags are only cast and then ignored; `updateChangedFlags(1)`
        // supplies the flags passed on.
        p2 as Int
        val changedFlags = updateChangedFlags(1)
        DatePickerContent(
          date,
          minSizeOrMonth,
          firstCallback,
          secondCallback,
          model,
          range,
          formatter,
          dates,
          colors,
          composer,
          changedFlags,
        )
        return unit
      }
    }
  }

  /**
   * Sets `classId` to 0, so `invoke` runs the ZIP extra-field reader on these refs.
   */
  constructor(
    zip64Seen: Ref.BooleanRef,
    minSize: Long,
    size: Ref.LongRef,
    source: RealBufferedSource,
    compressedSize: Ref.LongRef,
    offset: Ref.LongRef,
    ntfsFirst: Ref.ObjectRef<*>,
    ntfsSecond: Ref.ObjectRef<*>,
    ntfsThird: Ref.ObjectRef<*>,
  ) {
    classId = 0
    zip64SeenOrDate = zip64Seen
    minSizeOrMonth = minSize
    sizeOrFirstCallback = size
    sourceOrYearRange = source
    compressedSizeOrSecondCallback = compressedSize
    offsetOrCalendarModel = offset
    ntfsFirstOrFormatter = ntfsFirst
    ntfsSecondOrSelectableDates = ntfsSecond
    ntfsThirdOrColors = ntfsThird
  }
}
