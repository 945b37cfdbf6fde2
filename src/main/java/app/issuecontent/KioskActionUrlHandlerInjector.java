package app.issuecontent;

import com.raltalor.purple.android.kiosk.PurpleKioskActionUrlHandler;

/**
 * Runs the one post-construction step that the factory applies to each
 * PurpleKioskActionUrlHandler.
 */
public final class KioskActionUrlHandlerInjector {
  /**
   * Initializes a member injection thus enabling dependency injection for PurpleKioskActionUrlHandler class members.
   */
  public static void initialize(
      PurpleKioskActionUrlHandler purpleKioskActionUrlHandler) {
    // This is the only step here. Calling it twice on the same instance registers it twice,
    // because nothing in this method guards against that.
    purpleKioskActionUrlHandler.registerHandler();
  }
}
