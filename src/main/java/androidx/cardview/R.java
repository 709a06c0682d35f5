package androidx.cardview;

public final class R {
   private R() {

   }

   public static final class attr {
      public static final int cardBackgroundColor = 2130968755;
      public static final int cardCornerRadius = 2130968756;
      public static final int cardElevation = 2130968757;
      public static final int cardMaxElevation = 2130968759;
      public static final int cardPreventCornerOverlap = 2130968760;
      public static final int cardUseCompatPadding = 2130968761;
      public static final int cardViewStyle = 2130968762;
      public static final int contentPadding = 2130968857;
      public static final int contentPaddingBottom = 2130968858;
      public static final int contentPaddingLeft = 2130968860;
      public static final int contentPaddingRight = 2130968861;
      public static final int contentPaddingTop = 2130968863;

      private attr() {

      }
   }

   public static final class color {
      public static final int cardview_dark_background = 2131099737;
      public static final int cardview_light_background = 2131099738;
      public static final int cardview_shadow_end_color = 2131099739;
      public static final int cardview_shadow_start_color = 2131099740;

      private color() {

      }
   }

   public static final class dimen {
      public static final int cardview_compat_inset_shadow = 2131165276;
      public static final int cardview_default_elevation = 2131165277;
      public static final int cardview_default_radius = 2131165278;

      private dimen() {

      }
   }

   public static final class style {
      public static final int Base_CardView = 2131951637;
      public static final int CardView = 2131951857;
      public static final int CardView_Dark = 2131951858;
      public static final int CardView_Light = 2131951859;

      private style() {

      }
   }

   public static final class styleable {
      public static final int[] CardView;
      public static final int CardView_android_minHeight = 1;
      public static final int CardView_android_minWidth = 0;
      public static final int CardView_cardBackgroundColor = 2;
      public static final int CardView_cardCornerRadius = 3;
      public static final int CardView_cardElevation = 4;
      public static final int CardView_cardMaxElevation = 5;
      public static final int CardView_cardPreventCornerOverlap = 6;
      public static final int CardView_cardUseCompatPadding = 7;
      public static final int CardView_contentPadding = 8;
      public static final int CardView_contentPaddingBottom = 9;
      public static final int CardView_contentPaddingLeft = 10;
      public static final int CardView_contentPaddingRight = 11;
      public static final int CardView_contentPaddingTop = 12;

      static {
         int[] cardViewAttrs = new int[]{16843071, 16843072, 2130968755, 2130968756, 2130968757, 2130968759, 2130968760, 2130968761, 2130968857, 2130968858, 2130968860, 2130968861, 2130968863};
         CardView = cardViewAttrs;
      }

      private styleable() {

      }
   }
}
