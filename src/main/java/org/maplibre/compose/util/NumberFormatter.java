/*
 * Wraps a locale-specific NumberFormat with no limit on fraction digits, so formatted decimals are
 * not rounded to the usual default.
 */
package org.maplibre.compose.util;

import androidx.compose.ui.text.intl.Locale;

import java.text.NumberFormat;

public final class NumberFormatter {
  public final NumberFormat format;

  public NumberFormatter(Locale locale) {
    NumberFormat format = NumberFormat.getInstance(locale.platformLocale);
    format.setMaximumFractionDigits(Integer.MAX_VALUE);
    this.format = format;
  }
}
