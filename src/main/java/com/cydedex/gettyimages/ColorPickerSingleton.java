/*
 * Hands out color resource ids in a fixed rotation of seven. One lazily created instance is shared
 * across the process, so each caller continues the cycle instead of restarting it.
 */
package com.cydedex.gettyimages;

import java.util.HashMap;

/*
 * WE NEED A SINGLETON FOR THE COLOR PICKER SO EACHINSTANCE OF A COLOR HELPER CLASS IS UNIQUE
 */
public class ColorPickerSingleton {

    private static ColorPickerSingleton instance = null;
    private static int colorCount = 7;
    private int colorCounter;
    private HashMap<Integer, Integer> mColors;

    protected ColorPickerSingleton() {
        // Starting at 1 makes the first call return key 1 (orange), so red comes up seventh.
        colorCounter = 1;
        mColors = new HashMap<>();
        mColors.put(0, R.color.material_red);
        mColors.put(1, R.color.material_orange);
        mColors.put(2, R.color.material_yellow);
        mColors.put(3, R.color.material_green);
        mColors.put(4, R.color.material_blue);
        mColors.put(5, R.color.material_indigo);
        mColors.put(6, R.color.material_violet);
    }

    public static ColorPickerSingleton getInstance() {
        if (instance == null) {
            instance = new ColorPickerSingleton();
        }
        return instance;
    }

    public int getColor() {
        // The counter wraps by modulo, so 8 % 7 = 1 gives orange again. The result is a resource
        // id, not a packed color.
        int ret = mColors.get(colorCounter % colorCount);
        colorCounter++;
        return ret;
    }
}
