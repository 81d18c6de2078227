/*
 * Shows one platform's games as a grid of covers and titles and keeps the stored game list in step
 * with ROM folders on disk. onCreate reads platform and emulator package from the arguments, loads
 * the platform's stored games through SystemUtils and takes the activity as selection listener
 * when it implements the interface. ImageAdapter draws gameList, and a tap reports the game to the
 * listener. refreshData scans each configured folder with listFile, which stores newly found .zip
 * ROMs as games, then reloads the list, drops games outside those folders and redraws.
 * DownloadMetaDataTask fetches metadata in the background and ends by calling refreshData.
 */
package com.dranenex.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranenex.dranenex.R;
import com.dranenex.models.Game;
import com.dranenex.utils.GameUtils;
import com.dranenex.utils.SystemUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class GridFragment extends Fragment {

	public static String TAG = "GridFragment";
	public String filePath,emulatorPackage,platform;
	View view;
	/**
	 * Static, so every instance shares it; getView sets it to the last position it drew.
	 */
	public static int currentPos = 0;
	public List<Game> gameList;
	/**
	 * Stays null when the activity does not implement the interface and the setter is never
	 * called; taps then do nothing.
	 */
	OnGameSelectedListener mGameSelectedListener;
	ImageLoader imageLoader; 

	public interface OnGameSelectedListener {
		public void onGameSelected(Game game);
	}

	/**
	 * The argument keys must match the ones onCreate reads back.
	 */
	public static GridFragment newInstance(String platform,String emulatorPackage) {
		GridFragment frag = new GridFragment();
		Bundle args = new Bundle();
		args.putString("platform", platform);
		args.putString("emulatorPackage", emulatorPackage);
		frag.setArguments(args);
		return frag;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		platform = getArguments().getString("platform");
		emulatorPackage = getArguments().getString("emulatorPackage");
		// For platform "snes" this gives <external storage>/roms/snes.
		filePath= Environment.getExternalStorageDirectory().getPath() + File.separator+"roms"+File.separator+platform;
		gameList= SystemUtils.getAllGamesForPlatform(platform);
		if (getActivity() instanceof OnGameSelectedListener) {
			mGameSelectedListener = (OnGameSelectedListener) getActivity();
		}
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
	}




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.gridfragment, container, false);

		// Populate gridview
		GridView gridView = (GridView) view.findViewById(R.id.gridview);
		ImageAdapter adapter= new ImageAdapter(getActivity());
		gridView.setAdapter(adapter);
		// Needs view to be assigned above, since it toggles views inside it.
		checkForEmptyGames();
		return view;
	}



	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		 /**
		  * showStubImage keeps ic_no_game visible while a cover is still loading.
		  */
		 DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_no_game)
		.showImageForEmptyUri(R.drawable.ic_no_game)
		.cacheInMemory()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.build();
		 
		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			// A null list reads as an empty grid rather than failing.
			return gameList == null ? 0 : gameList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {


			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			Game game= gameList.get(position);
			currentPos = position;
			// A recycled cell keeps its old image, label and listener, so each of them is set
			// again below for the new game.
			if (convertView == null) {  // if it's not recycled, initialize some attributes
				convertView = inflater.inflate(R.layout.gridview_item, null);
			} 
			ImageView iv = (ImageView) convertView.findViewById(R.id.grid_item_image);
			try{
				// "no data found" is the marker listFile stores when no cover file exists. A null
				// imagePath throws here, and the catch below also shows the placeholder.
				if(game.imagePath.equals("no data found")){
					iv.setImageResource(R.drawable.ic_no_game);
				}else{
					String path = Uri.fromFile(new File(game.imagePath)).toString();
					imageLoader.displayImage(path, iv, options);
				}
			}catch(Exception e){
				iv.setImageResource(R.drawable.ic_no_game);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.grid_item_label);
			tv.setText(game.name);
			// The listener reads gameList at click time, so after a reload it reports whatever
			// game now sits at this position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mGameSelectedListener != null)
						mGameSelectedListener.
						onGameSelected(gameList.get(position));

				}
			});

			return convertView;
		}
	}
	/**
	 * Returns the matching names with ".zip" stripped, or null when the folder is not a directory
	 * or has no matches. Each match is stored as a new Game with placeholder values, but only if
	 * no stored game already has that ROM path, so repeated scans add no duplicates.
	 */
	public String[] listFile(String folder, String ext) {

		GenericExtFilter filter = new GenericExtFilter(ext);

		File dir = new File(folder);
		String[] list = null;

		if (!dir.isDirectory()) {
			System.out.println("Directory does not exists : ");

		} else {

			// list out all the file names with the given extension
			list = dir.list(filter);

			if (list == null || list.length == 0) {
				System.out.println("no files end with : " + ext);
				list = null;

			}else{


				for (int i = 0; i < list.length; i++) {

					int gameId=-1;
					String  gamePlatform= this.platform,summary = "no data found",thumbPath ="no data found",imagePath="no data found";
					int rating=-1;
					String romFilePath= folder + File.separator + list[i];
					// Only ".zip" is removed, whatever ext was passed, and every occurrence in the
					// name is removed.
					list[i] = list[i].replace(".zip", "");
					// The cover is expected at <external storage>/draneNex/images/<name>.jpg.
					// Colons are removed from the path.
					String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "draneNex"+File.separator+"images"+File.separator + list[i]+".jpg";
					// For example, "Zelda: Link.zip" gives the name "Zelda: Link" and looks for
					// the cover "…/draneNex/images/Zelda Link.jpg".
					path = path.replace(":", "");
					File imageFile = new File(path);
					String title=list[i];

					if(imageFile.exists()) {
						imagePath = imageFile.getPath();

					}
					if(SystemUtils.getGamesCountForFilePath(romFilePath) == 0){
						Game game = new Game(title, gameId, gamePlatform, summary, rating, imagePath, thumbPath, romFilePath);
						SystemUtils.addGame(game);
					}

				}

			}

		}
		return list;

	}
	public class GenericExtFilter implements FilenameFilter {

		private String ext;

		public GenericExtFilter(String ext) {
			this.ext = ext;
		}

		public boolean accept(File dir, String name) {
			// A plain case-sensitive suffix test, so ".zip" does not match "GAME.ZIP".
			return (name.endsWith(ext));
		}
	}
	public void downloadMetaData(){
		// The task gets the current list reference, so it works on the games loaded at this
		// moment.
		new DownloadMetaDataTask(gameList).execute();
	}
	public void refreshData(){
		try{
			// Rescans every configured folder, reloads the list, then removes games whose parent
			// folder is no longer configured. With no folder set stored, every game is removed.
			HashSet<String> folders = SystemUtils.getPlatformFolderList(platform, getActivity());
			if(folders!=null){
				for(String filePath : folders){
					listFile(filePath, ".zip");
				}
			}
			gameList = SystemUtils.getAllGamesForPlatform(platform);
			// Removals are collected first and applied after the loop, because removing from
			// gameList while iterating it would throw ConcurrentModificationException.
			ArrayList<Game> gamesToRemove = new ArrayList<Game>();
			for (Game game : gameList){
				File file = new File(game.filePath);
				// A game is kept only if its parent folder's path string exactly equals a stored
				// folder. For example, "/sdcard/roms/a.zip" needs "/sdcard/roms" in the set.
				if(folders==null || !folders.contains(file.getParentFile().getPath())){
					gamesToRemove.add(game);
				}
			}
			for (Game game : gamesToRemove){
				SystemUtils.deleteGame(game);
				gameList.remove(game);
			}
			checkForEmptyGames();
			GridView gridView = (GridView) view.findViewById(R.id.gridview);
			gridView.invalidateViews();
		}catch(Exception e){
			e.printStackTrace();
		}		
	}
	/**
	 * Reloads the stored games without scanning any folders, then redraws.
	 */
	public void reloadDatabase(){
		gameList = SystemUtils.getAllGamesForPlatform(platform);
		checkForEmptyGames();
		GridView gridView = (GridView) view.findViewById(R.id.gridview);
		gridView.invalidateViews();
	}
	public void setOnGameSelectedListener(OnGameSelectedListener gameSelectedListener){
		this.mGameSelectedListener=gameSelectedListener;

	}
	public class DownloadMetaDataTask extends AsyncTask<Void, Integer, Void> {

		ProgressDialog progressDialog; 
		List<Game> myGameList;
		Game game;
		public DownloadMetaDataTask(List<Game> gameList) {
			myGameList = gameList;
		}

		protected void onPreExecute(){
			// The dialog is created only for a non-null list, and onPostExecute refreshes only
			// when it exists.
			if(gameList!=null){
				progressDialog= ProgressDialog.show(getActivity(),"Progress", "0/"+gameList.size());
				progressDialog.setCancelable(true);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so
						// cancelling skips the final refresh.
						cancel(true);

					}
				});
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			progressDialog.setMessage(progress[0] + "/" + myGameList.size());
		}

		@Override
		protected Void doInBackground(Void... params) {
			// GameUtils receives the task itself so it can report each finished game through
			// publishGameProgress.
			GameUtils.getMetaDataForGames(myGameList,this);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				refreshData();
			}

		}

		/**
		 * Exposes the protected publishProgress to GameUtils. Each call leads to onProgressUpdate
		 * running on the UI thread.
		 */
		public void publishGameProgress(int progress){
			publishProgress(progress);
		}
	}


	public void checkForEmptyGames(){
		// A null or empty list swaps the grid for the help message.
		if(gameList!=null && gameList.size()>0){
			view.findViewById(R.id.no_games_textView).setVisibility(View.GONE);
			view.findViewById(R.id.gridview).setVisibility(View.VISIBLE);
		}else{
			TextView tv = (TextView) view.findViewById(R.id.no_games_textView);
			tv.setText("No games found. Click on the folder icon and add some folders. Note: Adding a folder will not automatically add its subfolders.");
			tv.setVisibility(View.VISIBLE);
			view.findViewById(R.id.gridview).setVisibility(View.GONE);


		}
	}


}
