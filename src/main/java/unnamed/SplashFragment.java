/*
 * Builds the splash view as a single ImageView in code, with no layout inflation.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The splash screen: the app icon, shown while the catalogue loads.
 */
public class SplashFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ImageView view = new ImageView(getActivity());
        // The drawable id is looked up by name at run time, so a missing name gives id 0.
        view.setImageResource(ResourceIds.getDrawable("icon"));
        // CENTER draws the image at its own size in the middle, without scaling.
        view.setScaleType(ImageView.ScaleType.CENTER);
        return view;
    }
}
