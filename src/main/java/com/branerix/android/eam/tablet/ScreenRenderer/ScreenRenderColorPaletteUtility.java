package com.branerix.android.eam.tablet.ScreenRenderer;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Named color palettes used by screen config styles and by code colors (for example a work order
 * status color). Each palette has ten shades, 1 the lightest and 10 the darkest, all built from
 * one hue.
 */
public class ScreenRenderColorPaletteUtility {

    private static final int SHADES = 10;

    /** Palette name to hue in degrees; a negative hue is a gray scale. */
    private static final Map<String, Float> PALETTES = new LinkedHashMap<String, Float>();

    static {
        PALETTES.put("red", 0f);
        PALETTES.put("orange", 30f);
        PALETTES.put("yellow", 50f);
        PALETTES.put("green", 120f);
        PALETTES.put("teal", 175f);
        PALETTES.put("blue", 210f);
        PALETTES.put("purple", 275f);
        PALETTES.put("gray", -1f);
    }

    /**
     * Returns the shade as "#RRGGBB". The palette is given by name (case ignored) or by its
     * 1-based position in the list above, and the shade by a number from 1 to 10; values outside
     * that range are clamped. An unknown palette gives a gray shade.
     */
    public static String getColorValue(String palette, String shade) {
        int shadeIndex;
        try {
            shadeIndex = Integer.parseInt(shade.trim());
        } catch (NumberFormatException e) {
            shadeIndex = SHADES / 2;
        }
        shadeIndex = Math.max(1, Math.min(SHADES, shadeIndex));

        Float hue = PALETTES.get(palette.trim().toLowerCase(Locale.US));
        if (hue == null) {
            try {
                int position = Integer.parseInt(palette.trim());
                if (position >= 1 && position <= PALETTES.size()) {
                    hue = PALETTES.values().toArray(new Float[0])[position - 1];
                }
            } catch (NumberFormatException e) {
                // not a position either
            }
        }
        if (hue == null) {
            hue = -1f;
        }

        // Value falls and saturation rises with the shade: shade 1 is a pale tint, 10 a deep tone.
        float step = (shadeIndex - 1) / (float) (SHADES - 1);
        float value = 0.97f - 0.57f * step;
        float saturation = hue < 0 ? 0f : 0.12f + 0.78f * step;
        return toHex(hue < 0 ? 0f : hue, saturation, value);
    }

    /**
     * HSV to "#RRGGBB", hue in degrees, saturation and value from 0 to 1.
     */
    private static String toHex(float hue, float saturation, float value) {
        float chroma = value * saturation;
        float sector = hue / 60f;
        float x = chroma * (1 - Math.abs(sector % 2 - 1));
        float r = 0, g = 0, b = 0;
        if (sector < 1) {
            r = chroma; g = x;
        } else if (sector < 2) {
            r = x; g = chroma;
        } else if (sector < 3) {
            g = chroma; b = x;
        } else if (sector < 4) {
            g = x; b = chroma;
        } else if (sector < 5) {
            r = x; b = chroma;
        } else {
            r = chroma; b = x;
        }
        float m = value - chroma;
        return String.format(Locale.US, "#%02X%02X%02X", Math.round((r + m) * 255),
                Math.round((g + m) * 255), Math.round((b + m) * 255));
    }
}
