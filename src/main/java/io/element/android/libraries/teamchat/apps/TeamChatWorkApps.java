package io.element.android.libraries.teamchat.apps;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** The work apps of the space. */
public interface TeamChatWorkApps {
  /** Returns the required apps whose package is not among the installed packages. */
  static ArrayList missingRequired(List apps, Map installedPackages) {
    // Both arguments must be non-null; these calls throw on null before any work.
    apps.getClass();
    installedPackages.getClass();
    ArrayList missing = new ArrayList();
    Iterator iterator = apps.iterator();
    while (iterator.hasNext()) {
      Object element;
      Object item = element = iterator.next();
      TeamChatWorkApp app = (TeamChatWorkApp) element;
      // An app counts as missing only when it is required and its package is absent as a key;
      // optional apps never appear in the result.
      if (app.required && !installedPackages.containsKey(app.packageName)) {
        missing.add(item);
      }
    }
    // Keeps the order of the input list; an empty input gives an empty list.
    return missing;
  }
}
