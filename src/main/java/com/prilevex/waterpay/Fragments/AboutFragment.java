/*
 * Inflates the about layout and fills its version line by formatting the about_version string
 * resource with the installed app's versionName from WaterPayUtils.getApplicationVersion, which
 * falls back to an empty string when the package lookup fails.
 */
package com.prilevex.waterpay.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prilevex.waterpay.R;
import com.prilevex.waterpay.helper.WaterPayUtils;

/**
 * Shows the app's name and version.
 */
public class AboutFragment extends Fragment {

    public AboutFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        TextView version = view.findViewById(R.id.about_version);
        // getString formats the resource with the version text, so the layout holds no version of
        // its own.
        version.setText(getString(R.string.about_version, WaterPayUtils.getApplicationVersion(getContext())));
        return view;
    }
}
