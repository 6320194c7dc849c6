/*
 * Builds a map for the .otf and .ttf files in one asset folder, keyed by lowercase file name
 * without extension and pointing to the asset path. It then serves Typeface objects through
 * FontProvider, creating each one from its path on first request. Created typefaces go into a
 * static LRU cache of five entries that every instance shares. A name loaded by one loader is
 * therefore served to the others from that cache.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;

import java.io.IOException;
import java.util.HashMap;

public class FontLoader implements FontProvider {

    /**
     * Static, so all loaders share these five entries, and the least recently used typeface is
     * evicted first.
     */
    private static LruCache<String, Typeface> cache = new LruCache<String, Typeface>(5);
    private HashMap<String, String> fontPaths = new HashMap<>();
    private AssetManager assets;
    private Context context;
    private String basePath = "";

    public FontLoader(Context context, String rootFolder) {
        this.context = context;
        this.assets = this.context.getApplicationContext().getAssets();
        basePath = rootFolder;

        if (basePath == null) {
            basePath = "";
        }

        basePath = StringUtil.stripChar(basePath, '/');

        // An empty folder means the asset root, where paths need no separator.
        String prefix="";
        if(basePath.length()>0){
            prefix=basePath+"/";
        }

        try {
            String[] names = assets.list(basePath);
            for (int i = 0; i < names.length; i++) {
                String name = names[i].toLowerCase();
                if (name.endsWith("otf") || name.endsWith("ttf")) {
                    // Drops the last four characters, so "Roboto-Light.ttf" is keyed as
                    // "roboto-light"; a name containing a slash keeps its text from the last slash
                    // onward.
                    String key = name.substring((name.contains("/")) ? (0 + name.lastIndexOf("/")) : 0, name.length() - 4);
                    fontPaths.put(key, prefix + names[i]);
                }
            }
        } catch (IOException e) {
            // no-op
        }
    }

    @Override
    public Typeface getTypeface(String typefaceName) {
        // Lookups ignore case because keys were lowercased when the folder was listed.
        typefaceName = typefaceName.toLowerCase();
        Typeface typeface = cache.get(typefaceName);

        if (typeface == null) {
            String path = fontPaths.get(typefaceName);
            try {
                // Any RuntimeException here returns Typeface.DEFAULT without caching it, so later
                // calls try the load again.
                typeface = Typeface.createFromAsset(assets, path);
                cache.put(typefaceName, typeface);
            } catch (RuntimeException e) {
                //fontPaths entry is bad ? no font assets with this name
                return Typeface.DEFAULT;
            }
        }

        return typeface;
    }

}
