// Stand-in for BadgeView (q.rorbin), which no registry serves; see the class comment.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for BadgeView (q.rorbin.badgeview, not served by any registry): a view laid over its target that draws a filled circle with the number at the badge
 * gravity and offsets. Number 0 hides it, a negative number shows a dot, above 99 shows "99+".
 */
public class QBadgeView extends View implements Badge {

    private int mBadgeNumber;
    private float mOffsetX;
    private float mOffsetY;
    private int mGravity = Gravity.END | Gravity.TOP;
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public QBadgeView(Context context) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        mBackgroundPaint.setColor(0xFFE84E40);
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
        setVisibility(GONE);
    }

    @Override
    public Badge setBadgeNumber(int badgeNum) {
        mBadgeNumber = badgeNum;
        setVisibility(badgeNum == 0 ? GONE : VISIBLE);
        invalidate();
        return this;
    }


    public String getBadgeText() {
        // Always capped at "99+" in this stub; the library's QBadgeView shows the full number
        // after setExactMode(true).
        return mBadgeNumber < 0 ? "" : mBadgeNumber > 99 ? "99+" : String.valueOf(mBadgeNumber);
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        mOffsetX = isDpValue ? offsetX * mDensity : offsetX;
        mOffsetY = isDpValue ? offsetY * mDensity : offsetY;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        mGravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        mBackgroundPaint.setColor(color);
        invalidate();
        return this;
    }

    /** Lays the badge over the target: inside it when it is a ViewGroup, else over its parent. */
    @Override
    public Badge bindTarget(View targetView) {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // In this stub the badge is added as a full-size child of the target or of its parent; the
        // library's QBadgeView instead puts the target and the badge together in a container that
        // takes the target's place in its parent.
        ViewGroup host = targetView instanceof ViewGroup ? (ViewGroup) targetView : (ViewGroup) targetView.getParent();
        host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getBadgeText();
        float radius = text.isEmpty() ? 4 * mDensity : Math.max(8 * mDensity, mTextPaint.measureText(text) / 2 + 3 * mDensity);
        int horizontal = Gravity.getAbsoluteGravity(mGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        float cx = horizontal == Gravity.LEFT ? mOffsetX + radius
                : horizontal == Gravity.CENTER_HORIZONTAL ? getWidth() / 2f : getWidth() - mOffsetX - radius;
        int vertical = mGravity & Gravity.VERTICAL_GRAVITY_MASK;
        float cy = vertical == Gravity.TOP ? mOffsetY + radius
                : vertical == Gravity.CENTER_VERTICAL ? getHeight() / 2f : getHeight() - mOffsetY - radius;
        canvas.drawCircle(cx, cy, radius, mBackgroundPaint);
        canvas.drawText(text, cx, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
    }
}
