// Stand-in for the vendor UI library's fragment: androidx's Fragment whose view comes from
// onInflateView and is announced through onViewInflated, with the host's vendor action bar.
package miuix.appcompat.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends androidx.fragment.app.Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onInflateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewInflated(view, savedInstanceState);
    }

    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewInflated(View view, Bundle savedInstanceState) {
    }

    public ActionBar getActionBar() {
        android.app.Activity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            return ((AppCompatActivity) activity).getAppCompatActionBar();
        }
        if (activity instanceof androidx.appcompat.app.AppCompatActivity) {
            return new ActionBar((androidx.appcompat.app.AppCompatActivity) activity);
        }
        return null;
    }
}
