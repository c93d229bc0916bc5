package com.lanlalor.framework.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlalor.framework.activities.BaseActivity;
import com.lanlalor.framework.managers.SecurityManager;

/**
 * Base of the app's fragments, hosted by a BaseActivity. The view is inflated from
 * getLayoutResource(), then onCreateView(Bundle) sets it up through findViewById.
 */
public abstract class BaseFragment extends Fragment {

    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(getLayoutResource(), container, false);
        onCreateView(savedInstanceState);
        return root;
    }

    protected abstract int getLayoutResource();

    protected abstract void onCreateView(Bundle savedInstanceState);

    public <T extends View> T findViewById(int id) {
        return root.findViewById(id);
    }

    /**
     * The host activity; null while the fragment is not attached.
     */
    public BaseActivity getParent() {
        return (BaseActivity) getActivity();
    }

    public SecurityManager getSecurityManager() {
        return getParent().getSecurityManager();
    }

    public void setTitle(String title) {
        getActivity().setTitle(title);
    }

    /**
     * Sends a BACK key press (down and up) to the host activity, so its onKeyDown handles it as if
     * the user had pressed back.
     */
    public void dispatchKeyBack() {
        getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
