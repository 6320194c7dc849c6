/*
 * Lists every background choice as a pair of button view id and resource id. There are two colour
 * tints, nine preloaded images and a final gallery entry whose resource is 0. A row's position is
 * its index, and the settings dialog passes that index around. Lookups return -1 for an index
 * outside the table, and getGroup sorts an index into tint, preloaded or user-defined.
 */
package unnamed;

import com.zalvaren.fc10bapro.R;

public class BackgroundOptions {

    /**
     * The row order sets each index, and getGroup's thresholds depend on it: 0–1 are tints, 2–10
     * are images and 11 is the gallery.
     */
    private int[][] entries = {
        { R.id.tint0, R.color.colorTint0 },
        { R.id.tint1, R.color.colorTint1 },
        { R.id.img0, R.drawable.image0 },
        { R.id.img1, R.drawable.image1 },
        { R.id.img2, R.drawable.image2 },
        { R.id.img3, R.drawable.image3 },
        { R.id.img4, R.drawable.image4 },
        { R.id.img5, R.drawable.image5 },
        { R.id.img6, R.drawable.image6 },
        { R.id.img7, R.drawable.image7 },
        { R.id.img8, R.drawable.image8 },
        { R.id.gallery, 0 }
    };

    int size()  {
        return entries.length;
    }

    int getViewId(int i)    {
        return (i < 0 || i >= entries.length) ? -1 : entries[i][0];
    }

    public int getResourceId(int i)    {
        return (i < 0 || i >= entries.length) ? -1 : entries[i][1];
    }


    /**
     * Scans the table in order, so if a view id appeared twice the first row would win; an id that
     * is not found gives -1.
     */
    int indexOfViewId(int viewId)    {

        int i = 0;
        while (i < entries.length && entries[i][0] != viewId) i++;
        return (i < entries.length && entries[i][0] == viewId) ? i : -1;

    }

    /**
     * For example, index 5 returns 2 and index 11 returns 3, because entries.length - 1 is 11;
     * indexes past 11 fall through to -1.
     */
    public int getGroup(int i)    {

        int result = -1;

        if (i < 0) {
            result = -1;
        }
        else if (i <= 1) {  // tint
            result =  1;
        }
        else if (i <= 10) { // preloaded
            result = 2;
        }
        else if (i == entries.length - 1) {  // userdefined
            result = 3;
        }

        return result;
    }


}
