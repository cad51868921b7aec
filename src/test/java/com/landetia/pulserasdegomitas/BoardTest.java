/*
 * Drives the Consejos and Dudas boards and their detail screens against StandInServer. The tests
 * cover loading, the comment bar, reloading after a post, replies, reports, recreation in a new
 * process, a stopped server, slow networks, and the location listener's lifetime. board and detail
 * share one flow for both sections, varying only the section name, request code, extra and post
 * id.
 */
package com.landetia.pulserasdegomitas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landetia.pulserasdegomitas.activities.CommentActivity;
import com.landetia.pulserasdegomitas.activities.Consejos;
import com.landetia.pulserasdegomitas.activities.DetalleConsejo;
import com.landetia.pulserasdegomitas.activities.DetalleDudas;
import com.landetia.pulserasdegomitas.activities.Dudas;
import com.landetia.pulserasdegomitas.servicios.comentarios.ServicioDeEnviarComentario;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The tips and questions boards: lists, details, replies, reports. */
public class BoardTest extends AppTest {

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.lista_elementos);
	}

	private static void post(String section, String text, String idPost) throws Exception {
		// Posts through the service directly, as if CommentActivity had sent it. An empty idPost
		// makes it a new top-level post rather than a reply.
		new ServicioDeEnviarComentario(Locale.getDefault(), section, "Bea", "bea@example.org", "", text, idPost, "1.5", "2.5", null, null, null).enviar();
	}

	/** Opens the board signed in, checks its rows, its comment bar and its reload after a post. */
	private <T extends Activity> Intent board(Class<T> screen, String section, int requestCode, String kind) throws Exception {
		// Signing in is what makes the comment bar visible, as the signed-out test shows.
		signIn();
		T board = launch(screen, new Intent());
		await(() -> list(board).getAdapter() != null);
		List<String> rows = rows(list(board));
		assertTrue(rows.toString(), rows.size() >= 4);
		assertEquals(View.VISIBLE, board.findViewById(R.id.relativeComment).getVisibility());

		// Focusing the text field is enough to open CommentActivity for a result.
		board.findViewById(R.id.commentEdit).requestFocus();
		ShadowActivity.IntentForResult comment = shadowOf(board).getNextStartedActivityForResult();
		assertEquals(CommentActivity.class.getName(), comment.intent.getComponent().getClassName());
		assertEquals(requestCode, comment.requestCode);
		assertTrue(comment.intent.getBooleanExtra(kind, false));

		// The post is stored before the result arrives, so the reload the result triggers already
		// includes it.
		post(section, "Nuevo en el tablón", "");
		shadowOf(board).receiveResult(comment.intent, Activity.RESULT_OK, comment.intent);
		// Exactly one more row is expected, and the newest post appears first.
		await(() -> list(board).getAdapter() != null && list(board).getAdapter().getCount() == rows.size() + 1);
		assertTrue(rows(list(board)).get(0).contains("Nuevo en el tablón"));

		// After the new row was added at the top, index rows.size() is the last row, the oldest
		// seeded post, whose detail intent is returned.
		click(list(board), rows.size());
		return shadowOf(board).getNextStartedActivity();
	}

	@Test
	public void consejosListsTipsAndReloadsAfterAPost() throws Exception {
		Intent detail = board(Consejos.class, "sugerencias_vdgomas", 9812, "isConsejo");
		assertEquals(DetalleConsejo.class.getName(), detail.getComponent().getClassName());
		// The oldest seeded tip has id "1", and the oldest question has id "6".
		assertEquals("1", detail.getStringExtra("IdPost"));
		Consejos consejos = launch(Consejos.class, new Intent());
		await(() -> list(consejos).getAdapter() != null);
		int last = list(consejos).getAdapter().getCount() - 1;
		// View type 0 is a row with a photo and type 1 one without; the new post at the top has
		// none.
		assertEquals("the oldest tip has a photo", 0, list(consejos).getAdapter().getItemViewType(last));
		assertEquals(1, list(consejos).getAdapter().getItemViewType(0));
	}

	@Test
	public void dudasListsQuestionsAndReloadsAfterAPost() throws Exception {
		Intent detail = board(Dudas.class, "dudas_vdgomas", 9811, "isDudas");
		assertEquals(DetalleDudas.class.getName(), detail.getComponent().getClassName());
		assertEquals("6", detail.getStringExtra("IdPost"));
	}

	@Test
	public void signedOutTheBoardsHideTheCommentBar() {
		Consejos consejos = launch(Consejos.class, new Intent());
		assertEquals(View.GONE, consejos.findViewById(R.id.relativeComment).getVisibility());
	}

	/** The intent a tap on the post with this id gives. */
	private static Intent opened(String id) {
		// TituloPost carries a date and time, and the detail title shows only the date part.
		return new Intent().putExtra("NombreUsuario", "Lucía").putExtra("FotoUsuario", "")
				.putExtra("TituloPost", "2026-03-02 18:15:00").putExtra("TextoPost", "Texto del post").putExtra("IdPost", id);
	}

	/** Opens the detail of a post signed in, replies to it and reports it. */
	private <T extends Activity> void detail(Class<T> screen, String id) {
		signIn();
		T detail = launch(screen, opened(id));
		await(() -> list(detail).getAdapter() != null);
		assertEquals("2026-03-02", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		assertEquals("Texto del post", ((TextView) detail.findViewById(R.id.comment)).getText().toString());
		int replies = list(detail).getAdapter().getCount();

		EditText edit = (EditText) detail.findViewById(R.id.commentEdit);
		edit.setText("Gracias por el truco");
		detail.findViewById(R.id.sendComment).performClick();
		// A sent reply is appended at the end, so its row index equals the old count.
		await(() -> list(detail).getAdapter().getCount() == replies + 1);
		assertTrue(rows(list(detail)).get(replies).contains("Gracias por el truco"));
		// The field is emptied once the reply is sent.
		assertEquals("", edit.getText().toString());

		// The report dialog's view is a text field for the reason, and StandInServer records each
		// report as the id, a pipe and the reason.
		shadowOf(detail).clickMenuItem(R.id.delete);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText("spam");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> StandInServer.reports().contains(id + "|spam"));
		assertEquals(detail.getString(R.string.response_denuncia), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTipShowsItsRepliesTakesAReplyAndAReport() {
		detail(DetalleConsejo.class, "1");
	}

	@Test
	public void aQuestionShowsItsRepliesTakesAReplyAndAReport() {
		detail(DetalleDudas.class, "6");
	}

	@Test
	public void boardsAndDetailsRecreatedInANewProcessLoadAgain() {
		// Expected counts after recreation: five tips, four questions and two replies to each
		// detail.
		Consejos consejos = recreatedInANewProcess(Consejos.class, new Intent(), () -> Consejos.listaConsejos);
		await(() -> rows(list(consejos)).size() == 5);
		Dudas dudas = recreatedInANewProcess(Dudas.class, new Intent(), () -> Dudas.listaDudas);
		await(() -> rows(list(dudas)).size() == 4);
		DetalleConsejo tip = recreatedInANewProcess(DetalleConsejo.class, opened("1"), () -> DetalleConsejo.listaRespuestas);
		await(() -> rows(list(tip)).size() == 2);
		DetalleDudas question = recreatedInANewProcess(DetalleDudas.class, opened("6"), () -> DetalleDudas.listaRespuestas);
		await(() -> rows(list(question)).size() == 2);
	}

	@Test
	public void withTheServerDownADetailShowsNoRepliesOfAnEarlierPost() {
		for (Class<? extends Activity> screen : Arrays.asList(DetalleConsejo.class, DetalleDudas.class)) {
			StandInServer.reset();
			// This first load, with the server up, fills the static replies list for an earlier
			// post.
			Activity earlier = launch(screen, opened(screen == DetalleConsejo.class ? "1" : "6"));
			await(() -> list(earlier).getAdapter() != null);
			StandInServer.stop();
			// With the server stopped, a detail for another post must show the not_connected toast
			// and no list, rather than the replies kept from the earlier post.
			Activity detail = launch(screen, opened(screen == DetalleConsejo.class ? "3" : "9"));
			// The loading indicator disappears once the failed load has ended.
			await(() -> detail.findViewById(R.id.loadingtemp).getVisibility() == View.GONE);
			assertEquals(detail.getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());
			assertNull(list(detail).getAdapter());
		}
	}

	@Test
	public void leavingAScreenThatWritesEndsItsLocationUpdates() {
		signIn();
		for (Class<? extends Activity> screen : Arrays.asList(CommentActivity.class, DetalleConsejo.class, DetalleDudas.class)) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, opened("1")).setup();
			LocationManager location = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
			// Setup registers exactly one location listener, and destroying the screen must remove
			// it.
			assertEquals(1, shadowOf(location).getLocationUpdateListeners().size());
			controller.pause().stop().destroy();
			assertTrue(screen.getSimpleName(), shadowOf(location).getLocationUpdateListeners().isEmpty());
		}
	}

	@Test
	public void anEmptyReplyOrReasonSendsNothing() throws Exception {
		signIn();
		DetalleConsejo detail = launch(DetalleConsejo.class, opened("1"));
		detail.findViewById(R.id.sendComment).performClick();
		// With an empty reply no dialog appears, which shows that no request was started.
		assertNull("no request was started", ShadowDialog.getLatestDialog());

		shadowOf(detail).clickMenuItem(R.id.delete);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// An empty reason gives the empty_denuncia toast and records no report.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> detail.getString(R.string.empty_denuncia).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(StandInServer.reports().isEmpty());
	}

	@Test
	public void onASlowMobileNetworkTheBoardSaysItIsNotConnected() {
		// EDGE is in ConexionInternet's slow list, so the board behaves as if offline.
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, NetworkInfo.State.CONNECTED);
		Dudas dudas = launch(Dudas.class, new Intent());
		await(() -> dudas.findViewById(R.id.loadingtemp).getVisibility() == View.GONE);
		assertEquals(dudas.getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());
		assertNull(list(dudas).getAdapter());
	}
}
