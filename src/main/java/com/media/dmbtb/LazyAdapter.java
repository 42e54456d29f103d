package com.media.dmbtb;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

// Adaptateur de la liste : titre, description, vignette chargee en arriere plan et etiquette
public class LazyAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	// Etiquettes "Lire" / "Telecharger" remplies par test() de l'ecran
	String[][] val;
	// Vignettes deja chargees, par url
	private HashMap<String, Bitmap> vignettes = new HashMap<String, Bitmap>();

	public LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (vi == null) {
			vi = activity.getLayoutInflater().inflate(R.layout.list_row, parent, false);
		}
		HashMap<String, String> item = data.get(position);
		((TextView) vi.findViewById(R.id.title)).setText(item.get(SesMelodies.KEY_TITLE));
		((TextView) vi.findViewById(R.id.artist)).setText(item.get(SesMelodies.KEY_ARTIST));
		((TextView) vi.findViewById(R.id.etat)).setText(val[1][position]);
		afficherVignette(item.get(SesMelodies.KEY_THUMB_URL), (ImageView) vi.findViewById(R.id.list_image));
		return vi;
	}

	// L'image grise reste affichee jusqu'a l'arrivee de la vignette
	private void afficherVignette(final String url, final ImageView image) {
		image.setTag(url);
		if (vignettes.containsKey(url)) {
			image.setImageBitmap(vignettes.get(url));
			return;
		}
		image.setImageResource(R.drawable.vignette);
		new Thread(new Runnable() {
			public void run() {
				try {
					InputStream input = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(input);
					input.close();
					activity.runOnUiThread(new Runnable() {
						public void run() {
							if (bitmap != null) {
								vignettes.put(url, bitmap);
								if (url.equals(image.getTag())) {
									image.setImageBitmap(bitmap);
								}
							}
						}
					});
				} catch (IOException e) {
					Log.e("Error", "Vignette " + url + " : " + e.getMessage());
				}
			}
		}).start();
	}
}
