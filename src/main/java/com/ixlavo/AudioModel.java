/*
 * A serializable record of one audio track: serial number, album name, title and path, all held as
 * strings; the album name has a setter but no getter.
 */
package com.ixlavo;

import java.io.Serializable;

public class AudioModel implements Serializable {

	private String srno, album_name, audio_title, audio_path;

	public String getSrno() {
		return srno;
	}

	public void setSrno(String srno) {
		this.srno = srno;
	}

	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}

	public String getAudio_title() {
		return audio_title;
	}

	public void setAudio_title(String audio_title) {
		this.audio_title = audio_title;
	}

	public String getAudio_path() {
		return audio_path;
	}

	public void setAudio_path(String audio_path) {
		this.audio_path = audio_path;
	}
}
