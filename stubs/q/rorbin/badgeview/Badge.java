// Stand-in for BadgeView (q.rorbin), which no registry serves; see the class comment.
package q.rorbin.badgeview;

import android.view.View;

/** Stand-in for BadgeView (q.rorbin.badgeview, not served by any registry): a number badge bound to a target view. */
public interface Badge {

    Badge setBadgeNumber(int badgeNum);


    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge setBadgeGravity(int gravity);

    Badge setBadgeBackgroundColor(int color);

    Badge bindTarget(View targetView);
}
