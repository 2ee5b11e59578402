/*
 * Robolectric tests of the e-book screens. Choosing a language lists that language's PDFs, and a
 * tap downloads the book into IxlaVo/E-Books on external storage and opens it with a PDF view
 * intent through the app's FileProvider. A second tap opens the saved file without downloading it
 * again. The other test covers entries that must be neither saved nor opened: a name that leads
 * out of the folder, a file the server lacks, and an invalid entry.
 */
package com.ixlavo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class EBookTest extends AppRun {

	@Test
	public void eachLanguageListsItsBooksAndATapDownloadsAndOpensThePdf() throws Exception {
		home().findViewById(R.id.btn_books).performClick();
		EbookLanguage language = next(EbookLanguage.class);
		language.findViewById(R.id.txt_english).performClick();
		assertArrayEquals(new String[] { "Daily Prayers.pdf", "Stories of Saints.pdf" }, rows(next(EBook.class), R.id.listitems));

		// The same language screen is reused, and each tap starts a fresh EBook.
		language.findViewById(R.id.txt_gujarati).performClick();
		EBook gujarati = next(EBook.class);
		assertArrayEquals(new String[] { "Nitya Prarthana.pdf", "Santo ni Vato.pdf" }, rows(gujarati, R.id.listitems));

		ListView list = (ListView) gujarati.findViewById(R.id.listitems);
		list.performItemClick(null, 0, 0);
		Intent viewer = started();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("application/pdf", viewer.getType());
		// The content URI maps the external storage root to external_files and escapes the space
		// as %20.
		assertEquals("content://com.ixlavo.provider/external_files/IxlaVo/E-Books/Nitya%20Prarthana.pdf",
				viewer.getDataString());
		File saved = new File(Environment.getExternalStorageDirectory(), "IxlaVo/E-Books/Nitya Prarthana.pdf");
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files/books/nitya-prarthana.pdf")),
				Files.readAllBytes(saved.toPath()));

		// Already there: it opens at once, with no download.
		list.performItemClick(null, 0, 0);
		// peek is used without waiting, because the file already exists and the view intent is
		// expected at once.
		assertEquals(viewer.getDataString(), shadowOf(gujarati).peekNextStartedActivity().getDataString());
	}

	@Test
	public void aBookThatCannotBeHadIsNeitherSavedNorOpened() {
		// Language id 3 is stored before EBook starts, so the screen lists that language's books.
		RuntimeEnvironment.getApplication().getSharedPreferences("Sp_Language_Details", 0).edit()
				.putString("Language_Id", "3").commit();
		EBook ebook = Robolectric.buildActivity(EBook.class).setup().get();
		assertArrayEquals(new String[] { "../Outside.pdf", "Missing Book.pdf", "" }, rows(ebook, R.id.listitems));
		ListView list = (ListView) ebook.findViewById(R.id.listitems);
		list.performItemClick(null, 0, 0);
		// A name with "../" would leave the books folder, so it is refused with a toast and
		// nothing is written one level up.
		assertEquals("Invalid file name.", toast());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "IxlaVo/Outside.pdf").exists());

		// The server has no such file: nothing is kept, so a later tap tries again.
		list.performItemClick(null, 1, 1);
		waitFor(() -> "PDF is not downloaded.".equals(toast()));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "IxlaVo/E-Books/Missing Book.pdf").exists());

		// An entry that is not valid has no book: its row ignores the tap.
		list.performItemClick(null, 2, 2);
		// What remains queued is a permission request rather than a viewer, so the invalid row
		// opened nothing.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(ebook).peekNextStartedActivity().getAction());
	}
}
