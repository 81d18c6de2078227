/*
 * Shows one chosen game's details in a panel that stays hidden until a game is picked. onCreate
 * sets up the image loader and cover display options. onCreateView inflates the layout with the
 * details panel hidden. updateGame then hides the placeholder text, reveals the panel, fills in
 * title, summary, file path and cover, and points the play button at that game. It looks views up
 * through the host activity, so it only works once this fragment's layout is attached there.
 */
package com.dranenex.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranenex.dranenex.R;
import com.dranenex.models.Game;
import com.dranenex.utils.SystemUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

public class DetailsFragment extends Fragment{
	
	ImageLoader imageLoader;
	DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = ImageLoader.getInstance();
		// Initializes the process-wide loader singleton with the activity's default configuration;
		// GridFragment does the same in its own onCreate.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		// A null image URI, or a cover that fails to load, shows ic_no_game. Covers are cached in
		// memory and on disc and decoded at power-of-two scale to save memory.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_no_game)
		.showImageOnFail(R.drawable.ic_no_game)
		.cacheInMemory()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.details_fragment, container,false);
		// Only the placeholder text shows until updateGame reveals this panel.
		view.findViewById(R.id.details_view).setVisibility(View.GONE);

		return view;
	}
	public void updateGame(final Game game){
		getActivity().findViewById(R.id.details_textView).setVisibility(View.GONE);
		getActivity().findViewById(R.id.details_view).setVisibility(View.VISIBLE);
		TextView tv = (TextView) getActivity().findViewById(R.id.summaryText);
		TextView titleTv = (TextView) getActivity().findViewById(R.id.titleText);
		// For example, summary "no data found" and path "/sdcard/roms/a.zip" display as "no data
		// found", a blank line, then "FilePath: /sdcard/roms/a.zip".
		tv.setText(game.summary +"\n\n"+ "FilePath: "+game.filePath);
		// Lets a summary longer than the view scroll inside the TextView.
		tv.setMovementMethod(new ScrollingMovementMethod());
		titleTv.setText(game.name);
		ImageView iv = (ImageView) getActivity().findViewById(R.id.coverImage);
		// Any path with no readable file behind it falls back to ic_no_game through
		// showImageOnFail.
		String path = Uri.fromFile(new File(game.imagePath)).toString();
		imageLoader.displayImage(path, iv, options);
		Button playGame = (Button)getActivity().findViewById(R.id.play_game);
		// Each call replaces the button's listener, so the button always starts the game shown
		// most recently.
		playGame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				SystemUtils.startGame(game,getActivity());
				
			}
		});
	}

}
