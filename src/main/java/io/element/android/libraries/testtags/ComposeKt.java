package io.element.android.libraries.testtags;

import android.os.Build;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.semantics.SemanticsModifierKt;

import androidx.compose.ui.semantics.SemanticsPropertiesKt;

import kotlin.Unit;
import kotlin.text.StringsKt;

public abstract class ComposeKt {
  /** Whether this is a Samsung device with the device code "m55xq". */
  public static boolean isSamsungM55() {
    // Either the manufacturer or the brand naming Samsung, in any case, is enough.
    String manufacturer = Build.MANUFACTURER;
    manufacturer.getClass();
    if (!manufacturer.equalsIgnoreCase("Samsung")) {
      String brand = Build.BRAND;
      brand.getClass();
      if (!brand.equalsIgnoreCase("Samsung")) {
        return false;
      }
    }

    // The device code must match "m55xq" exactly, with case counting.
    return StringsKt.equals(Build.DEVICE, "m55xq", false);
  }

  /**
   * Attaches the tag as a semantics property without merging descendants, which the false argument
   * selects.
   */
  public static final Modifier testTag_P0lOniU(Modifier modifier, String tag) {
    modifier.getClass();
    return SemanticsModifierKt.semantics(
        modifier, false, receiver -> {
          SemanticsPropertiesKt.setTestTag(receiver, tag);
          return Unit.INSTANCE;
        });
  }
}
