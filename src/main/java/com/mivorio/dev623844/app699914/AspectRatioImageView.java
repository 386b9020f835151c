/*
 * Sizes an image view so its drawable keeps its intrinsic aspect ratio while filling a box. The
 * measure specs minus padding give the box, which a named ancestor's size times the ratios can
 * shrink further. The flags then pick whether the width, the height, or the tighter of both drives
 * the scale. The constructor reads the flags, ancestor id and ratios once into final fields, and
 * every onMeasure pass uses them. When a fit is possible, onMeasure hands EXACTLY specs to
 * ImageView's own measuring; otherwise it passes the original specs through.
 */
package com.mivorio.dev623844.app699914;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView
{
    private final boolean matchWidth;
    private final boolean matchHeight;
    /**
     * -1 is the default when the attribute is absent and turns the ancestor limit off.
     */
    private final int     parentId;
    /**
     * Both ratios default to 1.0, and when both stay 1.0 the ancestor search is skipped even if
     * parentId is set.
     */
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(final Context context, final AttributeSet attrs)
    {
      this(context, attrs, 0);
    }

    public AspectRatioImageView(final Context context, final AttributeSet attrs, final int defStyle)
    {
      super(context, attrs, defStyle);

      final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
      // The flags attribute is a bit set: 1 sets matchWidth, 2 sets matchHeight, and 3 sets both.
      // The default 0 keeps plain ImageView measuring.
      matchWidth = ((a.getInt(R.styleable.AspectRatioImageView_flags, 0) & 1) == 1);
      matchHeight = ((a.getInt(R.styleable.AspectRatioImageView_flags, 0) & 2) == 2);
      parentId = a.getResourceId(R.styleable.AspectRatioImageView_parentId, -1);
      widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
      heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);

      // Recycled only after the last read; the TypedArray must not be touched afterwards.
      a.recycle();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
      final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
      final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
      final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
      final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
      // Padding is taken out of the box here and added back into each exact spec below, so the
      // drawable fills only the content area.
      final int paddingWidth = getPaddingLeft() + getPaddingRight();
      final int paddingHeight = getPaddingTop() + getPaddingBottom();
      // An unspecified dimension has no limit, unless an ancestor caps it below.
      double desiredMaxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Double.POSITIVE_INFINITY : widthSize - paddingWidth;
      double desiredMaxHeight = heightMode == MeasureSpec.UNSPECIFIED ? Double.POSITIVE_INFINITY : heightSize - paddingHeight;

      if(parentId != -1 && (widthRatio != 1.0 || heightRatio != 1.0)) {
        // Limit the size by the first ancestor whose id matches parentId, scaled by widthRatio & heightRatio
        View view = (View)getParent();

        while(view != null) {
          if(view.getId() == parentId) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();

            if(lp != null) {
              double limitWidth;
              double limitHeight;

              // Only a positive layout width is a fixed pixel size; MATCH_PARENT and WRAP_CONTENT
              // are negative, so the ancestor's last measured width is used instead. Example:
              // lp.width 400, widthRatio 0.5 and padding 20 give a limit of 180.
              if(lp.width > 0) {
                limitWidth = lp.width * widthRatio - paddingWidth;
              } else {
                limitWidth = view.getMeasuredWidth() * widthRatio - paddingWidth;
              }
              if(lp.height > 0) {
                limitHeight = lp.height * heightRatio - paddingHeight;
              } else {
                limitHeight = view.getMeasuredHeight() * heightRatio - paddingHeight;
              }

              // A limit of zero or less, as from an ancestor not yet measured, is ignored, and a
              // limit only ever tightens the box.
              if(limitWidth > 0.0 && desiredMaxWidth > limitWidth) {
                desiredMaxWidth = limitWidth;
              }
              if(limitHeight > 0.0 && desiredMaxHeight > limitHeight) {
                desiredMaxHeight = limitHeight;
              }
            }
            // The search ends at the first matching id even when it has no layout params.
            break;
          } else {
            view = (View)view.getParent();
          }
        }
      }

      final Drawable drawable = getDrawable();

      if (drawable == null) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      } else if(matchWidth && matchHeight) {
        final double drawableWidth = drawable.getIntrinsicWidth();
        final double drawableHeight = drawable.getIntrinsicHeight();

        // Drawables without an intrinsic size report -1, and a box with no limit either way has
        // nothing to fit, so both get default measuring.
        if (drawableWidth > 0.0 && drawableHeight > 0.0 && Math.min(desiredMaxWidth, desiredMaxHeight) < Double.POSITIVE_INFINITY) {
          // The smaller factor keeps both sides inside the box, and an infinite side yields an
          // infinite factor that min discards. Example: box 300x300 and drawable 200x100 give
          // factors 1.5 and 3; 1.5 yields 300x150.
          final double scale = Math.min(Math.abs(desiredMaxWidth / drawableWidth), Math.abs(desiredMaxHeight / drawableHeight));

          // Adding 0.5 before the int cast rounds to the nearest pixel, and EXACTLY makes
          // ImageView take these sizes as given.
          super.onMeasure(MeasureSpec.makeMeasureSpec((int)(drawableWidth * scale + 0.5) + paddingWidth, MeasureSpec.EXACTLY),
                  MeasureSpec.makeMeasureSpec((int)(drawableHeight * scale + 0.5) + paddingHeight, MeasureSpec.EXACTLY));
        } else {
          super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
      } else if(matchWidth) {
        final double drawableWidth = drawable.getIntrinsicWidth();

        if (drawableWidth > 0.0 && desiredMaxWidth < Double.POSITIVE_INFINITY) {
          final double drawableHeight = drawable.getIntrinsicHeight();

          // The width fills its limit and the height follows it. Example: max width 300 and a
          // 200x100 drawable give 150 plus padding.
          super.onMeasure(MeasureSpec.makeMeasureSpec((int)(desiredMaxWidth + 0.5) + paddingWidth, MeasureSpec.EXACTLY),
                  MeasureSpec.makeMeasureSpec((int)(desiredMaxWidth * drawableHeight / drawableWidth + 0.5) + paddingHeight, MeasureSpec.EXACTLY));
        } else {
          super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
      } else if(matchHeight) {
        final double drawableHeight = drawable.getIntrinsicHeight();

        if (drawableHeight > 0.0 && desiredMaxHeight < Double.POSITIVE_INFINITY) {
          final double drawableWidth = drawable.getIntrinsicWidth();

          // Example: max height 100 and a 200x100 drawable give width 200 plus padding.
          super.onMeasure(MeasureSpec.makeMeasureSpec((int)(desiredMaxHeight * drawableWidth / drawableHeight + 0.5) + paddingWidth, MeasureSpec.EXACTLY),
                  MeasureSpec.makeMeasureSpec((int)(desiredMaxHeight + 0.5) + paddingHeight, MeasureSpec.EXACTLY));
        } else {
          super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
      } else {
        // Flags of 0 fall here and measure like a plain ImageView.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }
    }
}
