/*
 * Holds constant attribute arrays for styled views and, for each array, the index constants that
 * pick an attribute's slot when reading typed attribute values.
 */
package com.jalreno.android.livewallpapers.attrs;

public final class ResourceIds {
    /** Styleable attribute arrays and the index of each attribute within them. */
    public static final class Styleable {
        public static final int[] AdsAttrs = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] ImageListPreference = {
            0x7f010003
        };
        public static final int ImageListPreference_entryImages = 0;
        public static final int[] LoadingImageView = {
            0x7f010004, 0x7f010005, 0x7f010006
        };
        /**
         * LoadingImageView's indices run opposite to the order the names are declared, so each
         * name must be matched to its array slot, not to its position in the list.
         */
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    }
}
