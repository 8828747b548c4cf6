/*
 * Restricts a Material 3 date picker to the days from the captured $today through 365 days after
 * it. Years are limited to the years that window can reach.
 */
package io.element.android.features.messages.impl.messagecomposer;

import androidx.compose.material3.SelectableDates;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;

public final class TeamChatOutboxViewsKt$TeamChatDateTimePicker$datePickerState$1 implements SelectableDates {
    public final LocalDate $today;

    public TeamChatOutboxViewsKt$TeamChatDateTimePicker$datePickerState$1(LocalDate localDate) {
        this.$today = localDate;
    }

    @Override // androidx.compose.material3.SelectableDates
    public final boolean isSelectableDate(long j) {
        // The millis are read as a UTC date, so day boundaries fall at UTC midnight whatever the
        // device zone; $today comes from the caller as given.
        LocalDate localDate = Instant.ofEpochMilli(j).atZone(ZoneOffset.UTC).toLocalDate();
        LocalDate localDate2 = this.$today;
        // Both ends are inclusive: today and today plus 365 days pass, while the day before today
        // or a day 366 days ahead fails.
        return (localDate.isBefore(localDate2) || localDate.isAfter(localDate2.plusDays(365L))) ? false : true;
    }

    @Override // androidx.compose.material3.SelectableDates
    public final boolean isSelectableYear(int i) {
        LocalDate localDate = this.$today;
        // Allows only today's year and the next one. If today is in year Y, then Y and Y+1 pass
        // while Y-1 and Y+2 fail, which covers every day the date check accepts.
        return i <= localDate.getYear() + 1 && localDate.getYear() <= i;
    }
}
