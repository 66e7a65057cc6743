package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prilarex.entity.Story;
import com.prilarex.ui.AudioActivity;
import com.prilarex.ui.VideoActivity;

import java.util.ArrayList;

/**
 * A category's stories; a tap plays one, an audio story in the shared player and the audio
 * screen, a video story in the video screen.
 */
public class StoryListFragment extends ListFragment {
    private ArrayList<Story> stories;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The category argument is the pager position, so it indexes the list CategoryManager
        // holds at this moment.
        stories = CategoryManager.getInstance().getCategories()
                .get(getArguments().getInt("category")).stories;
        setListAdapter(new ArrayAdapter<Story>(getActivity(),
                android.R.layout.simple_list_item_1, stories));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if (stories.get(position).isAudio()) {
            // The whole category goes to the player, videos included; next and previous skip the
            // video entries.
            PlayerManager.getInstance().play(stories, position);
            startActivity(new Intent(getActivity(), AudioActivity.class));
        } else {
            VideoActivity.startPlayback(getActivity(), stories, position);
        }
    }
}
