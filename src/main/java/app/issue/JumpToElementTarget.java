/*
 * Pairs a url with a JumpToElementAlignment, and can be built only through create, which rejects
 * an empty url.
 */
package app.issue;

import android.text.TextUtils;

import com.raltalor.purple.storytellingengine.android.widget.stage.JumpToElementAlignment;

public class JumpToElementTarget {
  private final String url;

  private final JumpToElementAlignment alignment;

  private JumpToElementTarget(String url, JumpToElementAlignment alignment) {
    this.url = url;
    this.alignment = alignment;
  }

  // Returns null when no url is given.
  public static JumpToElementTarget create(String url, JumpToElementAlignment alignment) {
    // TextUtils.isEmpty is true for both null and zero-length text, so callers must handle a null
    // result. The alignment is not checked and may be null.
    if (TextUtils.isEmpty(url)) {
      return null;
    }
    return new JumpToElementTarget(url, alignment);
  }

  public JumpToElementAlignment getAlignment() {
    return alignment;
  }

  public String getUrl() {
    return url;
  }
}
