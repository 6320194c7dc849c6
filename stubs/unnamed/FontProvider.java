/*
 * Replacement for the font-loader interface of an HTML-with-fonts library that no registry serves,
 * written from its one user, FontLoader: gives the typeface for a font name.
 */
package unnamed;

import android.graphics.Typeface;

public interface FontProvider {
    Typeface getTypeface(String typefaceName);
}
