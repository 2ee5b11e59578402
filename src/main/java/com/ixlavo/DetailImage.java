/*
 * Shows one image at a time from a list of URLs passed in the starting intent, downloading each on
 * a background task and letting the user step backward and forward through the list. onCreate
 * reads the extras, checks connectivity, starts the first download, then wires the previous/next,
 * save and share buttons. GetImageTask fetches a bitmap with an HTTP GET, and its onPostExecute
 * stores the result in finalBitmap, which the save and share handlers compress to JPEG under the
 * external storage root. cnt and finalPosition are changed together, so the bounds checks can be
 * made on cnt alone.
 */
package com.ixlavo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DetailImage extends Activity {
	ImageView imageview, pre, nxt, btn_download, btn_whtsapp;

	ConnectionDectator cd;
	Boolean isInternetPresent = false;
	/**
	 * bm and finalBitmap both hold the last decoded image; finalBitmap is what the save and share
	 * handlers write, and it stays null until a download finishes, or becomes null again when one
	 * fails.
	 */
	Bitmap bm, finalBitmap;
	InputStream input;
	LoadingDialog progressDialog;
	int cnt = 0;
	String extStorageDirectory, tittle, aid;
	Context context;
	int day, month, year, finalPosition;
	TextView txt_title;
	private int pos;
	String[] URL;
	String testimage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullimage);

		Intent in = getIntent();
		// position must be a valid index into ImageLink, since URL[finalPosition] is read directly
		// below.
		URL = in.getExtras().getStringArray("ImageLink");
		tittle = in.getExtras().getString("ImageName");
		aid = in.getExtras().getString("album_id");
		pos = in.getExtras().getInt("position");

		imageview = (ImageView) findViewById(R.id.fullimageview_id);
		btn_download = (ImageView) findViewById(R.id.btn_download);
		btn_whtsapp = (ImageView) findViewById(R.id.btn_whtsaap);

		pre = (ImageView) findViewById(R.id.img_previous);
		nxt = (ImageView) findViewById(R.id.img_next);
		txt_title = (TextView) findViewById(R.id.tv1);
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/Cambria Bold.ttf");// set font type tvlabel
		 txt_title.setTypeface(tf);
		cd = new ConnectionDectator(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
		// Without a connection the NoInternet screen is started, but onCreate still goes on and
		// starts the first download below.
		if (isInternetPresent) {

		} else {
			Intent in1 = new Intent(DetailImage.this, NoInternet.class);
			startActivity(in1);
		}
		// cnt is the 1-based position and finalPosition the array index: position 2 gives cnt 3
		// and finalPosition 2.
		cnt = pos + 1;
		finalPosition = pos;

		new GetImageTask().execute(URL[finalPosition]);

		// previous button
		pre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// cnt > 1 means finalPosition is at least 1, so stepping back cannot go below
				// index 0; at cnt 1 the first-image message is shown instead.
				if (cnt > 1) {
					cnt -= 1;
					finalPosition -= 1;
					if (cd.isConnectingToInternet()) {
						// execute AsyncTask
						new GetImageTask().execute(URL[finalPosition]);
					} else {
						Toast.makeText(DetailImage.this,
								"please turn on your internet connection",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(DetailImage.this, "This is first",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// nxt Button
		nxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// cnt < URL.length means finalPosition + 1 is still a valid index: with 5 links, a
				// press at cnt 4 (index 3) moves to cnt 5 (index 4), and the next press shows the
				// last-image message.
				if (cnt < URL.length) {
					cnt += 1;
					finalPosition += 1;
					if (cd.isConnectingToInternet()) {
						// execute AsyncTask
						new GetImageTask().execute(URL[finalPosition]);
					} else {
						Toast.makeText(DetailImage.this,
								"please turn on your internet connection",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(DetailImage.this, "This is last",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		btn_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						DetailImage.this);
				builder.setTitle("Download");
				builder.setMessage("Click Save to download image")
						.setCancelable(false)
						.setPositiveButton("Save",
								new DialogInterface.OnClickListener() {

									@SuppressLint("NewApi")
									public void onClick(DialogInterface dialog,
											int which) {
										// The image goes to IxlaVo/Quotes under the external
										// storage root as <album id>_<index>.jpg, for example
										// 7_3.jpg for album "7" at index 3, so saving the same
										// index again replaces the earlier file.
										try {

											File direct = new File(
													Environment
															.getExternalStorageDirectory()
															+ "/IxlaVo/Quotes/");

											if (!direct.exists()) {
												direct.mkdirs();
											}
											String filename = aid
													+ "_"
													+ String.valueOf(finalPosition)
													+ ".jpg";

											File file = new File(
													direct.getAbsolutePath(),
													filename);
											String a = file.getAbsolutePath();
											// Any failure to open or write the file, including
											// finalBitmap still being null, shows the failure
											// toast and returns before the success toast.
											try {
												FileOutputStream out = new FileOutputStream(
														file);

												finalBitmap
														.compress(
																Bitmap.CompressFormat.JPEG,
																100, out);
												out.flush();
												out.close();
											} catch (FileNotFoundException e) {
												e.printStackTrace();
												Toast.makeText(getApplicationContext(), "File is not saved.", Toast.LENGTH_LONG).show();
												return;
											} catch (Exception e) {
												e.printStackTrace();
												Toast.makeText(getApplicationContext(), "File is not saved.", Toast.LENGTH_LONG).show();
												return;
											}
											// Reached only when compress, flush and close all
											// returned without throwing; a is the full path shown
											// to the user.
											Toast toast = Toast
													.makeText(
															getApplicationContext(),
															"File Saved at :- "
																	+ a,
															Toast.LENGTH_LONG);
											toast.show();

										} catch (Exception e) {
											e.printStackTrace();
										}

									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

		btn_whtsapp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The index of the picked entry selects the branch below: 0 for the first entry, 1
				// for the second. Both branches save the same way and differ only in the package
				// set on the share intent.
				String[] array = { "WhatsApp", "Facebook" };

				AlertDialog.Builder builder1 = new AlertDialog.Builder(DetailImage.this);
				builder1.setTitle("Share via");
				builder1.setItems(array, new DialogInterface.OnClickListener() {

					private String filename;

					public void onClick(DialogInterface dialog, int which) {

						if (which == 0) {
							try {
								// When no file named after the title exists, the current bitmap is
								// written as <album id>_<index>.jpg, and filename is set to that
								// name for the share URI built below.
								File file1 = new File(Environment
										.getExternalStorageDirectory()
										+ "/IxlaVo/Quotes/", tittle
										+ ".jpg");

								if (!file1.exists()) {
									File direct = new File(
											Environment
													.getExternalStorageDirectory()
													+ "/IxlaVo/Quotes/");

									if (!direct.exists()) {
										direct.mkdirs();
									}
									filename = aid
											+ "_"
											+ String.valueOf(finalPosition)
											+ ".jpg";
									File file = new File(direct
											.getAbsolutePath(), filename);
									try {
										FileOutputStream out = new FileOutputStream(
												file);
										finalBitmap.compress(
												Bitmap.CompressFormat.JPEG, 100,
												out);

										out.flush();
										out.close();

									} catch (FileNotFoundException e) {
										e.printStackTrace();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								// FileProvider turns the path into a content URI under the given
								// authority, which must match a provider declared for the app;
								// getUriForFile throws if the path lies outside that provider's
								// configured roots, and the outer catch only logs it.
								Uri uri = FileProvider
										.getUriForFile(
												DetailImage.this,
												"com.ixlavo.provider",
												new File(
														Environment
																.getExternalStorageDirectory()
																+ "/IxlaVo/Quotes/"
																+ filename));
								Intent intent = new Intent(
										Intent.ACTION_SEND);
								intent.setType("image/*");
								// setPackage limits resolution to that single app, so the chooser
								// lists only its targets.
								intent.setPackage("com.whatsapp");
								intent.putExtra(Intent.EXTRA_STREAM, uri);
								startActivity(Intent.createChooser(intent,
										"Share Image using"));

							} catch (Exception e) {
								e.printStackTrace();
							}

						} else if (which == 1) {
							// Same steps as the branch above, with a different target package;
							// when this branch writes a file, filename is reassigned so the URI
							// refers to that file.
							try {
								File file = new File(Environment
										.getExternalStorageDirectory()
										+ "/IxlaVo/Quotes/", tittle
										+ ".jpg");

								if (!file.exists()) {
									File direct = new File(
											Environment
													.getExternalStorageDirectory()
													+ "/IxlaVo/Quotes/");

									if (!direct.exists()) {
										direct.mkdirs();
									}
									filename = aid
											+ "_"
											+ String.valueOf(finalPosition)
											+ ".jpg";
									file = new File(direct.getAbsolutePath(),
											filename);
									try {
										FileOutputStream out = new FileOutputStream(
												file);
										finalBitmap.compress(
												Bitmap.CompressFormat.JPEG, 100,
												out);

										out.flush();
										out.close();

									} catch (FileNotFoundException e) {
										e.printStackTrace();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								Uri uri = FileProvider
										.getUriForFile(
												DetailImage.this,
												"com.ixlavo.provider",
												new File(
														Environment
																.getExternalStorageDirectory()
																+ "/IxlaVo/Quotes/"
																+ filename));
								Intent intent = new Intent(
										Intent.ACTION_SEND);
								intent.setType("image/*");
								intent.setPackage("com.facebook.katana");
								intent.putExtra(Intent.EXTRA_STREAM, uri);
								startActivity(Intent.createChooser(intent,
										"Share Image using"));

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					}
				});
				builder1.show();
			}

		});
	}

	// Async Task

	public class GetImageTask extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown on the UI thread before doInBackground runs and is hidden in
			// onPostExecute.
			progressDialog = new LoadingDialog(DetailImage.this);
			progressDialog.setLoadImage(R.drawable.cloud_to_device);
			progressDialog.show();
		}

		@Override
		protected Bitmap doInBackground(String... urls) {

			// Each URL passed is downloaded in turn and only the last bitmap is returned; every
			// execute call in this class passes exactly one URL.
			Bitmap map = null;
			for (String url : urls) {
				map = downloadImage(url);
			}
			return map;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null result, from a failed connection or a body that cannot be decoded, clears
			// finalBitmap and the image view.
			bm = result;
			 finalBitmap = bm;
			progressDialog.hide();
			// onPostExecute already runs on the UI thread, so runOnUiThread runs this Runnable
			// immediately.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					imageview.setImageBitmap(bm);
				}
			});

		}

		// Get BitMap function

		private Bitmap downloadImage(String url) {
			Bitmap bitmap = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;

			InputStream in;
			try {
				in = getHttpConnection(url);
				// decodeStream returns null when handed the null stream from getHttpConnection,
				// and the null check then skips close.
				bitmap = BitmapFactory.decodeStream(in, null, options);
				if (in != null)
					in.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			return bitmap;

		}

		// Creating InputStream; null unless the server answers 200

		private InputStream getHttpConnection(String urlString)
				throws IOException {
			InputStream stream = null;
			URL url = new URL(urlString);
			URLConnection connection = url.openConnection();

			try {
				// Connection failures and non-HTTP URLs, where this cast throws, are caught below
				// and also yield null, so downloadImage sees the same null as for a non-200
				// status.
				HttpURLConnection httpConnection = (HttpURLConnection) connection;
				httpConnection.setRequestMethod("GET");
				httpConnection.connect();

				if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					stream = httpConnection.getInputStream();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return stream;
		}

	}
}
