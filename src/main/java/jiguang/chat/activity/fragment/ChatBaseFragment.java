/*
 * Fragment navigation helpers that either hide this fragment and add the target into a container
 * or replace that container's content. Each transaction is put on the back stack, so backward pops
 * the latest one and restores the previous fragment.
 */
package jiguang.chat.activity.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class ChatBaseFragment extends Fragment {


    public void forward(Fragment current, boolean hide) {
       // Uses this fragment's own container id and records the back stack entry without a name.
       forward(getId(), current, null, hide);
    }

    public void forward(int id, Fragment current, String tag, boolean hide) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (hide) {
            ft.hide(this);
            ft.add(id, current);
        } else {
            ft.replace(id, current);
        }
        ft.addToBackStack(tag);
        // Allows the commit even after the activity's state has been saved, at the cost of that
        // change not being restored.
        ft.commitAllowingStateLoss();
    }

    public void backward() {
        FragmentManager fm = getFragmentManager();
        fm.popBackStack();
    }
}
