package it.qualebex.qualebex.ui.fragments.blocks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ethanhua.skeleton.Skeleton;

import it.qualebex.qualebex.R;

/**
 * Last page of a loading pager: a shimmering placeholder block shown while the next page of
 * blocks is requested.
 */
public class SkeletonBlock extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_block_skeleton, container, false);
        Skeleton.bind(view.findViewById(R.id.progress_skeleton))
                .load(R.layout.fragment_block_headline_skeleton)
                .angle(0)
                .duration(1500)
                .color(R.color.shimmerColor)
                .show();
        return view;
    }
}
