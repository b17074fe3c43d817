package com.bravano.vvportal.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: tells them the context they are attached to.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Runs after the framework's own attach, so subclasses already see the fragment attached.
        onAttachContext(context);
    }

    protected abstract void onAttachContext(Context context);
}
