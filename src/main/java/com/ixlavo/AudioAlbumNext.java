package com.ixlavo;

import android.os.Bundle;

/**
 * The entries of the folder that AudioAlbum stored when its row was tapped, titled with the
 * folder's name.
 */
public class AudioAlbumNext extends AudioAlbum {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		txt_title.setText(sp_audio_album_id.getString("Audio_Album_Name", "Audio Albums"));
	}
}
