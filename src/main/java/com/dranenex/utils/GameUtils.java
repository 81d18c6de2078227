/*
 * Fetches game metadata from the online game database's XML API (GetGamesList.php, GetGame.php)
 * and stores it in the ROM's record. The API's base address is the "gamesdb.url" system property,
 * so a run can point it at another server.
 */
package com.dranenex.utils;

import android.os.Environment;
import android.util.Log;

import com.dranenex.fragments.GridFragment;
import com.dranenex.models.Game;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public class GameUtils {

	public static final String TAG = "GameUtils";
	public static final String DEFAULT_URL = "http://thegamesdb.net/api/";

	static String baseUrl() {
		return System.getProperty("gamesdb.url", DEFAULT_URL);
	}

	/**
	 * Each row is {title, numeric id, platform}; empty when the search fails.
	 */
	public static ArrayList<String[]> searchGameList(String name) {
		return searchGameList(name, null);
	}

	static ArrayList<String[]> searchGameList(String name, String platform) {
		ArrayList<String[]> results = new ArrayList<String[]>();
		try {
			String url = baseUrl() + "GetGamesList.php?name=" + URLEncoder.encode(name, "UTF-8");
			if (platform != null)
				url += "&platform=" + URLEncoder.encode(platform, "UTF-8");
			NodeList games = fetch(url).getElementsByTagName("Game");
			for (int i = 0; i < games.getLength(); i++) {
				Element game = (Element) games.item(i);
				results.add(new String[]{text(game, "GameTitle", ""), text(game, "id", ""), text(game, "Platform", "")});
			}
		} catch (Exception e) {
			Log.e(TAG, "Search failed for " + name, e);
		}
		return results;
	}

	/**
	 * Publishes the count of games done after each one and stops once the task is cancelled.
	 */
	public static void getMetaDataForGames(List<Game> games, GridFragment.DownloadMetaDataTask task) {
		for (int i = 0; i < games.size() && !task.isCancelled(); i++) {
			getMetaData(games.get(i), false);
			task.publishGameProgress(i + 1);
		}
	}

	/**
	 * Stores title, id, summary, rating and front cover of the game in its ROM's record. Unless
	 * idKnown, game.gameId is first taken from the best match for the name on the game's platform:
	 * the same title, else the first result. A game the service does not know is left as it is.
	 */
	public static void getMetaData(Game game, boolean idKnown) {
		try {
			if (!idKnown) {
				ArrayList<String[]> matches = searchGameList(game.name, game.platform);
				if (matches.isEmpty())
					return;
				String[] best = matches.get(0);
				for (String[] match : matches)
					if (match[0].equalsIgnoreCase(game.name)) {
						best = match;
						break;
					}
				game.gameId = Integer.parseInt(best[1]);
			}

			Document document = fetch(baseUrl() + "GetGame.php?id=" + game.gameId);
			NodeList found = document.getElementsByTagName("Game");
			if (found.getLength() == 0)
				return;
			Element element = (Element) found.item(0);
			String baseImgUrl = text(document.getDocumentElement(), "baseImgUrl", "");
			game.name = text(element, "GameTitle", game.name);
			game.summary = text(element, "Overview", game.summary);
			game.rating = (int) Math.round(Double.parseDouble(text(element, "Rating", String.valueOf(game.rating))));

			NodeList boxarts = element.getElementsByTagName("boxart");
			for (int i = 0; i < boxarts.getLength(); i++) {
				Element boxart = (Element) boxarts.item(i);
				if ("front".equals(boxart.getAttribute("side"))) {
					// Where GridFragment looks for covers, colons removed.
					String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "draneNex"
							+ File.separator + "images" + File.separator + game.name + ".jpg";
					File image = new File(path.replace(":", ""));
					download(baseImgUrl + boxart.getTextContent(), image);
					game.imagePath = image.getPath();
					game.thumbPath = baseImgUrl + boxart.getAttribute("thumb");
				}
			}
			SystemUtils.updateGame(game);
		} catch (Exception e) {
			Log.e(TAG, "No metadata for " + game.name, e);
		}
	}

	static String text(Element parent, String tag, String fallback) {
		NodeList nodes = parent.getElementsByTagName(tag);
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : fallback;
	}

	static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		return connection;
	}

	static Document fetch(String url) throws Exception {
		HttpURLConnection connection = open(url);
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}

	static void download(String url, File file) throws IOException {
		file.getParentFile().mkdirs();
		HttpURLConnection connection = open(url);
		InputStream in = connection.getInputStream();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
		} finally {
			out.close();
			in.close();
			connection.disconnect();
		}
	}
}
