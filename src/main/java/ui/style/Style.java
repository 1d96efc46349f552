/*
 * Holds an immutable set of visual options for a view: background, text color, size, gravity,
 * padding and image, plus a Crouton Configuration. The nested Builder's constructor sets defaults,
 * and build() copies every builder field into a new Style through the private constructor. Three
 * shared presets are built once when the class loads. Other classes in the package read the final
 * fields directly.
 */
package ui.style;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.keyboardsurfer.android.widget.crouton.Configuration;

public class Style {


   /**
    * Each preset starts from the Builder defaults and overrides only backgroundColorValue, so one
    * instance of each is reused by all callers.
    */
   public static final Style RED = new Style.Builder().setBackgroundColorValue(0xFFFF4444).build();
   public static final Style GREEN = new Style.Builder().setBackgroundColorValue(0xFF99CC00).build();
   public static final Style BLUE = new Style.Builder().setBackgroundColorValue(0xFF33B5E5).build();

   /**
    * Final and package-private: each is set once in the constructor and read directly by classes
    * in ui.style, since there are no getters.
    */
   final Configuration configuration;
   final int backgroundColorResourceId;
   final int backgroundDrawableResourceId;
   final boolean tileEnabled;
   final int textColorResourceId;
   final int textColorValue;
   final int heightInPixels;
   final int heightDimensionResId;
   final int widthInPixels;
   final int widthDimensionResId;
   final int gravity;
   final Drawable imageDrawable;
   final int textSize;
   final int textShadowColorResId;
   final float textShadowRadius;
   final float textShadowDx;
   final float textShadowDy;
   final int textAppearanceResId;
   final int paddingInPixels;
   final int paddingDimensionResId;
   final int imageResId;
   final ImageView.ScaleType imageScaleType;
   final int backgroundColorValue;

    @Override
   public String toString() {
      // Builds a single-line dump of all 23 fields; textShadowDy is printed before textShadowDx,
      // which is the reverse of their declaration order.
      return "Style{configuration=" + this.configuration + ", backgroundColorResourceId=" + this.backgroundColorResourceId + ", backgroundDrawableResourceId=" + this.backgroundDrawableResourceId + ", backgroundColorValue=" + this.backgroundColorValue + ", isTileEnabled=" + this.tileEnabled + ", textColorResourceId=" + this.textColorResourceId + ", textColorValue=" + this.textColorValue + ", heightInPixels=" + this.heightInPixels + ", heightDimensionResId=" + this.heightDimensionResId + ", widthInPixels=" + this.widthInPixels + ", widthDimensionResId=" + this.widthDimensionResId + ", gravity=" + this.gravity + ", imageDrawable=" + this.imageDrawable + ", imageResId=" + this.imageResId + ", imageScaleType=" + this.imageScaleType
              + ", textSize=" + this.textSize + ", textShadowColorResId=" + this.textShadowColorResId + ", textShadowRadius=" + this.textShadowRadius + ", textShadowDy=" + this.textShadowDy + ", textShadowDx=" + this.textShadowDx + ", textAppearanceResId=" + this.textAppearanceResId + ", paddingInPixels=" + this.paddingInPixels + ", paddingDimensionResId=" + this.paddingDimensionResId + "}";
   }

   /**
    * Being private, Builder.build() is the only way to obtain a Style; values are copied field by
    * field, so changing the builder later does not affect a Style already built.
    */
   private Style(Style.Builder builder) {
      this.configuration = builder.configuration;
      this.backgroundColorResourceId = builder.backgroundColorResourceId;
      this.backgroundDrawableResourceId = builder.backgroundDrawableResourceId;
      this.tileEnabled = builder.tileEnabled;
      this.textColorResourceId = builder.textColorResourceId;
      this.textColorValue = builder.textColorValue;
      this.heightInPixels = builder.heightInPixels;
      this.heightDimensionResId = builder.heightDimensionResId;
      this.widthInPixels = builder.widthInPixels;
      this.widthDimensionResId = builder.widthDimensionResId;
      this.gravity = builder.gravity;
      this.imageDrawable = builder.imageDrawable;
      this.textSize = builder.textSize;
      this.textShadowColorResId = builder.textShadowColorResId;
      this.textShadowRadius = builder.textShadowRadius;
      this.textShadowDx = builder.textShadowDx;
      this.textShadowDy = builder.textShadowDy;
      this.textAppearanceResId = builder.textAppearanceResId;
      this.imageResId = builder.imageResId;
      this.imageScaleType = builder.imageScaleType;
      this.paddingInPixels = builder.paddingInPixels;
      this.paddingDimensionResId = builder.paddingDimensionResId;
      this.backgroundColorValue = builder.backgroundColorValue;
   }

   /**
    * Mutable holder whose build() can be called repeatedly, each call giving a separate Style that
    * captures the builder's state at that moment.
    */
   public static class Builder {

      private Configuration configuration;
      private int backgroundColorResourceId;
      private int backgroundDrawableResourceId;
      private boolean tileEnabled;
      private int textColorResourceId;
      private int textColorValue;
      private int heightInPixels;
      private int heightDimensionResId;
      private int widthInPixels;
      private int widthDimensionResId;
      private int gravity;
      private Drawable imageDrawable;
      private int textSize;
      private int textShadowColorResId;
      private float textShadowRadius;
      private float textShadowDx;
      private float textShadowDy;
      private int textAppearanceResId;
      private int paddingInPixels;
      private int paddingDimensionResId;
      private int imageResId;
      private ImageView.ScaleType imageScaleType;
      private int backgroundColorValue;

      /**
       * Fields not assigned here, such as textSize, the text shadow values, the dimension resource
       * ids and textAppearanceResId, keep Java's zero defaults.
       */
      public Builder() {
         this.configuration = Configuration.DEFAULT;
         this.paddingInPixels = 10;
         this.backgroundColorResourceId = android.R.color.holo_blue_light;
         this.backgroundDrawableResourceId = 0;
         // Both color values default to -1, while the matching resource id fields get Android
         // color resources.
         this.backgroundColorValue = -1;
         this.tileEnabled = false;
         this.textColorResourceId = android.R.color.white;
         this.textColorValue = -1;

         // These pixel fields hold ViewGroup.LayoutParams constants rather than sizes, so negative
         // values are expected: WRAP_CONTENT is -2 and MATCH_PARENT is -1.
         this.heightInPixels = ViewGroup.LayoutParams.WRAP_CONTENT;
         this.widthInPixels = ViewGroup.LayoutParams.MATCH_PARENT;
         this.gravity = Gravity.CENTER;
         this.imageDrawable = null;
         this.imageResId = 0;
         this.imageScaleType = ImageView.ScaleType.FIT_XY;
      }

      /**
       * Returns this so calls can chain, as in the presets: new
       * Builder().setBackgroundColorValue(c).build().
       */
      public Style.Builder setBackgroundColorValue(final int colorValue) {
         this.backgroundColorValue = colorValue;
         return this;
      }

      public Style build() {
         return new Style(this);
      }
   }
}
