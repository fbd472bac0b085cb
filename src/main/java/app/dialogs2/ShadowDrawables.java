/*
 * Builds a rounded-rectangle background with a drop shadow for a View, drawn by a ShapeDrawable
 * whose Paint has a shadow layer. insetGravity picks which sides are inset for the shadow and
 * which corners stay rounded. shadowGravity sets the shadow's vertical offset and the top and
 * bottom padding. The shape is wrapped in a LayerDrawable inset on the chosen sides. As a side
 * effect the given view is switched to a software layer with the shape's paint.
 */
package app.dialogs2;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;

public class ShadowDrawables {
    // shadowGravity: Gravity.CENTER, Gravity.TOP, любое другое значение смещает тень вниз.
    // insetGravity может быть TOP, BOTTOM, LEFT, RIGHT или их комбинацией. Если указан, задаёт, с каких сторон нужно сделать отступ под тень.
    public static Drawable createShadowDrawable(View view,
                                                int backgroundColor,
                                                int cornerRadius,
                                                int shadowColor,
                                                int shadowSize,
                                                int shadowGravity,
                                                int insetGravity) {
        float topLeftRadius = cornerRadius;
        float topRightRadius = cornerRadius;
        float bottomLeftRadius = cornerRadius;
        float bottomRightRadius = cornerRadius;

        int insetTop = 0, insetBottom = 0, insetLeft = 0, insetRight = 0;

        // NO_GRAVITY insets all four sides by shadowSize and rounds every corner. Otherwise only
        // the TOP and BOTTOM bits decide rounding: with insetGravity TOP|LEFT, cornerRadius 12 and
        // shadowSize 6, the top corners get 12, the bottom corners 0, top and left are inset by 6,
        // and bottom and right by 0.
        if (insetGravity != Gravity.NO_GRAVITY) {
            topLeftRadius = topRightRadius = ((insetGravity & Gravity.TOP) == Gravity.TOP) ? cornerRadius : 0;
            bottomLeftRadius = bottomRightRadius = ((insetGravity & Gravity.BOTTOM) == Gravity.BOTTOM) ? cornerRadius : 0;
            insetTop = ((insetGravity & Gravity.TOP) == Gravity.TOP) ? shadowSize : 0;
            insetBottom = ((insetGravity & Gravity.BOTTOM) == Gravity.BOTTOM) ? shadowSize : 0;
            insetLeft = ((insetGravity & Gravity.LEFT) == Gravity.LEFT) ? shadowSize : 0;
            insetRight = ((insetGravity & Gravity.RIGHT) == Gravity.RIGHT) ? shadowSize : 0;
        } else {
            insetTop = shadowSize;
            insetBottom = shadowSize;
            insetLeft = shadowSize;
            insetRight = shadowSize;
        }

        // Eight values, an x and a y radius for each corner, clockwise from top-left, in the order
        // RoundRectShape expects.
        float[] outerRadius = new float[] {topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                                            bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius};

        float radLength = shadowSize;
        float pad_top = radLength;
        float pad_bottom = radLength;
        float offset_y = -0;

        Rect base = new Rect();

        base.left = shadowSize;
        base.right = shadowSize;

        // With shadowSize 10, TOP gives padding top 20, bottom 10 and offset -3 (integer division,
        // -10/3); CENTER gives 10, 10 and 0; any other value gives 10, 20 and 3.
        switch (shadowGravity)
        {
            case Gravity.TOP:
                pad_top = radLength * 2;
                pad_bottom = radLength;
                offset_y = shadowSize * -1 / 3;
                break;

            // default comes before CENTER but ends in break, so it never falls into the CENTER
            // case; CENTER is last and needs no break.
            default:
                pad_top = radLength;
                pad_bottom = radLength * 2;
                offset_y = shadowSize / 3;
                break;

            case Gravity.CENTER:
                pad_top = radLength;
                pad_bottom = radLength;
                offset_y = 0;
        }

        base.top = (int) pad_top;
        base.bottom = (int) pad_bottom;

        ShapeDrawable rectShape = new ShapeDrawable();
        // Padding reported by the shape: shadowSize on the left and right, with top and bottom
        // taken from the switch.
        rectShape.setPadding(base);
        rectShape.getPaint().setColor(backgroundColor);
        // The blur radius equals shadowSize, and the shadow moves only vertically, by offset_y.
        rectShape.getPaint().setShadowLayer(radLength, 0, offset_y, shadowColor);
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, rectShape.getPaint());
        rectShape.setShape(new RoundRectShape(outerRadius, null, null));

        LayerDrawable drawable = new LayerDrawable(new Drawable[]{rectShape});
        // Shrinks the shape inside the drawable's bounds only on the sides chosen above, leaving
        // that room for the shadow.
        drawable.setLayerInset(0, insetLeft, insetTop, insetRight, insetBottom);

        return drawable;
    }

}
