/*
 * Drives CommentActivity through its post flows under Robolectric and checks each result against
 * the services that list tips and questions. Each test signs in, either itself or through
 * withACameraPhoto, and launches the screen with extras that pick the board and whether a photo is
 * taken. It then fills the text and taps the comment menu item. Success shows as the activity
 * finishing and as the newest entry returned by ServicioDeVerConsejos or ServicioDeVerDudas. The
 * failure cases compare that newest entry's id before and after the attempt, so the tips list must
 * not be empty when they start.
 */
package com.landetia.pulserasdegomitas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.landetia.pulserasdegomitas.activities.CommentActivity;
import com.landetia.pulserasdegomitas.model.ConsejosDTO;
import com.landetia.pulserasdegomitas.servicios.comentarios.ServicioDeVerConsejos;
import com.landetia.pulserasdegomitas.servicios.comentarios.ServicioDeVerDudas;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

public class CommentActivityTest extends AppTest {

	/**
	 * Reads entry 0 of the tips list in the default locale, which the tests treat as the latest
	 * post; get(0) throws if the list is empty.
	 */
	private static ConsejosDTO newestTip() throws Exception {
		return new ServicioDeVerConsejos(Locale.getDefault()).obtenerConsejos().getDatos().get(0);
	}

	@Test
	public void aTextPostReachesTheBoardAndClosesWithResultOk() throws Exception {
		signIn();
		// isDudas selects the questions board, which is why the check below reads
		// ServicioDeVerDudas rather than the tips list.
		CommentActivity comment = launch(CommentActivity.class, new Intent().putExtra("isDudas", true));
		((EditText) comment.findViewById(R.id.commentEdit)).setText("¿Cuántas gomitas lleva una pulsera?");
		shadowOf(comment).clickMenuItem(R.id.comment);
		// Posting finishes the activity asynchronously, so the test waits for isFinishing before
		// it reads the result code.
		await(comment::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
		ConsejosDTO newest = new ServicioDeVerDudas(Locale.getDefault()).obtenerDudas().getDatos().get(0);
		assertEquals("¿Cuántas gomitas lleva una pulsera?", newest.getTextoPost());
		assertEquals("Ana Test", newest.getNombreUsuario());
	}

	@Test
	public void aCameraPhotoIsResizedAndUploadedWithItsToken() throws Exception {
		signIn();
		// isPhoto makes the screen start the camera at once, so the next activity started for a
		// result is the capture intent.
		CommentActivity comment = launch(CommentActivity.class, new Intent().putExtra("isPhoto", true).putExtra("isConsejo", true));
		ShadowActivity.IntentForResult camera = shadowOf(comment).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

		// A 1000×600 ARGB_8888 bitmap takes 1000*600*4 = 2,400,000 bytes, above 2 MB; the expected
		// 700×420 keeps its 5:3 ratio (600*700/1000 = 420).
		Bitmap taken = Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888);
		taken.eraseColor(0xFF3366CC);
		// The result carries the bitmap under the "data" extra, which is where
		// ACTION_IMAGE_CAPTURE puts its thumbnail when no output file is given.
		shadowOf(comment).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", taken));
		ImageView photo = (ImageView) comment.findViewById(R.id.photo);
		assertEquals(View.VISIBLE, photo.getVisibility());
		Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
		assertEquals("past 2 MB the longer side becomes 700", 700, shown.getWidth());
		assertEquals(420, shown.getHeight());

		((EditText) comment.findViewById(R.id.commentEdit)).setText("Mi primera estrella");
		shadowOf(comment).clickMenuItem(R.id.comment);
		await(comment::isFinishing);
		ConsejosDTO newest = newestTip();
		assertEquals("Mi primera estrella", newest.getTextoPost());
		// The stored post refers to the photo by a URL under the server's uploads folder, not by a
		// local path; on failure the assertion message prints the actual value.
		assertTrue(newest.getFotoPost(), newest.getFotoPost().startsWith("http://videos.bracelets.example/gomas2/uploads/"));
	}

	/** Opens the comment screen on the camera and takes a small photo. */
	private static CommentActivity withACameraPhoto() {
		signIn();
		CommentActivity comment = launch(CommentActivity.class, new Intent().putExtra("isPhoto", true).putExtra("isConsejo", true));
		ShadowActivity.IntentForResult camera = shadowOf(comment).getNextStartedActivityForResult();
		shadowOf(comment).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		// Returns with the small photo already received, so callers can read it from R.id.photo.
		return comment;
	}

	@Test
	public void aGalleryFileThatCannotBeDecodedLeavesTheShownPhoto() throws Exception {
		CommentActivity comment = withACameraPhoto();
		ImageView photo = (ImageView) comment.findViewById(R.id.photo);
		Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();

		// The file ends in .png but holds only text, so it cannot be decoded as an image.
		File notAnImage = File.createTempFile("picked", ".png");
		Files.write(notAnImage.toPath(), "not an image".getBytes(StandardCharsets.UTF_8));
		Uri picked = Uri.parse("content://gallery.example/images/7");
		// Any query on the picked URI gets this cursor: it reports a first row, maps every column
		// name to index 0, returns the temp file's path for that column, and its close does
		// nothing.
		shadowOf(comment.getContentResolver()).setCursor(picked, new BaseCursor() {
			@Override public boolean moveToFirst() { return true; }
			@Override public int getColumnIndex(String column) { return 0; }
			@Override public String getString(int column) { return notAnImage.getAbsolutePath(); }
			@Override public void close() {}
		});
		// With false, Robolectric's bitmap factory fails on undecodable data, as a device would,
		// instead of producing a bitmap for it.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		comment.findViewById(R.id.galleryImage).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(comment).getNextStartedActivityForResult();
		shadowOf(comment).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));

		// assertSame shows that the failed decode left the earlier bitmap in place, and isRecycled
		// checks that the bitmap was not freed along the way.
		assertSame(shown, ((BitmapDrawable) photo.getDrawable()).getBitmap());
		assertFalse("the shown photo can still be drawn and sent", shown.isRecycled());
	}

	@Test
	public void whenThePhotoCannotBeWrittenTheTextStays() throws Exception {
		// Id of the newest tip before the attempt; if nothing is posted, it stays the newest.
		String before = newestTip().getId();
		CommentActivity comment = withACameraPhoto();
		File files = comment.getFilesDir();
		// File.delete removes a directory only when it is empty, hence this loop. Swapping the
		// files directory for a plain file of the same name makes writing the photo into it fail,
		// and the assertTrue stops the test if the swap did not happen.
		for (File f : files.listFiles()) f.delete();
		assertTrue(files.delete() && files.createNewFile());

		EditText text = (EditText) comment.findViewById(R.id.commentEdit);
		text.setText("Mi pulsera de estrellas");
		shadowOf(comment).clickMenuItem(R.id.comment);
		// A failure gives no finish to wait for, so the test sleeps a fixed 300 ms and then checks
		// that the text was kept and that nothing was posted.
		Thread.sleep(300);
		assertEquals("Mi pulsera de estrellas", text.getText().toString());
		assertEquals(before, newestTip().getId());
	}

	@Test
	public void emptyTextSendsNothing() throws Exception {
		signIn();
		String before = newestTip().getId();
		// isConsejo without isPhoto opens the text-only form on the tips board; no text is entered
		// before the tap.
		CommentActivity comment = launch(CommentActivity.class, new Intent().putExtra("isConsejo", true));
		shadowOf(comment).clickMenuItem(R.id.comment);
		Thread.sleep(300);
		assertFalse(comment.isFinishing());
		assertEquals(before, newestTip().getId());
	}
}
