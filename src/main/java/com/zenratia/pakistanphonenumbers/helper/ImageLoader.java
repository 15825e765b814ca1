/*
 * Downloads a bitmap in an AsyncTask and hands it to the ImageView on the main thread in
 * onPostExecute. The URL is stored as the view's tag before the task starts, and the bitmap is set
 * only if the tag still equals that URL. A view that was reused for another URL meanwhile keeps
 * the newer image.
 */
package com.zenratia.pakistanphonenumbers.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads an icon from its URL off the UI thread and shows it in an ImageView. A view that was
 * handed another URL in the meantime keeps that one.
 */
public class ImageLoader {

	public static void load(final ImageView imageView, final String url) {
		imageView.setTag(url);

		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... arg0) {
				try {
					InputStream in = new URL(url).openStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					return bitmap;
				} catch (IOException e) {
					Log.e("ImageLoader", e.toString());
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// A failed download, or bytes that decode to no bitmap, gives null, so the view
				// keeps whatever it already shows.
				if (bitmap != null && url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}
}
