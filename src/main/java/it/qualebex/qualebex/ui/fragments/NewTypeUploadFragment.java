/*
 * Inflates a list with a back-button toolbar, builds its adapter around the host listener and,
 * with the progress view showing, asks ContentController for the content types of the "TYPE_KEY"
 * kind. The answer goes to a NewTypeLoadResponse that is given this fragment. onAttach runs before
 * onCreateView, so the listener is already set, or null, when the adapter is built.
 */
package it.qualebex.qualebex.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners2.NewTypeLoadResponse;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.NewTypeUploadAdapter;
import it.qualebex.qualebex.dataControllers.ContentController;
import it.qualebex.qualebex.ui.listener.NewTypeUploadEventListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.network.uielements.CoreFragment;

/**
 * First step of a new report or listing: the categories of the kind named by the "TYPE_KEY"
 * argument (an UploadType name), loaded from the server. A tap goes to the host's form.
 */
public class NewTypeUploadFragment extends CoreFragment {
    public NewTypeUploadAdapter typeAdapter;
    public View progressView;
    public NewTypeUploadEventListener listener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement NewTypeUploadEventListener makes this cast throw
            // ClassCastException; the catch leaves listener null rather than crashing.
            listener = (NewTypeUploadEventListener) context;
        } catch (Exception e) {
            listener = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_type_upload, container, false);
        CNToolbar toolbar = CNToolbar.build(getActivity(), view);
        if (toolbar != null) toolbar.showBack();
        progressView = view.findViewById(R.id.progress_container);
        RecyclerView recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The adapter gets whatever onAttach stored, which may be null, so its taps may have no
        // receiver.
        typeAdapter = new NewTypeUploadAdapter(listener);
        recycler.setAdapter(typeAdapter);

        // Nothing in this class hides the progress view again.
        progressView.setVisibility(View.VISIBLE);
        // Without arguments the request is made with a null type.
        String type = getArguments() != null ? getArguments().getString("TYPE_KEY") : null;
        new ContentController(this).getContentTypes(type, new NewTypeLoadResponse(this));
        return view;
    }
}
